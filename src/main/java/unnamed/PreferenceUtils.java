/*
 * Thin wrappers over SharedPreferences. They give typed reads and writes against the private
 * "MXPreferences" file and access "QOPrefs" as the default file, and the savePreference overloads
 * write to any named file. Every write goes through commit, so it is written synchronously before
 * the method returns. The no-argument getDefaultPreferences depends on appContext having been set
 * first.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtils
{
  /**
   * In this class only getDefaultPreferences() reads it, and that method returns null while it is
   * unset.
   */
  public static Context appContext = null;

  /**
   * A missing key reads as false.
   */
  public static boolean getBooleanPref(Context c, String name)
  {
    SharedPreferences myPrefs = c.getSharedPreferences("MXPreferences", Context.MODE_PRIVATE);
    return myPrefs.getBoolean(name, false);
  }

  public static void setBooleanPref(Context ctx, String name, boolean value)
  {
    SharedPreferences myPrefs = ctx.getSharedPreferences("MXPreferences", Context.MODE_PRIVATE);
    SharedPreferences.Editor prefsEditor = myPrefs.edit();
    prefsEditor.putBoolean(name, value);
    // commit writes to storage synchronously on the calling thread.
    prefsEditor.commit();
  }

  public static void setStringPref(Context ctx, String name, String value)
  {
    SharedPreferences myPrefs = ctx.getSharedPreferences("MXPreferences", Context.MODE_PRIVATE);
    SharedPreferences.Editor prefsEditor = myPrefs.edit();
    prefsEditor.putString(name, value);
    prefsEditor.commit();
  }

  /**
   * Returns defaultValue when name is absent.
   */
  public static String getStringPref(Context c, String name, String defaultValue)
  {
    SharedPreferences myPrefs = c.getSharedPreferences("MXPreferences", 
      Context.MODE_PRIVATE);
    return myPrefs.getString(name, defaultValue);
  }

  public static SharedPreferences getMXPrefs(Context ctx)
  {
    return ctx.getSharedPreferences("MXPreferences", Context.MODE_PRIVATE);
  }

  public static SharedPreferences getQoPrefs(Context ctx)
  {
    return ctx.getSharedPreferences("QOPrefs", Context.MODE_PRIVATE);
  }

  /**
   * The application's default preferences: the QO preferences file.
   */
  public static SharedPreferences getDefaultPreferences(Context ctx)
  {
    return getQoPrefs(ctx);
  }

  /**
   * The default preferences through the application context; null before it is set.
   */
  public static SharedPreferences getDefaultPreferences()
  {
    return appContext == null ? null : getQoPrefs(appContext);
  }

  public static SharedPreferences getSharedPreferences(Context ctx, String name, int mode)
  {
    return ctx.getSharedPreferences(name, mode);
  }

  /**
   * Each overload opens its own editor and commits a single key, so writing several keys costs one
   * synchronous write each.
   */
  public static void savePreference(Context ctx, String name, String key, boolean value)
  {
    ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
  }

  public static void savePreference(Context ctx, String name, String key, long value)
  {
    ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
  }

  public static void savePreference(Context ctx, String name, String key, String value)
  {
    ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
  }

  /**
   * Saves into the default preferences.
   */
  public static void savePreference(Context ctx, String key, boolean value)
  {
    // "QOPrefs" must stay the same name that getQoPrefs reads.
    savePreference(ctx, "QOPrefs", key, value);
  }
}
