/*
 * An immutable pair of link kind and address. fromText sorts typed text into an e-mail or a web
 * target, and toString gives the bare address.
 */
package unnamed;

/**
 * Where a cell's hyperlink leads: its kind (the spreadsheet's hyperlink types: 1 a web address, 2 a
 * place in the workbook, 3 an e-mail address, 4 a file) and its address.
 */
public final class LinkTarget {
    public static final int TYPE_URL = 1;
    public static final int TYPE_DOCUMENT = 2;
    public static final int TYPE_EMAIL = 3;
    public static final int TYPE_FILE = 4;

    private final int type;
    private final String address;

    public LinkTarget(int type, String address) {
        this.type = type;
        this.address = address;
    }

    /** The target of an address typed in the link editor: an e-mail address or a web address. */
    public static LinkTarget fromText(String text) {
        String address = text.trim();
        if (address.toLowerCase().startsWith("mailto:")
                || (address.indexOf('@') > 0 && address.indexOf('/') < 0 && address.indexOf(':') < 0)) {
            return new LinkTarget(TYPE_EMAIL, address);
        }
        return new LinkTarget(TYPE_URL, address);
    }

    public final int getType() {
        return type;
    }

    public final String getAddress() {
        return address;
    }

    @Override
    public final String toString() {
        return address;
    }
}
