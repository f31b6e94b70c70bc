package com.qo.android.quicksheet.dragtoolbox.border.control;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.dragtoolbox.ui.BaseDragToolbox;
import com.qo.android.quicksheet.UndoRedoContainer;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.dragtoolbox.border.ui.QSBorderTabView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import unnamed.CellFormat;
import unnamed.CellRange;
import unnamed.SheetModel;
import unnamed.XlsxFormatStrategy;

/** Job 3, borders: the format panel's border tab sets the selected cells' borders, undoably. */
@RunWith(RobolectricTestRunner.class)
public class BorderTabTest {
    private SheetModel model;
    private QSBorderTabControl tab;
    private QSBorderTabView view;

    @Before
    public void openATwoByTwoBlock() throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook();
        for (int r = 0; r < 3; r++) {
            Row row = wb.createSheet(r == 0 ? "Data" : "S" + r).createRow(0);
            row.createCell(0).setCellValue(1);
        }
        Row second = wb.getSheetAt(0).createRow(1);
        second.createCell(1).setCellValue(4);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        wb.close();
        model = new SheetModel();
        model.load(new ByteArrayInputStream(out.toByteArray()), new XlsxFormatStrategy());
        model.finishLoad();
        model.selection = new CellRange(0, 0, 1, 1, 0);
        ActionsFactory.getInstance().setSheetModel(model);
        UndoRedoContainer.getInstance().clear();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        BaseDragToolbox host = new BaseDragToolbox(screen);
        tab = new QSBorderTabControl(screen, model, host, "tab_sm_borders");
        view = tab.tabView;
        // shown on a screen, so what the tab posts to its view runs
        screen.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 400);
    }

    private CellFormat format(int row, int column) {
        return model.getCellAt(row, column) == null ? new CellFormat() : model.getCellAt(row, column).getFormat();
    }

    private void click(String id) {
        view.findViewById(ResourceHelper.getViewId(id)).performClick();
    }

    @Test
    public void outerInnerAndNoneButtonsSetTheBordersAndUndoTakesThemBack() {
        click("btn_outer");
        assertEquals(1, format(0, 0).borderTop);
        assertEquals(1, format(0, 0).borderLeft);
        assertEquals(0, format(0, 0).borderBottom);
        assertEquals(1, format(1, 1).borderBottom);
        assertEquals(1, format(1, 1).borderRight);
        assertEquals(Color.BLACK, format(1, 1).borderColor);

        click("btn_inner");
        assertEquals(1, format(0, 0).borderBottom);
        assertEquals(1, format(0, 0).borderRight);
        assertEquals(1, format(1, 0).borderTop);
        assertEquals(1, format(0, 1).borderLeft);

        // the edges already have the style and colour: Outer now takes them away, the inner lines stay
        click("btn_outer");
        assertEquals(0, format(0, 0).borderTop);
        assertEquals(0, format(1, 1).borderRight);
        assertEquals(1, format(0, 0).borderBottom);

        UndoRedoContainer.getInstance().undo();
        assertEquals(1, format(0, 0).borderTop);
        assertEquals(1, format(1, 1).borderRight);

        click("btn_none");
        assertEquals(0, format(0, 0).borderTop);
        assertEquals(0, format(0, 0).borderBottom);
        assertEquals(0, format(1, 1).borderLeft);
    }

    @Test
    public void touchingALineOfTheChooserTogglesThatSideWithTheSpinnersStyle() {
        view.borderSpinner.setSelection(4);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(5, view.chooserView.lineStyle);
        int x = view.chooserView.primaryLines.get(0).bounds.left;
        // between the top line and the middle one, on the left line
        int y = (view.chooserView.primaryLines.get(0).bounds.bottom + view.chooserView.primaryLines.get(1).bounds.top) / 2;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + 2, y, 0);
        view.chooserView.dispatchTouchEvent(down);
        assertEquals(5, format(0, 0).borderLeft);
        assertEquals(5, format(1, 0).borderLeft);
        assertEquals(0, format(0, 0).borderTop);
        assertEquals(0, format(0, 1).borderLeft);
        assertEquals(5, view.chooserView.secondaryLines.get(0).style);

        // the same touch again takes the line away
        view.chooserView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + 2, y, 0));
        assertEquals(0, format(0, 0).borderLeft);
    }

    @Test
    public void theTabShowsTheBordersOfANewSelection() {
        click("btn_outer");
        model.selection = new CellRange(0, 0, 0, 0, 0);
        tab.onSelectionChanged();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, view.chooserView.getLine(unnamed.BorderSide.TOP).style);
        assertEquals(1, view.chooserView.getLine(unnamed.BorderSide.LEFT).style);
        assertEquals(0, view.chooserView.getLine(unnamed.BorderSide.RIGHT).style);
    }
}
