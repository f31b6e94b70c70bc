package unnamed;

/**
 * The result is true only when every boolean value found among the arguments is true.
 */
public final class AndFunction extends BooleanCombiningFunction {
    // in a logical and function, the default value is true
    // i.e. the "and" identity is one (e.g. 1 && 1 = 1).
    @Override
    protected final boolean defaultValue() {
        return true;
    }

    // combine two boolean values by ANDing them (i.e. if both of them are
    // true, then their product is true; if either is false, their product is false).
    @Override
    protected final boolean combine(boolean a, boolean b) {
        return a && b;
    }
}
