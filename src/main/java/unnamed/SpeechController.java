/*
 * Keeps one text-to-speech engine and its state in static fields, guarded by the class lock.
 * bind(Quickword) makes the engine and its controls; the engine's asynchronous init calls onReady,
 * which sets the language and speaks any text queued in the meantime. bind(String) and readAloud
 * start reading, and each new text replaces the one being read. The engine's done and error
 * callbacks, and stop, all go through stopped to tell the controls and the progress listener.
 * release shuts the engine down and clears the state tied to it.
 */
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
    /**
     * Text asked for before the engine is ready; only the latest is kept, and speak, stop and
     * release clear it.
     */
    private static String pending;
    /** The reading controls over the page view: shown while reading goes on. */
    private static TtsCallback controls;

    private SpeechController() {
    }

    /** The range readAloud reads (the selection's); null reads the document from the cursor on. */
    private static PageRange range;
    /** Told as reading starts (onScrollStart) and ends (onScrollEnd): the selection's toolbar. */
    private static ScrollListener progressListener;

    public static synchronized void setRange(PageRange pageRange) {
        range = pageRange;
    }

    public static synchronized void setProgressListener(ScrollListener listener) {
        progressListener = listener;
    }

    /** Reads the range set (with setRange) of the page view, or the document from the cursor on. */
    public static void readAloud(PageControl pageControl) {
        PageRange reading;
        // Taken and cleared under the lock, so a range that was set is read once, and the next
        // call reads from the cursor again.
        synchronized (SpeechController.class) {
            reading = range;
            range = null;
        }
        if (reading == null) {
            bind(pageControl);
            return;
        }
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[256];
        RangeReader reader = new RangeReader(reading);
        // Reads in 256-character chunks until read returns a negative count; an empty range gives
        // an empty string, which is still passed on to bind.
        for (int n = reader.read(buffer, 0, buffer.length); n >= 0; n = reader.read(buffer, 0, buffer.length)) {
            text.append(buffer, 0, n);
        }
        bind(text.toString());
    }

    /** Tells the listener that reading has ended. */
    public static void notifyEnd(ScrollListener listener) {
        if (listener != null) {
            listener.onScrollEnd();
        }
    }

    /** Starts the engine for the screen (once). */
    public static synchronized void bind(final Quickword quickword) {
        // Binding the same screen again keeps the running engine; a different screen first
        // releases the old one.
        if (engine != null && activity == quickword) {
            return;
        }
        release();
        activity = quickword;
        controls = new com.qo.android.quickword.dialogs.QWTTSControls(quickword, quickword.getPageControl());
        engine = new TextToSpeech(quickword, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Init ends later, on the engine's schedule; onReady checks that the engine is
                // still set before using it.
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
        // The listener is read under the lock and then posted, so the one told is the one set when
        // reading ended.
        final ScrollListener listener = progressListener;
        if (listener != null) {
            // the engine tells of the end on its own thread: the listener hears of it on the screen's
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onScrollEnd();
                }
            });
        }
    }

    private static synchronized void onReady(boolean success) {
        // A failed init, or one that arrives after release has nulled the engine, leaves ready
        // false, and any pending text is never read.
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
        // Without an engine, as before bind(Quickword) or after release, the text is dropped
        // rather than kept.
        if (engine == null || text == null) {
            return;
        }
        if (!ready) {
            pending = text;
            return;
        }
        speak(text);
    }

    /**
     * Not synchronized itself; both of its callers, onReady and bind(String), hold the class lock.
     */
    private static void speak(String text) {
        pending = null;
        // QUEUE_FLUSH drops anything still being read; the utterance id is what makes the engine
        // report onDone or onError for this text.
        int result = engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "quickword");
        // The controls and the listener are told only when the engine accepted the text.
        if (result == TextToSpeech.SUCCESS && controls != null) {
            controls.onTtsStarted();
        }
        if (result == TextToSpeech.SUCCESS && progressListener != null) {
            progressListener.onScrollStart();
        }
    }

    public static synchronized boolean isSpeaking() {
        return engine != null && ready && engine.isSpeaking();
    }

    public static synchronized void stop() {
        // Clearing pending keeps text queued during init from being read once init ends; stopped
        // runs even when nothing was speaking.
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
        // LANG_AVAILABLE and the country and variant results above it count; the negative results
        // for missing data or an unsupported language do not.
        return engine.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE;
    }

    public static synchronized void release() {
        if (engine != null) {
            engine.shutdown();
        }
        // The range and the progress listener survive release, so they still apply once a new
        // engine is bound.
        engine = null;
        ready = false;
        pending = null;
        activity = null;
        controls = null;
    }
}
