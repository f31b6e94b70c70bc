/*
 * A Robolectric test used as a command that walks the program's start path. It aims either a
 * launcher intent at the splash or, when the document property is set, a VIEW intent carrying the
 * file's URI and MIME type at the dispatcher. It then repeatedly builds the activity the intent
 * names and lets the main looper run. For each screen it prints the visible texts, saves a PNG,
 * and takes the next started intent as the next hop. The walk stops after six screens, at an
 * intent without a component or naming a class that cannot be loaded, or when a screen starts
 * nothing. Native graphics mode makes drawing fill real pixels.
 */
package com.qo.android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qo.android.lormelio.LormelioDispatcher;
import com.qo.android.lormelio.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.MimeUtils;

/**
 * The start command: runs the program from its launcher (or, with -Ddocument=PATH, sends the
 * document's VIEW intent to the dispatcher as another app would), follows each screen the program
 * starts, prints what each one shows and writes a screenshot of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    /**
     * Relative to the working directory. Each screenshot is named after its activity's simple
     * name, so a screen visited twice overwrites its earlier image.
     */
    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        String document = System.getProperty("document");
        Intent intent;
        // An empty property counts as absent, so -Ddocument= with no value still starts from the
        // launcher.
        if (document != null && document.length() > 0) {
            File file = new File(document).getAbsoluteFile();
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
            intent.setClassName("com.qo.android", LormelioDispatcher.class.getName());
            // setDataAndType sets both fields at once, because setType alone would clear the URI
            // the constructor set.
            intent.setDataAndType(Uri.fromFile(file), MimeUtils.getMimeType(file.getName()));
        } else {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName("com.qo.android", SplashActivity.class.getName());
        }
        Activity first = null;
        // The six-hop limit stops screens that keep starting one another.
        for (int hop = 0; hop < 6 && intent != null; hop++) {
            // An implicit intent has no component, which gives a null name; load then returns null
            // and the walk ends.
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            Class<?> type = load(name);
            if (type == null) {
                System.out.println("[start] next screen " + name + ": not in this build; intent " + intent);
                break;
            }
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup().get();
            if (first == null) {
                // Only the first screen is kept, for the final check that at least one activity
                // was built.
                first = activity;
            }
            // Documents load in the background: give them a moment before the screen is read.
            for (int i = 0; i < 60; i++) {
                // 60 rounds of 20 ms give about 1.2 s of looper time and 1.2 s of real time. This
                // lets both main-thread callbacks and real background threads make progress.
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            show(activity);
            intent = next(activity);
        }
        assertNotNull(first);
    }

    /**
     * Returns null both for a null name and for a class not on the classpath, so the caller stops
     * instead of failing.
     */
    private static Class<?> load(String name) {
        try {
            return name == null ? null : Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Waits for the screen to start another one, as the splash does after its time. */
    private static Intent next(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // Up to 150 polls of 20 ms looper time (3 s of scheduled time) catch a delayed start such
        // as the splash timer, while the 10 ms real sleeps let background threads post work.
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Intent started = shadow.getNextStartedActivity();
            if (started != null) {
                return started;
            }
            // A finishing screen still gets about 100 polls (2 s of looper time) to start a
            // successor from a posted callback; after that, the walk ends with nothing started.
            if (activity.isFinishing() && i > 100) {
                break;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When the most recent dialog is still showing, its window is read and drawn instead of
        // the activity's, and the printed line marks it as a dialog.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("[start] screen " + name + (root == activity.getWindow().getDecorView() ? "" : " (dialog)")
                + ", title \"" + activity.getTitle() + "\", shows: " + (text.length() == 0 ? "(no text)" : text));
        // Measuring with EXACTLY at a fixed 480x800 forces a full measure and layout, so the image
        // does not depend on whatever size the window was given.
        int width = 480, height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // ARGB_8888 keeps full color and alpha; PNG is lossless, so the quality value 100 has no
        // effect.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(screens, name + ".png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("[start] screenshot " + png.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not VISIBLE ends its whole branch, so text inside hidden containers is
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            // a hidden view's fade-out (the title's progress line once a document has loaded) ends,
            // as the device's next frames end it; the host draws no frames of its own
            view.clearAnimation();
            return;
        }
        // Non-empty texts are joined with " | " in depth-first child order; TextView subclasses
        // such as buttons and edit fields count too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(text.length() == 0 ? "" : " | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
