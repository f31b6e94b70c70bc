/*
 * Base type for link actions. It has factory methods that turn a PDF action dictionary or a
 * destination into a concrete subclass. A helper turns a file specification into a path string.
 * parseAction dispatches on the /S name, and getFileSpecName picks a platform-specific entry and,
 * on Windows, rewrites slash-separated paths into drive or network form.
 */
package com.qo.android.am.pdflib.pdf;

public abstract class LinkAction
{
    /**
     * Values that getKind returns for each action type.
     */
    public static final int actionGoTo = 1;
    public static final int actionGoToR = 2;
    public static final int actionLaunch = 3;
    public static final int actionMovie = 6;
    public static final int actionNamed = 5;
    public static final int actionURI = 4;
    public static final int actionUnknown = 7;
    
    static String getFileSpecName(final Object o) throws SyntaxException {
        final String property = System.getProperty("os.name");
        // n is 1 on a Windows host; it selects both the /DOS entry and the path rewrite below.
        final int n = (property == null || !property.startsWith("Windows")) ? 0 : 1;
        StringBuffer sb = null;
        if (o instanceof PDFString) {
            sb = new StringBuffer(((PDFString)o).getString());
        }
        else if (o instanceof PDFDict) {
            final PDFDict pdfDict = (PDFDict)o;
            Object o2 = null;
            if (n != 0) {
                o2 = pdfDict.lookup("/DOS");
            }
            else {
                o2 = pdfDict.lookup("/Unix");
            }
            // If the platform entry is missing or not a string, /F is used instead.
            if (o2 instanceof PDFString) {
                sb = new StringBuffer(((PDFString)o2).getString());
            }
            else {
                o2 = pdfDict.lookup("/F");
                if (o2 instanceof PDFString) {
                    sb = new StringBuffer(((PDFString)o2).getString());
                }
            }
        }
        // Any other object, or a dictionary with neither entry as a string, is rejected.
        if (sb == null) {
            throw new SyntaxException("Illegal file spec in link");
        }
        if (n != 0) {
            int n2;
            if (sb.charAt(0) == '/') {
                // A leading double slash keeps one slash, which becomes a backslash in the loop
                // below.
                if (sb.length() >= 2 && sb.charAt(1) == '/') {
                    sb.deleteCharAt(0);
                    n2 = 0;
                }
                else if (sb.length() >= 2 && ((sb.charAt(1) >= 'a' && sb.charAt(1) <= 'z') || (sb.charAt(1) >= 'A' && sb.charAt(1) <= 'Z')) && (sb.length() == 2 || sb.charAt(2) == '/')) {
                    sb.setCharAt(0, sb.charAt(1));
                    sb.setCharAt(1, ':');
                    n2 = 2;
                }
                else {
                    int i = 2;
                    // Looks for the next slash not preceded by a backslash. If one is found, the
                    // leading slash becomes two backslashes, so "/server/share" ends as
                    // "\\server\share".
                    while (i < sb.length() && (sb.charAt(i - 1) == '\\' || sb.charAt(i) != '/')) {
                        ++i;
                    }
                    if (i < sb.length()) {
                        sb.setCharAt(0, '\\');
                        sb.insert(0, '\\');
                        n2 = 2;
                    }
                    else {
                        n2 = 0;
                    }
                }
            }
            else {
                n2 = 0;
            }
            // Starts after any drive or network prefix. A backslash before a slash is removed, and
            // the slash is kept because j then moves past it.
            for (int j = n2; j < sb.length(); ++j) {
                if (sb.charAt(j) == '/') {
                    sb.setCharAt(j, '\\');
                }
                else if (sb.charAt(j) == '\\' && j + 1 < sb.length() && sb.charAt(j + 1) == '/') {
                    sb.deleteCharAt(j);
                }
            }
        }
        return sb.toString();
    }
    
    static LinkAction parseAction(final Object o, final String s) throws SyntaxException {
        if (!(o instanceof PDFDict)) {
            throw new SyntaxException("Bad annotation action");
        }
        final PDFDict pdfDict = (PDFDict)o;
        Object lookup = pdfDict.lookup("/S");
        LinkAction action;
        if (lookup == "/GoTo") {
            final Object lookup2 = pdfDict.lookup("/D");
            try {
                // A GoTo whose destination cannot be parsed yields a null action instead of an
                // exception.
                action = new LinkGoTo(lookup2);
            }
            catch (SyntaxException ex) {
                action = null;
            }
        }
        else if (lookup == "/GoToR") {
            final Object lookup3 = pdfDict.lookup("/F");
            final Object lookup4 = pdfDict.lookup("/D");
            action = new LinkGoToR(lookup3, lookup4);
        }
        else if (lookup == "/Launch") {
            action = new LinkLaunch(pdfDict);
        }
        else if (lookup == "/URI") {
            final Object lookup5 = pdfDict.lookup("/URI");
            // s is passed through to LinkURI unchanged.
            action = new LinkURI(lookup5, s);
        }
        else if (lookup == "/Named") {
            final Object lookup6 = pdfDict.lookup("/N");
            action = new LinkNamed(lookup6);
        }
        else if (lookup == "/Movie") {
            final Object lookup7 = pdfDict.lookup("/Annot");
            final Object lookup8 = pdfDict.lookup("/T");
            action = new LinkMovie(lookup7, lookup8);
        }
        else {
            // Any other name becomes a LinkUnknown without its leading slash, so "/Foo" gives
            // "Foo"; an /S value that is not a name throws.
            if (!(lookup instanceof String) || !((String)lookup).startsWith("/")) {
                throw new SyntaxException("Bad annotation action");
            }
            action = new LinkUnknown(((String)lookup).substring(1));
        }
        return action;
    }
    
    /**
     * A bare destination is always treated as a GoTo action.
     */
    static LinkAction parseDest(final Object o) throws SyntaxException {
        return new LinkGoTo(o);
    }
    
    public abstract int getKind();
}
