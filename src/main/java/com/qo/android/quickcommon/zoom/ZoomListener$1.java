package com.qo.android.quickcommon.zoom;

import android.view.View;

import unnamed.ZoomController;

public class ZoomListener$1 implements View.OnClickListener
{
    private ZoomController zoomControl;
    
    public ZoomListener$1(ZoomController control)
    {
        this.zoomControl = control;
    }
    
    public void onClick(View view)
    {
        // Mode 100 is first turned into a concrete zoom from the default, so the step below starts
        // from a fixed value.
        if (zoomControl.zoomModel.getZoomMode() == 100)
        {
            zoomControl.zoomModel.setZoom(zoomControl.zoomModel.computeZoom(zoomControl.zoomModel.defaultZoom));
        }
        if (zoomControl.zoomModel.canZoomIn())
        {
            // Steps one unit up; nothing happens once the model says it cannot zoom in further.
            ZoomController.changeZoom(zoomControl, 9, 1);
        }
    }
}
