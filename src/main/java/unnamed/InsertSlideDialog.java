/*
 * Builds and shows the insert-slide panel, a scrollable table of slide thumbnails inside a dialog.
 * show rebuilds the table on each call. When the presentation is pptx-editable it starts with a
 * rendered copy of the current slide for duplication, then adds a titled section per theme entry
 * with layout previews three to a row. Each thumbnail gets its own InsertSlideClickListener. The
 * static inserting flag, shared with that listener and InsertSlideDoneRunnable, keeps a second
 * insert from starting while one runs. Thumbnail width is a quarter of the display's shorter side,
 * and scale maps page units onto it.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.qo.android.quickpoint.Quickpoint;
import com.qo.android.quickpoint.dialogs.InsertSlideToolbox;

import org.apache.poi.xslf.model.xfrm.Transform;

public final class InsertSlideDialog {
    /**
     * Set by a thumbnail click and cleared by InsertSlideDoneRunnable. It is volatile so a write
     * made on one thread is seen by the others.
     */
    static volatile boolean inserting = false;
    /**
     * The visible-list position the panel was opened at. InsertSlideTask lowers it into range
     * before use and reads it to compute the new index.
     */
    int slideIndex;
    private View anchorView;
    private Dialog dialog = null;
    Quickpoint presentation;
    private SlideList slideProvider;
    private View rootView;
    private ScrollView scrollView;
    /**
     * Pixels per page unit: thumbnailSize divided by the page bounds width.
     */
    private float scale;
    private TableLayout tableLayout;
    private InsertSlideToolbox toolbox = null;
    /**
     * Thumbnail height in pixels; it keeps the page's aspect ratio relative to thumbWidth.
     */
    private int thumbHeight;
    private int thumbWidth;
    /**
     * Static, so every panel shares the value set by the latest construction.
     */
    private static int thumbnailSize = 128;

    /**
     * Returns with no fields set when FeatureFlags is off. show checks the same flag before
     * touching them.
     */
    public InsertSlideDialog(Quickpoint presentation, SlideList slideList) {
        if (!FeatureFlags.isEnabled()) {
            return;
        }
        this.presentation = presentation;
        this.slideProvider = slideList;
        Display display = presentation.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        Quickpoint.isFrameEnabled();
        this.rootView = View.inflate(presentation, ResourceHelper.getLayoutId("quickpoint_insert_sm"), null);
        this.scrollView = (ScrollView) this.rootView.findViewById(ResourceHelper.getViewId("scroller"));
        // For a 1080 by 1920 display, this is 1080 / 4 = 270 pixels.
        thumbnailSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / 4;
        this.scrollView.setBackgroundColor(-1);
        RectF pageBounds = slideList.getPageBounds();
        // Page bounds of 720 by 540 give a scale of 270 / 720 = 0.375 and thumbnails 270 by 202,
        // since 202.5 is truncated by the int cast.
        this.scale = thumbnailSize / pageBounds.width();
        this.thumbHeight = (int) (pageBounds.height() * this.scale);
        this.thumbWidth = (int) (pageBounds.width() * this.scale);
        // The dialog is created only when the flag holds here. dismiss, isShowing and show all
        // check for a null dialog.
        if (!FeatureFlags.isEnabled()) {
            return;
        }
        Quickpoint.isFrameEnabled();
        this.dialog = new Dialog(this.presentation);
        this.dialog.setTitle(ResourceHelper.getStringId("insert_slide"));
    }

    /**
     * Builds one layout preview. It has a highlight frame sized to the thumbnail, plus one
     * gradient-filled rectangle for each element of args, placed by scaling its bounds. Each
     * element must be a ShapeFrame or the cast throws. A null args gives a preview with only the
     * frame.
     */
    private View createThumbnail(Quickpoint quickpoint, SlideList slideProvider, Object[] args, boolean highlight) {
        RelativeLayout thumbLayout = new RelativeLayout(quickpoint);
        ImageView thumbHighlight = new ImageView(quickpoint);
        if (highlight) {
            thumbHighlight.setImageResource(ResourceHelper.getDrawableId("qp_insert_slide_frame"));
        } else {
            thumbHighlight.setBackgroundColor(0);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.thumbWidth, this.thumbHeight);
        thumbHighlight.setScaleType(ImageView.ScaleType.FIT_XY);
        thumbHighlight.setClickable(false);
        thumbHighlight.setFocusable(false);
        thumbLayout.addView(thumbHighlight, layoutParams);
        int scaleFactor = 1;
        // For a ShapeSlideHelper provider, bounds are divided by EMU_PER_POINT before scaling,
        // converting EMUs to points. Other providers' bounds are used as they are.
        if (slideProvider instanceof ShapeSlideHelper) {
            scaleFactor = Transform.EMU_PER_POINT;
        }
        if (args != null) {
            for (Object arg : args) {
                Rect bounds = ((ShapeFrame) arg).bounds;
                // The integer division by scaleFactor happens before scaling, and each edge is
                // shifted by 1 pixel. With scale 0.375 and scaleFactor 1, a left of 100 gives
                // (int) 37.5 + 1 = 38.
                int left = (int) ((bounds.left / scaleFactor) * this.scale) + 1;
                int top = (int) ((bounds.top / scaleFactor) * this.scale) + 1;
                // Width and height are at least 1 because createBitmap rejects sizes of zero or
                // less. A zero-width shape at 100 gives 37 - 38 = -1, which is raised to 1.
                int width = Math.max(((int) ((bounds.right / scaleFactor) * this.scale)) - left, 1);
                int height = Math.max(((int) ((bounds.bottom / scaleFactor) * this.scale)) - top, 1);
                ImageView shapeView = new ImageView(quickpoint);
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                // A vertical gradient over the rectangle's height between two fixed colors. CLAMP
                // holds the end colors outside that span.
                LinearGradient gradient = new LinearGradient(0.0f, 0.0f, 0.0f, height, -6432017, -10244666, Shader.TileMode.CLAMP);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(gradient);
                canvas.drawPaint(paint);
                paint.setShader(null);
                shapeView.setImageBitmap(bitmap);
                shapeView.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams shapeParams = new RelativeLayout.LayoutParams(width, height);
                shapeParams.leftMargin = left;
                shapeParams.topMargin = top;
                shapeView.setFocusable(false);
                shapeView.setClickable(false);
                thumbLayout.addView(shapeView, shapeParams);
            }
        }
        // The children are set not clickable or focusable, so taps and focus go to this outer
        // layout and the listener show puts on it.
        thumbLayout.setFocusable(true);
        thumbLayout.setClickable(true);
        Quickpoint.isFrameEnabled();
        thumbLayout.setBackgroundResource(ResourceHelper.getDrawableId("qp_insert_slide_button"));
        return thumbLayout;
    }

    /**
     * Does nothing when no dialog was created.
     */
    public final void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * Stores the index and anchor, then builds the table again so the duplicate thumbnail shows
     * the slide at index as it is now.
     */
    public final void show(int index, View anchor) {
        if (!FeatureFlags.isEnabled()) {
            return;
        }
        this.slideIndex = index;
        this.anchorView = anchor;
        // The old table is removed first because a ScrollView accepts only one direct child.
        this.scrollView.removeAllViews();
        Quickpoint.isFrameEnabled();
        this.tableLayout = new TableLayout(this.presentation);
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams();
        tableLayoutParams.height = -2;
        Quickpoint.isFrameEnabled();
        this.tableLayout.setBackgroundColor(-3355444);
        Quickpoint.isFrameEnabled();
        tableLayoutParams.width = -2;
        this.tableLayout.setLayoutParams(tableLayoutParams);
        // The duplicate row appears only for a pptx-editable presentation.
        if (this.presentation.isPptxEditable()) {
            TextView duplicateTitle = (TextView) View.inflate(this.presentation, ResourceHelper.getLayoutId("qp_insert_slide_theme_title"), null);
            duplicateTitle.setText(ResourceHelper.getStringId("insert_slide_duplicate"));
            this.tableLayout.addView(duplicateTitle);
            TableRow duplicateRow = new TableRow(this.presentation);
            Quickpoint quickpoint = this.presentation;
            SlideList slideList = this.slideProvider;
            RelativeLayout thumbLayout = new RelativeLayout(quickpoint);
            Bitmap bitmap = Bitmap.createBitmap(this.thumbWidth, this.thumbHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // The bitmap is filled with one color before the slide is rendered into the thumbnail
            // bounds.
            canvas.drawColor(-1);
            Rect bounds = new Rect(0, 0, this.thumbWidth, this.thumbHeight);
            slideList.getSlide(index).render(canvas, bounds, null, false, null, true);
            Quickpoint.isFrameEnabled();
            ImageView thumbView = new ImageView(quickpoint);
            thumbView.setImageBitmap(bitmap);
            thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
            thumbView.setFocusable(false);
            thumbView.setClickable(false);
            RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(this.thumbWidth, this.thumbHeight);
            thumbLayout.setLayoutParams(thumbParams);
            thumbLayout.addView(thumbView, thumbParams);
            thumbLayout.setFocusable(true);
            thumbLayout.setClickable(true);
            Quickpoint.isFrameEnabled();
            thumbLayout.setBackgroundResource(ResourceHelper.getDrawableId("qp_insert_slide_button"));
            // A null theme name with item 0 marks the duplicate entry. For it, InsertSlideTask
            // passes a layout index of -2.
            thumbLayout.setOnClickListener(new InsertSlideClickListener(this, this.presentation, this.slideProvider, null, 0));
            thumbLayout.setTag("duplicate_slide_button");
            TableRow.LayoutParams rowParams = new TableRow.LayoutParams();
            rowParams.setMargins(1, 1, 1, 1);
            duplicateRow.addView(thumbLayout, rowParams);
            duplicateRow.setTag("duplicate_row_0");
            duplicateRow.setLayoutParams(new TableRow.LayoutParams(3));
            this.tableLayout.addView(duplicateRow);
        }
        // Each entry becomes a title followed by rows. The casts require getEntries to yield
        // LabeledItems and each entry's entries to yield PlaceholderRenderer.
        for (LabeledItems entry : (Iterable<LabeledItems>) this.slideProvider.getEntries()) {
            TextView themeTitle = (TextView) View.inflate(this.presentation, ResourceHelper.getLayoutId("qp_insert_slide_theme_title"), null);
            themeTitle.setText(entry.name);
            this.tableLayout.addView(themeTitle);
            int col = 0;
            TableRow currentRow = null;
            int itemIndex = 0;
            for (PlaceholderRenderer item : (Iterable<PlaceholderRenderer>) entry.entries) {
                // A new row starts whenever col is 0, and col wraps after 3. Five items therefore
                // fill rows of 3 and 2.
                if (0 == col) {
                    currentRow = new TableRow(this.presentation);
                    currentRow.setTag("");
                    this.tableLayout.addView(currentRow);
                }
                // Whether the highlight frame is drawn follows Quickpoint.isFrameEnabled.
                View thumbnail = createThumbnail(this.presentation, this.slideProvider, item.getArgs(), Quickpoint.isFrameEnabled());
                // itemIndex counts across the whole entry, not per row, so the fifth item passes
                // 4.
                thumbnail.setOnClickListener(new InsertSlideClickListener(this, this.presentation, this.slideProvider, entry.name, itemIndex));
                TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();
                tableRowParams.setMargins(1, 1, 1, 1);
                thumbnail.setTag(item.getLabel() + "_insert_button");
                currentRow.addView(thumbnail, tableRowParams);
                col++;
                if (3 == col) {
                    col = 0;
                }
                itemIndex++;
            }
        }
        this.scrollView.addView(this.tableLayout);
        // Without a dialog the table is still built, but nothing is shown.
        if (this.dialog != null) {
            this.dialog.setContentView(this.rootView);
            this.dialog.setOnDismissListener(new InsertSlideDismissListener(this));
            this.dialog.show();
        }
        // Two seconds later, logs a view dump and a test point through the presentation's handler.
        this.presentation.getHandler().postDelayed(new LogVisibleViewsRunnable(this), 2000L);
    }

    /**
     * False when no dialog was created.
     */
    public final boolean isShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }
}
