/*
 * Builds the About dialog: it inflates the about layout, makes the links in its URL text clickable
 * only when the feature flags and network state allow, and wraps the view in an alert dialog with
 * an info icon and an OK button. getVersion reads the version name through VersionInfo.
 */
package com.lormelio.mx;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qo.android.R;
import com.lormelio.mx.engine.NetworkUtils;
import com.lormelio.mx.util.Util;

import unnamed.AppFeatures;
import unnamed.VersionInfo;

public class AboutDialog {

    public static Dialog create(Context context, String productName, String productVersion, String copyright) {

        LayoutInflater factory = LayoutInflater.from(context);
        View baseView = factory.inflate(R.layout.about_base, null);
        // setMinimumWidth takes pixels, so the width is 280 pixels on any screen density.
        baseView.setMinimumWidth(280);
        
        TextView textView = (TextView) baseView.findViewById(R.id.about_url);        
        // The second operand is reached only when hasConnect is false, so links are added when
        // hasAboutUrl is set and either hasConnect is on or a network is up. For example,
        // hasAboutUrl true, hasConnect false and no network leaves the URL as plain, unclickable
        // text.
        if (AppFeatures.hasAboutUrl && (AppFeatures.hasConnect || (!AppFeatures.hasConnect && NetworkUtils.isNetworkConnectionAvailable(context)))) {
            Linkify.addLinks(textView, Linkify.ALL);        	
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setView(baseView);
        // With a null listener, pressing OK only dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setTitle(R.string.home_screen_qo_label);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setOnKeyListener(Util.getSearchConsumeKeyListener());
        return builder.create();
    }

    
    public static String getVersion(Context context) {
        return VersionInfo.getVersionName(context);
    }
}
