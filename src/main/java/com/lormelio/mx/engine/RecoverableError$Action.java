/*
 * The four answers a worker can get back from a RecoverableError.
 */
package com.lormelio.mx.engine;

/**
 * The answers a user can give to a {@link RecoverableError}.
 */
public enum RecoverableError$Action {
    RETRY, SKIP, OVERWRITE, CANCEL
}
