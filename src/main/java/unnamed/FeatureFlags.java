package unnamed;

public final class FeatureFlags {
}
