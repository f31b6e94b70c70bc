/*
 * Stop-button click handler: any click stops speech through the static SpeechController, without
 * touching the button or the controls object it holds.
 */
package com.qo.android.quickword.dialogs;

import android.view.View;

import unnamed.SpeechController;

class QWTTSControls$1
    implements android.view.View.OnClickListener
{

    private QWTTSControls controls;
    
    QWTTSControls$1(QWTTSControls controls)
    {
        this.controls = controls;
    }
    
    @Override
    public void onClick(View view)
    {
        SpeechController.stop();
    }
}
