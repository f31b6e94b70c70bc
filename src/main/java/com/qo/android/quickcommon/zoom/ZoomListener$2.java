/*
 * Handles a zoom-out click. When the zoom mode is 100, it first sets the zoom from the computed
 * default zoom. It then steps the zoom down through GestureHandler only if the model allows
 * zooming out.
 */
package com.qo.android.quickcommon.zoom;

import android.view.View;

import unnamed.GestureHandler;

public class ZoomListener$2 implements View.OnClickListener
{
    private GestureHandler zoomControl;
    
    public ZoomListener$2(GestureHandler control)
    {
        this.zoomControl = control;
    }
    
    public void onClick(View view)
    {
        if (zoomControl.zoomModel.getZoomMode() == 100)
        {
            zoomControl.zoomModel.setZoom(zoomControl.zoomModel.computeZoom(zoomControl.zoomModel.defaultZoom));
        }
        if (zoomControl.zoomModel.canZoomOut())
        {
            GestureHandler.changeZoom(zoomControl, 10, -1);
        }
    }
}
