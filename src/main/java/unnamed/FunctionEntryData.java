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

    public FunctionEntryData(int index, String name, int minArgs, int maxArgs, byte returnClass, byte[] paramClasses, boolean hasVarArgs) {
        this.index = index;
        this.name = name;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
        this.returnClass = returnClass;
        this.paramClasses = paramClasses;
        this.hasVarArgs = hasVarArgs;
    }

    public final String getFunctionName() {
        return name;
    }
}
