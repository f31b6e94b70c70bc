/*
 * Declares a chart text element: the string to draw and an optional colour style.
 */
package unnamed;

/**
 * A text of a chart (its title, an axis title, the data labels' settings) and its style.
 */
public interface ChartText extends ChartElement {
    String getText();

    /** The text's colours, or null for the default black. */
    ChartFill getTextStyle();
}
