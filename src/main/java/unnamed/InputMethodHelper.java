package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Static helpers around the input method manager. All hide and show calls share the one static
 * result receiver, which may be null.
 */
public final class InputMethodHelper
{
  private static InputMethodHelper instance;
  public static ResultReceiver resultReceiver;
  
  private InputMethodHelper() {}
  
  public static InputMethodHelper getInstance()
  {
    if (instance == null)
    {
      instance = new InputMethodHelper();
    }
    
    return instance;
  }
  
  public static InputMethodManager getInputMethodManager(Context paramContext)
  {
    return (InputMethodManager)paramContext.getSystemService("input_method");
  }
  
  public static void showKeyboard(View paramView)
  {
    getInputMethodManager(paramView.getContext()).showSoftInput(paramView, InputMethodManager.SHOW_FORCED, resultReceiver);
  }
  
  public static boolean isHardKeyboardHidden(Context paramContext)
  {
    // True means a hardware keyboard is exposed.
    return paramContext.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
  }
  

  public static boolean isHardKeyboardAvailable(Context paramContext)
  {
    // Any value but KEYBOARD_NOKEYS counts as available, including undefined.
    return paramContext.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_NOKEYS ? false : true;
  }
  
  public static boolean hideKeyboard(View paramView)
  {
    return getInputMethodManager(paramView.getContext()).hideSoftInputFromWindow(paramView.getWindowToken(), 0, resultReceiver);
  }
  

  public static void restartAndHideKeyboard(View paramView)
  {
    InputMethodManager imm = getInputMethodManager(paramView.getContext());
    // Restart comes before hide so the input method sees the reset connection before closing.
    imm.restartInput(paramView);
    imm.hideSoftInputFromWindow(paramView.getWindowToken(), 0, resultReceiver);
  }
  
  public static boolean isInputActive(View paramView)
  {
    return getInputMethodManager(paramView.getContext()).isActive(paramView);
  }
}
