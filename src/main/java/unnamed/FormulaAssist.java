/*
 * Ties formula assist to the licence check, so both switch on and off together.
 */
package unnamed;

/**
 * Formula assist: a tap on a cell while a formula is typed in the cell's editor opens formula
 * editing (the formula bar with its apply, discard and fx buttons). Those stand behind the
 * licence check, so the assist follows it; without a licence the tap enters what was typed.
 */
public final class FormulaAssist {
    private FormulaAssist() {
    }

    /**
     * The licence is asked on every call, so a change takes effect at the next tap.
     */
    public static boolean isEnabled() {
        return LicenseCheck.instance.isLicensed();
    }
}
