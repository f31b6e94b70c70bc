/*
 * Runnable that, while the renderer still has a sheet, refreshes one cell's picture and redraws
 * the grid.
 */
package unnamed;

/**
 * Posted to the grid's view by a cell renderer after cells changed: the changed cell's picture is
 * made again and the grid is redrawn.
 */
final class RepaintTask implements Runnable {
    private final CellRenderer renderer;
    private final CellCoord position;

    RepaintTask(CellRenderer renderer, CellCoord position) {
        this.renderer = renderer;
        this.position = position;
    }

    public final void run() {
        // Without a sheet the task does nothing.
        if (renderer.sheet != null) {
            // The refresh comes before the redraw, so the redraw shows the new cell.
            renderer.sheet.refreshCell(position);
            renderer.sheet.redraw();
        }
    }
}
