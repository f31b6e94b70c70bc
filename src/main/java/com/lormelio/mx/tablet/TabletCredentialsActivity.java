/*
 * Opens the inherited CredentialsActivity screen for either a service or an existing account. The
 * object is passed as JSON text in the launching Intent, and the result comes back to the caller
 * under the given request code.
 */
package com.lormelio.mx.tablet;

import com.qo.logger.Logger;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lormelio.mx.engine.JSONUtils;
import com.lormelio.mx.engine.remote.Account;
import com.lormelio.mx.engine.remote.Service;
import com.lormelio.mx.remote.CredentialsActivity;

import org.json.JSONException;

/**
 * Activity used for getting credentials from the user for adding an account or service
 */
public class TabletCredentialsActivity extends CredentialsActivity
{
	/**
	 * Puts two extras, "serviceTag" and the service's JSON text, while the account overload puts
	 * only "account".
	 */
	public static void startActivityForResult(Activity activity, Service service, int requestCode)
	{
		Intent intent = new Intent(activity, TabletCredentialsActivity.class);
		intent.putExtra("serviceTag", service.getTag());
		intent.putExtra("service", JSONUtils.toString(service.toJSONObject()));
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startActivityForResult(Activity activity, Account account, int requestCode)
	{
		Intent intent = new Intent(activity, TabletCredentialsActivity.class);
		try
		{
			intent.putExtra("account", JSONUtils.toString(account.toJSONObject()));
		}
		catch (JSONException e)
		{
			// On a JSON failure the error is only logged, and the activity still starts, with no
			// "account" extra in the Intent.
			Logger.getLogger().error(TAG, "Couldn't build JSON", e);
		}
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onCreate( Bundle bundle )
	{
		super.onCreate( bundle );
	}

    @Override
    public boolean onSearchRequested() {
        //don't allow search within this dialog
        return false;
    }
}
