/*
 * Finds word ranges as {start, end} arrays with an exclusive end, or the shared EMPTY array when
 * no word is found. Words end at spaces, '.', ',', ';', ':', line breaks, tabs and '\001'. The
 * fallback scans skip only the whitespace set, so a word found that way may begin with
 * punctuation. Text that is blank after trim has no delimiters, so every character counts as part
 * of a word.
 */
package unnamed;

public final class WordBoundary
{
  public static final int[] EMPTY = new int[0];

  private static boolean isDelimiter(char ca)
  {
    return (ca == ' ') || (ca == '.') || (ca == ',') || (ca == ';') || 
      (ca == ':') || (ca == '\n') || (ca == '\r') || (ca == '\t') || 
      (ca == '\001');
  }

  private static boolean isWhitespace(char ca) {
    return (ca == ' ') || (ca == '\n') || (ca == '\r') || (ca == '\t') || 
      (ca == '\001');
  }

  /**
   * Scans backward from offset-1, skipping delimiters, and stops at the first delimiter after a
   * word character; range[0] ends on the word's first character. The end is then found by scanning
   * forward from range[0]+1 to the next delimiter, so it can lie beyond offset. For example, "foo
   * bar" with offset 5 gives {4,7}.
   */
  public static int[] getWordRangeBefore(CharSequence text, int offset) {
    int[] range = new int[2];
    int count = 0;

    for (int i = offset - 1; i >= 0; i--)
    {
      boolean dc = (text.toString().trim().length() > 0) && 
        (isDelimiter(text.charAt(i)));

      if (!dc) {
        count++;
        range[0] = i;
      }

      if ((dc) && (count > 0)) {
        break;
      }
    }

    // With no word before offset, scans forward; range[0] becomes the first character counted.
    if (count == 0) {
      for (int i = offset; i < text.length(); i++) {
        boolean dc = (text.toString().trim().length() > 0) && 
          (isWhitespace(text.charAt(i)));

        if ((dc) && (count > 0)) {
          break;
        }

        if (!dc) {
          if (count == 0) {
            range[0] = i;
          }
          count++;
        }
      }
    }

    if (count == 0) {
      range = EMPTY;
    } else {
      int i;
      for (i = range[0] + 1; i < text.length() && 
        (text.toString().trim().length() <= 0 || !isDelimiter(text.charAt(i))); i++)
      {
      }
      range[1] = i;
    }

    return range;
  }

  /**
   * Scans forward from offset, skipping leading delimiters, and counts word characters up to the
   * next delimiter. The start, first set to end minus count, is then moved back while the
   * preceding characters are not delimiters, so an offset inside a word yields the whole word. For
   * example, "foo bar" with offset 5 counts 'a' and 'r', starts as {5,7} and widens to {4,7}.
   */
  public static int[] getWordRangeAt(CharSequence text, int offset) {
    int count = 0;
    int i = offset;

    for (; i < text.length(); i++)
    {
      boolean dc = (text.toString().trim().length() > 0) && 
        (isDelimiter(text.charAt(i)));

      if ((dc) && (count > 0)) {
        break;
      }

      if (!dc) {
        count++;
      }
    }

    if (count == 0) {
      for (i = offset; i < text.length(); i++) {
        boolean dc = (text.toString().trim().length() > 0) && 
          (isWhitespace(text.charAt(i)));

        if ((dc) && (count > 0)) {
          break;
        }

        if (!dc) {
          count++;
        }
      }
    }

    if (count == 0) {
      return EMPTY;
    }

    int[] range = { i - count, i };

    for (int j = range[0]; j >= 0 && (
      text.toString().trim().length() <= 0 || !isDelimiter(text.charAt(j))); j--)
    {
      range[0] = j;
    }

    return range;
  }
}
