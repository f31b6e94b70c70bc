/*
 * Gives each thread its own 16384-byte array the first time that thread calls get.
 */
package unnamed;

/**
 * Each thread's own scratch buffer for the memory storage's conversions.
 */
public class ThreadBuffer extends ThreadLocal {
    @Override
    protected Object initialValue() {
        return new byte[16384];
    }
}
