package unnamed;

/**
 * The slides of a .pptx: the frames of its layouts' placeholders are given in EMU (12700 a point).
 */
public abstract class ShapeSlideHelper extends SlideList {
}
