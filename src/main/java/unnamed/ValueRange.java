/*
 * Implementers give two bounds and a step as doubles; nothing here requires min to be below max.
 */
package unnamed;

/**
 * The bounds and step of a value axis; 0 stands for a bound the values decide.
 */
public interface ValueRange {
    double getMin();

    double getMax();

    double getStep();
}
