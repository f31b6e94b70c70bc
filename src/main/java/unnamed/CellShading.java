package unnamed;

/** The resolved fill of a table cell (TableCellStyle). */
final class CellShading {
    /** The fill as an ARGB colour, 0 for none. */
    int color;
}
