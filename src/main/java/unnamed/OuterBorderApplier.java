/*
 * Copies only the left border of a stored spec cell onto a target cell: first the four shorts from
 * getLeftBorder in order, then the left border style.
 */
package unnamed;

final class OuterBorderApplier
  implements BorderApplier
{

  @Override
  public final void applyTo(CellContent2 target)
  {
    short[] l = content.getLeftBorder();
    target.setLeftBorder(l[0], l[1], l[2], l[3]);
    target.setLeftBorderStyle(content.getLeftBorderStyle());
  }

  private SheetModel sheetModel;
  private final CellContent2 content;

  OuterBorderApplier(SheetModel sheetModel, final CellContent2 borderSpec)
  {
    this.sheetModel = sheetModel;
    this.content = borderSpec;
  }
}
