package unnamed;

final class AvedevFunction extends StatisticalFunction {
    // compute the mean deviation of a set of values.
    @Override
    protected final double compute(double[] values) {
        double total = 0;
        for (double val : values) {
            total += val;
        }
        // An empty set divides 0 by 0 and yields NaN rather than an error.
        double mean = total / values.length;
        double dev = 0;
        for (double val : values) {
            dev += Math.abs(val - mean);
        }
        return dev / values.length;
    }
}
