/*
 * Fixed set of formula error results, each pairing the numeric code that file formats store with
 * the text shown in a cell. The constructor is private, so only the constants below exist. valueOf
 * maps a stored code back to one of them, and getText and toString both give the text.
 */
package unnamed;

/**
 * A formula error result (#DIV/0!, #VALUE!, ...), with the code the file formats store.
 */
public final class ErrorValue implements ValueMarker {
    public static final ErrorValue NULL = new ErrorValue(0x00, "#NULL!");
    public static final ErrorValue DIV_ZERO = new ErrorValue(0x07, "#DIV/0!");
    public static final ErrorValue VALUE = new ErrorValue(0x0F, "#VALUE!");
    public static final ErrorValue REF = new ErrorValue(0x17, "#REF!");
    public static final ErrorValue NAME = new ErrorValue(0x1D, "#NAME?");
    public static final ErrorValue NUM_ERROR = new ErrorValue(0x24, "#NUM!");
    public static final ErrorValue NA = new ErrorValue(0x2A, "#N/A");
    // the general error for a failure that has no code of its own.
    public static final ErrorValue ERROR = new ErrorValue(0x0F, "#VALUE!");

    private final int code;
    private final String text;

    private ErrorValue(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public final int getErrorCode() {
        return code;
    }

    public final String getText() {
        return text;
    }

    // the error value for a stored code; an unknown code gives #VALUE!.
    public static ErrorValue valueOf(int code) {
        // Only these seven are searched, so ERROR never comes back from here. For example,
        // valueOf(0x07) stops at the second entry and returns DIV_ZERO, while valueOf(0x10)
        // matches none and falls through to VALUE.
        ErrorValue[] all = {NULL, DIV_ZERO, VALUE, REF, NAME, NUM_ERROR, NA};
        for (ErrorValue e : all) {
            if (e.code == code) {
                return e;
            }
        }
        return VALUE;
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final String toString() {
        return text;
    }
}
