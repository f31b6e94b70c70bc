package unnamed;

import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quicksheet.QSCellGridControl;

/**
 * The selection tool of edit (insert) mode: while a formula is typed, the cell or range picked on
 * the grid goes into the formula, so each change of the selection is handed to the edit listener
 * that SheetController.setEditMode sets (and clears when edit mode ends).
 */
public final class InsertTool extends SelectionTool implements CellSelectionListener
{
  public EditListener editListener;
  /** The range last picked for the formula (QSFXSelectionView outlines it). */
  public CellRange formulaSelection;

  public InsertTool(QSCellGridControl sheet, OfficeActivity activity)
  {
    super(sheet, activity);
  }

  @Override
  public void onSelectionChanged(CellRange selection)
  {
    this.overlay.dirty = true;
    this.formulaSelection = selection;
    if (this.editListener != null)
      this.editListener.onInputUpdated();
  }

  @Override
  public void onSelectionModeChanged(int mode)
  {
    this.overlay.dirty = true;
  }
}
