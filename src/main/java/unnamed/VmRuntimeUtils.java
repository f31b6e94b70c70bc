/*
 * Reaches dalvik.system.VMRuntime through reflection, binding the runtime instance and two of its
 * methods once in the static initializer. If a lookup fails, its field and any assigned after it
 * stay null, and the wrappers do nothing: getExternalAllocatedBytes returns 0 and
 * collectSoftReferences returns at once. getNativeAllocated uses the public Debug API instead.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class VmRuntimeUtils
{
  private static Object vmRuntime;
  private static Method gcSoftReferencesMethod;
  private static Method externalBytesMethod;

  /** The bytes the native heap holds. */
  public static long getNativeAllocated()
  {
    return android.os.Debug.getNativeHeapAllocatedSize();
  }

  public static long getExternalAllocatedBytes()
  {
    long result = 0L;
    if (externalBytesMethod != null) {
      try {
        // The reflective call returns a boxed Long; an access failure or an exception thrown by
        // the method leaves the result at 0.
        result = ((Long)externalBytesMethod.invoke(vmRuntime, new Object[0])).longValue();
      }
      catch (IllegalAccessException ignored) {
      }
      catch (InvocationTargetException ignored) {
      }
    }
    return result;
  }

  public static void collectSoftReferences()
  {
    if (gcSoftReferencesMethod != null)
      try {
        gcSoftReferencesMethod.invoke(vmRuntime, new Object[0]);
      }
      catch (IllegalAccessException ignored) {
      }
      catch (InvocationTargetException ignored) {
      }
  }

  static {
    // Lookups run in order, so a missing getExternalBytesAllocated also leaves
    // gcSoftReferencesMethod null.
    try {
      Class vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");
      Method getRuntime = vmRuntimeClass.getMethod("getRuntime", new Class[0]);
      vmRuntime = getRuntime.invoke(null, new Object[0]);
      externalBytesMethod = vmRuntimeClass.getMethod("getExternalBytesAllocated", new Class[0]);
      gcSoftReferencesMethod = vmRuntimeClass.getMethod("gcSoftReferences", new Class[0]);
    } catch (ClassNotFoundException ignored) {
    } catch (NoSuchMethodException ignored) {
    } catch (InvocationTargetException ignored) {
    }
    catch (IllegalAccessException ignored) {
    }
  }
}
