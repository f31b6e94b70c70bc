/*
 * Receives FileCache.put's running byte total after each chunk written.
 */
package com.lormelio.mx.engine;

public interface FileCache$Progress {
    public void update(long bytesRead);
}
