/*
 * Activity that, on creation, hides the banner through BannerHelper and then starts a
 * BannerReloadThread bound to this activity.
 */
package com.qo.android.filemanager;

import android.app.Activity;
import android.os.Bundle;

import unnamed.BannerHelper;
import unnamed.BannerReloadThread;

public class ReloadBannerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BannerHelper.hideBanner(this,null);
		new BannerReloadThread(this).start();
	}
}
