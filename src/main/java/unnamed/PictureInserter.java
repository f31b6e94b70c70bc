/*
 * Inserts a picture into the paragraph at the editor cursor, sized and aligned from the
 * ImageParams it receives. insert copies the source file into the pictures directory, records an
 * undo point at the cursor and works out the size from the width and height percentages. It then
 * rebuilds the paragraph as the content before the cursor, one picture run and the content after.
 * Last, it moves the cursor past the picture and refreshes the page, saved state and toolbar.
 */
package unnamed;

import com.qo.android.quickword.Quickword;
import com.qo.android.quickword.editors.MVBaseEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.apache.poi.xwpf.usermodel.XCharacterProperties;
import org.apache.poi.xwpf.usermodel.XCharacterRun;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XPicture;

final class PictureInserter implements ImageCallback
{
    private File file;

    PictureInserter(File file)
    {
        this.file = file;
    }

    @Override
    public final void insert(ImageParams params) 
    {
        try 
        {
            // Copy source file to pictures directory.
            String copySizePictureFullPath = StorageUtils.getPicturesDir() + "/" + file.getName();
            // The copy goes through file channels, and an I/O error here or later is caught below
            // and reported by the source file's name.
            FileChannel src = new FileInputStream(file).getChannel();
            FileChannel dst = new FileOutputStream(copySizePictureFullPath).getChannel();
            src.transferTo(0, src.size(), dst);
            dst.close();
            src.close();

            File copySizePictureFile = new File(copySizePictureFullPath);

            // Pending input is committed before the cursor is read, and the undo point is recorded
            // before the paragraph is replaced.
            Quickword.getInstance().getPageControl().getEditorInputHandler().commitPendingEdit();
            TextPosition2 pos = (Quickword.getInstance().getPageControl().getEditorInputHandler()).getCursor();
            Quickword.getUndoManager().record(pos);

            DeviceUtils deviceUtils = new DeviceUtils(Quickword.getInstance());
            deviceUtils.quickword.getPageControl().hideToolbox();

            // convert width, height from % of the image size and embed the image at the cursor position
            int percentWidth = params.width;
            int percentHeight = params.height;
            int imageAlign = params.align;
            
            int[] imageSize = DeviceUtils.getImageSize(copySizePictureFile);

            // Integer arithmetic truncates: a 640 x 480 image at 50% and 33% gives 320 x 158.
            int width = imageSize[0] * percentWidth / 100;
            int height = imageSize[1] * percentHeight / 100;

            XPicture pic = new XPicture();
            pic.setPath(copySizePictureFile.getAbsolutePath());
            pic.setScaleX(1000f);
            pic.setScaleY(1000f);
            // Each dimension is multiplied by 12700 before the int cast, so 320 becomes 4064000.
            pic.setWidth((int) (width * 12700f));
            pic.setHeight((int) (height * 12700f));
            pic.setAlign((short) imageAlign);

            XParagraph paragraph = MVBaseEditor.copyParagraph(Quickword.getInstance().getPageControl().getParagraph(pos));
            Object[] oldRuns = paragraph.getContent();
            XCharacterProperties format = deviceUtils.quickword.getPageControl().getEditorInputHandler().getCurrentFormat().toCharacterProperties();
            XCharacterRun run = new XCharacterRun(format);
            run.setStartAt(0);
            run.setPicture(pic);

            // The inserted content is one character with one run starting at offset 0, which is
            // why the end position below is the cursor plus one.
            Object[] newRuns = {new char[] {1},
                    new XCharacterRun[]{run}};

            // Runs are sliced from 0 up to the cursor and from the cursor onward, so with the
            // cursor at 5 the picture sits between those two parts.
            Object[] prefixRuns = MVBaseEditor.sliceRuns(0, pos.getCursorPos(), oldRuns);
            Object[] suffixRuns = MVBaseEditor.tailRuns(pos.getCursorPos(), oldRuns);

            XParagraph newParagraph = MVBaseEditor.buildParagraph(MVBaseEditor.concatRuns(MVBaseEditor.concatRuns(prefixRuns, newRuns), suffixRuns), paragraph);
            TextPosition2 endPos = new TextPosition2(pos, pos.getCursorPos() + 1);
            MVBaseEditor.replaceParagraph(pos, newParagraph, endPos);
            deviceUtils.quickword.getPageControl().getEditorInputHandler().setCursor(endPos);

            deviceUtils.quickword.getPageControl().refresh();
            deviceUtils.quickword.getPageControl().getEditorInputHandler().updateSavedState(true);
            Quickword.getInstance().updateToolbarState();

        } 
        catch (IOException e) 
        {
            // Only IOException is handled here; other exceptions leave the method.
            DeviceUtils.showFileError(file.getName());
        }
    }
}
