/*
 * Holds an office activity together with a public int counter that the constructor sets to zero.
 */
package unnamed;

import com.qo.android.quickcommon.OfficeActivity;

public final class ActivityCounterHolder
{
  private OfficeActivity activity;
  public int count;
  
  public ActivityCounterHolder(OfficeActivity activity)
  {
    this.activity = activity;
    
    this.count = 0;
  }
}
