/*
 * Builds the Picture shown for one sheet cell, sized from column and row positions and widened to
 * the merge span when the cell is a merge origin. A merge origin gets the merged region's own
 * picture, while a merged cell that is not the origin gets null. An unmerged cell gets a recorded
 * picture only when it is empty and a neighbour's text overflows into it, and the neighbour's
 * renderer draws into that recording. Any other unmerged cell, and an origin whose region yields
 * no picture, gets the shared placeholder; a zero or negative size returns null.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;

import java.math.BigDecimal;

public final class CellPictureRenderer
{
    /**
     * One static instance is shared across all cells and calls, so recording into it would change
     * what every cell given it shows.
     */
    public static final Picture placeholderPicture = new Picture();

    public static Picture renderPicture(SheetModel sheet, CellCoord thisCell) {
        Picture cellPicture = null;

        int width = computeSpanWidth(sheet, thisCell) ;
        // The height is the row position past the span minus this row's position minus one. With
        // rows at 0, 20 and 40, a merge origin spanning two rows gets 40 - 0 - 1 = 39 and a plain
        // cell gets 20 - 0 - 1 = 19.
        int height = sheet.getRowPosition(thisCell.row + (sheet.isMerged(thisCell) && sheet.isMergeOrigin(thisCell) ? sheet.getMergeRowSpan(thisCell.row, thisCell.column) : 1)) - sheet.getRowPosition(thisCell.row) - 1;

        if (width > 0 && height > 0) {

            // A merged cell that is not the origin falls through with null, and the placeholder
            // substitution below never sees it.
            if (sheet.isMerged(thisCell)) {
                if (sheet.isMergeOrigin(thisCell)) {
                    DrawingEx drawing = sheet.getMergedRegion(thisCell);
                    cellPicture = drawing.createPicture(width, height);
                    if (cellPicture == null) {
                        cellPicture = placeholderPicture;
                    }
                }
            } else {

                ObjectRenderer cr = null;
                if (!sheet.hasContent(thisCell)) {
                    SheetModel fs = sheet;
                    // neighbouring cell whose text overflows into this empty cell
                    Cell hiddenCell = sheet.findOverflowingCell(thisCell, fs != null
                                                         ? !fs.isColumnHidden(thisCell.column)
                                                         : true);
                    if (hiddenCell != null && hiddenCell.getText() != null) {
                        Cell data = hiddenCell;
                        int w = computeSpanWidth(sheet, thisCell);
                        cr = data.getFormat().wrapText ? new WrappedObjectRenderer(data) : new ObjectRenderer(data, w);

                        int ww = cr.measureWidth();

                        Canvas hbitmapCanvas = null;
                        cellPicture = new Picture();
                        // Text overflows past the cell only when it is not clipped and its
                        // measured width is wider than this cell. Otherwise the neighbour's fill
                        // is painted, white for colour 0, and the text is drawn at this cell's
                        // width.
                        if (!ChartUtils.isTextClipped(hiddenCell) && (ww > w  ))
                        {

                            // numbers with a fractional part are not drawn past the cell
                            boolean hiddenIsNumber = false;
                            Cell value = hiddenCell;
                            // A number, typed or a formula's result, is read as a number.
                            if ( value.getValue() instanceof NumberValue )
                            {
                                // BigDecimal.valueOf goes through Double.toString, so 2.5 gives
                                // "2.5" and 3.0 gives "3.0", both with a point, while 1.0E7 gives
                                // "10000000" with none.
                                BigDecimal bd = BigDecimal.valueOf( value.getNumber() );
                                if( bd.toPlainString().indexOf( "." ) != -1 ){
                                    hiddenIsNumber = true;
                                }
                            }

                            if( hiddenIsNumber ){
                                hbitmapCanvas = cellPicture.beginRecording(width, height);
                                int hiddenFillColor = hiddenCell.getFormat().fillColor;
                                hbitmapCanvas.drawRect(0,0,width-1,height-1,Cell.getFillPaint(hiddenFillColor == 0
                                                                        ? Color.WHITE
                                                                        : hiddenFillColor));
                            }else{
                                // The loop walks the columns from the overflowing cell's column
                                // through eCellIdx, each adding its position gap minus one. For
                                // columns at 0, 50, 100 and 150 and a span of columns 0 to 2, that
                                // is 49 + 49 + 49 = 147.
                                int eCellIdx = sheet.getColumnAt(ww + sheet.getColumnPosition(hiddenCell.getColumn()));
                                int rowIdx = hiddenCell.getRow();

                                int spanWidth = 0;
                                for (int i = hiddenCell.getColumn(); i <= eCellIdx; ++i) {
                                    Cell containing = sheet.getCell(rowIdx, i);
                                    int containingColor = containing != null ? containing.getFormat().fillColor : 0;
                                    spanWidth += sheet.getColumnPosition(i + 1) - sheet.getColumnPosition(i)-1;
                                }

                                // The recording width becomes that span, measured from the
                                // overflowing cell's column rather than from this cell's.
                                width = spanWidth;
                                hbitmapCanvas = cellPicture.beginRecording(width, height);
                            }
                        }
                        else{
                            hbitmapCanvas = cellPicture.beginRecording(width, height);
                            int hiddenFillColor = hiddenCell.getFormat().fillColor;
                            hbitmapCanvas.drawRect(0,0,width-1,height-1,Cell.getFillPaint(hiddenFillColor == 0
                                                                    ? Color.WHITE
                                                                    : hiddenFillColor));
                        }

                        cr.setWidth(width);
                        cr.setHeight(height);
                        cr.draw(hbitmapCanvas);
                        cellPicture.endRecording();
                    } else {
                        cellPicture = null;
                    }
                }
                if (cellPicture == null) {
                    cellPicture = placeholderPicture;
                }
            }
        }
        return cellPicture;
    }

    private static int computeSpanWidth(SheetModel sheet, CellCoord thisCell) {
        return sheet.getColumnPosition(thisCell.column + (sheet.isMerged(thisCell) && sheet.isMergeOrigin(thisCell) ? sheet.getMergeColumnSpan(thisCell.row, thisCell.column) : 1)) - sheet.getColumnPosition(thisCell.column) - 1;
    }
}
