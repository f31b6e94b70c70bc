/*
 * Adds no behaviour to the platform Gallery; its two-argument constructor is the one layout XML
 * inflation calls.
 */
package com.qo.android.quickword.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** A horizontal strip of prebuilt views (GalleryViewAdapter holds them), one centred at a time. */
public class QWGalleryView extends Gallery {
    public QWGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
