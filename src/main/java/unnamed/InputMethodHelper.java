/*
 * Static helpers around the system InputMethodManager: showing, hiding and restarting the soft
 * keyboard for a view, and reading keyboard state from the current configuration. The show and
 * hide calls pass the shared public resultReceiver, which is null until something assigns it, so
 * the input method reports its result only once a receiver has been set.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class InputMethodHelper
{
  private static InputMethodHelper instance;
  public static ResultReceiver resultReceiver;
  
  private InputMethodHelper() {}
  
  /**
   * Once created, the same instance is returned on every call; it holds no state, as every member
   * is static.
   */
  public static InputMethodHelper getInstance()
  {
    if (instance == null)
    {
      instance = new InputMethodHelper();
    }
    
    return instance;
  }
  
  public static InputMethodManager getInputMethodManager(Context context)
  {
    return (InputMethodManager)context.getSystemService("input_method");
  }
  
  public static void showKeyboard(View view)
  {
    // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
    getInputMethodManager(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_FORCED, resultReceiver);
  }
  
  public static boolean isHardKeyboardHidden(Context context)
  {
    // True means a hardware keyboard is exposed.
    return context.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
  }
  

  public static boolean isHardKeyboardAvailable(Context context)
  {
    // Any value but KEYBOARD_NOKEYS counts as available, including undefined.
    return context.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_NOKEYS ? false : true;
  }
  
  public static boolean hideKeyboard(View view)
  {
    return getInputMethodManager(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0, resultReceiver);
  }
  

  public static void restartAndHideKeyboard(View view)
  {
    InputMethodManager imm = getInputMethodManager(view.getContext());
    // Input is restarted before the keyboard is hidden, so the input method resets its view of the
    // editor first.
    imm.restartInput(view);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0, resultReceiver);
  }
  
  public static boolean isInputActive(View view)
  {
    return getInputMethodManager(view.getContext()).isActive(view);
  }
}
