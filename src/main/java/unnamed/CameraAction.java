/*
 * Starts the camera for a picture and hands the outcome to a CameraResultListener. IntentUtils
 * supplies the target file, which is first replaced by a rotated copy if a nonzero rotation is
 * reported for its path. A capture intent for that file is then launched through the app's
 * activity result launcher.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.content.Intent;
import android.widget.Toast;

import com.qo.android.quickword.Quickword;

import java.io.File;

// Context menu action class which uses device Camera to take a picture
public final class CameraAction extends ContextMenuItem
{
    public CameraAction(String title)
    {
        super(title);
    }

    @Override
    public final void execute()
    {
        try 
        {
            File cameraFile = IntentUtils.getCameraFile();
            int rotationDegree = IntentUtils.getRotation(cameraFile.getAbsolutePath());
            if(rotationDegree!=0)
            {
                cameraFile = IntentUtils.rotateImage(cameraFile, rotationDegree);
            }
            Intent intent = IntentUtils.createCaptureIntent(cameraFile);
            ActivityResultLauncher handler = Quickword.getInstance().getActivityResultHandlers();
            handler.startActivityForResult(intent, new CameraResultListener(this, cameraFile));
        } 
        catch (Exception e) 
        {
            // Any exception on the way, from getting the file to launching the intent, ends here
            // in a short camera-not-available toast instead of reaching the caller.
            Toast.makeText(Quickword.getInstance(),
                    Quickword.getInstance().getString(ResourceHelper.getStringId("camera_not_available")),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
