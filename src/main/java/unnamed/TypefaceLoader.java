/*
 * Loads bundled fonts from the "fonts" asset folder by family name, using a name-to-file table
 * filled in the static initializer. setAssetManager must be called before getTypeface, which
 * otherwise throws IllegalStateException. Results are cached per family, including null for a
 * missing file or a failed listing, so later calls do not retry.
 */
package unnamed;

import com.qo.logger.Logger;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.HashMap;

public final class TypefaceLoader
{
  /**
   * Several names share one file, such as "Symbol" and "Symbol U", yet each name is created and
   * cached separately.
   */
  private static final HashMap fontFileNames = new HashMap();
  private static HashMap typefaceCache;
  private static AssetManager assetManager;

  public static Typeface getTypeface(String typeface)
  {
    Typeface tf = null;
    if (assetManager == null)
    {
      throw new IllegalStateException("TypeFaceLoader: AssetManager is null");
    }

    if (typeface != null) {
      // The cache is checked first, so a cached null comes back without touching the assets again.
      // Names missing from the table return null and are not cached.
      if (typefaceCache.containsKey(typeface)) {
        tf = (Typeface)typefaceCache.get(typeface);

      }
      else if (fontFileNames.containsKey(typeface))
      {
        long startTime = System.currentTimeMillis();
        try {
          String fileName = (String)fontFileNames.get(typeface);

          // Lists the folder and needs an exact file-name match before creating the typeface.
          String[] fonts = assetManager.list("fonts");

          boolean fontFound = false;
          for (int i = 0; i < fonts.length; i++) {
            if (fileName.equals(fonts[i])) {
              fontFound = true;
              String fontPath = "fonts/" + fileName;
              tf = Typeface.createFromAsset(assetManager, fontPath);
              break;
            }
          }
          if (!fontFound) {
            tf = null;
          }

        }
        catch (IOException ioe)
        {
          tf = null;
          Logger.getLogger().log(ioe);
        }

        // Stored even when tf is null.
        typefaceCache.put(typeface, tf);
      }
    }
    return tf;
  }

  public static void setAssetManager(AssetManager am) {
    assetManager = am;
  }

  /**
   * Tells only whether the name is in the table, not whether its file exists in the assets.
   */
  public static boolean isKnownFont(String typeface) {
    return fontFileNames.containsKey(typeface);
  }

  static
  {
    fontFileNames.put("Symbol", "symbol-u.ttf");

    fontFileNames.put("Wingdings", "wingdings_u.ttf");

    fontFileNames.put("Wingdings 2", "wingdings2_u.ttf");

    fontFileNames.put("Wingdings 3", "wingdings3_u.ttf");

    fontFileNames.put("Symbol U", "symbol-u.ttf");

    fontFileNames.put("Wingdings U", "wingdings_u.ttf");

    fontFileNames.put("Wingdings 2 U", "wingdings2_u.ttf");

    fontFileNames.put("Wingdings 3 U", "wingdings3_u.ttf");

    fontFileNames.put("Arial", "arial.ttf");
    fontFileNames.put("Times New Roman", "times.ttf");
    fontFileNames.put("Courier", "cour.ttf");
    fontFileNames.put("Calibri", "calibri.ttf");
    fontFileNames.put("Arial Narrow", "arialn.ttf");
    fontFileNames.put("Palace Script", "palacescript.ttf");
    typefaceCache = new HashMap();
  }
}
