/*
 * Reads from the intent either the service or an account to sign in again, then waits for the
 * sign-in or create-account button. A sign-in runs as a chain of engine requests: login or
 * createAccount first, then a request for the repository's properties, whose result lets
 * addAccount store the account and finish. The field request always holds the step in flight, so
 * onDestroy or cancelling the progress dialog cancels whichever step is running. An error in
 * either step goes to showError, which dismisses the progress and shows the failure.
 */
package com.lormelio.mx.remote;

import com.qo.logger.Logger;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qo.android.R;
import com.lormelio.mx.ErrorHandler;
import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.JSONUtils;
import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.MxEngine$LoginResult;
import com.lormelio.mx.engine.MxEngine$Request;
import com.lormelio.mx.engine.MxResponseListener;
import com.lormelio.mx.engine.remote.Account;
import com.lormelio.mx.engine.remote.AccountManager;
import com.lormelio.mx.engine.remote.PropertiesResult;
import com.lormelio.mx.engine.remote.Service;

import org.json.JSONException;

/**
 * Asks for the user name and password of an account on a storage service, signs in (or creates
 * the account) and adds the account; finishes with RESULT_OK once it is added. Started with the
 * service (extras "serviceTag" and "service", its JSON) or, to sign an account in again, with the
 * account (extra "account", its JSON).
 */
public class CredentialsActivity extends Activity {

    protected static final String TAG = CredentialsActivity.class.getSimpleName();

    private Service service;
    private Account oldAccount;
    private ProgressDialog progress;
    /**
     * The engine request now running; it is null once a step ends with a result or an error.
     */
    private MxEngine$Request request;

    /**
     * Only puts the service; the "account" extra that onCreate also reads is not set here.
     */
    public static void startActivityForResult(Activity activity, Service service, int requestCode) {
        Intent intent = new Intent(activity, CredentialsActivity.class);
        intent.putExtra("serviceTag", service.getTag());
        intent.putExtra("service", JSONUtils.toString(service.toJSONObject()));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credentials_activity);
        setTitle(R.string.activity_title_credentials);
        try {
            String accountJson = getIntent().getStringExtra("account");
            String serviceJson = getIntent().getStringExtra("service");
            // When both extras are present the account wins, and the service comes from the
            // account.
            if (accountJson != null) {
                oldAccount = Account.fromJSONObject(JSONUtils.parse(accountJson));
                service = oldAccount == null ? null : oldAccount.getService();
            } else if (serviceJson != null) {
                service = Service.fromJSONObject(JSONUtils.parse(serviceJson));
            }
        } catch (JSONException e) {
            Logger.getLogger().error(TAG, "Bad service or account extra", e);
        }
        if (service == null) {
            Logger.getLogger().error(TAG, "Must pass the service or the account to add");
            finish();
            return;
        }
        final EditText userName = (EditText) findViewById(R.id.credentials_user_name);
        final EditText password = (EditText) findViewById(R.id.credentials_password);
        // Signing in again fills in the account's id as the user name, but the password is always
        // asked for.
        if (oldAccount != null) {
            userName.setText(oldAccount.getAccountId());
        }
        ((Button) findViewById(R.id.credentials_sign_in)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The user name is trimmed, while the password is passed exactly as typed.
                signIn(userName.getText().toString().trim(), password.getText().toString(), false);
            }
        });
        ((Button) findViewById(R.id.credentials_create_account)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                signIn(userName.getText().toString().trim(), password.getText().toString(), true);
            }
        });
        ((Button) findViewById(R.id.credentials_cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }

    /**
     * Signs in, or creates the account first, then reads the account's top folder and adds the
     * account.
     */
    final void signIn(final String userName, String password, boolean create) {
        // Both fields must be non-empty after the trim, so a user name of only spaces is refused
        // with an alert and no request is sent.
        if (userName.length() == 0 || password.length() == 0) {
            new AlertDialog.Builder(this).setTitle(R.string.dlg_title_generic_error)
                    .setMessage(R.string.error_credentials_null_text).setPositiveButton(android.R.string.ok, null).show();
            return;
        }
        final MxEngine engine = ((MxApplication) getApplication()).getEngine();
        // The dialog is cancelable; cancelling it cancels the request running at that moment but
        // leaves the activity open.
        progress = ProgressDialog.show(this, null, getString(R.string.progress_message_credentials_logging_in), true, true,
                new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        if (request != null) {
                            request.cancel();
                        }
                    }
                });
        MxResponseListener loggedIn = new MxResponseListener() {
            public void handleResponse(Object response) {
                final MxEngine$LoginResult login = (MxEngine$LoginResult) response;
                // Stores the token in the engine. The properties request then replaces request, so
                // a cancel reaches the second step.
                engine.setAuthenticationToken(login.token);
                // the login token is the new account's access to its files
                request = engine.requestRepositoryProps(service.getTag(), login.userName, login.token,
                        new MxResponseListener() {
                            public void handleResponse(Object properties) {
                                addAccount(login, (PropertiesResult) properties);
                            }

                            public void handleError(Exception e) {
                                showError(e);
                            }
                        });
            }

            public void handleError(Exception e) {
                showError(e);
            }
        };
        // The choice of engine call decides whether the account is created first; both hand their
        // result to the same listener.
        request = create ? engine.createAccount(userName, password, loggedIn) : engine.login(userName, password, loggedIn);
    }

    final void addAccount(MxEngine$LoginResult login, PropertiesResult root) {
        // Clears request before finishing so that onDestroy finds nothing left to cancel.
        request = null;
        progress.dismiss();
        MxApplication application = (MxApplication) getApplication();
        AccountManager accounts = application.getAccountManager();
        // The user name returned by the login serves as both the account id and the second name
        // argument. The root folder's id and restrictions come from the properties result.
        Account account = new Account(service, login.userName, login.userName, login.token, root.getId(), false,
                root.getRestrictions());
        // the account signed in again (or one of the same user on the service) keeps its place
        String replacedId = oldAccount != null ? oldAccount.getAccountId() : login.userName;
        // Only the first match is kept, and ids compare ignoring case, so "Ann" matches "ann".
        // existing stays null when no account matches.
        Account existing = null;
        for (Account a : accounts.getAccountList()) {
            if (existing == null && a.getService().getTag().equals(service.getTag())
                    && a.getAccountId().equalsIgnoreCase(replacedId)) {
                existing = a;
            }
        }
        accounts.replaceAccount(existing, account);
        application.getEngine().updateSources();
        Logger.getLogger().log("TESTPOINT: account added " + account.getAccountUri());
        Intent result = new Intent();
        // The caller gets the new account's root URI as the result's data.
        result.setData(account.getRootUri());
        setResult(RESULT_OK, result);
        finish();
    }

    final void showError(Exception e) {
        // Same cleanup as addAccount, but the activity stays open so the user can correct the
        // input and try again.
        request = null;
        progress.dismiss();
        Logger.getLogger().error(TAG, "Sign in failed", e);
        ErrorHandler.showErrorDialog(this, e, getString(R.string.error_login_failure), null);
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false without starting a search keeps the search key from opening a search on
        // this screen.
        return false;
    }
}
