package unnamed;

public final class MimeUtils {
}
