/*
 * Receives the start and stop of reading aloud, one callback each.
 */
package unnamed;

/** Told when reading aloud starts and stops. */
public interface TtsCallback {
    void onTtsStarted();

    void onTtsStopped();
}
