/*
 * Holds the two buffer sizes used for copying: 16 KiB chunks for temporary files and 64 KiB
 * buffers for document streams.
 */
package unnamed;

/**
 * Buffer sizes of the file and stream copies.
 */
public final class IoConstants {
    /** Size of the chunks temporary files are written and read in. */
    public static final int CHUNK_SIZE = 16384;
    /** Size of the buffers documents are copied through. */
    public static final int BUFFER_SIZE = 65536;

    private IoConstants() {
    }
}
