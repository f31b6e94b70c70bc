/*
 * Drives the start path of the app on Robolectric. A launcher intent starts SplashActivity, which
 * after its delay starts LormelioDispatcher and finishes; the dispatcher, built from the intent
 * the splash sent, starts the file manager welcome screen for result. Two more cases start the
 * dispatcher directly: a VIEW intent sends a document to the editor for its type, and a
 * GET_CONTENT request from another package runs the file manager and turns its answer into the
 * result for the caller. Started intents are read off the activities' shadows, so nothing is
 * really launched.
 */
package com.qo.android.lormelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /** The launcher's intent, as the home screen sends it. */
    private static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName("com.qo.android", SplashActivity.class.getName());
        return intent;
    }

    /**
     * Polls up to 100 times, running the main looper and then sleeping 20 ms, so work posted from
     * other threads gets about two seconds to start an activity; returns null if none starts. The
     * peek leaves the intent in place, and only a hit is taken off with getNextStartedActivity, so
     * a later call sees the next start.
     */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadow.peekNextStartedActivity();
            if (next != null) {
                return shadow.getNextStartedActivity();
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void launcherShowsSplashThenDispatcherStartsFileManagerThroughWelcome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // Moves the main looper 1600 ms ahead on its clock, so messages the splash posted with a
        // delay up to that time run now.
        ShadowLooper.idleMainLooper(1600, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = awaitStarted(splash);
        assertNotNull("the splash hands on", next);
        assertEquals(LormelioDispatcher.class.getName(), next.getComponent().getClassName());
        // the splash's timer thread finishes it right after handing on
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(20);
        }
        assertTrue(splash.isFinishing());

        // The dispatcher gets the very intent the splash sent, as Android would deliver it.
        LormelioDispatcher dispatcher = Robolectric.buildActivity(LormelioDispatcher.class, next).setup().get();
        // Request code 1 marks the file manager start, and its filter extra must hold docx.
        ShadowActivity.IntentForResult fm = shadowOf(dispatcher).getNextStartedActivityForResult();
        assertEquals(1, fm.requestCode);
        assertEquals("com.lormelio.mx.welcome.WelcomeActivity", fm.intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, fm.intent.getAction());
        assertTrue(fm.intent.getStringArrayListExtra("filter").contains("docx"));
    }

    @Test
    public void viewIntentOpensTheEditorOfItsType() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File("/sdcard/report.xlsx")));
        LormelioDispatcher dispatcher = Robolectric.buildActivity(LormelioDispatcher.class, view).setup().get();
        ShadowActivity.IntentForResult opened = shadowOf(dispatcher).getNextStartedActivityForResult();
        // The .xlsx extension picks the Quicksheet editor with request code 3, and the OOXML
        // spreadsheet MIME type is put on the intent.
        assertEquals(3, opened.requestCode);
        assertEquals("com.qo.android.quicksheet.Quicksheet", opened.intent.getComponent().getClassName());
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", opened.intent.getType());
    }

    @Test
    public void pickRequestFromAnotherAppReturnsThePickedFile() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("*/*");
        org.robolectric.android.controller.ActivityController<LormelioDispatcher> controller =
                Robolectric.buildActivity(LormelioDispatcher.class, pick);
        // The calling package is set on the shadow before setup, so it is already in place when
        // the dispatcher's onCreate runs.
        shadowOf(controller.get()).setCallingPackage("com.example.mail");
        LormelioDispatcher dispatcher = controller.setup().get();
        ShadowActivity.IntentForResult fm = shadowOf(dispatcher).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, fm.intent.getAction());

        Intent picked = new Intent();
        // The file manager answers with an output array of paths; the dispatcher must finish with
        // a file URI for that path and the type that goes with its .txt extension.
        picked.putExtra("output", new String[] {"/sdcard/notes.txt"});
        shadowOf(dispatcher).receiveResult(fm.intent, Activity.RESULT_OK, picked);
        assertTrue(dispatcher.isFinishing());
        Intent result = shadowOf(dispatcher).getResultIntent();
        assertEquals("file:///sdcard/notes.txt", result.getDataString());
        assertEquals("text/plain", result.getType());
    }
}
