package unnamed;

/**
 * A chart that stands on a sheet as an object of its own, and so can be drawn into a picture.
 */
public interface ChartObject extends ChartModel2 {
}
