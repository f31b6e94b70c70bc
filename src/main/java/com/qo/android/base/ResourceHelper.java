/*
 * Resolves Android resource ids by name at run time through reflection on the generated R nested
 * classes, so callers need no compile-time R references. Application lookups use packageName +
 * ".R$" + type, where packageName starts as "com.qo.android" and initPackage replaces it. System
 * lookups use android.R instead. Each typed getter only chooses the nested class name, and every
 * failure is logged and reported as -1, or as an empty array for getStyleableAttributes.
 */
package com.qo.android.base;


import com.qo.logger.Logger;
import java.lang.reflect.Field;

public final class ResourceHelper
{
  /**
   * Static and shared by all application lookups, so set it through initPackage before the first
   * lookup when the app's R lives in another package.
   */
  private static String packageName = "com.qo.android";
  
  /**
   * Reads a static int field. A missing class (ClassNotFoundException) or a field that is not an
   * int (IllegalArgumentException from getInt) falls into the general catch, is logged, and also
   * yields -1.
   */
  private static int getResourceId(String resourceClass, String resourceKey)
  {
    try
    {
      // Nested classes are addressed with "$", for example "com.qo.android.R.string".
      Class<?> clazz = Class.forName(packageName + ".R$" + resourceClass);
      Field field = clazz.getDeclaredField(resourceKey);
      return field.getInt(null);
    } catch (NoSuchFieldException e) {
      Logger.getLogger().error("Resource '" + resourceKey + "' not found in '" + resourceClass + "'");
    } catch (Exception e) {
      Logger.getLogger().log(e);
    }
    // -1 is the not-found marker that every getter returns unchanged, and getMenuId tests it.
    return -1;
  }
  
  /**
   * Same lookup against android.R$ + type, independent of packageName.
   */
  private static int getSystemResourceId(String resourceClass, String resourceKey)
  {
    try
    {
      Class<?> clazz = Class.forName("android.R$" + resourceClass);
      Field field = clazz.getDeclaredField(resourceKey);
      return field.getInt(null);
    } catch (NoSuchFieldException e) {
      Logger.getLogger().error("System resource '" + resourceKey + "' not found in '" + resourceClass + "'");
    } catch (Exception e) {
      Logger.getLogger().log(e);
    }
    return -1;
  }
  
  public static int getArrayId(String resourceKey)
  {
    return getResourceId("array", resourceKey);
  }
  
  public static int getColorId(String resourceKey)
  {
    return getResourceId("color", resourceKey);
  }
  
  public static int getDrawableId(String resourceKey)
  {
    return getResourceId("drawable", resourceKey);
  }
  
  public static int getIntegerId(String resourceKey)
  {
    return getResourceId("integer", resourceKey);
  }
  
  public static int getLayoutId(String resourceKey)
  {
    return getResourceId("layout", resourceKey);
  }
  
  public static int getMenuId(String resourceKey)
  {
    // The editors look their menus' items up by this call too: a key no menu has is an item id.
    int id = getResourceId("menu", resourceKey);
    // A key found only in R.id returns that id. A key in neither class logs two errors and returns
    // -1.
    return id != -1 ? id : getResourceId("id", resourceKey);
  }
  
  public static int getMenuItemId(String resourceKey)
  {
    return getResourceId("id", resourceKey);
  }
  
  public static int getRawId(String resourceKey)
  {
    return getResourceId("raw", resourceKey);
  }
  
  public static int getStringId(String resourceKey)
  {
    return getResourceId("string", resourceKey);
  }
  
  public static int getStyleId(String resourceKey)
  {
    return getResourceId("style", resourceKey);
  }
  
  /**
   * Reads an int[] field rather than an int. Any failure returns an empty array, so callers can
   * iterate without a null check.
   */
  public static int[] getStyleableAttributes(String resourceKey)
  {
    try
    {
      Class<?> clazz = Class.forName(packageName + ".R$styleable");
      Field field = clazz.getDeclaredField(resourceKey);
      return (int[])field.get(null);
    } catch (NoSuchFieldException e) {
      Logger.getLogger().error("Resource '" + resourceKey + "' not found in 'styleable'");
    } catch (Exception e) {
      Logger.getLogger().log(e);
    }
    return new int[0];
  }
  
  /**
   * Suits only the int index fields of R.styleable. For an array field getInt throws, the error is
   * logged, and -1 is returned.
   */
  public static int getStyleableId(String resourceKey)
  {
    return getResourceId("styleable", resourceKey);
  }
  
  /**
   * Reads from the platform android.R.id, not the application R.id.
   */
  public static int getSystemMenuItemId(String resourceKey)
  {
    return getSystemResourceId("id", resourceKey);
  }
  
  public static int getSystemStringId(String resourceKey)
  {
    return getSystemResourceId("string", resourceKey);
  }
  
  /**
   * Same lookup as getMenuItemId, since both read R.id.
   */
  public static int getViewId(String resourceKey)
  {
    return getResourceId("id", resourceKey);
  }
  
  public static int getXmlId(String resourceKey)
  {
    return getResourceId("xml", resourceKey);
  }
  
  /**
   * Changes packageName for every later application lookup, while system lookups are unaffected.
   */
  public static void initPackage(String pkgName)
  {
    packageName = pkgName;
  }
}
