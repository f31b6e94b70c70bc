/*
 * Opens a PlainTextEditor on a text file in a temp folder and gives it a menu holding a Save
 * command and a Format sub menu with Bold. The tests check that the PopupToolbar and the
 * QOStaticActionBar each pass taps to the editor, which records ids in menuActions, and open a sub
 * toolbar for Format. Sub commands are found by walking the sub toolbar's popup view tree with
 * findById. The main looper is idled after each show or open, so posted work has run before the
 * checks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;

import com.qo.android.quickcommon.PlainTextEditor;
import com.qo.android.quickcommon.PlainTextEditorAccess;
import com.qo.android.quickcommon.actionbar.QOActionBarHelper;
import com.qo.android.quickcommon.actionbar.QOStaticActionBar;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The toolbox popup and the docked action bar show an editor's commands, with their sub
 * commands in a popup, and pass a tap on a command to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {

    /**
     * Menu ids for the commands; menuActions records them in tap order.
     */
    static final int SAVE = 101;
    static final int FORMAT = 102;
    static final int BOLD = 103;

    private PlainTextEditor editor;
    private Menu menu;

    @Before
    public void setUp() throws Exception {
        editor = (PlainTextEditor) PlainTextEditorAccess.open(Files.createTempDirectory("toolbar").toFile(), "a.txt", "TEXT a");
        menu = new RoboMenu(editor);
        menu.add(0, SAVE, 0, "Save");
        SubMenu format = menu.addSubMenu(0, FORMAT, 1, "Format");
        format.add(0, BOLD, 0, "Bold");
    }

    /**
     * Searches depth first, checking the root itself before its children in index order, and
     * returns the first view with the id, or null.
     */
    private static View findById(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findById(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void toolboxPopupPassesTapsAndOpensSubCommands() {
        PopupToolbar toolbox = new PopupToolbar(editor.getWindow().getDecorView(), editor);
        toolbox.loadMenu(menu);
        toolbox.show();
        ShadowLooper.idleMainLooper();
        assertTrue(toolbox.isShowing());
        toolbox.getItemView(SAVE).performClick();
        // Only Save's id is recorded, once, for one tap on a plain command.
        assertEquals(Arrays.asList(SAVE), editor.menuActions);

        toolbox.getItemView(FORMAT).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(toolbox.isSubToolbarShowing());
        View bold = findById(toolbox.subToolbar.getPopupWindow().getContentView(), BOLD);
        assertNotNull(bold);
        bold.performClick();
        // Bold's id follows Save's and Format's own id never appears, so tapping a command with a
        // sub menu only opens the sub toolbar.
        assertEquals(Arrays.asList(SAVE, BOLD), editor.menuActions);
    }

    @Test
    public void actionBarShowsTheCommandsAndPassesTaps() {
        QOStaticActionBar bar = new QOStaticActionBar(editor);
        bar.setListener(editor);
        QOActionBarHelper.fillFromMenu(editor, bar, menu);
        // The bar holds the two top-level entries, Save and Format; Bold is reached through the
        // sub toolbar.
        assertEquals(2, bar.getItems().size());
        assertEquals("Save", bar.getItem(SAVE).getText());

        bar.getItemViewById(SAVE).performClick();
        assertEquals(Arrays.asList(SAVE), editor.menuActions);

        bar.getItemViewById(SAVE).performLongClick();
        assertEquals("Save", ShadowToast.getTextOfLatestToast());

        bar.setItemEnabled(SAVE, false);
        assertFalse(bar.getItemViewById(SAVE).isEnabled());

        bar.getItemViewById(FORMAT).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(bar.isSubToolbarShowing());
        findById(bar.subToolbar.getPopupWindow().getContentView(), BOLD).performClick();
        assertEquals(Arrays.asList(SAVE, BOLD), editor.menuActions);
        // After the tap on Bold, the sub toolbar is no longer showing.
        assertFalse(bar.isSubToolbarShowing());
    }
}
