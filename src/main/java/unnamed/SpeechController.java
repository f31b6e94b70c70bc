package unnamed;

import android.speech.tts.TextToSpeech;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

import java.util.Locale;

/**
 * Reads the word document aloud through Android's text-to-speech: bind(Quickword) starts the
 * engine in the language the settings or the document give, bind(PageControl) reads the document
 * from the cursor on, release() stops the engine.
 */
public final class SpeechController {

    /** The reading languages of the settings; entry 0 is the document's own language. */
    public static final Locale[] locales = {null, Locale.US, Locale.FRANCE, Locale.GERMANY, Locale.ITALY,
            new Locale("es", "ES")};

    private static TextToSpeech engine;
    private static Quickword activity;
    private static boolean ready;
    private static String pending;
    /** The reading controls over the page view: shown while reading goes on. */
    private static TtsCallback controls;

    private SpeechController() {
    }

    /** Starts the engine for the screen (once). */
    public static synchronized void bind(final Quickword quickword) {
        if (engine != null && activity == quickword) {
            return;
        }
        release();
        activity = quickword;
        controls = new com.qo.android.quickword.dialogs.QWTTSControls(quickword, quickword.getPageControl());
        engine = new TextToSpeech(quickword, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                onReady(status == TextToSpeech.SUCCESS);
            }
        });
        engine.setOnUtteranceProgressListener(new android.speech.tts.UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                stopped();
            }

            @Override
            public void onError(String utteranceId) {
                stopped();
            }
        });
    }

    private static synchronized void stopped() {
        if (controls != null) {
            controls.onTtsStopped();
        }
    }

    private static synchronized void onReady(boolean success) {
        ready = success && engine != null;
        if (ready) {
            engine.setLanguage(activity.getTtsLocale());
            if (pending != null) {
                speak(pending);
            }
        }
    }

    /** Reads the document from the cursor on. */
    public static void bind(PageControl pageControl) {
        bind(pageControl.getSpeechSource());
    }

    /** Reads the text (when the engine is ready, or as soon as it is). */
    public static synchronized void bind(String text) {
        if (engine == null || text == null) {
            return;
        }
        if (!ready) {
            pending = text;
            return;
        }
        speak(text);
    }

    private static void speak(String text) {
        pending = null;
        int result = engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "quickword");
        if (result == TextToSpeech.SUCCESS && controls != null) {
            controls.onTtsStarted();
        }
    }

    public static synchronized boolean isSpeaking() {
        return engine != null && ready && engine.isSpeaking();
    }

    public static synchronized void stop() {
        pending = null;
        if (engine != null && ready) {
            engine.stop();
        }
        stopped();
    }

    /** Whether the engine reads the language (any language while it is not ready yet). */
    public static synchronized boolean isSupported(Locale locale) {
        if (locale == null) {
            return false;
        }
        if (engine == null || !ready) {
            return true;
        }
        return engine.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE;
    }

    public static synchronized void release() {
        if (engine != null) {
            engine.shutdown();
        }
        engine = null;
        ready = false;
        pending = null;
        activity = null;
        controls = null;
    }
}
