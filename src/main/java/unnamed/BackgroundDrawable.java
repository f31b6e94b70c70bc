/*
 * A solid white ColorDrawable whose constructor ignores its byte argument, so every instance is
 * identical.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * The background of the slide text's edit field: plain white, under its dark text.
 */
public final class BackgroundDrawable extends ColorDrawable {

    public BackgroundDrawable(byte b) {
        super(Color.WHITE);
    }
}
