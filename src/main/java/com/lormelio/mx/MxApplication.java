package com.lormelio.mx;

import com.qo.logger.Logger;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import unnamed.AccountStore;
import unnamed.ClipboardLoadTask;
import unnamed.ClipboardStore;
import unnamed.ConnectionTask;
import unnamed.DiskCache;
import unnamed.FileSystemListProvider;
import unnamed.FileSystemManager;
import unnamed.HttpClientHolder;
import unnamed.RecentDocsManager;

/**
 * Contains and maintains the objects shared by the MX activities for the life cycle of the
 * application.
 */
public class MxApplication extends Application {

    private static final String TAG = MxApplication.class.getSimpleName();
	
	private boolean flag = false;
	
	private ArrayList list;
	
	private Intent intent;
	
	private ConnectionTask connectionTask = null;
	
	/**
	 * DiskCache instance using the local file system.
	 */
	private static DiskCache diskCache;
	
    /**
     * Returns instance to DiskCache object.
     * @param context Context used to get cache dir.
     * @return Instance to DiskCache object.
     */
	public static DiskCache getDiskCache(Context context) {
	    if (diskCache == null) {
            File cacheDir = new File(context.getCacheDir(), "fileCache");
            diskCache = new DiskCache(cacheDir);
	    }
	    return diskCache;
	}
	
	private ClipboardStore clipboardStore;

	/**
	 * Manager of recently used files.
	 */
	private RecentDocsManager recentDocs;

	// Static accessors used by helper classes.
	public static Clipboard clipboardOf(MxApplication application) {
	    return application.clipboard;
	}

	public static Clipboard setClipboard(MxApplication application, Clipboard clipboard) {
	    application.clipboard = clipboard;
	    return clipboard;
	}

	public static ClipboardStore clipboardStoreOf(MxApplication application) {
	    return application.clipboardStore;
	}

	public static ClipboardStore setClipboardStore(MxApplication application, ClipboardStore clipboardStore) {
	    application.clipboardStore = clipboardStore;
	    return clipboardStore;
	}

	public static boolean flagOf(MxApplication application) {
	    return application.flag;
	}

	/**
	 * Returns the account store.
	 * @return The account store.
	 */
	public final AccountStore getAccountStore() {
	    return accountStore;
	}

    /**
     * Returns the manager of recently used files.
     * @return Manager of recently used files.
     */
    public final RecentDocsManager getRecentDocs() {
        return recentDocs;
    }

	private AccountStore accountStore;

	private FileSystemManager fileSystemManager;

    /**
     * Returns the FileSystemManager instance.
     */
	public final FileSystemManager getFileSystemManager() {
	    return fileSystemManager;
	}
    
	private Clipboard clipboard;
	
	/**
	 * Gets clipboard contents.
	 * @return Clipboard contents.
	 */
	public final Clipboard getClipboard() {
	    return clipboard;
	}

    /**
     * Returns the stored list of files.
     * @return List of files.
     */
	public final ArrayList getFiles() {
        return list;
    }

	public final void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Sets the stored list of files.
     */
	public final void setFiles(ArrayList list) {
        this.list = list;
    }

	public final boolean getFlag() {
        return flag;
    }

	/**
	 * Sets the flag.
	 * @return True if the value has changed.
	 */
	public final boolean setFlag(boolean flag) {
        boolean hasChanged = this.flag != flag;
        this.flag = flag;
        return hasChanged;
    }
	
	@Override
	public void onCreate() {
		super.onCreate();
		
	    // initialize the account store
	    accountStore = new AccountStore(this, new File(this.getFilesDir(), "accounts.txt"));
	    
		// initialize the recent documents
		recentDocs = new RecentDocsManager(this);
		
		// initialize file system
		fileSystemManager = new FileSystemManager(this, new FileSystemListProvider(this));

        try {
            ClipboardLoadTask clipboardLoaderTask = new ClipboardLoadTask(this);
            clipboardLoaderTask.execute(new Void[0]).get();
        } catch (InterruptedException e) {
            Logger.getLogger().log(TAG, " InterruptedException on clipboard creation ", e);
        } catch (ExecutionException e) {
            Logger.getLogger().log(TAG, " InterruptedException on clipboard creation ", e);
        }
		
	}

	@Override
	public void onLowMemory() {
	    super.onLowMemory();
	    HttpClientHolder.getClient(this).getConnectionManager().closeExpiredConnections();
	}

	@Override
	public void onTerminate() {
		
        accountStore = null;
        recentDocs = null;
        clipboard = null;
        fileSystemManager.close();
		fileSystemManager = null;
        
		HttpClientHolder.getClient(this).getConnectionManager().shutdown();
		
		super.onTerminate();
	}
}
