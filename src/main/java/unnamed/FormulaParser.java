/*
 * Turns formula text into a tree of Node objects by recursive descent, then evaluates the tree
 * against a CellSource. parse() goes down through comparison, concat, additive, term, power, unary
 * and primary, one method per precedence level, all sharing the text and pos fields. Each level
 * builds Binary or Unary nodes around what the level below returns. evaluate() wraps the source
 * and the formula's own cell in an Evaluation that every node reads. Function names are checked
 * against FunctionTable and FUNCTIONS when parsing, but only FUNCTIONS entries and IF can be
 * evaluated.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;

/**
 * Parses spreadsheet formulas ("=SUM(A1:B3)*2") into a tree and evaluates the tree against the
 * cells of a workbook. The functions are the project's own FormulaFunction classes, found by name;
 * IF is evaluated here, since only one of its branches is computed.
 */
public final class FormulaParser {

    /**
     * A formula that cannot be parsed: unbalanced brackets, an unknown token, a function with the
     * wrong number of arguments.
     */
    public static final class SyntaxError extends Exception {
        /**
         * The offset is counted in the text after any leading "=" is stripped. Function errors
         * point at the start of the function name.
         */
        public final int position;

        SyntaxError(String message, int position) {
            super(message);
            this.position = position;
        }
    }

    /**
     * A known spreadsheet function that the project has no function class for; the formula keeps
     * the value it was saved with.
     */
    public static final class UnsupportedFunction extends RuntimeException {
        UnsupportedFunction(String name) {
            super(name);
        }
    }

    /**
     * Where a formula finds its cells and sheets.
     */
    public interface CellSource {
        // the value of a cell (0-based), a BlankValue when it is empty.
        Refreshable getCellValue(int sheet, int row, int column);

        // the index of a sheet by name, or -1.
        int getSheetIndex(String name);
    }

    /**
     * Keys are upper-case, because primary() upper-cases a word before calling call(). Call.eval
     * casts the values of this raw map to FormulaFunction. Filled once when the class loads and
     * shared by every parser.
     */
    private static final Map FUNCTIONS = new HashMap();

    static {
        FUNCTIONS.put("SUM", StatisticalFunction.SUM);
        FUNCTIONS.put("AVERAGE", StatisticalFunction.AVERAGE);
        FUNCTIONS.put("AVEDEV", StatisticalFunction.AVEDEV);
        FUNCTIONS.put("MIN", StatisticalFunction.MIN);
        FUNCTIONS.put("MAX", StatisticalFunction.MAX);
        FUNCTIONS.put("MEDIAN", StatisticalFunction.MEDIAN);
        FUNCTIONS.put("PRODUCT", StatisticalFunction.PRODUCT);
        FUNCTIONS.put("LARGE", StatisticalFunction.LARGE);
        FUNCTIONS.put("SMALL", StatisticalFunction.SMALL);
        FUNCTIONS.put("STDEV", StatisticalFunction.STDEV);
        FUNCTIONS.put("STDEVA", StatisticalFunction.STDEV_A);
        FUNCTIONS.put("VAR", StatisticalFunction.VAR);
        FUNCTIONS.put("VARP", StatisticalFunction.VAR_P);
        FUNCTIONS.put("VAR.S", StatisticalFunction.VAR_S);
        FUNCTIONS.put("SUMSQ", StatisticalFunction.SUMSQ);
        FUNCTIONS.put("AND", new AndFunction());
        FUNCTIONS.put("YEAR", DateFunction.YEAR);
        FUNCTIONS.put("MONTH", DateFunction.MONTH);
        FUNCTIONS.put("DAY", DateFunction.DAY);
        FUNCTIONS.put("ADDRESS", new AsNumberFunction());
        FUNCTIONS.put("CONCATENATE", new ConcatFunction());
        FUNCTIONS.put("FIND", new FindFunction());
        FUNCTIONS.put("LEFT", new LeftFunction());
        FUNCTIONS.put("LEN", new LengthFunction());
        FUNCTIONS.put("LOOKUP", new LookupFunction());
        FUNCTIONS.put("LOWER", new LowerFunction());
        FUNCTIONS.put("MID", new MidFunction());
        FUNCTIONS.put("REPLACE", new ReplaceFunction());
        FUNCTIONS.put("TEXT", new TextValueFunction());
        FUNCTIONS.put("TRIM", new TrimFunction());
        FUNCTIONS.put("UPPER", new UpperFunction());
        FUNCTIONS.put("VALUE", new ValueFunction());
    }

    private final Context context;
    /**
     * The parse in progress lives in these fields and parse() resets them, so one instance handles
     * one parse at a time. isComplete resets them too.
     */
    private String text;
    private int pos;

    public FormulaParser(Context context) {
        this.context = context;
    }

    // whether the text is a formula: "=" followed by something.
    public final boolean isFormula(String s) {
        // A lone "=" is rejected by the length test, while "=1" passes. null gives false.
        return s != null && s.length() > 1 && s.charAt(0) == '=';
    }

    // the function name a formula starts with: "=SUM(A1" gives "SUM", "=A1+1" gives "A1".
    public static String getFunctionName(String formula) {
        // Dots count as name characters, so "=VAR.S(" gives "VAR.S". Text without "=" is scanned
        // from 0, and "=(1)" gives "".
        int i = formula.startsWith("=") ? 1 : 0;
        int start = i;
        while (i < formula.length() && (Character.isLetterOrDigit(formula.charAt(i)) || formula.charAt(i) == '.')) {
            i++;
        }
        return formula.substring(start, i);
    }

    // whether a formula is whole, so that it can be applied.
    public final boolean isComplete(String formula) {
        try {
            // Only the SyntaxError answer is kept. The tree is thrown away.
            parse(formula);
            return true;
        } catch (SyntaxError e) {
            return false;
        }
    }

    // --- the tree ---

    /** A parsed formula or a part of it. */
    public abstract static class Node {
        /**
         * Ref and Area return reference values rather than cell values. Operators reduce them
         * through Evaluation.single, while functions get them as they are.
         */
        abstract Refreshable eval(Evaluation ev);
    }

    static final class Literal extends Node {
        final Refreshable value;

        Literal(Refreshable value) {
            this.value = value;
        }

        Refreshable eval(Evaluation ev) {
            return value;
        }
    }

    static final class Ref extends Node {
        final String sheet;
        final int row;
        final int column;

        Ref(String sheet, int row, int column) {
            this.sheet = sheet;
            this.row = row;
            this.column = column;
        }

        Refreshable eval(Evaluation ev) {
            // The sheet name is resolved at each evaluation, not when parsing. An unknown name
            // gives #REF! rather than a parse error.
            final int s = ev.sheetOf(sheet);
            if (s < 0) {
                return ErrorValue.REF;
            }
            final Evaluation e = ev;
            // The cell is read only when getInnerValue is asked, so the value is current at that
            // moment.
            return new ValueRef() {
                public Refreshable getInnerValue() {
                    return e.source.getCellValue(s, row, column);
                }

                public int getRow() {
                    return row;
                }

                public int getColumn() {
                    return column;
                }

                // Nothing is cached, so refresh has nothing to do.
                public void refresh() {
                }
            };
        }
    }

    static final class Area extends Node {
        final String sheet;
        final int firstRow;
        final int firstColumn;
        final int lastRow;
        final int lastColumn;

        Area(String sheet, int r1, int c1, int r2, int c2) {
            this.sheet = sheet;
            // The corners are sorted, so "B3:A1" and "A1:B3" both cover rows 0..2 and columns
            // 0..1.
            this.firstRow = Math.min(r1, r2);
            this.firstColumn = Math.min(c1, c2);
            this.lastRow = Math.max(r1, r2);
            this.lastColumn = Math.max(c1, c2);
        }

        Refreshable eval(Evaluation ev) {
            final int s = ev.sheetOf(sheet);
            if (s < 0) {
                return ErrorValue.REF;
            }
            final Evaluation e = ev;
            return new AreaValue() {
                public int getFirstRow() {
                    return firstRow;
                }

                public int getFirstColumn() {
                    return firstColumn;
                }

                public int getHeight() {
                    // For A1:B3, rows 0..2 give height 3 and columns 0..1 give width 2.
                    return lastRow - firstRow + 1;
                }

                public int getWidth() {
                    return lastColumn - firstColumn + 1;
                }

                public Refreshable getRelativeValue(int r, int c) {
                    // Offsets are from the top-left cell: getRelativeValue(2, 1) on A1:B3 reads
                    // B3.
                    return e.source.getCellValue(s, firstRow + r, firstColumn + c);
                }

                public void refresh() {
                }
            };
        }
    }

    static final class Unary extends Node {
        final char op;
        final Node operand;

        Unary(char op, Node operand) {
            this.op = op;
            this.operand = operand;
        }

        Refreshable eval(Evaluation ev) {
            // The operand is reduced to one value first, and an error passes straight through.
            Refreshable v = ev.single(operand.eval(ev));
            if (v instanceof ErrorValue) {
                return v;
            }
            Double d = toNumber(v);
            if (d == null) {
                return ErrorValue.VALUE;
            }
            double x = d.doubleValue();
            // '+' still converts, so +TRUE gives 1. '%' divides by 100, so "50%" gives 0.5.
            return new NumberValue(op == '-' ? -x : op == '%' ? x / 100 : x);
        }
    }

    static final class Binary extends Node {
        final String op;
        final Node left;
        final Node right;

        Binary(String op, Node left, Node right) {
            this.op = op;
            this.left = left;
            this.right = right;
        }

        Refreshable eval(Evaluation ev) {
            // Both sides are evaluated before either is checked. When both are errors, the left
            // one is returned.
            Refreshable a = ev.single(left.eval(ev));
            Refreshable b = ev.single(right.eval(ev));
            if (a instanceof ErrorValue) {
                return a;
            }
            if (b instanceof ErrorValue) {
                return b;
            }
            if (op.equals("&")) {
                // Joining never fails on type, and a blank joins as "".
                return new StringValue(toText(a) + toText(b));
            }
            // Every arithmetic operator is one character, so "<>" or "=" gives -1 here and falls
            // through to the comparisons.
            if ("+-*/^".indexOf(op) >= 0) {
                Double x = toNumber(a);
                Double y = toNumber(b);
                // Text that parseDouble cannot read gives #VALUE!. A blank counts as 0 through
                // toNumber's last return.
                if (x == null || y == null) {
                    return ErrorValue.VALUE;
                }
                double p = x.doubleValue();
                double q = y.doubleValue();
                switch (op.charAt(0)) {
                    case '+':
                        return new NumberValue(p + q);
                    case '-':
                        return new NumberValue(p - q);
                    case '*':
                        return new NumberValue(p * q);
                    case '/':
                        // Only an exact zero divisor is caught: 1/0 gives #DIV/0!.
                        return q == 0 ? (Refreshable) ErrorValue.DIV_ZERO : new NumberValue(p / q);
                    default:
                        // (-8)^0.5 is NaN and 10^400 is infinite, and both give #NUM!.
                        double r = Math.pow(p, q);
                        return Double.isNaN(r) || Double.isInfinite(r) ? (Refreshable) ErrorValue.NUM_ERROR : new NumberValue(r);
                }
            }
            // The final else stands for ">=", the only operator comparison() can still produce.
            int c = compare(a, b);
            boolean result;
            if (op.equals("=")) {
                result = c == 0;
            } else if (op.equals("<>")) {
                result = c != 0;
            } else if (op.equals("<")) {
                result = c < 0;
            } else if (op.equals(">")) {
                result = c > 0;
            } else if (op.equals("<=")) {
                result = c <= 0;
            } else {
                result = c >= 0;
            }
            return BooleanValue.valueOf(result);
        }

        // numbers before text before booleans; a blank compares as 0 or "".
        private static int compare(Refreshable a, Refreshable b) {
            // A blank takes the other side's type: against "abc" it becomes "", against TRUE it
            // becomes FALSE, and otherwise 0. With two blanks, a becomes 0 first, then b becomes 0
            // against that number, so blank=blank is TRUE.
            if (a instanceof BlankValue) {
                a = b instanceof StringValue ? (Refreshable) StringValue.EMPTY
                        : b instanceof BooleanValue ? (Refreshable) BooleanValue.FALSE : new NumberValue(0);
            }
            if (b instanceof BlankValue) {
                b = a instanceof StringValue ? (Refreshable) StringValue.EMPTY
                        : a instanceof BooleanValue ? (Refreshable) BooleanValue.FALSE : new NumberValue(0);
            }
            // Integer.MIN_VALUE from compareValues is the signal to fall back on the type ranks
            // below.
            int c = IntentUtils.compareValues(a, b);
            if (c != Integer.MIN_VALUE) {
                return c;
            }
            return rank(a) - rank(b);
        }

        private static int rank(Refreshable v) {
            // Errors never get here, because eval returned them earlier. As an example, 5 against
            // "a" gives 0 - 1 = -1, so 5 < "a" holds whenever compareValues falls back.
            return v instanceof NumberValue ? 0 : v instanceof StringValue ? 1 : 2;
        }
    }

    static final class Call extends Node {
        final String name;
        final Node[] args;

        Call(String name, Node[] args) {
            this.name = name;
            this.args = args;
        }

        Refreshable eval(Evaluation ev) {
            // IF evaluates only the chosen branch, so "=IF(A1=0,0,1/A1)" never divides when A1 is
            // 0. call() has already made sure there are 2 or 3 arguments.
            if (name.equals("IF")) {
                Refreshable cond = ev.single(args[0].eval(ev));
                if (cond instanceof ErrorValue) {
                    return cond;
                }
                Boolean b;
                try {
                    b = IntentUtils.coerceToBoolean(cond, false);
                } catch (org.apache.poi.hssf.record.formula.eval.EvaluationException e) {
                    return e.getErrorEval();
                }
                // A condition that cannot be coerced counts as FALSE.
                if (b == null) {
                    b = Boolean.FALSE;
                }
                if (b.booleanValue()) {
                    return ev.single(args[1].eval(ev));
                }
                // A two-argument IF whose condition is false gives FALSE.
                return args.length > 2 ? ev.single(args[2].eval(ev)) : BooleanValue.FALSE;
            }
            FormulaFunction f = (FormulaFunction) FUNCTIONS.get(name);
            if (f == null) {
                // A name FunctionTable knows but FUNCTIONS lacks passes parsing and fails only
                // here, as an unchecked exception thrown out of evaluate().
                throw new UnsupportedFunction(name);
            }
            Refreshable[] values = new Refreshable[args.length];
            for (int i = 0; i < args.length; i++) {
                // Arguments are not reduced, so SUM(A1:B3) gets the area value itself and walks
                // its cells.
                values[i] = args[i].eval(ev);
            }
            return f.evaluate(values, ev.row, (short) ev.column);
        }
    }

    /** One evaluation: the cell the formula stands in and where its cells come from. */
    static final class Evaluation {
        /**
         * These fields are the formula's own cell, 0-based. They serve references without a sheet
         * name, single-value reduction and function calls.
         */
        final CellSource source;
        final int sheet;
        final int row;
        final int column;

        Evaluation(CellSource source, int sheet, int row, int column) {
            this.source = source;
            this.sheet = sheet;
            this.row = row;
            this.column = column;
        }

        int sheetOf(String name) {
            // A reference with no sheet prefix reads the formula's own sheet.
            return name == null ? sheet : source.getSheetIndex(name);
        }

        // the value an operator works on: a cell's value for a reference.
        Refreshable single(Refreshable v) {
            try {
                // A failed reduction becomes its error value instead of an exception.
                return IntentUtils.getSingleValue(v, row, column);
            } catch (org.apache.poi.hssf.record.formula.eval.EvaluationException e) {
                return e.getErrorEval();
            }
        }
    }

    static Double toNumber(Refreshable v) {
        // TRUE gives 1 and FALSE gives 0. Text goes through parseDouble, which can give null, and
        // the callers turn that null into #VALUE!.
        if (v instanceof NumberValue) {
            return Double.valueOf(((NumberValue) v).getNumberValue());
        }
        if (v instanceof BooleanValue) {
            return Double.valueOf(((BooleanValue) v).getBooleanValue() ? 1 : 0);
        }
        if (v instanceof StringValue) {
            return IntentUtils.parseDouble(((StringValue) v).getStringValue());
        }
        // Blanks and any other value count as 0.
        return Double.valueOf(0);
    }

    static String toText(Refreshable v) {
        // Other values use toString, so a number's text is whatever NumberValue prints.
        return v instanceof BlankValue ? "" : v.toString();
    }

    // evaluate a parsed formula standing in a cell (0-based) of a sheet.
    public static Refreshable evaluate(Node formula, CellSource source, int sheet, int row, int column) {
        // The final reduction makes "=A1" return A1's value rather than a reference.
        Evaluation ev = new Evaluation(source, sheet, row, column);
        Refreshable v = ev.single(formula.eval(ev));
        // A NaN or infinite result becomes #NUM!, for example "=1E308*10".
        if (v instanceof NumberValue) {
            double d = ((NumberValue) v).getNumberValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return ErrorValue.NUM_ERROR;
            }
        }
        return v;
    }

    // --- parsing ---

    // parse a formula, with or without its leading "=".
    public final Node parse(String formula) throws SyntaxError {
        // The "=" is optional, so "=1+2" and "1+2" parse alike.
        text = formula.startsWith("=") ? formula.substring(1) : formula;
        pos = 0;
        Node n = comparison();
        skipSpaces();
        // Leftover text means the grammar stopped early. For example, "1+2)" fails with Unexpected
        // ')' at 3.
        if (pos < text.length()) {
            throw new SyntaxError("Unexpected '" + text.charAt(pos) + "'", pos);
        }
        return n;
    }

    private void skipSpaces() {
        // Only plain spaces are skipped. A tab or newline stays in the text and is reported as
        // unexpected.
        while (pos < text.length() && text.charAt(pos) == ' ') {
            pos++;
        }
    }

    private boolean accept(String token) {
        // Spaces are skipped before every token, so "1 + 2" parses.
        skipSpaces();
        if (text.startsWith(token, pos)) {
            pos += token.length();
            return true;
        }
        return false;
    }

    private Node comparison() throws SyntaxError {
        Node n = concat();
        while (true) {
            String op = null;
            // Two-character operators are tried first. Otherwise "1<=2" would match "<" and then
            // fail on "=2".
            for (String o : new String[] {"<>", "<=", ">=", "=", "<", ">"}) {
                if (accept(o)) {
                    op = o;
                    break;
                }
            }
            if (op == null) {
                return n;
            }
            // The loop chains comparisons from the left: "1<2=TRUE" is (1<2)=TRUE.
            n = new Binary(op, n, concat());
        }
    }

    private Node concat() throws SyntaxError {
        Node n = additive();
        while (accept("&")) {
            n = new Binary("&", n, additive());
        }
        return n;
    }

    private Node additive() throws SyntaxError {
        // "8-2-1" builds (8-2)-1, which is 5.
        Node n = term();
        while (true) {
            if (accept("+")) {
                n = new Binary("+", n, term());
            } else if (accept("-")) {
                n = new Binary("-", n, term());
            } else {
                return n;
            }
        }
    }

    private Node term() throws SyntaxError {
        // Multiplication sits one level below addition, so "1+2*3" is 1+(2*3), which is 7.
        Node n = power();
        while (true) {
            if (accept("*")) {
                n = new Binary("*", n, power());
            } else if (accept("/")) {
                n = new Binary("/", n, power());
            } else {
                return n;
            }
        }
    }

    private Node power() throws SyntaxError {
        Node n = unary();
        // Powers also group from the left: "2^3^2" is (2^3)^2, which is 64.
        while (accept("^")) {
            n = new Binary("^", n, unary());
        }
        return n;
    }

    private Node unary() throws SyntaxError {
        // A sign binds tighter than '^', so "-2^2" is (-2)^2, which is 4. In "1--2" the second '-'
        // is a sign, giving 1-(-2), which is 3.
        if (accept("-")) {
            return new Unary('-', unary());
        }
        if (accept("+")) {
            return new Unary('+', unary());
        }
        Node n = primary();
        // '%' can repeat: "50%%" gives 0.005.
        while (accept("%")) {
            n = new Unary('%', n);
        }
        return n;
    }

    private Node primary() throws SyntaxError {
        skipSpaces();
        if (pos >= text.length()) {
            throw new SyntaxError("Unexpected end of formula", pos);
        }
        char ch = text.charAt(pos);
        // Brackets start again at comparison, so "(1<2)" can sit inside arithmetic.
        if (ch == '(') {
            pos++;
            Node n = comparison();
            if (!accept(")")) {
                throw new SyntaxError("Missing ')'", pos);
            }
            return n;
        }
        if (ch == '"') {
            // A doubled quote inside a string stands for one quote: "a""b" becomes a"b. Reaching
            // the end of the text before the closing quote raises Missing '"'.
            StringBuilder sb = new StringBuilder();
            pos++;
            while (true) {
                if (pos >= text.length()) {
                    throw new SyntaxError("Missing '\"'", pos);
                }
                char c = text.charAt(pos++);
                if (c == '"') {
                    if (pos < text.length() && text.charAt(pos) == '"') {
                        sb.append('"');
                        pos++;
                    } else {
                        break;
                    }
                } else {
                    sb.append(c);
                }
            }
            return new Literal(new StringValue(sb.toString()));
        }
        // Digits and dots are taken together, so ".5" starts a number, and "1.2.3" is scanned
        // whole and left to parseDouble.
        if (Character.isDigit(ch) || ch == '.') {
            int start = pos;
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            // An exponent needs at least one digit. For "1E" or "1E+" pos goes back to the E, and
            // parse() then reports it as unexpected.
            if (pos < text.length() && (text.charAt(pos) == 'E' || text.charAt(pos) == 'e')) {
                int save = pos;
                pos++;
                if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                    pos++;
                }
                if (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                    while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                        pos++;
                    }
                } else {
                    pos = save;
                }
            }
            Double d = IntentUtils.parseDouble(text.substring(start, pos));
            // parseDouble giving null for the scanned text raises Bad number at the number's
            // start.
            if (d == null) {
                throw new SyntaxError("Bad number", start);
            }
            return new Literal(new NumberValue(d.doubleValue()));
        }
        if (ch == '#') {
            // Error names must match exactly, upper-case included. The literal is the ErrorValue
            // whose text equals the matched name.
            for (String e : new String[] {"#DIV/0!", "#VALUE!", "#REF!", "#NAME?", "#NUM!", "#N/A", "#NULL!"}) {
                if (text.startsWith(e, pos)) {
                    pos += e.length();
                    ErrorValue[] all = {ErrorValue.DIV_ZERO, ErrorValue.VALUE, ErrorValue.REF, ErrorValue.NAME,
                        ErrorValue.NUM_ERROR, ErrorValue.NA, ErrorValue.NULL};
                    for (ErrorValue v : all) {
                        if (v.getText().equals(e)) {
                            return new Literal(v);
                        }
                    }
                }
            }
            // When no error name matches, pos still points at the '#'.
            throw new SyntaxError("Unknown error value", pos);
        }
        String sheet = null;
        // The sheet name runs to the next quote and must be followed by "!": "'My Sheet'!A1" gives
        // sheet "My Sheet" with pos at A.
        if (ch == '\'') {
            int end = text.indexOf('\'', pos + 1);
            if (end < 0 || end + 1 >= text.length() || text.charAt(end + 1) != '!') {
                throw new SyntaxError("Bad sheet name", pos);
            }
            sheet = text.substring(pos + 1, end);
            pos = end + 2;
        }
        int start = pos;
        // '.' and '_' are part of a word, so "VAR.S" reads as one name.
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '$'
                || text.charAt(pos) == '.' || text.charAt(pos) == '_')) {
            pos++;
        }
        String word = text.substring(start, pos);
        if (word.length() == 0) {
            throw new SyntaxError("Unexpected '" + ch + "'", pos);
        }
        // An unquoted sheet prefix, as in "Sheet1!B2". After the "!" only letters, digits and '$'
        // are read.
        if (sheet == null && pos < text.length() && text.charAt(pos) == '!') {
            sheet = word;
            pos++;
            start = pos;
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '$')) {
                pos++;
            }
            word = text.substring(start, pos);
        }
        if (sheet == null) {
            // Spaces before the bracket are allowed, so "SUM (A1)" is a call.
            skipSpaces();
            if (pos < text.length() && text.charAt(pos) == '(') {
                pos++;
                // Calls and TRUE/FALSE are recognised only without a sheet prefix. "Sheet1!SUM("
                // ends in Unknown name 'SUM'.
                return call(word.toUpperCase(), start);
            }
            if (word.equalsIgnoreCase("TRUE")) {
                return new Literal(BooleanValue.TRUE);
            }
            if (word.equalsIgnoreCase("FALSE")) {
                return new Literal(BooleanValue.FALSE);
            }
        }
        // Any other word that is not an address, such as "XYZ", is an unknown name.
        int[] cell = cellAddress(word);
        if (cell == null) {
            throw new SyntaxError("Unknown name '" + word + "'", start);
        }
        // The second corner takes no spaces and no sheet prefix. "A1:B3" gives an Area on the
        // first corner's sheet, while "A1:Sheet2!B3" fails with Bad range.
        if (pos < text.length() && text.charAt(pos) == ':') {
            pos++;
            int secondStart = pos;
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '$')) {
                pos++;
            }
            int[] other = cellAddress(text.substring(secondStart, pos));
            if (other == null) {
                throw new SyntaxError("Bad range", secondStart);
            }
            return new Area(sheet, cell[0], cell[1], other[0], other[1]);
        }
        return new Ref(sheet, cell[0], cell[1]);
    }

    private Node call(String name, int at) throws SyntaxError {
        List args = new ArrayList();
        // "()" gives no arguments. Each argument is a whole expression, and an empty one such as
        // "SUM(1,)" fails inside comparison().
        if (!accept(")")) {
            do {
                args.add(comparison());
            } while (accept(","));
            if (!accept(")")) {
                throw new SyntaxError("Missing ')'", pos);
            }
        }
        int min;
        int max;
        // IF's argument count is fixed here, because Call.eval handles IF itself.
        if (name.equals("IF")) {
            min = 2;
            max = 3;
        } else {
            FunctionEntry entry = FunctionTable.getInstance().findEntry(name);
            // A name known to neither FunctionTable nor FUNCTIONS fails at the start of its name.
            if (entry == null && !FUNCTIONS.containsKey(name)) {
                throw new SyntaxError("Unknown function '" + name + "'", at);
            }
            // Functions only in FUNCTIONS take 1 to 255 arguments. For a table entry that is not
            // fixed, the upper bound is at least 255: maxArgs 30 gives max(30, 255), which is 255.
            min = entry == null ? 1 : entry.minArgs;
            max = entry == null ? 255 : Math.max(entry.maxArgs, entry.hasFixedArgs() ? entry.maxArgs : 255);
        }
        // "IF(1)" fails with Wrong number of arguments for IF.
        if (args.size() < min || args.size() > max) {
            throw new SyntaxError("Wrong number of arguments for " + name, at);
        }
        return new Call(name, (Node[]) args.toArray(new Node[args.size()]));
    }

    // row and column (0-based) of an address such as "B7" or "$C$12", or null.
    static int[] cellAddress(String word) {
        // The pattern allows an optional '$', 1 to 3 letters, an optional '$' and 1 to 7 digits.
        // "$C$12" passes, while "AAAA1" and "A" do not.
        if (!word.matches("\\$?[A-Za-z]{1,3}\\$?[0-9]{1,7}")) {
            return null;
        }
        // Subtracting 1 turns AddressParser's 1-based numbers into 0-based ones, so "B7" gives {6,
        // 1}. A result below 0 gives null.
        int col = AddressParser.column(word) - 1;
        int row = AddressParser.row(word) - 1;
        if (row < 0 || col < 0) {
            return null;
        }
        return new int[] {row, col};
    }
}
