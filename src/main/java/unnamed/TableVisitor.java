/*
 * Callbacks for walking tables: one for a table, one for each row and one for each cell, each
 * given a TextPosition2 and the enclosing objects, plus one for a pair of blocks with a position
 * between them.
 */
package unnamed;

import org.apache.poi.xwpf.model.XPOIBlock;
import org.apache.poi.xwpf.usermodel.XTable;
import org.apache.poi.xwpf.usermodel.XTableCell;
import org.apache.poi.xwpf.usermodel.XTableRow;

public interface TableVisitor
{
    void visitTable(final TextPosition2 p0, final XTable p1);
    
    void visitTableRow(final TextPosition2 p0, final XTable p1, final XTableRow p2);
    
    void visitTableCell(final TextPosition2 p0, final XTable p1, final XTableCell p2);
    
    void visitBlocks(final XPOIBlock p0, final TextPosition2 p1, final XPOIBlock p2);
}
