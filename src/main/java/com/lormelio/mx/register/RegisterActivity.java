/*
 * Shows a registration form asking for an email address, registers it with the server and reports
 * success or cancellation as the activity result. The register button checks connectivity,
 * validates the address, saves the field text and focus to preferences, shows progress dialog 0
 * and runs the request on a worker thread. That thread stores the registered and show-registration
 * flags and finishes with RESULT_OK on HTTP 200 or RESULT_CANCELED otherwise. On a configuration
 * change the form is saved and rebuilt from those preferences so text and focus carry over to the
 * new layout. When launched with "register_auto_start" and already registered, onResume finishes
 * at once with RESULT_OK.
 */
package com.lormelio.mx.register;

import com.qo.logger.Logger;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.qo.android.base.ResourceHelper;
import com.qo.android.updates.StartupUpdatesReceiver;
import com.lormelio.mx.engine.NetworkUtils;
import com.lormelio.mx.welcome.WelcomeActivity;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Date;

import unnamed.BannerUrlParams;
import com.lormelio.mx.util.Util;
import unnamed.EmailPatterns;
import unnamed.IntentUtils;
import unnamed.PreferenceUtils;

public class RegisterActivity extends Activity
{
	/**
	 * Read once in onCreate from the "register_auto_start" extra; false when the extra is absent.
	 */
	private boolean     autoStart;
    private EditText    emailField = null;
    private Button      registerButton = null;
    private Button      laterButton = null;
    
    /**
     * Stores which view had focus: 1 email field, 2 register button, 3 later button, -1 none.
     */
    static public final String PREFERENCES_KEY_FIELD_FOCUS = "com.lormelio.preferences.key.REGISTER_FIELD_FOCUS";
    static public final String PREFERENCES_KEY_EMAIL = "com.lormelio.preferences.key.REGISTER_EMAIL";
    static public final String PREFERENCES_KEY_USERNAME = "com.lormelio.preferences.key.REGISTER_USERNAME";
    static public final String PREFERENCES_KEY_IS_REGISTERED = "com.lormelio.preferences.key.PREFERENCES_IS_REGISTERED";
    static public final String PREFERENCES_KEY_SHOW_REGISTRATION = "com.lormelio.preferences.key.PREFERENCES_KEY_SHOW_REGISTRATION";
    
    /**
     * Builds the form and rewires every listener, since setContentView replaces all views. With
     * restore true the email and focus come from saved preferences; with false the email comes
     * from WelcomeActivity and saved focus is ignored.
     */
    private void showRegistrationForm(boolean restore)
    {
        setContentView(ResourceHelper.getLayoutId("register_activity"));
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);        
        
        // Read in both modes but only applied when restoring; -1 matches no branch, so no focus is
        // requested.
        int focus = getIntOption(PREFERENCES_KEY_FIELD_FOCUS, -1);
        
        emailField = (EditText)findViewById(ResourceHelper.getViewId("edit_registration_email"));
        String email = (restore)? getStringOption(PREFERENCES_KEY_EMAIL, "") 
                                 : WelcomeActivity.getPreferredEmailAddress();
        emailField.setText(email);
        
        if (restore && focus == 1)
        {
            emailField.requestFocus();
        }
        
        registerButton = (Button)findViewById(ResourceHelper.getViewId("button_register_now")); 
        registerButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) 
            {
                if (!NetworkUtils.isNetworkConnectionAvailable(RegisterActivity.this))
                {
                    Dialog dialog = NetworkUtils.createErrorDialog(RegisterActivity.this, ResourceHelper.getStringId("error_could_not_connect"));
                    dialog.setOnKeyListener(Util.getSearchConsumeKeyListener());
                    dialog.show();
                }
                else
                {
                    sendServerRequest();
                }
            }            
        });
            
        if (restore && focus == 2)
        {
            registerButton.requestFocus();
        }
        
        laterButton = (Button)findViewById(ResourceHelper.getViewId("button_register_later"));
        laterButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) 
            {
                    finish(Activity.RESULT_CANCELED);
            }            
        });

        if (restore && focus == 3)
        {
            laterButton.requestFocus();
        }
        
        // The privacy policy button is optional in the layout, so a layout without it simply gets
        // no listener.
        final View privPolBtn = findViewById(ResourceHelper.getViewId("button_privacy_policy"));
        if (privPolBtn != null){
            privPolBtn.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    try {
                        final String url = getResources().getString(ResourceHelper.getStringId("privacy_policy"));

                        // The string resource is parsed as an intent URI and started only if some
                        // activity can handle it; parse errors and start failures are logged
                        // instead of crashing the form.
                        final Intent intention = Intent.parseUri(url, 0);
                        if(IntentUtils.canHandleIntent(RegisterActivity.this, intention)){
                            startActivity(intention);
                        }
                    } catch (Exception e) {
                        Logger.getLogger().error("Could not start 'privacy policy' link", e);
                    }
                }
                });
        }

        Logger.getLogger().verbose("TESTPOINT: Registration dialog is shown");
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) 
    {    
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * Hides the soft keyboard before closing and returns the launching intent unchanged as the
     * result data.
     */
    public void finish(int resCode) 
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        setResult(resCode, getIntent());
        finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        autoStart = getIntent().getBooleanExtra("register_auto_start", false);
        showRegistrationForm(false);
        StartupUpdatesReceiver.getInstance();
        // Records the form's open time in milliseconds since the epoch under "time_register"; any
        // Throwable is logged so a preference failure cannot stop onCreate.
        final long now = (new Date()).getTime();
        try {
            PreferenceUtils.savePreference(this, "MXPreferences", "time_register", Long.valueOf(now));
        } catch (Throwable th) {
            Logger.getLogger().log(th);
        }
    }

    @Override
    protected void onResume() 
    {
        // Checked on every resume, so a user already marked registered never sees the form when it
        // was auto-started.
        if (autoStart)
        {
            if (getBooleanOption(PREFERENCES_KEY_IS_REGISTERED, false))
            {
                finish(Activity.RESULT_OK);
            }
        }
        super.onResume();
    }
    
    @Override
    public boolean onSearchRequested()
    {
    	return false;
    }
    
    @Override
    protected Dialog onCreateDialog(int id) 
    {
        Dialog dialog;
        if (id == 0)
        {
            // Progress dialog shown while the registration request runs
            ProgressDialog pd = new ProgressDialog(this);
            dialog = pd;
            pd.setTitle("");
            pd.setMessage(getString(ResourceHelper.getStringId("text_registering_message")));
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
    
    @Override
    protected void onPause() 
    {
        try
        {
            // Removes the progress dialog when leaving; the exception thrown when dialog 0 was
            // never shown is ignored.
            dismissDialog(0);
        }
        catch (Exception e)
        {
        }
        super.onPause();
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
        
            // Saved before the request so the typed email and focus are in preferences if the form
            // is rebuilt.
            saveFields();            
            
            showDialog(0);
            
            String uri = null;
            try {
                uri = getString(ResourceHelper.getStringId("QO_REGISTER_URL"))
                                 + BannerUrlParams.getUrlSuffix(this)
                                 + "?email=" + URLEncoder.encode(userEmail, "UTF-8");
            } catch(UnsupportedEncodingException e) {
            }
            
            final String requestedUri = uri;
            final StringBuilder responseBuffer = new StringBuilder();
            Thread t = new Thread()
            {
                public void run()
                {
                    // True only for exactly HTTP 200; any other code is treated as a failed
                    // registration.
                    boolean status = NetworkUtils.sendRequest(RegisterActivity.this, requestedUri, responseBuffer) == HttpURLConnection.HTTP_OK;
                    
                    // The two flags are always opposites: success stores registered true and
                    // show-registration false, failure the reverse.
                    saveBooleanOption(PREFERENCES_KEY_SHOW_REGISTRATION, !status);
                    saveBooleanOption(PREFERENCES_KEY_IS_REGISTERED, status);
                    try
                    {
                        dismissDialog(0);
                    }
                    catch (Exception e)
                    {
                    }                    
                    // Success returns RESULT_OK, failure RESULT_CANCELED, the same code the later
                    // button gives.
                    finish((status)? RESULT_OK : RESULT_CANCELED);
                }
            };
            t.start();
        }
    }    
    
    public String getStringOption(String name, String defValue)
    {
        return PreferenceUtils.getStringPref(this, name, defValue);
    }
    
    /**
     * Ints and booleans are read straight from the MX preferences, while strings go through
     * PreferenceUtils helpers.
     */
    public int getIntOption(String name, int defValue)
    {
        return PreferenceUtils.getMXPrefs(this).getInt(name, defValue);
    }
    
    public boolean getBooleanOption(String name, boolean defValue)
    {
        return PreferenceUtils.getMXPrefs(this).getBoolean(name, defValue);
    }
    
    public void saveBooleanOption(String name, boolean value)
    {
        PreferenceUtils.setBooleanPref(this, name, value);
    }
    
    public void saveIntegerOption(String name, int value)
    {
        // commit() writes synchronously, so the focus value is stored before the form is rebuilt.
        PreferenceUtils.getMXPrefs(this).edit().putInt(name, value).commit();
    }
    
    public void saveTextOption(String name, String value)
    {
        PreferenceUtils.setStringPref(this, name, value);
    }
    
    
    /**
     * Stores the email text and a focus code; the checks run in view order and the first focused
     * view wins, with -1 when none has focus.
     */
    public void saveFields()
    {
        saveTextOption(PREFERENCES_KEY_EMAIL, emailField.getText().toString());
        
        if (emailField.hasFocus())
        {
            saveIntegerOption(PREFERENCES_KEY_FIELD_FOCUS, 1);
        }
        else if (registerButton.hasFocus())
        {
            saveIntegerOption(PREFERENCES_KEY_FIELD_FOCUS, 2);
        }
        else if (laterButton != null && laterButton.hasFocus())
        {
            saveIntegerOption(PREFERENCES_KEY_FIELD_FOCUS, 3);
        }
        else
        {
            saveIntegerOption(PREFERENCES_KEY_FIELD_FOCUS, -1);
        }
    }

    /**
     * Android calls this only for changes the activity declares it handles, keeping the instance.
     * Fields are saved first because showRegistrationForm replaces every view, which would
     * otherwise lose the typed text and focus.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        saveFields();
        showRegistrationForm(true);
    }
}
