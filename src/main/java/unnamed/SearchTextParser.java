/*
 * Gathers runs of plain characters and quotes each run as one block, and each wildcard closes the
 * run before it; for example "a*b~?" becomes quote("a"), then ".*", then quote("b?").
 */
package unnamed;

/**
 * Turns the text typed in the sheet's find bar into the pattern the search matches: the text
 * stands for itself, except the wildcards of a spreadsheet's find: '*' any run of characters, '?'
 * any one character, and '~' before either of them (or before '~') for the character itself.
 */
public final class SearchTextParser {
    private SearchTextParser() {
    }

    public static String parse(String text) {
        // Null text gives a null pattern; empty text gives an empty pattern.
        if (text == null) {
            return null;
        }
        StringBuilder pattern = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A '~' escapes only '*', '?' or '~'; before any other character, or at the end, it
            // stays a plain '~', so "~x" matches the text ~x.
            if (c == '~' && i + 1 < text.length() && "*?~".indexOf(text.charAt(i + 1)) >= 0) {
                literal.append(text.charAt(++i));
            } else if (c == '*' || c == '?') {
                flush(pattern, literal);
                pattern.append(c == '*' ? ".*" : ".");
            } else {
                literal.append(c);
            }
        }
        flush(pattern, literal);
        return pattern.toString();
    }

    /**
     * Clears the buffer after quoting, so each run is quoted once and an empty run adds nothing.
     */
    private static void flush(StringBuilder pattern, StringBuilder literal) {
        if (literal.length() > 0) {
            pattern.append(java.util.regex.Pattern.quote(literal.toString()));
            literal.setLength(0);
        }
    }
}
