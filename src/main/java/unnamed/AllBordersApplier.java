/*
 * Copies all four borders of a stored spec cell onto a target cell, in left, top, right, bottom
 * order. For each border, its four shorts are passed by position to the matching setter, and then
 * its style is set.
 */
package unnamed;

final class AllBordersApplier
  implements BorderApplier
{
  @Override public final void applyTo(CellContent2 target)
  {
    // Each border array must hold at least four entries, or indexing it throws.
    short[] l = content.getLeftBorder();
    target.setLeftBorder(l[0], l[1], l[2], l[3]);
    target.setLeftBorderStyle(content.getLeftBorderStyle());
    short[] t = content.getTopBorder();
    target.setTopBorder(t[0], t[1], t[2], t[3]);
    target.setTopBorderStyle(content.getTopBorderStyle());
    short[] r = content.getRightBorder();
    target.setRightBorder(r[0], r[1], r[2], r[3]);
    target.setRightBorderStyle(content.getRightBorderStyle());
    short[] b = content.getBottomBorder();
    target.setBottomBorder(b[0], b[1], b[2], b[3]);
    target.setBottomBorderStyle(content.getBottomBorderStyle());
  }

  private SheetModel sheetModel;
  private final CellContent2 content;

  AllBordersApplier(SheetModel sheetModel, final CellContent2 borderSpec)
  {
    this.sheetModel = sheetModel;
    this.content = borderSpec;
  }
}
