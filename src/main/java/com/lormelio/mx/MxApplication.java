/*
 * Holds the objects every screen shares for the life of the process: the account store, the
 * recent-files list, the file engine, the clipboard and its backing store, plus a file list, an
 * intent and a flag that helper classes set and read through static accessors. onCreate builds
 * these in a fixed order and blocks until the clipboard load task completes. A FileCache for the
 * whole process is created lazily in a static field. onLowMemory and onTerminate release
 * connections of the HTTP client from ServerData, and onTerminate also closes the engine.
 */
package com.lormelio.mx;

import com.qo.logger.Logger;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import com.lormelio.mx.engine.FileCache;
import com.lormelio.mx.engine.LocalFileSystem;
import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.recentdocs.RecentFiles;
import com.lormelio.mx.engine.remote.AccountManager;
import com.lormelio.mx.engine.remote.ServerData;

import unnamed.ClipboardLoadTask;
import unnamed.FileSystemListProvider;

/**
 * Contains and maintains the objects shared by the MX activities for the life cycle of the
 * application.
 */
public class MxApplication extends Application {

    private static final String TAG = MxApplication.class.getSimpleName();

    /** How many recently opened documents are kept. */
    private static final int RECENT_FILES_COUNT = 20;
	
	private boolean flag = false;
	
	private ArrayList list;
	
	private Intent intent;
	
	/**
	 * DiskCache instance using the local file system.
	 */
	private static FileCache diskCache;
	
    /**
     * Returns instance to DiskCache object.
     * @param context Context used to get cache dir.
     * @return Instance to DiskCache object.
     */
	public static FileCache getFileCache(Context context) {
	    // The first caller's context decides the directory, <cacheDir>/fileCache. Later calls
	    // return that same instance whatever context they pass.
	    if (diskCache == null) {
            File cacheDir = new File(context.getCacheDir(), "fileCache");
            diskCache = new FileCache(cacheDir);
	    }
	    return diskCache;
	}
	
	private LocalFileSystem clipboardStore;

	/**
	 * Manager of recently used files.
	 */
	private RecentFiles recentDocs;

	// Static accessors used by helper classes.
	public static Clipboard clipboardOf(MxApplication application) {
	    return application.clipboard;
	}

	/**
	 * Returns the clipboard it was given, so a caller can assign and use it in one expression.
	 */
	public static Clipboard setClipboard(MxApplication application, Clipboard clipboard) {
	    application.clipboard = clipboard;
	    return clipboard;
	}

	public static LocalFileSystem getClipboardStore(MxApplication application) {
	    return application.clipboardStore;
	}

	public static LocalFileSystem setClipboardStore(MxApplication application, LocalFileSystem clipboardStore) {
	    application.clipboardStore = clipboardStore;
	    return clipboardStore;
	}

	/** Whether an intent waits to be handed back (recorded by setIntent). */
	public static boolean hasPendingIntent(MxApplication application) {
	    return application.intent != null;
	}

	public static boolean flagOf(MxApplication application) {
	    return application.flag;
	}

	/**
	 * Returns the account store.
	 * @return The account store.
	 */
	public final AccountManager getAccountManager() {
	    return accountStore;
	}

    /**
     * Returns the manager of recently used files.
     * @return Manager of recently used files.
     */
    public final RecentFiles getRecentDocs() {
        return recentDocs;
    }

	private AccountManager accountStore;

	private MxEngine fileSystemManager;

    /**
     * Returns the FileSystemManager instance.
     */
	public final MxEngine getEngine() {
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

	/**
	 * Any non-null intent makes hasPendingIntent return true until it is set back to null.
	 */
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
        // For example, with false stored, passing true returns true; passing true again returns
        // false because the value does not change.
        boolean hasChanged = this.flag != flag;
        this.flag = flag;
        return hasChanged;
    }
	
	@Override
	public void onCreate() {
		super.onCreate();
		
	    // initialize the account store
	    accountStore = new AccountManager(this, new File(this.getFilesDir(), "accounts.txt"));
	    
		// initialize the recent documents
		recentDocs = new RecentFiles(RECENT_FILES_COUNT, this);
		
		// initialize file system
		fileSystemManager = new MxEngine(this, new FileSystemListProvider(this));

        // execute(...).get() makes onCreate wait until the clipboard load task finishes. An
        // interruption, or an exception thrown inside the task, is only logged and startup carries
        // on.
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
	    // Only expired connections are closed here; the connection manager is not shut down,
	    // unlike in onTerminate.
	    ServerData.getHttpClient(this).getConnectionManager().closeExpiredConnections();
	}

	@Override
	public void onTerminate() {
		
        accountStore = null;
        recentDocs = null;
        clipboard = null;
        // The engine is closed before its reference is dropped, since nulling it first would leave
        // nothing to close.
        fileSystemManager.close();
		fileSystemManager = null;
        
		// Shutting down the connection manager ends every connection held by the client that
		// ServerData returns for this context.
		ServerData.getHttpClient(this).getConnectionManager().shutdown();
		
		super.onTerminate();
	}
}
