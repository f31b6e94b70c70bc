package unnamed;

final class ProductFunction extends StatisticalFunction {
    // get the product of a set of values.
    @Override
    protected final double compute(double[] values) {
        // Starts at 0, so an empty or null set gives 0 rather than 1.
        double prod = 0;
        if (values != null && values.length > 0) {
            prod = 1;
            for (double val : values) {
                prod *= val;
            }
        }
        return prod;
    }
}
