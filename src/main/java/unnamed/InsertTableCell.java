/*
 * One square of the insert-table picker grid. It stacks three full-size background views, normal,
 * hover and selected, and shows them according to whether its table is in preview mode. It can
 * blink the selected layer, with CellBlinkListener ending the blink, and a click reports its row
 * and column to the table.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.qo.android.quickword.ui.QWInsertTableLayout;

public final class InsertTableCell extends FrameLayout implements View.OnClickListener {
    /**
     * Read by CellBlinkListener to check the preview state.
     */
    final QWInsertTableLayout table;
    private Animation fadeAnimation;
    private int row;
    private int column;
    private Paint paint;
    private View normalBackground;
    private View hoverBackground;
    /**
     * Package-visible so CellBlinkListener can clear its animation.
     */
    View selectedBackground;

    public InsertTableCell(QWInsertTableLayout layout, Context context, int row, int column) 
    {
        super(context);
        table = layout;
        setFocusable(false);
        setClickable(true);
        this.row = row;
        this.column = column;
        setOnClickListener(this);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        normalBackground = new View(context);
        normalBackground.setBackgroundDrawable(layout.normalDrawable);
        // -1 means match-parent in both directions. Layers added later draw above earlier ones, so
        // selected covers hover, which covers normal.
        addView(this.normalBackground, -1, -1);
        hoverBackground = new View(context);
        hoverBackground.setBackgroundDrawable(layout.hoverDrawable);
        addView(this.hoverBackground, -1, -1);
        // Only the normal layer is visible at first.
        hoverBackground.setVisibility(View.INVISIBLE);
        selectedBackground = new View(context);
        selectedBackground.setBackgroundDrawable(layout.selectedDrawable);
        addView(this.selectedBackground, -1, -1);
        selectedBackground.setVisibility(View.INVISIBLE);
    }

    public final void startBlink() {
        selectedBackground.setVisibility(VISIBLE);
        hoverBackground.setVisibility(VISIBLE);
        // Clearing first replaces any blink already running instead of stacking a second one.
        selectedBackground.clearAnimation();
        fadeAnimation = new AlphaAnimation(0.0F, 1.0F);
        // The layer fades in over 400 ms, then out over 400 ms, repeating without end, so one full
        // blink takes 800 ms.
        fadeAnimation.setRepeatCount(-1);
        fadeAnimation.setRepeatMode(Animation.REVERSE);
        fadeAnimation.setDuration(400L);
        fadeAnimation.setAnimationListener(new CellBlinkListener(this));
        selectedBackground.startAnimation(this.fadeAnimation);
    }

    public final void setVisibleState(boolean show) {
        int targetVisibility = View.VISIBLE;
        // Any running blink is stopped before the new state is applied.
        selectedBackground.clearAnimation();
        View target;
        // In preview, the hover layer follows show and the selected layer is removed from layout.
        // Otherwise hover is removed and the selected layer follows show, becoming invisible when
        // show is false.
        if (QWInsertTableLayout.isPreviewing(table)) {
            View hover = hoverBackground;
            int visibility = View.VISIBLE;
            if (!show) {
                visibility = View.INVISIBLE;
            }
            hover.setVisibility(visibility);
            target = selectedBackground;
            targetVisibility = View.GONE;
        } else {
            hoverBackground.setVisibility(View.GONE);
            target = selectedBackground;
            if (!show) {
                targetVisibility = View.INVISIBLE;
            }
        }
        target.setVisibility(targetVisibility);
        invalidate();
    }

    @Override
    public final void onClick(View v) {
        QWInsertTableLayout.onCellClicked(table, row, column);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
