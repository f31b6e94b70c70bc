/*
 * Collects an email address for a notify-me registration, sends it to the server and returns the
 * outcome to the launching activity. A send click first checks for a network connection, then
 * validates the address, shows progress dialog 0 and calls NetworkUtils.sendRequest on a worker
 * thread. The worker posts message 100 for HTTP 200 or 101 for anything else to the handler, which
 * dismisses the dialog and either finishes with RESULT_OK and value 600 or shows a connection
 * error. Cancel finishes with RESULT_CANCELED and -1.
 */
package com.lormelio.mx.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.engine.NetworkUtils;
import com.lormelio.mx.welcome.WelcomeActivity;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import unnamed.BannerUrlParams;
import com.lormelio.mx.util.Util;
import unnamed.EmailPatterns;

public class NotifyMeActivity extends Activity
{

    private EditText emailField = null;    
    private Button sendButton = null;
    private Button cancelButton = null;
    
    /**
     * Created with the activity, so handleMessage runs on the thread that constructed it and can
     * touch dialogs and finish the activity for the worker thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // dismissDialog throws if dialog 0 was never shown; that case is ignored so the
                // result is still handled.
                dismissDialog(0);
            } catch (Exception e) {
            }
            // 100 is posted only when the server answered HTTP 200; every other code arrives as
            // 101 and keeps the user on the form.
            if (msg.what == 100) {
                finish(Activity.RESULT_OK, 600);
            } else {
                Dialog dialog = NetworkUtils.createErrorDialog(NotifyMeActivity.this, ResourceHelper.getStringId("error_could_not_connect"));
                dialog.setOnKeyListener(Util.getSearchConsumeKeyListener());
                dialog.show();
            }
        }
    };
    
    /**
     * Hides the soft keyboard, stores notifyRegistrationValue under "notify_registration" in the
     * launching intent and returns that same intent as the result, so the caller reads the value
     * from the result data.
     */
    public void finish(int resCode, int notifyRegistrationValue) 
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        
        getIntent().putExtra("notify_registration", notifyRegistrationValue);
        setResult(resCode, getIntent());
        finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId("welcome_notify_me_sm"));
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        emailField = (EditText)findViewById(ResourceHelper.getViewId("notify_me_email_id"));
        emailField.setText(WelcomeActivity.getPreferredEmailAddress());
        sendButton = (Button)findViewById(ResourceHelper.getViewId("notify_me_btn")); 
        sendButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) 
            {
            	// The connectivity check runs before email validation, so with no connection the
            	// user sees the connection error even for a malformed address.
            	if (!NetworkUtils.isNetworkConnectionAvailable(NotifyMeActivity.this))
            	{
            		Dialog dialog = NetworkUtils.createErrorDialog(NotifyMeActivity.this, ResourceHelper.getStringId("error_could_not_connect"));
                    dialog.setOnKeyListener(Util.getSearchConsumeKeyListener());
                    dialog.show();
            	}
            	else
            	{
            		sendServerRequest();            		
            	}
            }            
        });
        
        cancelButton = (Button)findViewById(ResourceHelper.getViewId("notify_cancel")); 
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) 
            {
            	// -1 marks that no notify registration took place.
            	finish(Activity.RESULT_CANCELED, -1);
            }            
        });
        
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    
    @Override
	public boolean onSearchRequested()
	{
		// Returning false keeps the search UI from opening over this form; the dialogs use Util's
		// key listener for the same purpose.
		return false;
	}
    
    @Override
    protected Dialog onCreateDialog(int id) 
    {
        Dialog dialog;
        // Only id 0, the progress dialog, is built here; other ids fall back to the platform
        // default.
        if (id == 0)
        {
            // Progress dialog shown while the request runs
            ProgressDialog pd = new ProgressDialog(this);
            dialog = pd;
            pd.setTitle("");
            pd.setMessage(getString(ResourceHelper.getStringId("text_registering_message")));
            // Not cancelable, so it stays up until the handler dismisses it after the worker
            // reports.
            pd.setCancelable(false);
            pd.setOnKeyListener(Util.getSearchConsumeKeyListener());
            pd.setIndeterminate(true);
        }
        else
        {
            dialog = super.onCreateDialog(id);
        }
        
        return dialog;
    }
    
    public void sendServerRequest()
    {
       	String userEmail = emailField.getText().toString();
       	if (!EmailPatterns.EMAIL_ADDRESS_PATTERN.matcher(userEmail).matches())
        {
       		String msg = getResources().getString(ResourceHelper.getStringId("text_incorrect_email"));
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle(ResourceHelper.getStringId("dlg_title_generic_error")); 
            b.setMessage(msg);
            b.setPositiveButton(ResourceHelper.getStringId("cer_misc_ok"), null);
            b.setOnKeyListener(Util.getSearchConsumeKeyListener());
            b.create().show();
        }
        else
        {        
            
            showDialog(0);            
            
            String url = null;
            try {
                url = getString(ResourceHelper.getStringId("QO_REGISTER_URL"))
                             + BannerUrlParams.getUrlSuffix(this)
                             + "?email=" + URLEncoder.encode(userEmail, "UTF-8");
            } catch(UnsupportedEncodingException e) {
            }
            
            final String requestedUrl = url;
            final StringBuilder responseBuffer = new StringBuilder();
            Thread t = new Thread()
            {
                public void run()
                {
                    int res = NetworkUtils.sendRequest(NotifyMeActivity.this, requestedUrl, responseBuffer);
                    System.out.println("######### NotifymeActivity. Response from server[" + res + "]");
                    // Only exactly 200 counts as success; redirects and other 2xx codes are
                    // treated as failures.
                    boolean ok = (res == HttpURLConnection.HTTP_OK);
                    
                    Message msg = new Message(); 
                    msg.what = (ok)? 100 : 101;                    
                    handler.sendMessage(msg);                    
                }
            };
            t.start();
        }
    }    
}
