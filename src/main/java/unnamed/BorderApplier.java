package unnamed;

/**
 * One implementation per border selection, each copying its borders from a spec cell.
 */
interface BorderApplier
{
  /**
   * Applies the states of this object to
   * a <code>CellContent2</code>.
   * @param displayInfo CellContent2 to be updated
   * @see CellContent2
   */
  void applyTo(CellContent2 displayInfo);

}
