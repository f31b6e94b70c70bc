package unnamed;

// a function entry is a wrapper for function ids, names, and arguments.
public final class FunctionEntry {
    // the index the function has.
    public final int index;
    // the name the function has.
    public final String name;
    // the minimum number of arguments.
    public final int minArgs;
    // the maximum number of arguments.
    public final int maxArgs;
    // the return class code.
    public final byte returnClass;
    // the parameter class codes.
    private final byte[] paramClasses;

    /**
     * The parameter array is stored as given, so later changes to it by the caller show through
     * here.
     */
    FunctionEntry(int index, String name, int minArgs, int maxArgs, byte returnClass, byte[] paramClasses) {
        this.index = index;
        this.name = name;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
        this.returnClass = returnClass;
        this.paramClasses = paramClasses;
    }

    // get whether the function has a fixed number of arguments.
    public final boolean hasFixedArgs() {
        return minArgs == maxArgs;
    }

    // get a copy of the parameter classes.
    public final byte[] getParamClasses() {
        return this.paramClasses.clone();
    }

    @Override
    public final String toString() {
        // Gives the class name followed by the index and the name, e.g. "unnamed.FunctionEntry [5
        // name]".
        StringBuffer rv =  new StringBuffer(64);
        rv.append(getClass().getName()).append(" [");
        rv.append(this.index).append(" ").append(this.name);
        rv.append("]");
        return rv.toString();
    }
}
