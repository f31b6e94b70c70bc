/*
 * Builds the ordered array of file sources for the file browser: one remote source per account,
 * then local storage volumes, then a temp source, a recent-documents source and, when the
 * application's flag is set, a search-results source. Local volumes come from one of three paths:
 * the volumes MotoStorageDetector lists when it is supported, a scan of the detector's storage
 * paths when only the Moto API is available, or LocalFileSystems otherwise.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.net.Uri;

import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.FileSystem;
import com.lormelio.mx.engine.FileSystemFactory;
import com.lormelio.mx.engine.LocalFileSystem;
import com.lormelio.mx.engine.LocalFileSystems;
import com.lormelio.mx.engine.SearchResultFileSystem;
import com.lormelio.mx.engine.TempFileSystem;
import com.lormelio.mx.engine.recentdocs.RecentDocumentsFileSystem;
import com.lormelio.mx.engine.remote.MxFileSystem;
import com.lormelio.mx.engine.remote.Account;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileSystemListProvider implements FileSystemFactory {
	
	private MxApplication app;
	
	public FileSystemListProvider(MxApplication app) {
		this.app = app;
	}
	
	@Override
	public final FileSystem[] createSources(Context context) {
		Account[] accounts = this.app.getAccountManager().getAccountList();
		ArrayList volumes = new ArrayList();
		for (int i = 0; i < accounts.length; i++) {
			// Each account gets its own MxFileSystem, and all of them share the application's file
			// cache.
			volumes.add(new MxFileSystem(context, accounts[i], MxApplication.getFileCache(this.app)));
		}
		MotoStorageDetector storageDetector = new MotoStorageDetector();
		if (storageDetector.isSupported()) {
			List<MountedVolume> mountedVolumes = storageDetector.getMountedVolumes();
			for (MountedVolume volume : mountedVolumes) {
				Uri root = Uri.fromFile(new File(volume.path));
				// Label and icon resource ids are looked up by name from the volume's labelKey and
				// iconName.
				volumes.add(new LocalFileSystem(context, root, ResourceHelper.getStringId(volume.labelKey), ResourceHelper.getDrawableId(volume.iconName), volume.readOnly));
			}
		}
		else {
			this.app.getResources();
			FeatureFlags.init(this.app);
			if (!MotoStorageDetector.isMotoAvailable()) {
				LocalFileSystem[] volArray = LocalFileSystems.getInstance(this.app).getMountedFileSystems();
				for (int i = 0; i < volArray.length; i++) {
					volumes.add(volArray[i]);
				}
			} else {
				// A null list adds no local volumes; null paths and any path whose state is
				// neither mounted nor mounted_ro are skipped.
				List storagesArray = storageDetector.getStorages();
				if (storagesArray != null) {
					for (int i = 0; i < storagesArray.size(); i++) {
						String volume = (String) storagesArray.get(i);
						if (volume != null) {
							String state = storageDetector.getStorageState(volume);
							boolean mounted = (state.equals("mounted")) || (state.equals("mounted_ro"));
							if (mounted) {
								boolean isExternal = storageDetector.isSdCardPath(volume);
								Uri rootUri = Uri.fromFile(new File(volume));
								// SD card paths get the SD card label and icon, other paths the
								// internal storage ones; a mounted_ro state makes the source
								// read-only. Each mounted volume overwrites the application's
								// clipboard store, so after the loop the store holds the last
								// volume added.
								MxApplication.setClipboardStore(this.app, new LocalFileSystem(context, rootUri, ResourceHelper.getStringId(isExternal ? "text_sd_card" : "text_internal_storage"), ResourceHelper.getDrawableId(isExternal ? "sd_card" : "ic_thb_device"), state.equals("mounted_ro")));
								volumes.add(MxApplication.getClipboardStore(this.app));
							}
						}
					}
				}
			}
		}
		// These sources are appended after every storage volume, so they always come last in the
		// returned array.
		volumes.add(new TempFileSystem(context));
		
		volumes.add(new RecentDocumentsFileSystem(context, this.app.getRecentDocs()));
		
		if (MxApplication.flagOf(this.app)) {
			volumes.add(new SearchResultFileSystem(context));
		}
		
		// toArray with an empty typed array returns a new FileSystem[] sized to the list.
		return (FileSystem[]) volumes.toArray(new FileSystem[0]);
	}
}
