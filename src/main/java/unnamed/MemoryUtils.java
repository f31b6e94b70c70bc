package unnamed;

public final class MemoryUtils {
}
