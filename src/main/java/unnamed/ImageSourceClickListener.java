/*
 * Runs the picked image source: the tapped item's label is compared with the gallery string, and
 * any other item launches the camera.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.content.DialogInterface;

import com.qo.android.quickpoint.Quickpoint;

final class ImageSourceClickListener implements DialogInterface.OnClickListener {
	private ImageSourceDialog owner;
	private String[] itemsArray;
	private Quickpoint activity;

	ImageSourceClickListener(ImageSourceDialog owner, String[] itemsArray, Quickpoint activity) {
		this.owner = owner;
		this.itemsArray = itemsArray;
		this.activity = activity;
    }

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// Matching by label rather than by position works whether or not the camera item was
		// added.
		if (itemsArray[which].equals(this.activity.getString(ResourceHelper.getStringId("insert_from_gallery"))))
			this.activity.launchGallery();
		else
			this.activity.launchCamera();
		this.owner.dialog.dismiss();
    }
}
