/*
 * Loads the login page, passed as the intent's data, in a WebView and checks each navigation for
 * the mxlogin scheme. The client is installed before loading, so the page's final redirect reaches
 * loggedIn. loggedIn may store the new access, then closes the screen with RESULT_OK.
 */
package com.lormelio.mx.engine;

import com.qo.logger.Logger;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qo.android.R;
import com.lormelio.mx.MxApplication;

/**
 * Shows a storage service's login page (the intent's data) when the server no longer takes an
 * account's access (error 1057). When the page has signed the user in it leads to
 * mxlogin://done?service_id=..&amp;account_id=..&amp;account_access=..; with the extra
 * "update_token" the account gets that new access. Finishes with RESULT_OK then.
 */
public class ServiceLoginWebActivity extends Activity {

    static final String TAG = ServiceLoginWebActivity.class.getSimpleName();
    static final String DONE_SCHEME = "mxlogin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_login_webview);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Any other scheme returns false, so the WebView loads that page itself. The
                // mxlogin uri is never loaded, only read.
                if (!DONE_SCHEME.equals(uri.getScheme())) {
                    return false;
                }
                loggedIn(uri);
                return true;
            }
        });
        // Without data the activity finishes without setting a result, so the caller gets the
        // default RESULT_CANCELED.
        if (getIntent().getData() == null) {
            Logger.getLogger().error(TAG, "Must pass the login page as the intent's data");
            finish();
            return;
        }
        webView.loadUrl(getIntent().getData().toString());
    }

    final void loggedIn(Uri done) {
        String serviceId = done.getQueryParameter("service_id");
        String accountId = done.getQueryParameter("account_id");
        String access = done.getQueryParameter("account_access");
        if (getIntent().getBooleanExtra("update_token", false) && serviceId != null && accountId != null
                && access != null) {
            ((MxApplication) getApplication()).getAccountManager().updateAccountAccess(accountId, serviceId, access);
        }
        setResult(RESULT_OK);
        finish();
    }
}
