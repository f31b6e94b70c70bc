/*
 * A ViewFlipper that keeps a list of carousel pages and refreshes each page's row of indicator
 * views after every forward or backward flip. addPage registers a page, and updateIndicators is
 * the only place that reads the list.
 */
package com.qo.android.quickcommon.mdv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CarouselPage;

public class CarouselFlipper
  extends ViewFlipper
{
  /**
   * addPage does no duplicate check, so a page added twice has its indicators updated twice.
   */
  private List pages = new ArrayList();
  
  public CarouselFlipper(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  // Marks the indicator of the displayed child as selected and all others as not selected.
  private void updateIndicators()
  {
    Iterator iterator = this.pages.iterator();
    while (iterator.hasNext())
    {
      CarouselPage page = (CarouselPage)iterator.next();
      // The indicator index is compared with the flipper's child index, so the indicator views
      // must be in the same order as the flipper's children. For example, with child 2 displayed,
      // only the indicator at index 2 is selected.
      int displayedChild = getDisplayedChild();
      for (int index = 0; index < page.activity.indicatorLayout.getChildCount(); index++)
      {
        View indicator = page.activity.indicatorLayout.getChildAt(index);
        if (index == displayedChild) {
          indicator.setSelected(true);
        } else {
          indicator.setSelected(false);
        }
      }
    }
  }
  
  public final boolean addPage(CarouselPage page)
  {
    return this.pages.add(page);
  }
  
  @Override
  public void showNext()
  {
    // The flip runs first so that getDisplayedChild already returns the new index when the
    // indicators are updated.
    super.showNext();
    updateIndicators();
  }
  
  @Override
  public void showPrevious()
  {
    super.showPrevious();
    updateIndicators();
  }
}
