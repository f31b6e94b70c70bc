/*
 * Resolves the look of one table cell: merge and content flags, four borders, four paddings and an
 * optional shading color, plus stored character and paragraph properties. loadCell fills these in
 * one pass by layering table-level settings, then the caller's border overrides, then the cell's
 * own properties, and a later layer replaces an earlier one only where it is specified. The static
 * accessors read fields of the given instance and throw NullPointerException for a null one.
 */
package unnamed;

import org.apache.poi.xwpf.usermodel.BorderProperties;
import org.apache.poi.xwpf.usermodel.Shading;
import org.apache.poi.xwpf.usermodel.TableCellProperties;
import org.apache.poi.xwpf.usermodel.TypedWidth;
import org.apache.poi.xwpf.usermodel.XCharacterProperties;
import org.apache.poi.xwpf.usermodel.XParagraphProperties;
import org.apache.poi.xwpf.usermodel.XTable;
import org.apache.poi.xwpf.usermodel.XTableCell;
import org.apache.poi.xwpf.usermodel.XTableProperties;
import org.apache.poi.xwpf.usermodel.XTableRow;

public final class TableCellStyle {
    /**
     * Left and right padding in points when neither the table nor the cell gives a margin.
     * loadCell does not reset topPadding or bottomPadding, so without a margin they keep their
     * earlier value, which is 0 on a new instance.
     */
    private static final int DEFAULT_PADDING = 5;
    private int rightPadding;

    private int rowIndex;
    private int colIndex;
    int bottomPadding;
    int topPadding;
    int leftPadding;

    BorderSpec rightBorder;
    BorderSpec leftBorder;
    BorderSpec topBorder;
    BorderSpec bottomBorder;
    
    /** The name of the cell fill */
    String fillName;
    CellShading shading;
    /**
     * Returns 0 when no shading has been loaded.
     */
    public int getShadingColor(){
        return this.shading == null ? 0 : this.shading.color;
    }

    /** The character properties of the cell */
    private XCharacterProperties characterProperties;
    private XParagraphProperties paragraphProperties;
    
	/**
     * Returns width value in points.
     * @param w width
     * @return w's value in points.
     */
    private static int toPoints(TypedWidth w) {
        // Converts twentieths of a point and truncates: 300 gives 15, 19 gives 0, and null gives
        // 0.
        if (w == null) {
            return 0;
        }
        return (int) (w.getValue().intValue() / 20f);
    }

    public static XCharacterProperties characterPropertiesOf(TableCellStyle cellStyle) {
		return cellStyle.getCharacterProperties();
	}

	public static XParagraphProperties paragraphPropertiesOf(
			TableCellStyle mCellStyle) {
		return mCellStyle.getParagraphProperties();
	}

    /**
     * Set by loadCell from isCellMergedUp. CellGroup.measureWidth skips cells that have this flag
     * or hasContent set.
     */
    private boolean isMerged;

    /**
     * Updated only when the cell is not merged, so for a merged cell it keeps its previous value,
     * which is false on a new instance.
     */
    private boolean hasContent;

    public static boolean isMergedOf(TableCellStyle mCellStyle) {
        return mCellStyle.isMerged;
    }
    public static boolean hasContentOf(TableCellStyle mCellStyle) {
        return mCellStyle.hasContent;
    }

    
    public static int rightPaddingOf(TableCellStyle mCellStyle) {
        return mCellStyle.rightPadding;
    }
    
    
	/**
	 * Returns row index of this cell, starts from 0.
	 */
    public static int rowIndexOf(TableCellStyle mCellStyle){
        return mCellStyle.rowIndex;
    }

	/**
	 * Returns column index of this cell, starts from 0
	 */
    public static int colIndexOf(TableCellStyle mCellStyle){
        return mCellStyle.colIndex;
    }
    
    public final XCharacterProperties getCharacterProperties() {
        return this.characterProperties;
    }

    public final XParagraphProperties getParagraphProperties() {
        return this.paragraphProperties;
    }
    /**
     * Set the character properties.
     * @param props
     */
    public final void setCharacterProperties(XCharacterProperties props){
        this.characterProperties = props;
    }

    /**
     * Set the paragraph properties.
     * @param props
     */
    public final void setParagraphProperties(XParagraphProperties props){
        this.paragraphProperties = props;
    }
    
    /**
     * Loads style of a cell from docx table.
     * @param table    target table.
     * @param row      row index.
     * @param col      column index.
     * @param tblProps table properties.
     * @param mstProps cell properties supplying the fill name and shading.
     * @param mstBdr   border overrides (top, bottom, left, right).
     * @param rowIndex
     * @param colIndex
     */
    public final void loadCell(XTable table, int row, int col,
            XTableProperties tblProps, TableCellProperties mstProps, BorderProperties mstBdr[], int rowIndex, int colIndex) {
        XTableCell cell = table.getCell(row, col);
        this.rowIndex = rowIndex;
        this.colIndex = colIndex;

        this.isMerged = table.isCellMergedUp(row, col);
        if (!isMerged) {

            this.hasContent = table.cellHasContent(row, col);
        }

        TableCellProperties cellProps = cell.getProperties();

        // New specs on each load, so borders from an earlier load never carry over. A side that no
        // layer sets stays at width 0, meaning no border.
        topBorder    = new BorderSpec();
        bottomBorder = new BorderSpec();
        leftBorder   = new BorderSpec();
        rightBorder  = new BorderSpec();

        // Table borders: outer borders on the table edges, inside borders elsewhere.
        if (row == 0)
        {
            // The first row takes the table's top border and every other row takes the inside
            // horizontal border. The bottom edge below uses the last row the same way.
            topBorder.applyBorder(tblProps.getTop());
        }
        else
        {
            topBorder.applyBorder(tblProps.getInsideH());
        }

        if (row == table.getRows().size() - 1)
        {
            bottomBorder.applyBorder(tblProps.getBottom());
        }
        else
        {
            bottomBorder.applyBorder(tblProps.getInsideH());
        }

        if (col == 0)
        {
            leftBorder.applyBorder(tblProps.getLeft());
        }
        else
        {
            leftBorder.applyBorder(tblProps.getInsideV());
        }

        // The last column is judged by this row's own cell count, so a row with fewer cells gets
        // the table's right border on its own last cell.
        if (col == ((XTableRow)(table.getRows().get(row))).getCells().size() - 1)
        {
            rightBorder.applyBorder(tblProps.getRight());
        }
        else
        {
            rightBorder.applyBorder(tblProps.getInsideV());
        }

        // mstBdr needs at least four entries, ordered top, bottom, left, right, and null entries
        // are skipped. applyBorder ignores unspecified properties, so only specified overrides
        // replace a table border, and a nil or none type clears it.
        if (mstBdr[0] != null)
        {
            topBorder.applyBorder(mstBdr[0]);
        }

        if (mstBdr[1] != null)
        {
            bottomBorder.applyBorder(mstBdr[1]);
        }

        if (mstBdr[2] != null)
        {
            leftBorder.applyBorder(mstBdr[2]);
        }

        if (mstBdr[3] != null)
        {
            rightBorder.applyBorder(mstBdr[3]);
        }

        // Cell borders override the others.
        if (cellProps != null)
        {
            topBorder.applyBorder(cellProps.getTop());
            bottomBorder.applyBorder(cellProps.getBottom());
            leftBorder.applyBorder(cellProps.getLeft());
            rightBorder.applyBorder(cellProps.getRight());
        }

        final TableCellProperties cellProps2 = cell.getProperties();


        // Left and right start at the 5-point default, then table margins and then cell margins
        // replace them, each only when non-null. For example, a table left margin of 100
        // twentieths gives 5, and a cell left margin of 0 then gives 0.
        leftPadding = DEFAULT_PADDING;
        rightPadding = DEFAULT_PADDING;

        if (tblProps.getLeftMargin() != null) {
            leftPadding = toPoints(tblProps.getLeftMargin());
        }
        if (tblProps.getRightMargin() != null) {
            rightPadding = toPoints(tblProps.getRightMargin());
        }
        if(tblProps.getTopMargin() != null){
            topPadding = toPoints(tblProps.getTopMargin());
        }

        if(tblProps.getBottomMargin() != null) {
            bottomPadding = toPoints(tblProps.getBottomMargin());
        }

        // cell padding overrides table padding.
        if (cellProps2 != null) {
            if (cellProps2.getLeftMargin() != null) {
                leftPadding = toPoints(cellProps2.getLeftMargin());
            }
            if (cellProps2.getRightMargin() != null) {
                rightPadding= toPoints(cellProps2.getRightMargin());
            }
            if(cellProps2.getTopMargin() != null){
                topPadding = toPoints(cellProps2.getTopMargin());
            }
            if(cellProps2.getBottomMargin() != null){
                bottomPadding= toPoints(cellProps2.getBottomMargin());
            }

        }
        if(mstProps != null){
            this.fillName = mstProps.getFillName();
            if(mstProps.getShading() != null){
            	shading = new CellShading();
            	Shading shd = mstProps.getShading();
            	
            	// Solid pattern: an auto color gives 0xff000000. Any other color parses the fill
            	// string as hex, so fill FF0000 decodes to 0xFF0000 and goes through toColor. A
            	// fill that does not parse leaves the color at 0.
            	if ("solid".equals(shd.getPattern()))
            	{
                    int color = 0;
                    if (!"auto".equals(shd.getColor()))
                    {
                    	try
                    	{
                    		color = LayoutUtils.toColor(Integer.decode("0x" + shd.getFill()).intValue());
                    	}
                    	catch (NumberFormatException e2) {}
                	}
                    else
                    	color = 0xff000000;

                	shading.color = color;
            	}
            	else
            	{
                    // Any other pattern, including a null one, takes the properties' fill color
                    // through toColor.
                    int color = LayoutUtils.toColor(mstProps.getFillColor());
                    shading.color = color;
            	}
            }
        }
    }
}
