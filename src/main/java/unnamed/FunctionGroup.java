/*
 * Holds only a name, which toString returns so the group shows as its name.
 */
package unnamed;

/**
 * A named group of spreadsheet functions as the function builder lists it.
 */
public final class FunctionGroup {
    public final String name;

    FunctionGroup(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return name;
    }
}
