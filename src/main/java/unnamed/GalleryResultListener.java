/*
 * Turns the picker's result into a local file and offers it for resizing. onResult resolves the
 * returned URI to a File by one of three routes, then shows a resize dialog or reports a file
 * error. galleryFile builds the target for content that must be copied first.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.qo.android.quickword.Quickword;

import java.io.File;
import java.io.IOException;
import java.net.URI;

final class GalleryResultListener extends ActivityResultCallback
{
    private GalleryAction action;

    GalleryResultListener(GalleryAction action)
    {
        this.action = action;
    }

    @Override
    public final void onCancel()
    {
        Toast.makeText(Quickword.getInstance(),
                Quickword.getInstance().getString(ResourceHelper.getStringId("gallery_not_available")),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onResult(int resultCode, Intent data, Context context)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            try 
            {
                Uri uri = data.getData();

                File file = null;

                // file URIs are opened straight from the data string, content MemoryUtils says
                // needs a copy is written into the gallery directory, and otherwise the first
                // column of the queried media row gives the path.
                if (uri.getScheme().startsWith("file"))
                {
                    String filePath = data.getDataString();
                    file = new File(URI.create(filePath));
                }
                else if (MemoryUtils.needsCopy(uri, context.getContentResolver()))
                {
                    File imageFile = galleryFile(UriUtils.getDisplayName(context, uri));
                    file = MemoryUtils.copyToFile(context, uri, imageFile);
                }
                else
                {
                    Cursor c = context.getContentResolver().query(uri,
                            new String[] {MediaStore.Images.Media.DATA}, null, null, null);
                    c.moveToFirst();
                    String filePath = c.getString(0);
                    file = new File(filePath);
                }

                ResizeImageDialog resizeImageDialog = null;

                // A zero-length file gets no dialog and is reported by name, while a null file
                // throws on getName and ends in the catch below.
                if (file != null && file.length() > 0L)
                {
                    resizeImageDialog = DeviceUtils.createResizeDialog(file);
                }

                if (resizeImageDialog != null)
                {
                    resizeImageDialog.show();
                }
                else
                {
                    DeviceUtils.showFileError(file.getName());
                }
            }
            catch (Throwable e)
            {
                // Every failure above, such as a null scheme, an empty cursor or a name
                // galleryFile rejects, ends in one long insert-image toast.
                String memMessage = context.getString(ResourceHelper.getStringId("insert_image_error"));
                Toast.makeText(Quickword.getInstance(), memMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Keeps only the last segment of displayName and requires the canonical target to lie inside
     * the canonical gallery directory. For example "../a.jpg" becomes "a.jpg" and passes, ".."
     * resolves to the parent and throws IOException, and a null name becomes the file name "null".
     */
    private static File galleryFile(String displayName) throws IOException
    {
        File dir = new File(String.valueOf(StorageUtils.getGalleryDir()));
        File target = new File(dir, new File(String.valueOf(displayName)).getName());
        String dirPath = dir.getCanonicalPath();
        // The trailing separator stops a sibling such as /x/gallery2 from matching the prefix
        // /x/gallery.
        if (!dirPath.endsWith(File.separator))
        {
            dirPath = dirPath + File.separator;
        }
        if (!target.getCanonicalPath().startsWith(dirPath))
        {
            throw new IOException("Invalid file name: " + displayName);
        }
        return target;
    }
}
