/*
 * Tests QOScrollPopupActionBar built from a menu with one plain command and one command holding a
 * sub command, on an open PlainTextEditor that records the ids it is given. A tap on a plain
 * command must reach the editor and close the bar. A tap on the parent opens the vertical toolbox,
 * Back closes only that, and a tap in the column passes the sub command and closes everything. The
 * bar must also come back when show is called again after a tap.
 */
package com.qo.android.quickcommon.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;

import com.qo.android.quickcommon.PlainTextEditor;
import com.qo.android.quickcommon.PlainTextEditorAccess;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

/**
 * The popup action bar: a tap on a command goes to the editor; a command with sub commands
 * opens them in a column, which Back closes first.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupActionBarTest {

    /**
     * Menu ids that end up in editor.menuActions when tapped.
     */
    static final int SAVE = 101;
    static final int FORMAT = 102;
    static final int BOLD = 103;

    @Test
    public void popupActionBarPassesTapsAndOpensSubCommandsInAColumn() throws Exception {
        PlainTextEditor editor = (PlainTextEditor) PlainTextEditorAccess.open(Files.createTempDirectory("popupbar").toFile(), "a.txt", "TEXT a");
        Menu menu = new RoboMenu(editor);
        menu.add(0, SAVE, 0, "Save");
        SubMenu format = menu.addSubMenu(0, FORMAT, 1, "Format");
        format.add(0, BOLD, 0, "Bold");

        // The editor is passed as the second argument; as a QOToolboxClickListener it sends taps
        // on to handleOptionsItem.
        QOScrollPopupActionBar bar = new QOScrollPopupActionBar(editor.getWindow().getDecorView(), editor);
        bar.parseFromMenu(menu);
        bar.show();
        ShadowLooper.idleMainLooper();
        assertTrue(bar.isActive());
        bar.getItemViewById(SAVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(SAVE), editor.menuActions);
        assertFalse(bar.isActive());

        // The bar is filled again from the menu before the second part.
        bar.resetContent();
        bar.parseFromMenu(menu);
        bar.show();
        bar.getItemViewById(FORMAT).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(bar.isVerticalToolboxActive());
        // Back with a null event closes the column first, while the bar stays up.
        bar.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(bar.isVerticalToolboxActive());
        assertTrue(bar.isActive());

        bar.getItemViewById(FORMAT).performClick();
        ShadowLooper.idleMainLooper();
        // The column's items sit in the view with id tracks; Format holds only Bold.
        ViewGroup column = (ViewGroup) bar.mVerticalToolbox.getRoot().findViewById(com.qo.android.base.ResourceHelper.getViewId("tracks"));
        assertEquals(1, column.getChildCount());
        column.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // Bold is recorded after the earlier Save.
        assertEquals(Arrays.asList(SAVE, BOLD), editor.menuActions);
        assertFalse(bar.isVerticalToolboxActive());
        assertFalse(bar.isActive());
    }

    @Test
    public void popupActionBarShowsAgainAfterATap() throws Exception {
        PlainTextEditor editor = (PlainTextEditor) PlainTextEditorAccess.open(Files.createTempDirectory("popupbar").toFile(), "a.txt", "TEXT a");
        Menu menu = new RoboMenu(editor);
        menu.add(0, SAVE, 0, "Save");
        QOScrollPopupActionBar bar = new QOScrollPopupActionBar(editor.getWindow().getDecorView(), editor);
        bar.parseFromMenu(menu);
        // Two rounds of show and tap on one parsed menu: the bar must be active on each show, and
        // both taps must be recorded.
        for (int i = 0; i < 2; i++) {
            bar.show();
            ShadowLooper.idleMainLooper();
            assertTrue(bar.isActive());
            bar.getItemViewById(SAVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList(SAVE, SAVE), editor.menuActions);
    }
}
