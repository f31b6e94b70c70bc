/*
 * Builds a view intent for help, using the URL passed in the given intent's HelpURL extra when it
 * parses, and otherwise the help_url string plus a suffix from BannerUrlParams.
 */
package com.lormelio.mx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qo.android.R;

import unnamed.BannerUrlParams;

public class Help {
	public static Intent createIntent(Context context, Intent intent)
	{
		Uri helpUri = null;

		if (intent.hasExtra("com.lormelio.android.HelpURL")){
			try{
				helpUri = Uri.parse(intent.getStringExtra("com.lormelio.android.HelpURL"));
			}
			catch(Exception e){
			}
		}

		if (helpUri == null){
			helpUri = Uri.parse(context.getString(R.string.help_url) + BannerUrlParams.getUrlSuffix(context));
		}
		return new Intent(Intent.ACTION_VIEW, helpUri);
	}
}
