/*
 * Listener that RepositoryRequestBase hands to the engine's serviceLogin when a request fails with
 * 1057; it opens the login web screen for that service.
 */
package com.lormelio.mx.engine.remote;

import android.content.Intent;
import android.net.Uri;

import com.lormelio.mx.engine.MxResponseListener;

// Opens the service login page once the login URL has been received
class RepositoryRequestBase$1
    implements MxResponseListener
{

    private RepositoryRequestBase base;
    private String serviceId;

    RepositoryRequestBase$1(RepositoryRequestBase requestBase, String serviceId) {
        base = requestBase;
        this.serviceId = serviceId;
    }


    public void handleError(Exception e)
    {
        e.printStackTrace();
    }

    public void handleResponse(Object response)
    {
        // Any response that is not a String fails here with a ClassCastException.
        handleResponse((String) response);
    }

    public void handleResponse(String url)
    {
        // A null URL opens nothing.
        if (url != null)
        {
            Intent intent = new Intent("");
            intent.setClassName(base.m_context.getPackageName(), "com.lormelio.mx.engine.ServiceLoginWebActivity");
            // NEW_TASK is required because m_context is the application, not an Activity.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            intent.putExtra("service_id", serviceId);
            intent.putExtra("update_token", true);

            // start the service login activity
            base.m_context.startActivity(intent);
        }
    }
}
