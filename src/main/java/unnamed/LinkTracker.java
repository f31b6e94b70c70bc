/*
 * Holds the sheet's current link cell and asks the grid view to redraw whenever that cell is set
 * or refresh is called through SheetListener.
 */
package unnamed;

import com.qo.android.quicksheet.QSCellGridControl;

/**
 * Keeps the cell that the sheet marks as the current link (the cell the workbook's selection points
 * at after a sheet change) and draws the grid again when it or the settings change.
 */
public final class LinkTracker implements SheetListener
{
  public QSCellGridControl sheet;
  public QSCellGridControl view;
  public CellCoord currentLink;
  // the cell's editor and the formula bar, which the sheet screen hands on once both exist
  public InputPanel inputPanel;

  public LinkTracker(QSCellGridControl sheet)
  {
    this.sheet = sheet;
    // sheet and view start as the same grid control, and every redraw goes through view.
    this.view = sheet;
  }

  public final void setCellCoord(CellCoord coord)
  {
    // The coordinate is stored before the redraw, so the redraw sees the new cell; null is stored
    // as given.
    this.currentLink = coord;
    this.view.redraw();
  }

  @Override
  public void refresh()
  {
    this.view.redraw();
  }
}
