package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the formula parser, the evaluator and the project's function classes. */
@RunWith(RobolectricTestRunner.class)
public class FormulaRulesTest {
    private SheetCollection book;

    @Before
    public void makeBook() throws Exception {
        book = new XlsxCollection();
        book.addSheet("S");
        // The arguments read as sheet, row, column and text, so these fill A1:A4 and B1:B2.
        book.setCellText(0, 0, 0, "1");
        book.setCellText(0, 1, 0, "3");
        book.setCellText(0, 2, 0, "5");
        book.setCellText(0, 3, 0, "7");
        book.setCellText(0, 0, 1, "text");
        book.setCellText(0, 1, 1, "TRUE");
    }

    private String eval(String formula) throws Exception {
        // Each call overwrites the same cell, so one formula's result never feeds the next.
        book.setCellText(0, 20, 5, formula);
        return book.getCellValue(0, 20, 5).toString();
    }

    @Test
    public void operatorsFollowPrecedenceAndTypes() throws Exception {
        // 4^2 first, then times 3, then plus 2: 2 + 48 = 50.
        assertEquals("50", eval("=2+3*4^2"));
        assertEquals("-4", eval("=-A1-A2"));
        assertEquals("0.5", eval("=50%"));
        assertEquals("text1", eval("=B1&A1"));
        assertEquals("TRUE", eval("=A4>A3"));
        // Text compares greater than any number, so "b" > 5 is TRUE.
        assertEquals("TRUE", eval("=\"b\">5"));
        assertEquals("#DIV/0!", eval("=A1/0"));
        assertEquals("#VALUE!", eval("=B1+1"));
        // An error operand passes through & rather than being turned into text.
        assertEquals("#DIV/0!", eval("=(A1/0)&\"x\""));
    }

    @Test
    public void statisticalFunctionsKeepTheirEdgeRules() throws Exception {
        assertEquals("16", eval("=SUM(A1:A4)"));
        // Only the numbers in A1:B4 are averaged; the text and TRUE in column B are skipped, so
        // (1+3+5+7)/4 = 4.
        assertEquals("4", eval("=AVERAGE(A1:B4)"));
        // B1 holds only text, leaving nothing to average.
        assertEquals("#DIV/0!", eval("=AVERAGE(B1)"));
        assertEquals("0", eval("=MAX(B1:B2)"));
        // An even count averages the middle two: (3+5)/2 = 4.
        assertEquals("4", eval("=MEDIAN(A1:A4)"));
        assertEquals("5", eval("=LARGE(A1:A4,2)"));
        assertEquals("3", eval("=SMALL(A1:A4,2)"));
        assertEquals("#NUM!", eval("=LARGE(A1:A4,9)"));
        assertEquals("84", eval("=SUMSQ(A1:A4)"));
        assertEquals("105", eval("=PRODUCT(A1:A4)"));
        // Mean 4, absolute deviations 3, 1, 1, 3, whose average is 2.
        assertEquals("2", eval("=AVEDEV(A1:A4)"));
        // Squared deviations 9+1+1+9 = 20, divided by 4, give 5.
        assertEquals("5", eval("=VARP(A1:A4)"));
        // Sample deviation of 3, 5, 7: mean 5, squares 4+0+4 = 8, divided by 2 gives 4, root 2.
        assertEquals("2", eval("=STDEV(A2:A4)"));
        // Text given directly as an argument is an error, unlike text met inside a range.
        assertEquals("#VALUE!", eval("=SUM(A1,\"x\")"));
        book.setCellText(0, 5, 0, "=1/0");
        // An error cell inside the summed range makes the sum that error.
        assertEquals("#DIV/0!", eval("=SUM(A1:A6)"));
    }

    @Test
    public void booleanAndDateFunctions() throws Exception {
        // TRUE in B2 and 1 in A1 are true; B1's text inside the range is ignored.
        assertEquals("TRUE", eval("=AND(B1:B2,A1)"));
        assertEquals("FALSE", eval("=AND(TRUE,0)"));
        assertEquals("#VALUE!", eval("=AND(B1)"));
        assertEquals("#VALUE!", eval("=AND(\"abc\")"));
        // The untaken branch's 1/0 is never evaluated.
        assertEquals("small", eval("=IF(A1>2,1/0,\"small\")"));
        // IF without an else value gives FALSE when the test fails.
        assertEquals("FALSE", eval("=IF(A1>2,1)"));
        assertEquals("2024", eval("=YEAR(45292)"));
        assertEquals("1", eval("=MONTH(45292)"));
        assertEquals("0", eval("=DAY(0)"));
        assertEquals("1900", eval("=YEAR(0)"));
        assertEquals("#NUM!", eval("=DAY(-1)"));
        assertEquals("15", eval("=DAY(\"2024-03-15\")"));
        // Absolute kind 2 locks only the row: row 5, column 2 gives B$5.
        assertEquals("B$5", eval("=ADDRESS(5,2,2)"));
    }

    @Test
    public void textFunctions() throws Exception {
        assertEquals("ex", eval("=MID(B1,2,2)"));
        assertEquals("t", eval("=LEFT(B1)"));
        assertEquals("3", eval("=FIND(\"x\",B1)"));
        assertEquals("#VALUE!", eval("=FIND(\"z\",B1)"));
        assertEquals("teXXt", eval("=REPLACE(B1,3,1,\"XX\")"));
        assertEquals("a b", eval("=TRIM(\"  a   b \")"));
        assertEquals("TEXTtext", eval("=CONCATENATE(UPPER(B1),LOWER(\"TEXT\"))"));
        assertEquals("4", eval("=LEN(B1)"));
        assertEquals("3.50", eval("=TEXT(3.5,\"0.00\")"));
        assertEquals("12", eval("=VALUE(\"12\")+0"));
        assertEquals("#VALUE!", eval("=VALUE(\"x1\")"));
        assertEquals("5", eval("=LOOKUP(6,A1:A4)"));
        assertEquals("#N/A", eval("=LOOKUP(0,A1:A4)"));
    }

    @Test
    public void syntaxErrorsAndCyclesAreCaught() throws Exception {
        // Each of these must throw while being set, so none is stored.
        String[] broken = {"=SUM(A1", "=1+", "=FOO(1)", "=LEFT()", "=\"open", "=A1 A2", "=IF(1)"};
        for (String f : broken) {
            try {
                book.setCellText(0, 9, 9, f);
                fail(f + " was taken");
            } catch (FormulaParser.SyntaxError expected) {
                // the screen shows its formula error
            }
        }
        // Cells loaded with a formula text and a stored result; after recalculate they must show
        // the same values.
        book.putLoadedCell(0, 12, 0, "COUNT(A1:A4)", new NumberValue(4), null);
        // A whole-column reference: 1+3+5+7 = 16.
        book.putLoadedCell(0, 13, 0, "SUM(A:A)", new NumberValue(16), null);
        book.recalculate();
        assertEquals("4", book.getCellValue(0, 12, 0).toString());
        assertEquals("16", book.getCellValue(0, 13, 0).toString());
        assertEquals("#NAME?", eval("=COUNT(A1:A4)"));
        // A11 and A12 refer to each other; the cycle shows as #REF! instead of looping.
        book.setCellText(0, 10, 0, "=A12+1");
        book.setCellText(0, 11, 0, "=A11+1");
        assertEquals("#REF!", book.getCellValue(0, 10, 0).toString());
        // The formula is given without its equals sign, and the relative A2 moves one row down to
        // A3.
        assertEquals("=A3*2", "=" + SheetCollection.shiftFormula("A2*2", true, "S", true, 1, 1));
        // With 2 and -1 the reference cannot be kept and becomes #REF!, while the "A2" inside
        // quotes is text and is left alone.
        assertEquals("#REF!*2+\"A2\"", SheetCollection.shiftFormula("A2*2+\"A2\"", true, "S", true, 2, -1));
    }

    @Test
    public void typedFormulasThatDoNotParseAreRefusedWithTheScreensMessage() {
        assertEquals(true, FormulaValidator.validate("=SUM(A1:A4)*2", book).valid);
        // Input without a leading = is plain text and passes, whatever its brackets.
        assertEquals(true, FormulaValidator.validate("plain (text", book).valid);
        // An unknown function name fails, as do an unclosed bracket and an unclosed quote.
        assertEquals(false, FormulaValidator.validate("=SUMM(A1)", book).valid);
        assertEquals(false, FormulaValidator.validate("=SUM(A1:A4", book).valid);
        assertEquals(false, FormulaValidator.validate("=\"open", book).valid);
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // showError must raise an alert whose message is the incorrect_fn_name string.
        FormulaValidator.showError(screen);
        android.app.AlertDialog shown = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(com.qo.android.R.string.incorrect_fn_name),
                org.robolectric.Shadows.shadowOf(shown).getMessage().toString());
    }
}
