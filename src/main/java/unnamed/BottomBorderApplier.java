/*
 * Copies only the bottom border of a stored spec cell onto a target cell: first the four shorts
 * from getBottomBorder in order, then the bottom border style.
 */
package unnamed;

final class BottomBorderApplier
  implements BorderApplier
{
  @Override
  public final void applyTo(CellContent2 target)
  {
    short[] b = content.getBottomBorder();
    target.setBottomBorder(b[0], b[1], b[2], b[3]);
    target.setBottomBorderStyle(content.getBottomBorderStyle());
  }

  private SheetModel sheetModel;
  private final CellContent2 content;

  BottomBorderApplier(SheetModel sheetModel, final CellContent2 borderSpec)
  {
    this.sheetModel = sheetModel;
    this.content = borderSpec;
  }
}
