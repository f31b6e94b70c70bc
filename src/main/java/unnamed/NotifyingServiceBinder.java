/*
 * A Binder that holds the NotifyingService given at construction and returns it from getService,
 * so a client bound in the same process can call the service directly.
 */
package unnamed;

import android.os.Binder;

import com.qo.android.updates.NotifyingService;

/**
 * Hands bound clients the running NotifyingService.
 */
public final class NotifyingServiceBinder extends Binder {

    private final NotifyingService service;

    public NotifyingServiceBinder(NotifyingService service) {
        this.service = service;
    }

    public NotifyingService getService() {
        return service;
    }
}
