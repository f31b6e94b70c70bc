/*
 * Checks that Help.createIntent builds a VIEW intent for the HelpURL an editor passes in, or,
 * without one, for the help_url resource followed by BannerUrlParams' suffix. It also checks that
 * AboutDialog shows help_url as a link.
 */
package com.lormelio.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.qo.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BannerUrlParams;

/** The help page the file manager opens, and its About box. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndAboutTest {

    @Test
    public void helpOpensTheGivenPageOrTheBuiltInOne() {
        Context context = RuntimeEnvironment.getApplication();
        Intent fromEditor = new Intent().putExtra("com.lormelio.android.HelpURL", "http://127.0.0.1/help/word");
        Intent help = Help.createIntent(context, fromEditor);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("http://127.0.0.1/help/word", help.getDataString());

        Intent builtIn = Help.createIntent(context, new Intent());
        // Without the extra, the address is the help_url string with the suffix appended to it.
        assertEquals(context.getString(R.string.help_url) + BannerUrlParams.getUrlSuffix(context), builtIn.getDataString());
    }

    @Test
    public void aboutShowsTheProductAndItsLink() {
        Context context = RuntimeEnvironment.getApplication();
        Dialog about = AboutDialog.create(context, "Office", "1.0", "(c)");
        // The dialog is shown first, so its content view exists before it is searched.
        about.show();
        TextView url = (TextView) about.findViewById(R.id.about_url);
        assertEquals(context.getString(R.string.help_url), url.getText().toString());
        // A non-empty getUrls means the text carries URL spans, so the address can be tapped.
        assertTrue(url.getUrls().length > 0);
    }
}
