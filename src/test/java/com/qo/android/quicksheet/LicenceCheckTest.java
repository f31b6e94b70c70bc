/*
 * Opens the two-sheet workbook through the shared test helpers and edits A1 with a double tap and
 * typing. It then checks that the formula bar's fx label can be seen but does nothing when tapped,
 * and that apply, discard and the edit field stay off. Undo and redo from the options menu still
 * take back and replay the edit. Finishing with those changes pending closes the screen at once.
 */
package com.qo.android.quicksheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.qo.android.base.ResourceHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SheetModel;

/**
 * Without a licence (LicenseCheck refuses): the formula bar and its fx, apply and discard
 * buttons stay off, undo and redo from the menu still take back and do again an edit, and the
 * screen closes without asking to save it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LicenceCheckTest {

    /**
     * Finds the view's id from its resource name through ResourceHelper, then looks the view up on
     * the screen; findViewById gives null where the layout has no such view.
     */
    private static View view(Quicksheet sheet, String id) {
        return sheet.findViewById(ResourceHelper.getViewId(id));
    }

    @Test
    public void withoutALicenceTheFormulaBarStaysOffAndTheMenuUndoesAndRedoes() throws Exception {
        // Each run writes its workbook to a new temporary directory, so runs never share a file.
        File dir = Files.createTempDirectory("licence").toFile();
        Quicksheet sheet = QuicksheetTest.open(QuicksheetTest.makeXlsx(dir, "licence.xlsx"), QuicksheetTest.XLSX);
        SheetModel model = QuicksheetTest.model(sheet);
        CellEditTest.doubleTap(sheet, 0, 0, SystemClock.uptimeMillis());
        CellEditTest.enter(sheet, "7");
        // A1 starts at 2 and A3 holds =SUM(A1:A2), so typing 7 into A1 raises the sum from 2+3=5
        // to 7+3=10; this shows the edit reached the model.
        assertEquals("10", model.getDisplayText(2, 0));

        View fx = view(sheet, "sheet_fx_label");
        assertTrue(fx.isShown());
        assertFalse(fx.isEnabled());
        long t = SystemClock.uptimeMillis();
        // The down and up fall on the same point inside the label, 50 ms apart, which makes one
        // tap; the looper is idled so any click handler it posts has run before the checks.
        fx.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        fx.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        assertFalse("a tap on fx starts no formula editing", sheet.getSheetController().isEditMode());
        assertEquals("nor draws the formula-mode selection (QSFXSelectionView)", null, sheet.getSheetController().getFormulaSelectionView());
        // The or fails if either one holds, so each button must be both hidden and disabled.
        assertFalse(view(sheet, "sheet_fx_apply").isShown() || view(sheet, "sheet_fx_apply").isEnabled());
        assertFalse(view(sheet, "sheet_fx_discard").isShown() || view(sheet, "sheet_fx_discard").isEnabled());
        assertFalse("the formula bar takes no typing", view(sheet, "sheet_edit").isEnabled());

        // After undo A1 is 2 again and the sum goes back to 5; after redo they are 7 and 10, so
        // the formula recomputes both ways.
        shadowOf(sheet).clickMenuItem(ResourceHelper.getMenuId("menu_quicksheet_undo"));
        ShadowLooper.idleMainLooper();
        assertEquals("2", model.getDisplayText(0, 0));
        assertEquals("5", model.getDisplayText(2, 0));
        shadowOf(sheet).clickMenuItem(ResourceHelper.getMenuId("menu_quicksheet_redo"));
        ShadowLooper.idleMainLooper();
        assertEquals("7", model.getDisplayText(0, 0));
        assertEquals("10", model.getDisplayText(2, 0));

        // The redone edit still counts as a change, so the finish below closes with unsaved
        // changes and not with none.
        assertTrue(UndoRedoContainer.getInstance().hasChanges());
        sheet.finish();
        assertTrue("with changes unsaved it closes at once (the save question is the licensed path)", sheet.isFinishing());
    }
}
