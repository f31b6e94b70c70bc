/*
 * Tests document switching through the DocumentRegistry singleton. Its documents list and
 * documentActivities map record which uri is open and in which editor class. The first test feeds
 * successive intents to one DocumentSwitcherActivity through its controller and reads, from the
 * activity's shadow, each editor it started. The second test fills the registry by hand, opens the
 * switcher screen, taps a thumbnail, and starts a new switcher with exactly the intent that tap
 * sent.
 */
package com.qo.android.quickcommon.mdv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.DocumentRegistry;
import unnamed.DocumentRegistryFactory;

/**
 * The document switcher opens each document in the activity of its type, brings an open
 * one to the front, and the switcher screen lists the open documents and switches to the one
 * tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentSwitcherTest {

    /**
     * Editor class names, compared with the component class of each started intent.
     */
    private static final String WORD = "com.qo.android.quickword.Quickword";
    private static final String SHEET = "com.qo.android.quicksheet.Quicksheet";

    @Before
    public void setUp() {
        DocumentRegistry registry = DocumentRegistryFactory.getInstance();
        // The singleton outlives a single test. Entries left behind would make the switcher treat
        // a uri as already open and only reorder it, and would give the switcher screen more than
        // the two documents the second test counts on.
        registry.documents.clear();
        registry.documentActivities.clear();
    }

    /** The intent the switcher screen sends for a document (MultiDocumentViewActivity.openDocument). */
    private static Intent open(String uri, String type) {
        // Only the uri and type vary between calls; the reorder flag and the explicit switcher
        // class are the same for every document.
        Intent intent = new Intent();
        intent.setDataAndType(Uri.parse(uri), type);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClassName("com.qo.android", DocumentSwitcherActivity.class.getName());
        return intent;
    }

    @Test
    public void opensEachDocumentInTheActivityOfItsTypeAndReusesIt() {
        ActivityController<DocumentSwitcherActivity> controller =
            Robolectric.buildActivity(DocumentSwitcherActivity.class, open("file:///docs/a.docx", "application/msword")).setup();
        ShadowActivity switcher = shadowOf(controller.get());
        // The first document is started for a result, with request code 12. Its type arrives as
        // application/msword and leaves as the wordprocessingml type. FinishActivity is read with
        // a default of true, so a false result proves the extra is present and set to false.
        ShadowActivity.IntentForResult first = switcher.getNextStartedActivityForResult();
        assertEquals(12, first.requestCode);
        assertEquals(WORD, first.intent.getComponent().getClassName());
        assertEquals("file:///docs/a.docx", first.intent.getDataString());
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", first.intent.getType());
        assertFalse(first.intent.getBooleanExtra("FinishActivity", true));

        // A spreadsheet type selects the other editor, which is again started for a result.
        controller.newIntent(open("file:///docs/b.xlsx", "application/vnd.ms-excel"));
        assertEquals(SHEET, switcher.getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The word editor already shows a.docx: it takes c.docx instead and is told to finish a.docx.
        controller.newIntent(open("file:///docs/c.docx", "application/msword"));
        // A reused editor is started plainly rather than for a result. FinishActivity is read with
        // a default of false, so true proves it was set, and the reorder flag is kept.
        Intent third = switcher.getNextStartedActivity();
        assertEquals(WORD, third.getComponent().getClassName());
        assertEquals("file:///docs/c.docx", third.getDataString());
        assertTrue(third.getBooleanExtra("FinishActivity", false));
        assertTrue((third.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // An open document is only brought to the front.
        controller.newIntent(open("file:///docs/b.xlsx", "application/vnd.ms-excel"));
        // b.xlsx is already registered to the sheet editor, so the editor is only brought forward,
        // and FinishActivity is present and false.
        Intent again = switcher.getNextStartedActivity();
        assertEquals(SHEET, again.getComponent().getClassName());
        assertFalse(again.getBooleanExtra("FinishActivity", true));

        // A document the editor names when it closes is opened next.
        Intent next = new Intent();
        next.setData(Uri.parse("file:///docs/d.xlsx"));
        // The first editor's result comes back as RESULT_OK. The result intent carries only the
        // d.xlsx uri, with no type, and the switcher still starts the sheet editor for it, for a
        // result.
        switcher.receiveResult(first.intent, Activity.RESULT_OK, next);
        ShadowActivity.IntentForResult opened = switcher.getNextStartedActivityForResult();
        assertEquals("file:///docs/d.xlsx", opened.intent.getDataString());
        assertEquals(SHEET, opened.intent.getComponent().getClassName());
    }

    @Test
    public void switcherScreenListsTheOpenDocumentsAndSwitchesToTheTappedOne() {
        DocumentRegistry registry = DocumentRegistryFactory.getInstance();
        // Both documents go straight into the registry, so the switcher screen lists them without
        // any editor being started.
        registry.documents.add("file:///docs/a.docx");
        registry.documents.add("file:///docs/b.xlsx");
        registry.documentActivities.put("file:///docs/a.docx", WORD);
        registry.documentActivities.put("file:///docs/b.xlsx", SHEET);

        MultiDocumentViewActivity screen = Robolectric.buildActivity(MultiDocumentViewActivity.class).setup().get();
        CarouselFlipper flipper = MultiDocumentViewActivity.getFlipper(screen);
        // Two documents fill a single page, so the flipper and the page indicator each have one
        // child, and that page's grid adapter holds both documents.
        assertEquals(1, flipper.getChildCount());
        assertEquals(1, screen.indicatorLayout.getChildCount());
        GridView page = (GridView) flipper.getChildAt(0);
        assertEquals(2, page.getAdapter().getCount());
        // The item view at position 1 shows just the last path segment of its uri, b.xlsx.
        TextView name = (TextView) page.getAdapter().getView(1, null, page).findViewById(ResourceHelper.getViewId("text"));
        assertEquals("b.xlsx", name.getText().toString());

        // The tap sends b.xlsx through DocumentSwitcherActivity. Because the registry maps it to
        // the sheet editor, the switcher fed that intent reorders that editor instead of starting
        // it for a result.
        page.performItemClick(page.getAdapter().getView(1, null, page), 1, 1);
        Intent switchTo = shadowOf(screen).getNextStartedActivity();
        assertEquals(DocumentSwitcherActivity.class.getName(), switchTo.getComponent().getClassName());
        assertEquals("file:///docs/b.xlsx", switchTo.getDataString());

        DocumentSwitcherActivity switcher = Robolectric.buildActivity(DocumentSwitcherActivity.class, switchTo).setup().get();
        Intent front = shadowOf(switcher).getNextStartedActivity();
        assertEquals(SHEET, front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }
}
