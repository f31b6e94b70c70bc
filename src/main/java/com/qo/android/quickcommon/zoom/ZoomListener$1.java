/*
 * Handles a zoom-in click. When the zoom mode is 100, it first sets the zoom from the computed
 * default zoom. It then steps the zoom up through GestureHandler only if the model allows zooming
 * in.
 */
package com.qo.android.quickcommon.zoom;

import android.view.View;

import unnamed.GestureHandler;

public class ZoomListener$1 implements View.OnClickListener
{
    private GestureHandler zoomControl;
    
    public ZoomListener$1(GestureHandler control)
    {
        this.zoomControl = control;
    }
    
    public void onClick(View view)
    {
        if (zoomControl.zoomModel.getZoomMode() == 100)
        {
            zoomControl.zoomModel.setZoom(zoomControl.zoomModel.computeZoom(zoomControl.zoomModel.defaultZoom));
        }
        if (zoomControl.zoomModel.canZoomIn())
        {
            GestureHandler.changeZoom(zoomControl, 9, 1);
        }
    }
}
