package com.lormelio.mx.engine.remote;

import android.net.Uri;

/**
 * A signed-in remote account: the service it belongs to and the uri its files live under.
 */
public class Account {
    private final Service service;
    private final Uri accountUri;

    public Account(Service service, Uri accountUri) {
        this.service = service;
        this.accountUri = accountUri;
    }

    public Service getService() {
        return service;
    }

    public Uri getAccountUri() {
        return accountUri;
    }
}
