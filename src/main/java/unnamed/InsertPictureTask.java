/*
 * Inserts an image file into a slide, shrunk to fit and centred on the page, and records the
 * insertion as an undoable step before notifying listeners.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.qo.android.quickpoint.PointImageUtil;
import com.qo.android.quickpoint.Quickpoint;
import com.qo.android.quickpoint.undo.shapedelete.ShapeDeleteInsertUndoable;

import java.io.File;
import java.io.IOException;

import org.apache.poi.xslf.usermodel.AbstractShape;

public final class InsertPictureTask implements Runnable {
	private Slide slide;
	private final File imageFile;
	private int index;
	
	public InsertPictureTask(Slide slide, File file, int index) {
        this.slide = slide;
        this.imageFile = file;
        this.index = index;
    }
    
    public final void run() {
        File imageFile = this.imageFile;
        try {
            // Only the mime type and pixel size are read from the options; a failing read surfaces
            // as an unchecked RuntimeException.
            BitmapFactory.Options opts = PointImageUtil.decodeOptions(new FileImageSource(imageFile));
            String mimeType = opts.outMimeType;
            int width = opts.outWidth;
            int height = opts.outHeight;
            RectF pageBounds = slide.owner.getPageBounds();
            int maxWidth = (int) pageBounds.width();
            int maxHeight = (int) pageBounds.height();
            // scale down to fit the page, keeping the aspect ratio
            if (width > maxWidth) {
                height = (int) (((float) maxWidth / (float) width) * (float) height);
                width = maxWidth;
            }
            if (height > maxHeight) {
                width = (int) (((float) maxHeight / (float) height) * (float) width);
                height = maxHeight;
            }
            // Equal margins centre the image: a 2000x1000 image on a 1000x750 page becomes
            // 1000x500, so x is 0 and y is 125, giving right 1000 and bottom 625.
            int x = (maxWidth - width) / 2;
            int y = (maxHeight - height) / 2;
            AbstractShape shape = slide.createImage(imageFile, mimeType, x, y, maxWidth - x, maxHeight - y, index);
            // No undo entry is made when createImage returns null, but the save-complete and
            // index-change notifications still run.
            if (shape != null) {
                ShapeDeleteInsertUndoable undoable = new ShapeDeleteInsertUndoable(slide, shape, ShapeDeleteInsertUndoable.ShapeState.INSERTED);
                UndoManager.getInstance().execute(undoable);
            }
            Quickpoint.getInstance().onSaveComplete();
            slide.notifyIndexChanged();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
