/*
 * Builds a QuickSheetToolbox on a view of a real activity and loads it from the inflated
 * quicksheet menu. It then calls onReset, onIndexChanged, onItemSelected and onTabSelected in that
 * order, and after each call checks the enabled flags of items found through the helper below, or
 * the toolbox's row and column edit flags. The anonymous listener records every picked id in a
 * list, so the selection check reads the first entry of that list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.PopupMenu;

import com.qo.android.R;
import com.qo.android.base.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Freeze panes: the sheet's toolbar offers freezing on a sheet and unfreezing once the
 * panes are frozen, and keeps row and column edits away from a whole-row or whole-column mode.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSheetToolboxTest {

    /**
     * Looks an item up by its resource name. The name becomes an id through ResourceHelper, then
     * every list in the toolbox's subItems map is scanned in map order, and the first MenuItemData
     * with that itemId is returned. When no list holds the id, the result is null, so an assertion
     * on a missing item fails with a NullPointerException rather than an assertion error.
     */
    private static MenuItemData item(QuickSheetToolbox toolbox, String id) {
        int itemId = ResourceHelper.getMenuId(id);
        for (Object list : toolbox.subItems.values()) {
            for (Object o : (List) list) {
                if (((MenuItemData) o).itemId == itemId) {
                    return (MenuItemData) o;
                }
            }
        }
        return null;
    }

    @Test
    public void freezeItemsFollowTheSheetAndItsResetAndPickedItemsReachTheScreen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(screen);
        final List<Integer> picked = new ArrayList<Integer>();
        QuickSheetToolbox toolbox = new QuickSheetToolbox(anchor, new ItemSelectionListener() {
            @Override
            public void onItemSelected(int item) {
                picked.add(item);
            }
        });
        PopupMenu menu = new PopupMenu(screen, anchor);
        menu.inflate(R.menu.quicksheet_menu);
        // The items the helper finds are looked up in the toolbox only after this load, so the
        // state calls below all act on items taken from this menu.
        toolbox.loadMenu(menu.getMenu());

        // a frozen sheet (the model's reset after freezing): only unfreeze is offered
        toolbox.onReset();
        assertFalse(item(toolbox, "menu_quicksheet_freeze_panes").enabled);
        assertFalse(item(toolbox, "menu_quicksheet_freeze_top_row").enabled);
        assertTrue(item(toolbox, "menu_quicksheet_unfreeze").enabled);

        // another sheet: freezing is offered again
        toolbox.onIndexChanged(1);
        assertTrue(item(toolbox, "menu_quicksheet_freeze_first_column").enabled);
        assertFalse(item(toolbox, "menu_quicksheet_unfreeze").enabled);

        toolbox.onItemSelected(ResourceHelper.getMenuId("menu_quicksheet_freeze_panes"));
        // The listener's first entry equals the id handed to onItemSelected, so the toolbox passes
        // a pick on to its listener unchanged.
        assertEquals(ResourceHelper.getMenuId("menu_quicksheet_freeze_panes"), picked.get(0).intValue());

        // whole rows selected (mode 3): column inserts and deletes are off, row ones stay
        toolbox.onTabSelected(3);
        assertFalse(toolbox.columnEditsEnabled);
        assertTrue(toolbox.rowEditsEnabled);
    }
}
