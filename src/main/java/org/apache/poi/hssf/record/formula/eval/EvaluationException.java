/*
 * Carries one ErrorValue fixed at construction; it is checked, so every method that lets it pass
 * must declare it, as HSSFDateUtil.parseDate does.
 */
package org.apache.poi.hssf.record.formula.eval;

import unnamed.ErrorValue;

/**
 * Thrown while a formula function evaluates; carries the error value that becomes the result.
 */
public final class EvaluationException extends Exception {
    private final ErrorValue errorEval;

    public EvaluationException(ErrorValue errorEval) {
        this.errorEval = errorEval;
    }

    public final ErrorValue getErrorEval() {
        return errorEval;
    }
}
