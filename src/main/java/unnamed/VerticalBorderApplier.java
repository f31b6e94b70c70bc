/*
 * Copies only the right border of a stored spec cell onto a target cell: first the four shorts
 * from getRightBorder in order, then the right border style.
 */
package unnamed;

final class VerticalBorderApplier
  implements BorderApplier
{
  @Override
  public final void applyTo(CellContent2 target)
  {
    short[] r = content.getRightBorder();
    target.setRightBorder(r[0], r[1], r[2], r[3]);
    target.setRightBorderStyle(content.getRightBorderStyle());
  }

  private SheetModel sheetModel;
  private final CellContent2 content;

  VerticalBorderApplier(SheetModel sheetModel, final CellContent2 borderSpec)
  {
    this.sheetModel = sheetModel;
    this.content = borderSpec;
  }
}
