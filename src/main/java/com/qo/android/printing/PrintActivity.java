/*
 * Activity that only shows the layout whose resource id ResourceHelper looks up under the name
 * printactivity.
 */
package com.qo.android.printing;

import android.app.Activity;
import android.os.Bundle;

import com.qo.android.base.ResourceHelper;

/**
 * The printing activity
 */
public class PrintActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId("printactivity"));
    }
}
