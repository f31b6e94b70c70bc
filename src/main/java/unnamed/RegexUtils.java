/*
 * Escapes the listed special characters with a backslash and copies every other character as-is.
 * For example, "a.b*" becomes "a\.b\*".
 */
package unnamed;

import java.text.StringCharacterIterator;

public final class RegexUtils
{
  private static Object lock = new Object();
  private static char[] buffer = null;

  public static String escapeRegex(String str) { StringBuilder strBuffer = new StringBuilder();
    StringCharacterIterator sci = new StringCharacterIterator(str);

    // The loop ends at StringCharacterIterator.DONE (65535), which the iterator returns past the
    // end or at once for empty input, so "" yields "".
    for (char ch = sci.current(); ch != 65535; ch = sci.next())
    {
      // Only these characters are escaped; others pass through unchanged.
      boolean toEscape = (ch == '.') || (ch == '\\') || (ch == '?') || 
        (ch == '*') || (ch == '+') || (ch == '&') || (ch == ':') || 
        (ch == '{') || (ch == '}') || (ch == '[') || (ch == ']') || 
        (ch == '(') || (ch == ')') || (ch == '^') || (ch == '$') || (ch == '|');

      if (toEscape) {
        strBuffer.append("\\");
      }

      strBuffer.append(ch);
    }

    return strBuffer.toString();
  }
}
