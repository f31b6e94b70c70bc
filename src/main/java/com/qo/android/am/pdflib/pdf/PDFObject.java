/*
 * A tagged value in which type, one of the PDFOBJ_ constants, says which of intNum, floatNum or
 * obj holds the content. The numeric accessors convert between the integer and float forms.
 */
package com.qo.android.am.pdflib.pdf;

public class PDFObject {

    public static final int	PDFOBJ_ARRAY	= 7;
    public static final int	PDFOBJ_BOOLEAN	= 11;
    public static final int	PDFOBJ_COMMAND	= 3;
    public static final int	PDFOBJ_DICT		= 8;

    public static final int	PDFOBJ_EOF		= 12;
    public static final int	PDFOBJ_ERROR	= 13;
    public static final int	PDFOBJ_FLOAT	= 2;
    static final int		PDFOBJ_INTEGER	= 1;
    public static final int	PDFOBJ_NAME		= 4;
    public static final int	PDFOBJ_NULL		= 14;
    public static final int	PDFOBJ_PDFSTRING	= 6;
    public static final int	PDFOBJ_REFERENCE	= 10;
    public static final int	PDFOBJ_STREAM	= 9;
    public static final int	PDFOBJ_STRING	= 5;
    public float			floatNum;
    public int				intNum;
    public Object			obj;
    public int				type;

    public PDFObject() {
        intNum = 0;
        floatNum = 0.0F;
    }

    /**
     * An integer-typed object returns intNum widened; every other type returns floatNum, which
     * stays 0 unless it was set.
     */
    double doubleValue() {
        return type == PDFOBJ_INTEGER ? (double) intNum : floatNum;
    }

    float floatValue() {
        return type == PDFOBJ_INTEGER ? intNum : floatNum;
    }

    int intValue() {
        // The float is truncated toward zero, e.g. 2.9 becomes 2 and -2.9 becomes -2.
        return type == PDFOBJ_INTEGER ? intNum : (int) floatNum;
    }

    boolean isNumber() {
        return type == PDFOBJ_INTEGER || type == PDFOBJ_FLOAT;
    }
}
