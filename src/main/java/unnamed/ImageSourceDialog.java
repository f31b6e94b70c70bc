package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.qo.android.quickpoint.Quickpoint;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Lets the user pick where an inserted picture comes from.
 */
public final class ImageSourceDialog
{
	/**
	 * available choices in this dialog: gallery and, if the device has one, camera
	 */
	public ArrayList items = new ArrayList();
	public Dialog dialog; // dialog for picture insert options

	/**
	 *  constructor - sets dialog content and listener
	 *  @param activity - presentation activity
	 *  @param title - dialog title, may be null
	 */
	public ImageSourceDialog(Quickpoint activity, String title)
	{
		items.add(activity.getString(ResourceHelper.getStringId("insert_from_gallery")));
		// A camera entry is offered when either a back or a front camera is reported.
		if (hasFeature(activity, "android.hardware.camera") || hasFeature(activity, "android.hardware.camera.front"))
			items.add(activity.getString(ResourceHelper.getStringId("insert_from_camera")));
		String[] itemsArray = (String[]) items.toArray(new String[items.size()]);
		// The listener receives the same array shown in the dialog, so positions line up with
		// entries.
		dialog = new AlertDialog.Builder(activity).setItems(itemsArray, new ImageSourceClickListener(this, itemsArray, activity)).create();
		if (title != null)
			dialog.setTitle(title);
	}

	/**
	 * checks through reflection whether the device has a system feature
	 * @param context
	 * @param featureName - feature name
	 * @return <b>true</b> if the feature is present or the check fails, <b>false</b> otherwise
	 */
	public static final boolean hasFeature(Context context, String featureName)
	{
		PackageManager pm = context.getPackageManager();
		try
		{
			// The method is looked up by reflection; if the lookup or call fails the feature
			// counts as present.
			Class PackageManager$ = Class.forName("android.content.pm.PackageManager");
			Method hasSystemFeature = PackageManager$.getDeclaredMethod("hasSystemFeature", String.class);
			return ((Boolean) hasSystemFeature.invoke(pm, featureName)).booleanValue();
		}
		catch(NoSuchMethodException e)
		{
			e.printStackTrace();
			// Failure answers true, so the camera entry is shown rather than hidden when the check
			// cannot run.
			return true;
		}
		catch(Exception ex)
		{
			Logger.getLogger().log(ex);
			return true;
		}
	}
}
