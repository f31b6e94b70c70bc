package unnamed;

import android.graphics.Canvas;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

/**
 * The page layout: the document laid out in pages (DocumentCommandHandler) at a zoom, drawn page
 * by page where they stand in the view, and shown at a position once laid out.
 */
public final class PageLayoutDelegate extends DrawDelegate {

    private TextPosition2 position;
    /** Shows the position at the cursor's line (else at the top of its page). */
    private boolean selectionMode;

    public PageLayoutDelegate(final Quickword app, final PageControl pageView) {
        super(app, pageView);
    }

    public final void setSelectionMode(final boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public final void setPosition(final TextPosition2 position) {
        this.position = position;
    }

    /** The zoom in percent. */
    public final void setZoom(final float zoom) {
        setZoomScale(zoom / 100f);
    }

    /** Lays the document out in pages and shows the position (the document's own where none is set). */
    public final void execute() {
        final DocumentCommandHandler document = pageView.getLayout();
        final DocumentModel model = pageView.getModel();
        if (model == null) {
            return;
        }
        if (pageView.getWidth() > 0) {
            synchronized (model) {
                document.layout(model, pageView.getWidth(), true, scale);
            }
        }
        final TextPosition2 shown = position != null ? position : document.getRestoredPosition();
        if (shown != null) {
            pageView.post(new Runnable() {
                @Override
                public void run() {
                    if (selectionMode) {
                        pageView.moveTo(shown);
                    } else {
                        pageView.setPage(document.getPageAt(document.getCaret(shown)[1]));
                    }
                }
            });
        }
    }

    @Override
    public final void draw(final Canvas canvas, final int width, final int height, final int scrollX, final int scrollY) {
        super.draw(canvas, width, height, scrollX, scrollY);
        final DocumentCommandHandler document = pageView.getLayout();
        if (!document.isLayoutValid()) {
            return;
        }
        for (int page = 0; page < document.getPageCount(); page++) {
            final float pageTop = document.getPageTop(page);
            if (pageTop > scrollY + height || pageTop + document.getPageHeight(page) < scrollY) {
                continue;
            }
            canvas.save();
            canvas.translate(document.getPageLeft(), pageTop);
            document.drawPage(canvas, page, pageView.getPaint(), pageView.getPageBackground(), pageView.getTextColor(), pageView);
            canvas.restore();
        }
    }
}
