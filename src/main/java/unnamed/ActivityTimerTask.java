/*
 * Timer task that, when the timer fires, finishes the held activity through the static
 * OfficeActivity.finishActivity helper.
 */
package unnamed;

import com.qo.android.quickcommon.OfficeActivity;

import java.util.TimerTask;

public final class ActivityTimerTask
  extends TimerTask
{
  private OfficeActivity activity;
  
  public ActivityTimerTask(OfficeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    OfficeActivity.finishActivity(this.activity);
  }
}
