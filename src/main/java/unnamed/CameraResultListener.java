/*
 * Receives the camera activity's result for the file CameraAction prepared. On success the file is
 * passed to the media scanner, and 500 ms later an ImageScanTask is posted on the page control to
 * show the resize dialog or a file error. Cancelling shows a toast, and any other result code is
 * ignored.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import com.qo.android.quickword.Quickword;

import java.io.File;

final class CameraResultListener extends ActivityResultCallback
{
    /**
     * Read by ImageScanTask, so it is package-visible and fixed once constructed.
     */
    final File file;
    private CameraAction action;

    CameraResultListener(CameraAction action, File file)
    {
        this.action = action;
        this.file = file;
    }

    @Override
    public final void onCancel()
    {
        Toast.makeText(Quickword.getInstance(),
                Quickword.getInstance().getString(ResourceHelper.getStringId("camera_not_available")),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onResult(int resultCode, Intent data, Context context)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            MediaScannerConnection.scanFile(context, new String[] {
                    file.getAbsolutePath()}, new String[] {
                    null}, null);
            Quickword.getInstance().getPageControl().postDelayed(new ImageScanTask(this), 500L);
        }
    }

}
