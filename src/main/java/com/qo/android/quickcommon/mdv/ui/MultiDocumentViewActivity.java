package com.qo.android.quickcommon.mdv.ui;

import com.qo.android.base.ResourceHelper;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.IntentUtils;
import unnamed.DocumentRegistry;
import unnamed.DocumentRegistryFactory;
import unnamed.CarouselPage;
import unnamed.PageGridAdapter;
import unnamed.ItemClickHandler;
import unnamed.GestureListener;
import unnamed.MimeUtils;
import unnamed.PathUtils;

/**
 * Document switcher screen: a carousel of grid pages showing the open documents, with one
 * indicator per page.
 */
public class MultiDocumentViewActivity
  extends Activity
  implements AdapterView.OnItemLongClickListener
{
  private GestureDetector gestureDetector = null;
  private CarouselFlipper flipper = null;
  LinearLayout indicatorLayout = null;
  private LayoutInflater inflater = null;
  private DocumentRegistry documentRegistry = DocumentRegistryFactory.getInstance();
  private ItemClickHandler itemClickHandler = new ItemClickHandler(this, (byte)0);
  
  /**
   * The type value 2 is Animation.RELATIVE_TO_PARENT, so -1.0 to 0.0 slides in from one parent
   * width to the left over 500 ms.
   */
  public static Animation inFromLeft()
  {
    TranslateAnimation animation = new TranslateAnimation(2, -1.0F, 2, 0.0F, 2, 0.0F, 2, 0.0F);
    animation.setDuration(500L);
    animation.setInterpolator(new AccelerateInterpolator());
    return animation;
  }
  
  public static CarouselFlipper getFlipper(MultiDocumentViewActivity activity)
  {
    return activity.flipper;
  }
  
  // Returns at most count items of the list, starting at start.
  private static List slice(List list, int start, int count)
  {
    ArrayList items = new ArrayList();
    int remaining = list.size() - start;
    int end = start + Math.min(remaining, count);
    for (int index = start; index < end; index++) {
      items.add(list.get(index));
    }
    return items;
  }
  
  public static void openDocument(MultiDocumentViewActivity activity, String uri)
  {
    Intent intent = new Intent();
    intent.setDataAndType(Uri.parse(uri), MimeUtils.getMimeType(PathUtils.getExtension(Uri.parse(uri).getPath())));
    // The URI's extension determines the MIME type, which DocumentSwitcherActivity then maps to an
    // activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    intent.setClassName(activity.getPackageName(), "com.qo.android.quickcommon.mdv.ui.DocumentSwitcherActivity");
    activity.startActivity(intent);
  }
  
  // Rebuilds one indicator and one grid page per group of documents.
  private void buildPages()
  {
    // Both containers are cleared first so repeated calls, such as from onNewIntent, do not stack
    // duplicate pages.
    this.indicatorLayout.removeAllViews();
    this.flipper.removeAllViews();
    int pageSize = 8;
    // Orientation 1 is portrait: portrait pages hold 8 items, landscape pages hold 6.
    if (!(getResources().getConfiguration().orientation == 1)) {
      pageSize = 6;
    }
    // The result is always at least one page, even with no documents. For example, 13 documents at
    // 8 per page give 13/8+1 = 2 pages.
    int pageCount = this.documentRegistry.documents.size() / pageSize + 1;
    for (int page = 0; page < pageCount; page++)
    {
      Object view = (ImageView)this.inflater.inflate(ResourceHelper.getLayoutId("mdv_indicator_image_view"), null);
      this.indicatorLayout.addView((View)view);
      view = (GridView)this.inflater.inflate(ResourceHelper.getLayoutId("mdv_grid"), null);
      ((GridView)view).setClickable(true);
      ((GridView)view).setOnItemClickListener(this.itemClickHandler);
      ((GridView)view).setLongClickable(true);
      ((GridView)view).setOnItemLongClickListener(this);
      if (getResources().getConfiguration().orientation == 1) {
        ((GridView)view).setNumColumns(2);
      }
      ((GridView)view).setAdapter(new PageGridAdapter(this, slice(this.documentRegistry.documents, page * pageSize, pageSize), pageSize));
      this.flipper.addView((View)view);
    }
  }
  
  public static void requestExit(MultiDocumentViewActivity activity)
  {
    activity.exitSwitcher();
  }
  
  private void exitSwitcher()
  {
    IntentUtils.startFileManager(this, false, MimeUtils.getSupportedExtensions(), false);
  }
  
  public static Animation outToLeft()
  {
    TranslateAnimation animation = new TranslateAnimation(2, 0.0F, 2, -1.0F, 2, 0.0F, 2, 0.0F);
    animation.setDuration(500L);
    animation.setInterpolator(new AccelerateInterpolator());
    return animation;
  }
  
  public static Animation inFromRight()
  {
    TranslateAnimation animation = new TranslateAnimation(2, 1.0F, 2, 0.0F, 2, 0.0F, 2, 0.0F);
    animation.setDuration(500L);
    animation.setInterpolator(new AccelerateInterpolator());
    return animation;
  }
  
  public static Animation outToRight()
  {
    TranslateAnimation animation = new TranslateAnimation(2, 0.0F, 2, 1.0F, 2, 0.0F, 2, 0.0F);
    animation.setDuration(500L);
    animation.setInterpolator(new AccelerateInterpolator());
    return animation;
  }
  
  /**
   * The view hierarchy gets the event first. The return value comes from the gesture detector
   * alone, so swipes drive the carousel.
   */
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    super.dispatchTouchEvent(event);
    return this.gestureDetector.onTouchEvent(event);
  }
  
  /**
   * Back leaves the switcher through the same launch path as an explicit exit.
   */
  public void onBackPressed()
  {
    exitSwitcher();
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ResourceHelper.getLayoutId("mdv_switcher"));
    this.inflater = LayoutInflater.from(getApplicationContext());
    RelativeLayout layout = (RelativeLayout)findViewById(ResourceHelper.getViewId("mdv_switcher_view"));
    layout.setBackgroundResource(ResourceHelper.getDrawableId("mdv_bg_horizontal"));
    int orientation = getResources().getConfiguration().orientation;
    if (orientation == 1) {
      layout.setBackgroundResource(ResourceHelper.getDrawableId("mdv_bg_vertical"));
    }
    this.flipper = ((CarouselFlipper)findViewById(ResourceHelper.getViewId("flipperView")));
    this.indicatorLayout = ((LinearLayout)findViewById(ResourceHelper.getViewId("carousel_indicator")));
    ViewGroup indicator = this.indicatorLayout;
    // The first indicator is marked selected only if the layout already has indicators at this
    // point. buildPages below replaces them.
    if (indicator.getChildCount() > 0) {
      indicator.getChildAt(0).setSelected(true);
    }
    // Registers this activity's indicator row with the flipper so flips update it.
    this.flipper.addPage(new CarouselPage(this));
    this.gestureDetector = new GestureDetector(new GestureListener(this));
    buildPages();
  }
  
  /**
   * Returning true consumes long presses, so no further long-click handling runs.
   */
  public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
  {
    return true;
  }
  
  /**
   * Rebuilds the pages from the current registry contents when the activity is brought to the
   * front again.
   */
  protected void onNewIntent(Intent intent)
  {
    buildPages();
  }
  
  public boolean onTouchEvent(MotionEvent event)
  {
    return this.gestureDetector.onTouchEvent(event);
  }
}
