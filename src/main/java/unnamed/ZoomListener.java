/*
 * Two callbacks, one to drop cached pictures and one to report low memory.
 */
package unnamed;

/**
 * Told of the memory that zooming costs: the cached pictures can be dropped, and the screen told
 * when memory runs out.
 */
public interface ZoomListener {
    void releaseCaches();

    void sendLowMemoryMessage();
}
