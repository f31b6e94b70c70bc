/*
 * Static helpers that format object arrays as bracketed, comma-separated text and start an
 * activity only when the package manager finds a default-category match. The rest unbox
 * collections of Float or Integer into primitive arrays, putting a fixed value in place of null
 * elements and returning a shared empty array for empty input.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ArrayUtils
{
  public static final char[] EMPTY_CHARS = new char[0];

  /**
   * Shared zero-length result that toIntArray returns for every empty collection, so callers get
   * the same instance each time.
   */
  private static int[] EMPTY_INTS = new int[0];

  public static final float[] EMPTY_FLOATS = new float[0];

  /**
   * Appends each element's String.valueOf form. The counter puts ", " before every element but the
   * first, so {a, b} gives "[a, b]" and an empty array gives "[]".
   */
  public static String arrayToString(Object[] array)
  {
    int i = 0;
    Collection col = Arrays.asList(array);
    StringBuilder buf = new StringBuilder("[");
    for (Iterator iterator = col.iterator(); iterator.hasNext(); ) { Object o = iterator.next();

      buf.append(i++ == 0 ? "" : ", ").append(o);
    }
    return buf.append("]").toString();
  }

  /**
   * Starts the intent only when at least one activity resolves it. Otherwise it shows a short
   * toast, whose text is looked up by resource name at runtime, and starts nothing.
   */
  public static void startActivitySafely(Context context, Intent intent)
  {
    PackageManager packageManager = context.getPackageManager();

    // Only activities accepting the default category count.
    List browsers = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    boolean browserEnabled = browsers.size() > 0;

    if (browserEnabled) {
      context.startActivity(intent);
    } else {
      android.widget.Toast.makeText(context, context.getString(com.qo.android.base.ResourceHelper.getStringId("error_browser_currently_disabled")), android.widget.Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Elements must be Float or null, else the cast throws ClassCastException, and nulls become
   * 0.0F. For example, [1.5F, null] gives {1.5F, 0.0F}. Empty input returns the shared
   * EMPTY_FLOATS, which callers must not write into.
   */
  public static float[] toFloatArray(Collection c)
  {
    float[] result;
    if (c.size() == 0)
    {
      result = EMPTY_FLOATS;
    } else {
      result = new float[c.size()];
      int i = 0;
      for (Iterator iterator = c.iterator(); iterator.hasNext(); ) { Float f = (Float)iterator.next();
        result[(i++)] = (f == null ? 0.0F : f.floatValue());
      }
    }

    return result;
  }

  public static int[] toIntArray(Collection c)
  {
    int[] result;
    if (c.size() == 0)
    {
      result = EMPTY_INTS;
    } else {
      result = new int[c.size()];
      int i = 0;
      for (Iterator iterator = c.iterator(); iterator.hasNext(); ) { Integer integer = (Integer)iterator.next();
        // Null elements map to -1, so [3, null] gives {3, -1}, and that -1 cannot be told apart
        // from a real -1.
        result[(i++)] = (integer == null ? -1 : integer.intValue());
      }
    }

    return result;
  }
}
