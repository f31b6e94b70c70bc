/*
 * Menu action that opens the system picker on the internal images collection and lets
 * GalleryResultListener handle the chosen image when the picker returns.
 */
package unnamed;

import android.content.Intent;
import android.provider.MediaStore;

import com.qo.android.quickword.Quickword;

public final class GalleryAction extends ContextMenuItem
{

    public GalleryAction(String title)
    {
        super(title);
    }

    @Override
    public final void execute()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        
        ActivityResultLauncher handler = Quickword.getInstance().getActivityResultHandlers();
        handler.startActivityForResult(intent, new GalleryResultListener(this));
    }
}
