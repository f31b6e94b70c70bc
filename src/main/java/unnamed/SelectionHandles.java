package unnamed;

/**
 * The four edge handles of a selection tool's frame. When the selection changes (or the layout
 * does: a zoom, a reload) the places the handles last stood on screen no longer hold, so they are
 * forgotten until the next drag lays them out again.
 */
public final class SelectionHandles implements CellSelectionListener
{
  public final TopEdgeHandle top = new TopEdgeHandle();
  public final BottomEdgeHandle bottom = new BottomEdgeHandle();
  public final LeftEdgeHandle left = new LeftEdgeHandle();
  public final RightEdgeHandle right = new RightEdgeHandle();

  public final void reset()
  {
    this.top.reset();
    this.bottom.reset();
    this.left.reset();
    this.right.reset();
  }

  @Override
  public void onSelectionChanged(CellRange selection)
  {
    reset();
  }

  @Override
  public void onSelectionModeChanged(int mode)
  {
  }
}
