package unnamed;

import com.qo.android.quickcommon.OfficeActivity;

/**
 * Pairs an activity with a counter that starts at zero.
 */
public final class ActivityCounterHolder
{
  private OfficeActivity activity;
  public int count;
  
  public ActivityCounterHolder(OfficeActivity paramOfficeActivity)
  {
    this.activity = paramOfficeActivity;
    
    this.count = 0;
  }
}
