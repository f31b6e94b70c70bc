/*
 * Paints a spreadsheet grid's cells onto an Android Canvas and keeps a per-cell cache of recorded
 * content pictures. drawCells runs in a fixed order: gray cell frames when the grid setting is on,
 * then cell contents, then overflow cells, then merged cells, then border lines, then the outer
 * borders of merged regions, so each later step paints over the earlier ones. A picture wider than
 * its cell spills into empty neighbouring columns according to its horizontal alignment, with
 * those columns' fills painted under it. cellRect, tempPosition, borderColors and borderStyles are
 * scratch objects overwritten by nearly every helper call. setSheet must be called before drawing
 * and setDataSource before getImage, since both fields are used without null checks.
 */
package unnamed;

import com.qo.android.quicksheet.QSCellGridControl;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class CellRenderer implements CellListener {
	QSCellGridControl sheet;
	
	SheetCallback callback = null;
	
	/**
	 * Counts down from 20 in onCellChanged; a repaint is posted only by the call that brings it to
	 * exactly zero, and this class never sets it back.
	 */
	AtomicInteger pendingRepaints = new AtomicInteger(20);
	/**
	 * Scratch rectangle filled by computeCellRect for content, border and frame drawing; each call
	 * overwrites it, so read it before the next helper runs.
	 */
	final Rect cellRect = new Rect();
	/**
	 * Where the content picture is drawn: one pixel wider and taller than the picture, and shifted
	 * left for right or centre alignment.
	 */
	private final Rect pictureRect = new Rect();
	/**
	 * Clip for left-aligned spill: the cell rectangle, with its right edge pushed over the empty
	 * columns the picture runs into.
	 */
	private final Rect spanRect = new Rect();
	/**
	 * Reused coordinate for neighbour lookups; drawCellBorders, drawBorders and
	 * isPictureOverflowing all rewrite it, so its value lasts only until the next such call.
	 */
	private final CellCoord tempPosition = new CellCoord(0,0,0); 
	/**
	 * Refilled for each cell in drawBorders and passed to the four edge helpers, so the helpers
	 * see only the current cell's colours and styles.
	 */
	private final BorderColors borderColors = new BorderColors((byte) 0);
	private final BorderStyles borderStyles = new BorderStyles((byte) 0);
	
	/**
	 * Assigns the static paints, so each new instance replaces the paints that every instance and
	 * the static drawBorderLine share.
	 */
	public CellRenderer() {
		super();
		whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		// A stroke width of 0 gives Android's one-pixel hairline at any canvas scale;
		// drawBorderLine sets thicker widths temporarily and then restores this value.
		linePaint.setStrokeWidth(0.0f);
		grayPaint = new Paint();
		grayPaint.setStyle(Paint.Style.STROKE);
		grayPaint.setColor(0xFF888888);
		grayPaint.setStrokeWidth(0.0f);
		gridPaint = new Paint();
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(0.0f);
	}
	
	/**
	 * Returns null for a missing image, a null picture or the placeholder, so isPictureOverflowing
	 * treats all three as a picture that does not spill.
	 */
	private Picture getContentPicture(CellCoord position) {
		CellImage content = sheet.getCellImage(position);
		if(isEmpty(content) || isPlaceholder(content)) {
			return null;
		}
		return content.getPicture();
	}
	
	/**
	 * Paints each column's background from startColumn to endColumn inclusive in data's row,
	 * moving rect.left right after each column, so callers pass a copy of their rectangle. For
	 * example, with rect.left 10 and a column spanning positions 100 to 164, it fills 10 to 73,
	 * and the next column starts at 73.
	 */
	private void drawFillRun(Canvas canvas, Cell data, Rect rect, int startColumn, int endColumn) {
		SheetModel model = sheet.getCellDataSource();
		final int row = data.getRow();
		for(int col = startColumn; col <= endColumn; ++col) {
			final int cellColor = model.getCell(row, col).getBackgroundColor();
			// A colour of 0 is shown as white, so the run always covers what lay under it.
			int color = cellColor == 0x00000000 ? Color.WHITE : cellColor;
			// The width leaves out one pixel for the grid line between columns.
			int w = model.getColumnPosition(col+1) - model.getColumnPosition(col) - 1;
			canvas.drawRect(rect.left, rect.top, rect.left + w, rect.bottom - 1, Cell.getFillPaint(color));
			rect.left += w;
		}
	}

	
	/**
	 * Draws the outer edges of a span. Left and right edges are taken per step of w, and top and
	 * bottom edges per step of h. Each edge uses the Cell of the cell it belongs to.
	 */
	private void drawCellBorders(final Canvas canvas, final CellCoord pos, final int firstRow, final int lastRow) {
		// x is the region's row and y its column. The first loop adds steps of w to the row along
		// columns y and y+h-1, and the second adds steps of h to the column along rows x and
		// x+w-1. For a region at row 2, column 3 with w 2 and h 3, left edges fall at (2,3) and
		// (3,3), right edges at (2,5) and (3,5), and top and bottom edges along columns 3 to 5.
		final int x = pos.row;
		final int y = pos.column;
		final int w = sheet.getMergeRowSpan(x, y);
		final int h = sheet.getMergeColumnSpan(x, y);
		for(int col = 0; col < w; ++col) {
			Cell leftBorders = sheet.getCell(x+col, y);
			// tempPosition is rewritten before every edge because the helpers pass it to
			// computeCellRect, and the right edge needs a different column.
			tempPosition.row = x + col;
			tempPosition.column = y;
			tempPosition.sheetIndex = pos.sheetIndex;
			drawLeftBorder(canvas, tempPosition, leftBorders.getBorderColors(), leftBorders.getBorderStyles(), firstRow, lastRow);
			
			tempPosition.row = x + col;
			tempPosition.column = y + h - 1;
			tempPosition.sheetIndex = pos.sheetIndex;
			Cell rightBorders = sheet.getCell(x+col, y + h - 1);
			drawRightBorder(canvas, tempPosition, rightBorders.getBorderColors(), rightBorders.getBorderStyles(), firstRow, lastRow);
		}
		for(int row = 0; row < h; ++row) {
			tempPosition.column = y+row;
			tempPosition.row = x;
			tempPosition.sheetIndex = pos.sheetIndex;
			Cell topBorders = sheet.getCell(x, y+row);
			drawTopBorder(canvas, tempPosition, topBorders.getBorderColors(), topBorders.getBorderStyles(), firstRow, lastRow);
			Cell bottomBorders = sheet.getCell(x+w-1, y+row);
			tempPosition.column = y+row;
			tempPosition.row = x + w - 1;
			tempPosition.sheetIndex = pos.sheetIndex;
			drawBottomBorder(canvas, tempPosition, bottomBorders.getBorderColors(), bottomBorders.getBorderStyles(), firstRow, lastRow);
		}
	}

	private void drawLeftBorder(final Canvas canvas, final CellCoord pos, final BorderColors cellLayerColors, final BorderStyles cellLayerStyles, final int firstRow, final int lastRow) {
		final int x = pos.row;
		final int y = pos.column;
		// topRow comes from getFirstVisibleColumn and is compared with the column index y.
		final int topRow = sheet.getFirstVisibleColumn(firstRow);
		final int color = cellLayerColors.getLeftColor();
		final short style = cellLayerStyles.leftStyle;
		// Parsed as (color set and y not topRow) or style set. With style 0, drawBorderLine
		// matches no case and draws nothing, so a colour alone leaves no mark.
		if(color != 0 && y != topRow || style != 0) {
			computeCellRect(cellRect, pos, false, firstRow, lastRow);
			linePaint.setColor(color);
			// The line sits one pixel left of the cell, over the grid line; border type 0 tells a
			// double line to spread horizontally.
			drawBorderLine(canvas, style, cellRect.left - 1, cellRect.top, cellRect.left - 1, cellRect.bottom, 0);
		}
	}

	private void drawTopBorder(final Canvas canvas, final CellCoord pos, final BorderColors cellLayerColors, final BorderStyles cellLayerStyles, final int firstRow, final int lastRow) {
		final int x = pos.row;
		final int y = pos.column;
		// leftColumn comes from getFirstVisibleRow and is compared with the row index x, mirroring
		// drawLeftBorder.
		final int leftColumn = sheet.getFirstVisibleRow(lastRow);
		final int color = cellLayerColors.getTopColor();
		final short style = cellLayerStyles.topStyle;
		if(color != 0 && x != leftColumn || style != 0) {
			computeCellRect(cellRect, pos, false, firstRow, lastRow);
			linePaint.setColor(color);
			// Drawn one pixel above the cell's top; border type 2 makes a double line spread
			// vertically.
			drawBorderLine(canvas, style, cellRect.left, cellRect.top - 1, cellRect.right, cellRect.top - 1, 2);
		}
	}

	private void drawRightBorder(final Canvas canvas, final CellCoord pos, final BorderColors cellLayerColors, final BorderStyles cellLayerStyles, final int firstRow, final int lastRow) {
		// Unlike the left and top edges, there is no first-visible test here; a colour or a style
		// alone enters the branch.
		if(cellLayerColors.getRightColor() != 0 || cellLayerStyles.rightStyle != 0) {
			computeCellRect(cellRect, pos, false, firstRow, lastRow);
			linePaint.setColor(cellLayerColors.getRightColor());
			// Uses the cell's own last pixel column (right - 1), not the grid line beyond it;
			// border type 1.
			drawBorderLine(canvas, cellLayerStyles.rightStyle, cellRect.right - 1, cellRect.top, cellRect.right - 1, cellRect.bottom, 1);
		}
	}

	private void drawBottomBorder(final Canvas canvas, final CellCoord pos, final BorderColors cellLayerColors, final BorderStyles cellLayerStyles, final int firstRow, final int lastRow) {
		if(cellLayerColors.getBottomColor() != 0 || cellLayerStyles.bottomStyle != 0) {
			computeCellRect(cellRect, pos, false, firstRow, lastRow);
			linePaint.setColor(cellLayerColors.getBottomColor());
			// Uses the cell's own last pixel row (bottom - 1); border type 3.
			drawBorderLine(canvas, cellLayerStyles.bottomStyle, cellRect.left, cellRect.bottom - 1, cellRect.right, cellRect.bottom - 1, 3);
		}
	}

	/**
	 * Returns without drawing when the sheet has no set of cells to draw.
	 */
	public final void drawCells(final Canvas canvas) {
		final Set currentSelection = sheet.getCellsToDraw();
		if(currentSelection == null) {
			return; 
		}
		// These scroll values are passed down to every helper, but computeCellRect ignores them,
		// and rectangles come from sheet.fillCellRect alone.
		final int firstRow = sheet.getScrollX();
		final int lastRow = sheet.getScrollY();
		if(sheet.getCellDataSource().getSettings().isGridVisible()) {
			final Set fullSelection = sheet.getCellsToDraw();
			// Frames cover overflow and merged cells as well, so the grid shows around cells drawn
			// in the later steps.
			fullSelection.addAll(sheet.getOverflowCells());
			fullSelection.addAll(sheet.getMergedCells());
			drawSelectionFrames(canvas, fullSelection, firstRow, lastRow);
		}
		final Paint paint = gridPaint;
		drawCellContents(canvas, paint, currentSelection, firstRow, lastRow);
		final Set cellsWithLayer = sheet.getOverflowCells();
		// Overflow cells get content and borders here, after the main contents, so their pictures
		// and lines sit on top.
		drawCellLayers(canvas, paint, cellsWithLayer, firstRow, lastRow);
		if(sheet.hasMergedCells()) {
			// Merged cells are drawn after the overflow cells, so a merged region covers any spill
			// that reaches it.
			drawContentsOnly(canvas, paint, sheet.getMergedCells(), firstRow, lastRow);
		}
		
		// Borders come after every content step so fills and pictures never cover the lines.
		drawBorders(canvas, currentSelection, firstRow, lastRow);
		if(sheet.hasMergedCells()) {
			final int spanFirstRow = sheet.getScrollX();
			final int spanLastRow = sheet.getScrollY();
			for(Iterator spannedSites = sheet.getMergedCells().iterator(); spannedSites.hasNext();) {
				final CellCoord spannedSite = (CellCoord) spannedSites.next();
				drawCellBorders(canvas, spannedSite, spanFirstRow, spanLastRow);
			}
		}		
		
	}
	
	 /**
	  * Draws pictures and fills only; drawCellLayers also draws borders for the same set.
	  */
	 public final void drawContentsOnly(final Canvas canvas, final Paint paint, final Set cellList, final int firstRow, final int lastRow) {
		 drawCellContents(canvas, paint, cellList, firstRow, lastRow);
	 }
	
	/**
	 * For each cell, computes the full rectangle including any merge, then draws a placeholder
	 * fill or the picture. The caller's paint colour and style are saved and restored for each
	 * cell.
	 */
	public final void drawCellContents(final Canvas canvas, final Paint paint, final Set cellList, final int firstRow, final int lastRow) {
		for(Iterator iter = cellList.iterator(); iter.hasNext();) {
			CellCoord currentPosition = (CellCoord) iter.next();
			computeCellRect(cellRect, currentPosition, true, firstRow, lastRow);
			final int oldPaintColor = paint.getColor();
			final Paint.Style oldPaintStyle = paint.getStyle();
			CellImage content = sheet.getCellImage(currentPosition);
			if(isEmpty(content)) {
				// The empty-content skip comes before any paint change, so the paint is unchanged
				// on this path even though the restore at the loop end is skipped.
				continue;
			}
			final boolean isSpanned = sheet.isCellInMerge(currentPosition);
			// A placeholder cell is filled with the column layer's background if it is set and not
			// automatic, else the row format layer's background under the same test, else white.
			// Alpha is forced to 0xff.
			if(isPlaceholder(content)) {
				int placeholderColor = Color.WHITE;
				final CellContent2 currentContentBorderLayer = sheet.getCellDataSource().getSettings().getColumnLayer(currentPosition.column);
				final ColorSpec columnBackground = currentContentBorderLayer != null ? currentContentBorderLayer.getBackground() : null;
				if(columnBackground != null && !columnBackground.isAutomatic()) {
					final short[] contentBorderBgrRgbColor = columnBackground.getRgb();
					placeholderColor = Color.argb(0xff, contentBorderBgrRgbColor[0], contentBorderBgrRgbColor[1], contentBorderBgrRgbColor[2]);
				} else {
					// look up the rowformat
					RowFormat format = sheet.getCellDataSource().getRowFormat(currentPosition.row);
					if(format != null) {
						CellContent2 layer = format.getLayer();
						if(layer != null) {
							final ColorSpec rowBackground = layer.getBackground();
							if(rowBackground != null && !rowBackground.isAutomatic()) {
								final short[] contentBorderBgrRgbColor = rowBackground.getRgb();
								placeholderColor = Color.argb(0xff, contentBorderBgrRgbColor[0], contentBorderBgrRgbColor[1], contentBorderBgrRgbColor[2]);
							}
						}
					}
					
				}
				paint.setColor(placeholderColor);
				paint.setStyle(Paint.Style.FILL);
				
				final Cell currentCellData = sheet.getCell(currentPosition);
				// An outlined, non-merged cell's fill reaches one pixel up and left over the grid
				// lines; otherwise the fill stops one pixel short of the right and bottom edges,
				// leaving the grid visible.
				if(currentCellData != null && currentCellData.hasOutline() && !isSpanned) {
					canvas.drawRect(cellRect.left - 1, cellRect.top - 1, cellRect.right, cellRect.bottom, paint);
				} else {
					canvas.drawRect(cellRect.left, cellRect.top, cellRect.right - 1, cellRect.bottom - 1, paint);
				}
			} else {
				final Cell currentCellData = sheet.getCell(currentPosition);
				final Picture contentPicture = content.getPicture();
				pictureRect.left = cellRect.left;
				// The target rectangle is the picture size plus one pixel each way, so a picture
				// exactly one pixel narrower than the cell still counts as filling it below.
				pictureRect.right = pictureRect.left + contentPicture.getWidth() + 1;
				pictureRect.top = cellRect.top;
				pictureRect.bottom = pictureRect.top + contentPicture.getHeight() + 1;
				final Rect tempRect = spanRect;
				computeCellRect(tempRect, currentPosition, true, firstRow, lastRow);
				// When the picture is wider than the cell, spanRect grows right one column at a
				// time until a column has text or is merged, has a negative width, or the total
				// width exceeds the picture. For a 60-pixel cell, a 150-pixel picture and two
				// empty 50-pixel columns, the total goes 110 and then 160, so the walk stops after
				// adding 100.
				if(contentPicture != null && contentPicture.getWidth() > tempRect.width()) {
					final int picWidth = contentPicture.getWidth();
					final int startColumn = currentPosition.row;
					int currentRow = currentPosition.column + 1;
					int totalWidth = tempRect.width();
					while(true) {
						Cell overflow = sheet.getCell(startColumn, currentRow);
						if((overflow != null && overflow.getText() != null && !overflow.getText().equals(""))
								|| sheet.isMergedCell(startColumn, currentRow)) {
							break;
						}
						
						int nextRowHeight = sheet.getCellDataSource().getColumnWidth(currentRow);
						if(nextRowHeight < 0) {
							break;
						}
						tempRect.right += nextRowHeight;
						totalWidth += nextRowHeight;
						if(totalWidth > picWidth) {
							break;
						}
						++currentRow;
					}
				}
				
				// Both dimensions must reach the cell's for the spill logic; otherwise the picture
				// is drawn as is and the uncovered strip is filled below.
				if(pictureRect.width() >= cellRect.width() && pictureRect.height() >= cellRect.height()) {
					// picture too big
					if(pictureRect.width() > cellRect.width()) {
						// This save is matched by the restore in each alignment branch, which
						// undoes that branch's clip.
						canvas.save();
						final Cell pictureCellData = sheet.getCell(currentPosition);
						// A missing text layer or left alignment uses left-anchored overflow.
						if(pictureCellData == null || pictureCellData.getTextLayer() == null || pictureCellData.getTextLayer().getHorizontalAlignment() == CellFormat.ALIGN_LEFT) {
							// default behaviour
							canvas.clipRect(spanRect.left, spanRect.top, spanRect.right - 1, spanRect.bottom - 1);
							final Rect bgrRect = new Rect(cellRect);
							if(pictureCellData != null) {
								final SheetModel sheetModel = sheet.getCellDataSource();
								// The fill run ends at the column containing the cell's left
								// position plus the picture width, so every column the picture
								// crosses gets its background.
								final int newRight = sheetModel.getColumnPosition(pictureCellData.getColumn()) + contentPicture.getWidth();
								int targetRightColumn = sheetModel.getColumnAt(newRight);

								drawFillRun(canvas, currentCellData, bgrRect, pictureCellData.getColumn(), targetRightColumn);
							}
							canvas.drawPicture(contentPicture, pictureRect);
							canvas.restore();
						} else {
							final Cell currentCelldata = pictureCellData;
							switch(currentCelldata.getTextLayer().getHorizontalAlignment()) {
							case CellFormat.ALIGN_RIGHT:
							{
								// picDelta is how far the picture overhangs to the left. The loop
								// walks columns leftward from column - 1 and stops on a negative
								// width or once the widths passed exceed picDelta. After a column
								// with text or a merge, count is 1: the clip (firstRect) stops
								// growing while the fill (bgrRect) keeps growing. For a cell at
								// 200 that is 60 wide, a picture 100 wide (pictureRect 101) gives
								// picDelta 41; one empty 50-pixel neighbour moves firstRect.left
								// to 150, then 151 after the increment.
								final int picDelta = pictureRect.width() - cellRect.width();
								final Rect firstRect = new Rect(cellRect);
								final Rect bgrRect = new Rect(cellRect);
								int count;
								int currentWidth;
								final int startColumn = currentPosition.row;
								int currentRow;
								int nextRowHeight;
								for(count = 0, currentWidth = 0, currentRow = currentPosition.column - 1; currentRow >= 0; --currentRow) {
									Cell aboveCellData = sheet.getCell(startColumn, currentRow);
									if((aboveCellData != null && aboveCellData.getText() != null && !aboveCellData.getText().equals(""))
											|| sheet.isMergedCell(startColumn, currentRow)) {
										count = 1;
									}
									nextRowHeight = sheet.getCellDataSource().getColumnWidth(currentRow);
									if(nextRowHeight < 0) {
										break;
									}
									if(count == 0) {
										firstRect.left -= nextRowHeight;
									}
									bgrRect.left -= nextRowHeight;
									currentWidth += nextRowHeight;
									if(currentWidth > picDelta) {
										break;
									}
								}
								// The one-pixel step keeps the neighbour's grid line, and the
								// clamp stops the clip starting off the canvas.
								firstRect.left++;
								firstRect.left = firstRect.left < 0 ? 0 : firstRect.left;
								bgrRect.left++;
								// The picture is placed so its right edge meets the cell's right
								// edge; with the numbers above it spans 159 to 260.
								pictureRect.left = cellRect.left - picDelta;
								pictureRect.right = cellRect.right;
								
								// Merged cells never spill: they are clipped to their own
								// rectangle.
								if(sheet.isCellInMerge(currentPosition)) {
									canvas.clipRect(cellRect.left, cellRect.top, cellRect.right - 1, cellRect.bottom - 1);
								} else {
									canvas.clipRect(firstRect.left, firstRect.top, firstRect.right - 1, firstRect.bottom - 1);
								}
								
								final SheetModel sheetModel = sheet.getCellDataSource();								
								final int newStartColumn = sheetModel.getColumnAt(sheetModel.getColumnPosition(currentCelldata.getColumn()) - picDelta);
								drawFillRun(canvas, currentCellData, bgrRect, newStartColumn, currentCelldata.getColumn());
	
								canvas.drawPicture(contentPicture, pictureRect);
								canvas.restore();
								break;
							}
							case CellFormat.ALIGN_CENTER:
							{
								int count;
								int currentWidth;
								int nextRowHeight;
								// Half the overhang goes on each side, with integer division; an
								// overhang of 41 gives 20. The left walk matches the right-aligned
								// case, then a second walk grows firstRect and bgrRect to the
								// right under the same stop rules, with no upper column bound
								// except a negative width.
								final int singlePicDelta = (pictureRect.width() - cellRect.width()) / 2;
								final Rect firstRect = new Rect(cellRect);
								final Rect bgrRect = new Rect(cellRect);
								final int startColumn = currentPosition.row;
								int currentRow;
								for(count = 0, currentWidth = 0, currentRow = currentPosition.column - 1; currentRow >= 0; --currentRow) {
									final Cell aboveCellData = sheet.getCell(startColumn, currentRow);
									if((aboveCellData != null && aboveCellData.getText() != null && !aboveCellData.getText().equals(""))
											|| sheet.isMergedCell(startColumn, currentRow)) {
										count = 1;
									}
									nextRowHeight = sheet.getCellDataSource().getColumnWidth(currentRow);
									if(nextRowHeight < 0) {
										break;
									}
									if(count == 0) {
										firstRect.left -= nextRowHeight;
									}
									bgrRect.left -= nextRowHeight;
									currentWidth += nextRowHeight;
									if(currentWidth > singlePicDelta) {
										break;
									}
								}
								firstRect.left++;
								firstRect.left = firstRect.left < 0 ? 0 : firstRect.left;
								bgrRect.left++;
								
								for(currentRow = currentPosition.column + 1, currentWidth = 0, count = 0; ; ++currentRow) {
									final Cell nextCellData = sheet.getCell(startColumn, currentRow);
									if((nextCellData != null && nextCellData.getText() != null && !nextCellData.getText().equals(""))
											|| sheet.isMergedCell(startColumn, currentRow)) {
										count = 1;
									}
									nextRowHeight = sheet.getCellDataSource().getColumnWidth(currentRow);
									if(nextRowHeight < 0) {
										break;
									}
									if(count == 0) {
										firstRect.right += nextRowHeight;										
									}
									bgrRect.right += nextRowHeight;
									currentWidth += nextRowHeight;
									if(currentWidth > singlePicDelta) {
										break;
									}
								}
								
								// The picture is widened by the half-overhang plus one pixel on
								// each side, centred on the cell.
								pictureRect.left = cellRect.left - singlePicDelta - 1;
								pictureRect.right = cellRect.right + singlePicDelta + 1;
								
								if(sheet.isCellInMerge(currentPosition)) {
									canvas.clipRect(cellRect.left, cellRect.top, cellRect.right - 1, cellRect.bottom - 1);
								} else {
									canvas.clipRect(firstRect.left, firstRect.top, firstRect.right - 1, firstRect.bottom - 1);
								}
								
								final SheetModel sheetModel = sheet.getCellDataSource();
								final int newLeftColumn = sheetModel.getColumnAt(sheetModel.getColumnPosition(currentCelldata.getColumn()) - singlePicDelta);
								// The fill runs from the column at the cell's left position minus
								// the half-overhang to the column at the next column's position
								// plus it.
								final int newRightColumn = sheetModel.getColumnAt(sheetModel.getColumnPosition(currentCelldata.getColumn() + 1) + singlePicDelta);
								drawFillRun(canvas, currentCellData, bgrRect, newLeftColumn, newRightColumn);
								canvas.drawPicture(contentPicture, pictureRect);
								canvas.restore();
							}
								break;
							// Any other alignment spills rightward exactly as left alignment does.
							default:
							{
								// default behaviour
								canvas.clipRect(spanRect.left, spanRect.top, spanRect.right - 1, spanRect.bottom - 1);

								final Rect bgrRect = new Rect(cellRect);
								final SheetModel sheetModel = sheet.getCellDataSource();
								final int newRight = sheetModel.getColumnPosition(pictureCellData.getColumn()) + contentPicture.getWidth();
								int targetRightColumn = sheetModel.getColumnAt(newRight);
								drawFillRun(canvas, currentCellData, bgrRect, pictureCellData.getColumn(), targetRightColumn);
								canvas.drawPicture(contentPicture, pictureRect);
								canvas.restore();
							}

						}
						}
						
					} else {
						// The picture spans the cell's width exactly and is at least as tall: the
						// clip is one pixel wider and one pixel shorter than pictureRect.
						final int left = pictureRect.left;
						final int top = pictureRect.top;
						final int right = pictureRect.right + 1;
						final int bottom = pictureRect.bottom - 1;
						canvas.save();
						canvas.clipRect(left, top, right, bottom);
						canvas.drawPicture(contentPicture, pictureRect);
						canvas.restore();
						
					}
				} else {
					// The picture is narrower or shorter than the cell. The strip it leaves is
					// filled with the cell's background (white for 0): the right strip when it is
					// narrower, otherwise the bottom strip, never both.
					canvas.drawPicture(contentPicture, pictureRect);
					final int afterColor = currentCellData.getBackgroundColor() == 0x00000000 ? Color.WHITE : currentCellData.getBackgroundColor();
					paint.setColor(afterColor);
					paint.setStyle(Paint.Style.FILL);
					if(pictureRect.width() < cellRect.width()) {
						canvas.drawRect(pictureRect.right - 1, cellRect.top, cellRect.right - 1, cellRect.bottom - 1, paint);						
					} else {
						canvas.drawRect(cellRect.left, pictureRect.bottom - 1, cellRect.right - 1, cellRect.bottom - 1, paint);
					}
				}
				
				// Outlined, non-merged cells get a stroke in their own background colour that
				// starts one pixel up and left, over the grid lines.
				if(currentCellData != null && currentCellData.hasOutline() && !isSpanned) {
					paint.setColor(sheet.getCell(currentPosition).getBackgroundColor());
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawRect(cellRect.left - 1, cellRect.top - 1, cellRect.right - 1, cellRect.bottom - 1, paint);
					
				}
			}
			// Restores the caller's paint so gridPaint enters the next cell and the next step
			// unchanged.
			paint.setColor(oldPaintColor);
			paint.setStyle(oldPaintStyle);
		}
	}

	/**
	 * True only when the picture is wider than pos's rectangle, and the cell one column right of
	 * pos has no text and is not in a merge. tempPosition is overwritten with that neighbour.
	 */
	private boolean isPictureOverflowing(Picture picture, CellCoord pos) {
		final Rect cellPixelRect = sheet.getCellRect(pos.row, pos.column, true);
		if(picture == null || picture.getWidth() <= cellPixelRect.width()) {
			return false;
		}
		tempPosition.column = pos.column + 1;
		tempPosition.row = pos.row;
		tempPosition.sheetIndex = pos.sheetIndex;
		final Cell belowCellData = sheet.getCell(tempPosition);
		if((belowCellData == null || belowCellData.getText() == null || belowCellData.getText().equals(""))  && !sheet.isCellInMerge(tempPosition)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * content must be non-null; each caller checks isEmpty first, and the short-circuit in
	 * getContentPicture guarantees the same.
	 */
	private static boolean isPlaceholder(CellImage content) {
		return CellPictureRenderer.placeholderPicture.equals(content.getPicture());
	}

	private static boolean isEmpty(CellImage content) {
		return content == null || content.getPicture() == null;
	}

	/**
	 * Contents first, then borders, so lines for this set are not painted over by its own fills.
	 */
	public final void drawCellLayers(final Canvas canvas, final Paint paint, final Set cellList, final int firstRow, final int lastRow) {
		drawCellContents(canvas, paint, cellList, firstRow, lastRow);
		drawBorders(canvas, cellList, firstRow, lastRow);
	}

	/**
	 * Skips hidden cells and cells without data or a layer. Each side's four-element array is read
	 * as alpha, red, green, blue, and a missing array gives colour 0.
	 */
	public final void drawBorders(final Canvas canvas, final Set cellList, final int firstRow, final int lastRow) {
		for(Iterator iter = cellList.iterator(); iter.hasNext();) {
			final CellCoord pos = (CellCoord) iter.next();
			if(sheet.isHiddenCell(pos.row, pos.column)) {
				continue;
			}
			final Cell cellData = sheet.getCell(pos);
			if(cellData == null) {
				continue;
			}
			final CellContent2 cellLayer = cellData.getLayer();
			if(cellLayer == null) {
				continue;	
			}
			
			int leftColor = 0;
			short[] bgrColor = cellLayer.getLeftBorderColor();
			if(bgrColor != null) {
				leftColor = Color.argb(bgrColor[0], bgrColor[1], bgrColor[2], bgrColor[3]);
			}
			int topColor = 0;
			bgrColor = cellLayer.getTopBorderColor();
			if(bgrColor != null) {
				topColor = Color.argb(bgrColor[0], bgrColor[1], bgrColor[2], bgrColor[3]);
			}
			int rightColor = 0;
			bgrColor = cellLayer.getRightBorderColor();
			if(bgrColor != null) {
				rightColor = Color.argb(bgrColor[0], bgrColor[1], bgrColor[2], bgrColor[3]);
			}
			int bottomColor = 0;
			bgrColor = cellLayer.getBottomBorderColor();
			if(bgrColor != null) {
				bottomColor = Color.argb(bgrColor[0], bgrColor[1], bgrColor[2], bgrColor[3]);
			}
			
			this.borderColors.setBottomColor(bottomColor);
			this.borderColors.setTopColor(topColor);
			this.borderColors.setLeftColor(leftColor);
			this.borderColors.setRightColor(rightColor);
			
			final BorderColors cellLayerColors = this.borderColors;

			this.borderStyles.setLeftStyle(cellLayer.getLeftBorderStyle());
			this.borderStyles.setRightStyle(cellLayer.getRightBorderStyle());
			this.borderStyles.setTopStyle(cellLayer.getTopBorderStyle());
			this.borderStyles.setBottomStyle(cellLayer.getBottomBorderStyle());
			final BorderStyles cellLayerStyles = this.borderStyles;
			
			final boolean drawLeft = cellLayerStyles.getLeftStyle() != 0 && cellLayerColors.getLeftColor() != 0;
			final boolean drawTop = cellLayerStyles.getTopStyle() != 0 && cellLayerColors.getTopColor() != 0;
			final boolean drawRight = cellLayerStyles.getRightStyle() != 0 && cellLayerColors.getRightColor() != 0;
			final boolean drawBottom = cellLayerStyles.getBottomStyle() != 0 && cellLayerColors.getBottomColor() != 0;
			// A cell is skipped only when no side has both a style and a colour; past this test,
			// each edge helper applies its own, looser test.
			if(!drawLeft && !drawTop && !drawRight && !drawBottom) {
				continue;
			}
			
			// left border
			final int x = pos.row;
			final int y = pos.column;
			// tempPosition is set to the left neighbour to fetch its picture; isPictureOverflowing
			// then checks that picture against this cell's width and this cell's right neighbour.
			tempPosition.column = y - 1;
			tempPosition.row = x;
			tempPosition.sheetIndex = pos.sheetIndex;
			// Column 0 has no left neighbour, so its left border is always attempted.
			if(y == 0 || y > 0 && !isPictureOverflowing(getContentPicture(tempPosition), pos)) {
				drawLeftBorder(canvas, pos, cellLayerColors, cellLayerStyles, firstRow, lastRow);				
			}
			final Picture contentPicture = getContentPicture(pos);
			// The right border is skipped while this cell's picture spills into an empty
			// neighbour, so no line cuts through the spilled content.
			if(!isPictureOverflowing(contentPicture, pos)) {
				drawRightBorder(canvas, pos, cellLayerColors, cellLayerStyles, firstRow, lastRow);
			}
			// Top and bottom borders are attempted whatever the overflow.
			drawTopBorder(canvas, pos, cellLayerColors, cellLayerStyles, firstRow, lastRow);
			drawBottomBorder(canvas, pos, cellLayerColors, cellLayerStyles, firstRow, lastRow);
		}
	}

	/**
	 * Draws the outer edges of each merged region in the set, as the last step of drawCells does.
	 */
	public final void drawBorderSet(final Canvas canvas, final Set spanned, final int firstRow, final int lastRow) {
		for(Iterator spanIter = spanned.iterator(); spanIter.hasNext();) {
			final CellCoord firstPos = (CellCoord) spanIter.next();
			drawCellBorders(canvas, firstPos, firstRow, lastRow);
		}
	}
	
	public final void drawSelectionFrames(final Canvas canvas, final Set cellList, final int firstRow, final int lastRow) {
		for(Iterator iter = cellList.iterator(); iter.hasNext();) {
			final CellCoord pos = (CellCoord) iter.next();
			computeCellRect(cellRect, pos, true, firstRow, lastRow);
			// Gray hairline from one pixel above and left to one pixel short of the right and
			// bottom edges, tracing the grid around the cell.
			canvas.drawRect(cellRect.left - 1, cellRect.top - 1, cellRect.right - 1, cellRect.bottom - 1, grayPaint);
		}
	}
	

	/**
	 * topRow and bottomRow are not used; includeAllSpanned is passed straight to
	 * sheet.fillCellRect.
	 */
	private void computeCellRect(final Rect rect, final CellCoord pos, final boolean includeAllSpanned, final int topRow, final int bottomRow) {
		sheet.fillCellRect(rect, pos.row, pos.column, includeAllSpanned);
	}
	
	/**
	 * style selects the line pattern, and any value without a case, including 0, draws nothing.
	 * Patterned styles draw a white line first so the gaps show white rather than what lies
	 * beneath. Each case puts width and path effect back because linePaint is shared. borderType 0
	 * and 1 mark vertical edges, 2 and 3 horizontal ones.
	 */
	private static void drawBorderLine(final Canvas canvas, short style, final int x0, final int y0, final int x1, final int y1, final int borderType) {
		switch(style) {
		case 1:
			canvas.drawLine(x0, y0, x1, y1, linePaint);
			break;
		case 2:
			linePaint.setStrokeWidth(2.0f);
			canvas.drawLine(x0, y0, x1, y1, linePaint);
			linePaint.setStrokeWidth(0.0f);
			break;
		case 3:
			linePaint.setPathEffect(dashOneEffect);
			canvas.drawLine(x0, y0, x1, y1, whitePaint);
			canvas.drawLine(x0, y0, x1, y1, linePaint);
			linePaint.setPathEffect(null);
			break;
		case 4:
			linePaint.setPathEffect(twoDotEffect);
			canvas.drawLine(x0, y0, x1, y1, whitePaint);
			canvas.drawLine(x0, y0, x1, y1, linePaint);
			linePaint.setPathEffect(null);
			break;
		case 5:
			linePaint.setStrokeWidth(3.0f);
			canvas.drawLine(x0, y0, x1, y1, linePaint);
			linePaint.setStrokeWidth(0.0f);
			break;
		case 6:
			// double line
			canvas.drawLine(x0, y0, x1, y1, whitePaint);
			int offX0 = x0;
			int offX1 = x1;
			int offY0 = y0;
			int offY1 = y1;
			if(borderType == 0 || borderType == 1) {
				offX0--;
				offX1--;
			}
			if(borderType == 2 || borderType == 3) {
				offY0--;
				offY1--;
			}
			canvas.drawLine(offX0, offY0, offX1, offY1, linePaint);
			
			if(borderType == 0 || borderType == 1) {
				offX0 += 2;
				offX1 += 2;
			}
			if(borderType == 2 || borderType == 3) {
				offY0 += 2;
				offY1 += 2;
			}
			canvas.drawLine(offX0, offY0, offX1, offY1, linePaint);
			break;
		case 7:
			linePaint.setPathEffect(oneDotEffect);
			canvas.drawLine(x0, y0, x1, y1, whitePaint);
			canvas.drawLine(x0, y0, x1, y1, linePaint);
			linePaint.setPathEffect(null);
			break;
		case 8:
			linePaint.setStrokeWidth(2.0f);
			linePaint.setPathEffect(dashSixEffect);
			canvas.drawLine(x0, y0, x1, y1, whitePaint);
			canvas.drawLine(x0, y0, x1, y1, linePaint);
			linePaint.setPathEffect(null);
			linePaint.setStrokeWidth(0.0f);
			break;
		case 9:
			linePaint.setPathEffect(dashSixDotEffect);
			canvas.drawLine(x0, y0, x1, y1, whitePaint);
			canvas.drawLine(x0, y0, x1, y1, linePaint);
			linePaint.setPathEffect(null);
			break;
		case 10:
			linePaint.setStrokeWidth(2.0f);
			linePaint.setPathEffect(dashSixDotAltEffect);
			canvas.drawLine(x0, y0, x1, y1, whitePaint);
			canvas.drawLine(x0, y0, x1, y1, linePaint);
			linePaint.setPathEffect(null);
			linePaint.setStrokeWidth(0.0f);
			break;
		case 11:
			linePaint.setPathEffect(longDashEffect);
			canvas.drawLine(x0, y0, x1, y1, whitePaint);
			canvas.drawLine(x0, y0, x1, y1, linePaint);
			linePaint.setPathEffect(null);
			break;
		case 12:
			linePaint.setStrokeWidth(2.0f);
			linePaint.setPathEffect(longDashAltEffect);
			canvas.drawLine(x0, y0, x1, y1, whitePaint);
			canvas.drawLine(x0, y0, x1, y1, linePaint);
			linePaint.setPathEffect(null);
			linePaint.setStrokeWidth(0.0f);
			break;
		// The width is back to a hairline before the coloured pattern is drawn twice, the second
		// copy one pixel up and to the left.
		case 13:
			linePaint.setStrokeWidth(2.0f);
			linePaint.setPathEffect(shortDashEffect);
			canvas.drawLine(x0, y0, x1, y1, whitePaint);
			linePaint.setStrokeWidth(0.0f);
			canvas.drawLine(x0, y0, x1, y1, linePaint);
			canvas.drawLine(x0 - 1, y0 - 1, x1 - 1, y1 - 1, linePaint);
			linePaint.setPathEffect(null);
			break;
		}
	}



	/**
	 * Each array holds on and off lengths in pixels, repeated along the line from phase 0.
	 */
	private static final DashPathEffect oneDotEffect = new DashPathEffect(new float[] { 1, 1 }, 0.0f);
	private static final DashPathEffect twoDotEffect = new DashPathEffect(new float[] { 2, 2 }, 0.0f);
	private static final DashPathEffect dashOneEffect = new DashPathEffect(new float[] { 2, 1 }, 0.0f);
	private static final DashPathEffect dashSixEffect = new DashPathEffect(new float[] { 6, 2 }, 0.0f);

	private static final DashPathEffect dashSixDotEffect = new DashPathEffect(new float[] { 6, 2, 2, 2 }, 0.0f);
	private static final DashPathEffect dashSixDotAltEffect = new DashPathEffect(new float[] { 6, 2, 2, 2 }, 0.0f);

	private static final DashPathEffect longDashEffect = new DashPathEffect(new float[] { 6, 2, 2, 2, 2, 2 }, 0.0f);
	private static final DashPathEffect longDashAltEffect = new DashPathEffect(new float[] { 6, 2, 2, 2, 2, 2 }, 0.0f);
	private static final DashPathEffect shortDashEffect = new DashPathEffect(new float[] { 6, 2, 2, 2 }, 0.0f);

	/**
	 * Static, so shared by every instance and reachable from the static drawBorderLine; each
	 * constructor call replaces them.
	 */
	private static Paint whitePaint;
	private static Paint linePaint;
	private static Paint grayPaint;
	private static Paint gridPaint;
	
	/**
	 * Must be set before drawCells or any helper, which call into sheet without a null check.
	 */
	public final void setSheet(final QSCellGridControl sheet) {
		this.sheet = sheet;
	}

	/**
	 * Without a callback, onCellChanged does nothing and the countdown does not move.
	 */
	public final void setCallback(final SheetCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public final void onCellChanged(final CellCoord position) {
		if(callback != null) {
			// Only the decrement reaching exactly zero posts; later calls drive the count negative
			// and post nothing.
			if(pendingRepaints.decrementAndGet() == 0) {
				RepaintTask repaintTask = new RepaintTask(this, position);
				sheet.getSheetControl().getSheetGrid().post(repaintTask);
			}
		}
	}

	// ---- the pictures of the cells' contents, made once and kept until a cell changes ----

	private SheetModel dataSource;
	private CellDrawChecker drawChecker;
	private GestureHandler gestureHandler;
	private RenderCallback renderCallback;
	private int renderMode;
	/**
	 * Maps a cell coordinate to its CellImage; entries stay until invalidateCell, invalidateAll or
	 * clearCache removes them.
	 */
	private final java.util.Map images = new java.util.HashMap();

	/**
	 * getImage, renderContent and invalidateCell read this without a null check.
	 */
	public final void setDataSource(SheetModel dataSource) {
		this.dataSource = dataSource;
	}

	public final void setDrawChecker(CellDrawChecker drawChecker) {
		this.drawChecker = drawChecker;
	}

	public final void setGestureHandler(GestureHandler gestureHandler) {
		this.gestureHandler = gestureHandler;
	}

	public final void setRenderCallback(RenderCallback renderCallback) {
		this.renderCallback = renderCallback;
	}

	public final void setRenderMode(int mode) {
		renderMode = mode;
	}

	// the picture of a cell's content, made when it is first asked for.
	public final CellImage getImage(CellCoord cell) {
		CellImage image = (CellImage) images.get(cell);
		// A placeholder result is cached too, so later calls return it without rendering again
		// until the cell is invalidated.
		if (image == null) {
			Picture picture = CellPictureRenderer.renderPicture(dataSource, cell);
			// the picture renderer draws merged regions and text that runs into empty cells; a
			// cell with content of its own is drawn with its text renderer.
			if (picture == CellPictureRenderer.placeholderPicture && dataSource.hasContent(cell) && !dataSource.isMerged(cell)) {
				// The text renderer can still return the placeholder when the cell has no data or
				// a zero-sized area.
				picture = renderContent(dataSource.getCell(cell.row, cell.column, cell.sheetIndex, false), cell);
			}
			image = new CellImage(picture);
			// A fresh key is stored, so a caller's coordinate object that changes later does not
			// change the cache key.
			images.put(new CellCoord(cell.row, cell.column, cell.sheetIndex), image);
		}
		return image;
	}

	// a cell's text in its font and alignment, on its fill, over the cell less its grid line.
	private Picture renderContent(Cell data, CellCoord cell) {
		// Each size is the distance between neighbouring grid positions less one pixel for the
		// grid line; positions 64 and 128 give 63.
		int width = dataSource.getColumnPosition(cell.column + 1) - dataSource.getColumnPosition(cell.column) - 1;
		int height = dataSource.getRowPosition(cell.row + 1) - dataSource.getRowPosition(cell.row) - 1;
		if (data == null || width <= 0 || height <= 0) {
			return CellPictureRenderer.placeholderPicture;
		}
		// Wrapped text uses the wrapping renderer; otherwise the plain renderer gets the width up
		// front.
		ObjectRenderer renderer = data.getFormat().wrapText ? new WrappedObjectRenderer(data) : new ObjectRenderer(data, width);
		Picture picture = new Picture();
		Canvas canvas = picture.beginRecording(width, height);
		// A fill colour of 0 draws no fill, leaving the recorded picture's background empty.
		if (data.getFormat().fillColor != 0) {
			canvas.drawRect(0, 0, width, height, Cell.getFillPaint(data.getFormat().fillColor));
		}
		renderer.setWidth(width);
		renderer.setHeight(height);
		renderer.draw(canvas);
		// Recording must end before the picture is drawn anywhere.
		picture.endRecording();
		return picture;
	}

	// a cell of the active sheet has changed: its picture is made again.
	public final void invalidateCell(int row, int column) {
		// The key uses the data source's current sheet index, so cached pictures for other sheets
		// are kept.
		images.remove(new CellCoord(row, column, dataSource.getSheetIndex()));
	}

	/**
	 * Empties the whole cache; every picture is rebuilt when next asked for.
	 */
	public final void invalidateAll() {
		images.clear();
	}

	/**
	 * Does the same as invalidateAll: every cached picture is dropped.
	 */
	public final void clearCache() {
		images.clear();
	}
}
