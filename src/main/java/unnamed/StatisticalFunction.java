package unnamed;

/**
 * Holds shared instances of the statistical functions. Each subclass only implements compute over
 * the collected numbers.
 */
public abstract class StatisticalFunction extends MultiValueFunction {
    // the static avedev function instance.
    public static final FormulaFunction AVEDEV = new AvedevFunction();
    // the static average function instance.
    public static final FormulaFunction AVERAGE = new AverageFunction();
    // the static stdeva function instance.
    public static final FormulaFunction STDEV_A = new StdevAFunction();
    // the static large function instance.
    public static final FormulaFunction LARGE = new LargeFunction();
    // the static max function instance.
    public static final FormulaFunction MAX = new MaxFunction();
    // the static median function instance.
    public static final FormulaFunction MEDIAN = new MedianFunction();
    // the static min function instance.
    public static final FormulaFunction MIN = new MinFunction();
    // the static product function instance.
    public static final FormulaFunction PRODUCT = new ProductFunction();
    // the static small function instance.
    public static final FormulaFunction SMALL = new SmallFunction();
    // the static var_p function instance.
    public static final FormulaFunction VAR_P = new VarPFunction();
    // the static var function instance.
    public static final FormulaFunction VAR = new VarFunction();
    // the static stdev function instance.
    public static final FormulaFunction STDEV = new StdevFunction();
    // the static var_s function instance.
    public static final FormulaFunction VAR_S = new VarSFunction();
    // the static sum function instance.
    public static final FormulaFunction SUM = new SumFunction();
    // the static sumsq function instance.
    public static final FormulaFunction SUMSQ = new SumSqFunction();

    /**
     * Passes false for both superclass flags. The byte constructor sets the second flag to true
     * instead.
     */
    protected StatisticalFunction() {
        super(false, false);
    }

    /**
     * The byte argument is ignored; it only selects this constructor.
     */
    protected StatisticalFunction(byte b) {
        super(false, true);
    }
}
