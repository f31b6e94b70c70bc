/*
 * Copies only the top border of a stored spec cell onto a target cell: first the four shorts from
 * getTopBorder in order, then the top border style.
 */
package unnamed;

final class HorizontalBorderApplier
  implements BorderApplier
{
  @Override
  public final void applyTo(CellContent2 target)
  {
    short[] t = content.getTopBorder();
    target.setTopBorder(t[0], t[1], t[2], t[3]);
    target.setTopBorderStyle(content.getTopBorderStyle());
  }

  private SheetModel sheetModel;
  private final CellContent2 content;

  HorizontalBorderApplier(SheetModel sheetModel, final CellContent2 borderSpec)
  {
    this.sheetModel = sheetModel;
    this.content = borderSpec;
  }
}
