package unnamed;

/** Buffer sizes for reading and writing files. */
public final class IoConstants {

    /** The buffer for copying a stream, and the sample read to detect a text's charset. */
    public static final int BUFFER_SIZE = 8192;
    /** The buffer of buffered and chunked file streams. */
    public static final int CHUNK_SIZE = 8192;

    private IoConstants() {
    }
}
