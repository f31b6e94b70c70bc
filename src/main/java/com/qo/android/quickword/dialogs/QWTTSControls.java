/*
 * Registers the viewer's stop button with DialogControls under the key btn_tts_stop and shows or
 * hides those controls in response to text-to-speech events. Start and stop events are posted to
 * the page control, so show and hide run on its UI thread whichever thread reports the event. The
 * hidden event hides at once, and a refresh only shows the controls while SpeechController reports
 * speech.
 */
package com.qo.android.quickword.dialogs;

import android.app.Activity;
import android.widget.ImageButton;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickword.PageControl;

import unnamed.DialogControls;
import unnamed.SpeechController;
import unnamed.TtsCallback;
import unnamed.TtsHideRunnable;
import unnamed.TtsShowRunnable;
import unnamed.TtsViewListener;

/**
 * Text-to-speech controls: the stop button shown on the document viewer
 * while speech is running.
 */
public class QWTTSControls extends DialogControls implements TtsViewListener, TtsCallback
{
    /**
     * Used only to post the show and hide runnables onto the view's message queue.
     */
    private final PageControl pageControl;

    public QWTTSControls(Activity activity,PageControl pageControl)
    {
        this.pageControl = pageControl;
        
        // Stop Button
        ImageButton stopBtn = (ImageButton)activity.findViewById(ResourceHelper.getViewId("btn_tts_stop"));
        stopBtn.setOnClickListener(new QWTTSControls$1(this));
        addView("btn_tts_stop", stopBtn);
        // Visibility 0 is View.VISIBLE. The button lookup requires the activity's layout to
        // contain btn_tts_stop.
        setVisibility("btn_tts_stop", 0);
    }

    @Override
    public final void onTtsHidden()
    {
        hide();
    }

    @Override
    public final void onTtsRefresh()
    {
        // A refresh never hides: once speech has ended, the controls keep their current state.
        if(SpeechController.isSpeaking())
        {
            show();
        }
    }

    @Override
    public final void onTtsStarted()
    {
        pageControl.post(new TtsShowRunnable(this));
    }

    @Override
    public final void onTtsStopped()
    {
        pageControl.post(new TtsHideRunnable(this));   
    }    
}
