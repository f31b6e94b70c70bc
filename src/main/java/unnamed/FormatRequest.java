/*
 * Holds a sheet model, a set, a cell range and an index together; the constructor only stores
 * them.
 */
package unnamed;

import java.util.Set;

final class FormatRequest
{
  final SheetModel sheetModel;
  CellRange chart;
  int index;
  Set sheets;

  public FormatRequest(SheetModel wm,Set set , CellRange gs, int i)
  {
    sheetModel = wm;
    chart = gs;
    index = i;
    sheets = set;
  }
}
