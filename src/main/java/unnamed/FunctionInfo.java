/*
 * An immutable record of a function's name, description and syntax. toString gives the name, and
 * createGroup lets callers build a FunctionGroup through this class.
 */
package unnamed;

/**
 * One spreadsheet function as the function builder lists it: its name, what it does and how it is
 * written.
 */
public final class FunctionInfo {
    public final String name;
    public final String description;
    public final String syntax;

    FunctionInfo(String name, String description, String syntax) {
        this.name = name;
        this.description = description;
        this.syntax = syntax;
    }

    public static FunctionGroup createGroup(String name) {
        return new FunctionGroup(name);
    }

    @Override
    public final String toString() {
        return name;
    }
}
