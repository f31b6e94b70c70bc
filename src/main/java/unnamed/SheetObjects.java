/*
 * Hands out the charts of whichever sheet the model has active at the time of each call, not of a
 * sheet fixed at construction.
 */
package unnamed;

/**
 * The objects that stand over the active sheet's cells (its charts, in drawing order), as the
 * sheet's controller hands them on.
 */
public final class SheetObjects {
    private final SheetModel model;

    public SheetObjects(SheetModel model) {
        this.model = model;
    }

    public final java.util.List getCharts() {
        return model.getActiveSheet().getCharts();
    }
}
