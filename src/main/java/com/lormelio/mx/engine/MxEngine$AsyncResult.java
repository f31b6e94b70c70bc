package com.lormelio.mx.engine;

/**
 * Result holder for asynchronous operations
 */
class MxEngine$AsyncResult {
    /**
     * Holds either the result or the exception.
     */
    public Object result;
    public Exception exception;    
}
