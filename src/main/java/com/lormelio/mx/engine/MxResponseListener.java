/*
 * Callback that receives either a result of type T or an exception.
 */
package com.lormelio.mx.engine;

public interface MxResponseListener<T> {
    void handleError(Exception ile);
    void handleResponse(T object);
}
