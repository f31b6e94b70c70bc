package unnamed;

/**
 * Mutable holder for one function's data. Unlike FunctionEntry, it also records whether the
 * function takes variable arguments.
 */
public final class FunctionEntryData {
    // the function index and the name of the function.
    int index;
    String name;
    // the minimum number and maximum number of arguments.
    int minArgs;
    int maxArgs;
    // the function's return class code.
    byte returnClass;
    // the function's parameter class codes.
    byte[] paramClasses;
    boolean hasVarArgs;

    public FunctionEntryData(int i, String n, int min, int max, byte rc, byte[] p, boolean v) {
        this.index = i;
        this.name = n;
        this.minArgs = min;
        this.maxArgs = max;
        this.returnClass = rc;
        this.paramClasses = p;
        this.hasVarArgs = v;
    }

    public final String getFunctionName() {
        return name;
    }
}
