package com.qo.android.quickcommon;

import unnamed.TouchHandler;

/**
 * The PDF viewer's activity: a document activity whose pages take the multitouch handler that
 * QOMultitouchGestureDetector sets up. The viewer itself (the PDF part) fills in the rest.
 */
public abstract class PdfActivity extends OfficeActivity {

    protected TouchHandler touchEventListener;

    public void setTouchEventListener(TouchHandler touchEventListener) {
        this.touchEventListener = touchEventListener;
    }
}
