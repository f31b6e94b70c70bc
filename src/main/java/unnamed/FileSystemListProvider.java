package unnamed;

import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.net.Uri;

import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.FileSystem;
import com.lormelio.mx.engine.remote.Account;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileSystemListProvider implements FileSystemProvider {
	
	private MxApplication app;
	
	public FileSystemListProvider(MxApplication app) {
		this.app = app;
	}
	
	@Override
	public final FileSystem[] getFileSystems(Context context) {
		Account[] accounts = this.app.getAccountManager().getAccounts();
		ArrayList volumes = new ArrayList();
		for (int i = 0; i < accounts.length; i++) {
			volumes.add(new AccountFileSystem(context, accounts[i], MxApplication.getFileCache(this.app)));
		}
		MotoStorageDetector storageDetector = new MotoStorageDetector();
		// Each detected volume is added once; when detection is unsupported the storage manager or
		// the per-path state check fills in instead.
		if (storageDetector.isSupported()) {
			List<MountedVolume> mountedVolumes = storageDetector.getMountedVolumes();
			for (MountedVolume volume : mountedVolumes) {
				Uri root = Uri.fromFile(new File(volume.path));
				volumes.add(new ClipboardStore(context, root, ResourceHelper.getStringId(volume.labelKey), ResourceHelper.getDrawableId(volume.iconName), volume.readOnly));
			}
		}
		else {
			this.app.getResources();
			FeatureFlags.initialize();
			if (!MotoStorageDetector.isMotoAvailable()) {
				ClipboardStore[] volArray = StorageManager.getInstance(this.app).getVolumes();
				for (int i = 0; i < volArray.length; i++) {
					volumes.add(volArray[i]);
				}
			} else {
				List storagesArray = storageDetector.getStorages();
				if (storagesArray != null) {
					for (int i = 0; i < storagesArray.size(); i++) {
						String volume = (String) storagesArray.get(i);
						if (volume != null) {
							String state = storageDetector.getStorageState(volume);
							// Read-only mounts count as mounted, so they are listed too.
							boolean mounted = (state.equals("mounted")) || (state.equals("mounted_ro"));
							if (mounted) {
								boolean isExternal = storageDetector.isSdCardPath(volume);
								Uri rootUri = Uri.fromFile(new File(volume));
								// Each mounted storage overwrites the app-wide clipboard store, so
								// it ends up holding the last one added.
								MxApplication.setClipboardStore(this.app, new ClipboardStore(context, rootUri, ResourceHelper.getStringId(isExternal ? "text_sd_card" : "text_internal_storage"), ResourceHelper.getDrawableId(isExternal ? "sd_card" : "ic_thb_device"), true));
								volumes.add(MxApplication.getClipboardStore(this.app));
							}
						}
					}
				}
			}
		}
		volumes.add(new DeviceFileSystem(context));
		
		volumes.add(new RecentDocumentsFileSystem(context, this.app.getUriFileCache()));
		
		if (MxApplication.hasPendingIntent(this.app)) {
			volumes.add(new SpecialFolders(context));
		}
		
		return (FileSystem[]) volumes.toArray(new FileSystem[0]);
	}
}
