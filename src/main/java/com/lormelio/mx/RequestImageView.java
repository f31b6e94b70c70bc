/*
 * Holds at most one engine request per view. setRequest cancels the previous request before
 * storing a new one, requestCompleted forgets a finished request without cancelling it, and
 * cancelRequest cancels whatever is still pending.
 */
package com.lormelio.mx;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lormelio.mx.engine.MxEngine$Request;

/**
 * An image view whose picture is loaded in the background: it keeps the pending request so that
 * a recycled row can cancel it before it lands in the wrong place.
 */
public class RequestImageView extends ImageView {
    /**
     * Null when nothing is pending.
     */
    private MxEngine$Request request;

    public RequestImageView(Context context) {
        super(context);
    }

    public RequestImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRequest(MxEngine$Request request) {
        cancelRequest();
        this.request = request;
    }

    /** The pending request has delivered its picture. */
    public void requestCompleted() {
        // Cleared without calling cancel, so a later setRequest or cancelRequest leaves a finished
        // request alone.
        request = null;
    }

    public void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
