/*
 * Links the sheet's floating toolbar to the selection: show and hide are called by
 * SheetController, and as a CellSelectionListener it re-shows the toolbar on each selection change
 * while it is visible.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.qo.android.quickcommon.ui.ButtonsFloatingToolbar;

/**
 * The sheet's context menu: the floating toolbar shown beside the selection. SheetController shows
 * it after a tap or a drag that leaves the selection on screen and hides it while the grid is
 * touched or scrolled; when the selection changes while it shows, it moves beside the new one.
 */
public final class ContextMenuHelper implements CellSelectionListener
{
  /**
   * The same object as toolbar, exposed as a plain View.
   */
  public final View view;
  private final Context context;
  private final ButtonsFloatingToolbar toolbar;
  private final SheetModel sheetModel;
  private final SheetController controller;

  public ContextMenuHelper(Context context, ButtonsFloatingToolbar toolbar, SheetModel sheetModel, SheetController controller)
  {
    this.context = context;
    this.toolbar = toolbar;
    this.view = toolbar;
    this.sheetModel = sheetModel;
    this.controller = controller;
  }

  public final void show()
  {
    // Every entry point tolerates a null toolbar and then does nothing.
    if (this.toolbar != null)
      this.toolbar.show();
  }

  /** Fades the menu out, or takes it away at once when fade is false. */
  public final void hide(boolean fade)
  {
    if (this.toolbar == null)
      return;
    if (fade)
      this.toolbar.hide();
    else
      this.toolbar.dismiss();
  }

  @Override
  public void onSelectionChanged(CellRange selection)
  {
    // Calling show again while it is visible is what places it beside the new selection; a hidden
    // menu stays hidden.
    if (this.toolbar != null && this.toolbar.isShown())
      this.toolbar.show();
  }

  @Override
  public void onSelectionModeChanged(int mode)
  {
  }
}
