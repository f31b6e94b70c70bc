package unnamed;

import android.net.Uri;

import java.io.File;

/**
 * Holds the settings and state for loading one image, including the preset size choices.
 */
public final class ImageOptions {
    public int type;
    public int flags;
    private boolean initialized;
    public boolean useCache;
    public boolean showProgress;
    public boolean allowCancel;
    public boolean autoRotate;
    public boolean fullSize;
    public boolean ready;
    public boolean forced;
    public boolean fixed;
    public File file;
    public Uri uri;
    public String path;
    public int sampleSize;
    public boolean ownsFile;
    public Bitmap2 bitmap;
    public FileInfo info;
    public FrameInfo frame;
    public SheetInfo metadata = new SheetInfo();
    public CellRef sizeTable;
    // the index of the preset size.
    public int sizeIndex;
    public int minSampleSize;
    // the preset sizes.
    public int[] presetSizes;
    // the options for the preset sizes.
    public int[] sizeOptions;
    // the default size, taken from the preset sizes.
    public int defaultSize;
    public String displayName;
    public boolean hasDisplayName;
    public String mimeType;
    public boolean isLocal;
    public boolean isCached;
    public boolean isLoaded;
    public boolean isDirty;
    public boolean isHidden;
    public boolean isReady;
    public boolean isEnabledFlag;
    public boolean isVisible;
    public boolean isLocked;
    public boolean isSelected;

    public ImageOptions(int flags, boolean useCache, boolean showProgress, boolean allowCancel, boolean autoRotate, boolean fullSize) {
        this.flags = flags;
        this.initialized = false;
        this.useCache = useCache;
        this.showProgress = showProgress;
        this.allowCancel = allowCancel;
        this.autoRotate = autoRotate;
        this.fullSize = fullSize;
        this.ready = true;
        // Full size turns both forced and fixed on. Otherwise they keep their default of false.
        if (this.fullSize) {
            this.forced = true;
            this.fixed = true;
        }
        this.sampleSize = 0;
        this.ownsFile = false;
        this.sizeTable = new CellRef();
        this.sizeIndex = 0;
        this.minSampleSize = 2;
        this.presetSizes = new int[]{2500, 3300, 4000, 5000, 6600, 7500, 9000, 10000, 12500, 15000, 20000, 30000, 40000};
        // the size options are the preset sizes with 0 at the front of the list.
        this.sizeOptions = new int[]{0, 2500, 3300, 4000, 5000, 6600, 7500, 9000, 10000, 12500, 15000, 20000, 30000, 40000};
        // This drops 20000, 30000 and 40000, leaving the options 0 through 15000.
        if ((flags & 2) == 2) { // flag bit 2 limits the size options.
            this.sizeOptions = new int[]{0, 2500, 3300, 4000, 5000, 6600, 7500, 9000, 10000, 12500, 15000};
        }
        // the default size is the preset size at index (length + 1) / 2.
        this.defaultSize = this.presetSizes[(this.presetSizes.length + 1) / 2];
    }

    public final int getCount() {
        // Returns 0 when no file info is set.
        return this.info != null ? this.info.count : 0;
    }
}
