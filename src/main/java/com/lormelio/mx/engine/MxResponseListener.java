package com.lormelio.mx.engine;

/**
 * Callback receiving either an error or a result object.
 */
public interface MxResponseListener {
    void handleError(Exception ile);
    void handleResponse(Object object);
}
