/*
 * parse reads the function type, builds the matching subclass, and calls init for /Domain and
 * /Range before initType for the type's own entries. Any failure there gives null. transform clips
 * each input to its domain interval and computes outputs into the caller's array. It then clips
 * them to /Range when one exists. m counts inputs and n outputs; n comes from /Range, or from the
 * type itself when it sets it. Stitching functions parse their parts recursively, and PostScript
 * functions run a parsed program on a per-call stack.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.Vector;

/**
 * A PDF function (colour tint transforms, shadings): sampled (type 0), exponential (2), stitching
 * (3) or PostScript calculator (4), or the identity (/Identity). Inputs are clipped to /Domain
 * and outputs to /Range where given.
 */
abstract class Function implements Cloneable {

    /**
     * Number of inputs, one per /Domain pair.
     */
    int m;
    /**
     * Number of outputs; 0 unless set from /Range or by the subclass.
     */
    int n;
    double[][] domain;
    double[][] range;
    boolean hasRange;

    /** The function obj describes (a dictionary, a stream, or /Identity); null after an error. */
    static Function parse(Object obj) {
        // Compared with ==, so this matches only when obj is the same String instance as the
        // literal.
        if (obj == "/Identity") {
            return new IdentityFunction();
        }
        PDFDict dict;
        if (obj instanceof PDFStream) {
            dict = ((PDFStream) obj).getDict();
        } else if (obj instanceof PDFDict) {
            dict = (PDFDict) obj;
        } else {
            PDFError.error(-1, "Expected function dictionary or stream");
            return null;
        }
        Object type = dict.lookup("/FunctionType");
        if (!(type instanceof Integer)) {
            PDFError.error(-1, "Function type is missing or wrong type");
            return null;
        }
        Function f;
        switch (((Integer) type).intValue()) {
            case 0:
                f = new SampledFunction();
                break;
            case 2:
                f = new ExponentialFunction();
                break;
            case 3:
                f = new StitchingFunction();
                break;
            case 4:
                f = new PostScriptFunction();
                break;
            default:
                PDFError.error(-1, "Unimplemented function type (" + type + ")");
                return null;
        }
        // init runs first because initType uses m, n, domain and hasRange.
        if (!f.init(dict) || !f.initType(obj, dict)) {
            return null;
        }
        return f;
    }

    /** Reads /Domain (required) and /Range (optional). */
    boolean init(PDFDict dict) {
        double[] d = numbers(dict.lookup("/Domain"));
        if (d == null || d.length < 2) {
            PDFError.error(-1, "Function is missing domain");
            return false;
        }
        // Pairs are counted down: a 5-number /Domain gives m = 2, and the last value is ignored.
        m = d.length / 2;
        domain = new double[m][2];
        for (int i = 0; i < m; ++i) {
            domain[i][0] = d[2 * i];
            domain[i][1] = d[2 * i + 1];
        }
        double[] r = numbers(dict.lookup("/Range"));
        // A /Range shorter than one pair counts as none, leaving outputs unclipped.
        hasRange = r != null && r.length >= 2;
        if (hasRange) {
            n = r.length / 2;
            range = new double[n][2];
            for (int i = 0; i < n; ++i) {
                range[i][0] = r[2 * i];
                range[i][1] = r[2 * i + 1];
            }
        }
        return true;
    }

    abstract boolean initType(Object obj, PDFDict dict);

    abstract void transform(double[] in, double[] out);

    int getOutputSize() {
        return n;
    }

    /**
     * Object.clone copies fields shallowly, so a clone shares the domain, range and table arrays
     * with the original.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalException("clone of a function");
        }
    }

    static double[] numbers(Object obj) {
        // Null unless obj is an array holding only numbers; one non-number rejects the whole
        // array.
        if (!(obj instanceof PDFArray)) {
            return null;
        }
        PDFArray a = (PDFArray) obj;
        double[] v = new double[a.getLength()];
        for (int i = 0; i < v.length; ++i) {
            Object o = a.get(i);
            if (!(o instanceof Number)) {
                return null;
            }
            v[i] = ((Number) o).doubleValue();
        }
        return v;
    }

    double clipIn(double x, int i) {
        // Clamps input i into [domain[i][0], domain[i][1]]: with domain [0, 1], 1.5 becomes 1 and
        // -0.2 becomes 0.
        return x < domain[i][0] ? domain[i][0] : x > domain[i][1] ? domain[i][1] : x;
    }

    void clipOut(double[] out) {
        if (hasRange) {
            for (int i = 0; i < n; ++i) {
                out[i] = out[i] < range[i][0] ? range[i][0] : out[i] > range[i][1] ? range[i][1] : out[i];
            }
        }
    }

    /** Passes its inputs through. */
    static class IdentityFunction extends Function {

        IdentityFunction() {
            // parse returns this object without calling init, so it has no range and clipOut
            // leaves outputs alone.
            m = n = GfxColor.gfxColorMaxComps;
            domain = new double[m][];
            for (int i = 0; i < m; ++i) {
                domain[i] = new double[] { 0, 1 };
            }
        }

        boolean initType(Object obj, PDFDict dict) {
            return true;
        }

        void transform(double[] in, double[] out) {
            // Copies as many values as the shorter of the two arrays holds.
            for (int i = 0; i < in.length && i < out.length; ++i) {
                out[i] = in[i];
            }
        }
    }

    /** Type 0: a table of samples, interpolated linearly (multilinear for several inputs). */
    static class SampledFunction extends Function {

        private int[] size;
        private double[][] encode;
        private double[][] decode;
        private double[] samples;

        boolean initType(Object obj, PDFDict dict) {
            // Without /Range there is no output count or default /Decode, so the function is
            // rejected.
            if (!(obj instanceof PDFStream) || !hasRange) {
                PDFError.error(-1, "Sampled function needs a stream and a range");
                return false;
            }
            double[] s = numbers(dict.lookup("/Size"));
            Object bpsObj = dict.lookup("/BitsPerSample");
            if (s == null || s.length != m || !(bpsObj instanceof Integer)) {
                PDFError.error(-1, "Function has a bad /Size or /BitsPerSample");
                return false;
            }
            int bps = ((Integer) bpsObj).intValue();
            size = new int[m];
            // Table length is n times the product of the sizes: 3 outputs over a 2x3 grid need 18
            // samples.
            int nSamples = n;
            for (int i = 0; i < m; ++i) {
                size[i] = (int) s[i];
                // A zero or negative size rejects the function without a message.
                if (size[i] <= 0) {
                    return false;
                }
                nSamples *= size[i];
            }
            double[] e = numbers(dict.lookup("/Encode"));
            encode = new double[m][2];
            for (int i = 0; i < m; ++i) {
                encode[i][0] = e != null && e.length >= 2 * m ? e[2 * i] : 0;
                // Without a usable /Encode, each input maps onto the whole grid, 0 to size - 1.
                encode[i][1] = e != null && e.length >= 2 * m ? e[2 * i + 1] : size[i] - 1;
            }
            double[] d = numbers(dict.lookup("/Decode"));
            decode = new double[n][2];
            for (int i = 0; i < n; ++i) {
                decode[i][0] = d != null && d.length >= 2 * n ? d[2 * i] : range[i][0];
                decode[i][1] = d != null && d.length >= 2 * n ? d[2 * i + 1] : range[i][1];
            }
            PDFStream str = (PDFStream) obj;
            str.reset();
            samples = new double[nSamples];
            // Samples are packed big-endian with no row padding; each is scaled to [0, 1] by the
            // largest bps-bit value, so with bps 8 the byte 255 becomes 1.0.
            long max = (1L << bps) - 1;
            long buf = 0;
            int bits = 0;
            for (int i = 0; i < nSamples; ++i) {
                while (bits < bps) {
                    int c = str.getChar();
                    // Past the end of the stream, missing bytes read as 0.
                    buf = (buf << 8) | (c == -1 ? 0 : c);
                    bits += 8;
                }
                // With bps 12, two bytes fill 16 bits; the top 12 are taken and 4 stay for the
                // next sample.
                long v = (buf >> (bits - bps)) & max;
                bits -= bps;
                samples[i] = (double) v / max;
            }
            str.close();
            return true;
        }

        void transform(double[] in, double[] out) {
            // position of the input in the sample grid
            double[] e = new double[m];
            int[] lo = new int[m];
            double[] frac = new double[m];
            for (int i = 0; i < m; ++i) {
                double x = clipIn(in[i], i);
                double d = domain[i][1] - domain[i][0];
                // Input to grid position: with domain [0, 1], encode [0, 3] and size 4, x 0.5
                // gives 1.5, so lo 1 and frac 0.5; a zero-width domain uses encode's start.
                e[i] = d == 0 ? encode[i][0] : (x - domain[i][0]) * (encode[i][1] - encode[i][0]) / d + encode[i][0];
                e[i] = Math.max(0, Math.min(size[i] - 1, e[i]));
                // At the last grid point lo is size - 1 and frac 0, so the upper corner, clamped
                // below, gets no weight.
                lo[i] = Math.min((int) Math.floor(e[i]), size[i] - 1);
                frac[i] = e[i] - lo[i];
            }
            for (int j = 0; j < n; ++j) {
                double v = 0;
                // sum over the 2^m corners of the cell
                for (int corner = 0; corner < (1 << m); ++corner) {
                    double w = 1;
                    int idx = 0;
                    int stride = 1;
                    for (int i = 0; i < m; ++i) {
                        // Bit i of corner picks the upper neighbour along input i; the first input
                        // varies fastest in the table, as the stride shows.
                        int bit = (corner >> i) & 1;
                        int p = Math.min(lo[i] + bit, size[i] - 1);
                        w *= bit == 1 ? frac[i] : 1 - frac[i];
                        idx += p * stride;
                        stride *= size[i];
                    }
                    // Corners with zero weight are skipped.
                    if (w != 0) {
                        // Samples of one grid point are stored together, output j at offset j.
                        v += w * samples[idx * n + j];
                    }
                }
                // The interpolated value in [0, 1] is mapped onto its /Decode interval.
                out[j] = decode[j][0] + v * (decode[j][1] - decode[j][0]);
            }
            clipOut(out);
        }
    }

    /** Type 2: out = C0 + x^N (C1 - C0). */
    static class ExponentialFunction extends Function {

        private double[] c0;
        private double[] c1;
        private double e;

        boolean initType(Object obj, PDFDict dict) {
            if (m != 1) {
                PDFError.error(-1, "Exponential function with more than one input");
                return false;
            }
            c0 = numbers(dict.lookup("/C0"));
            c1 = numbers(dict.lookup("/C1"));
            // Missing coefficients default to C0 [0] and C1 [1], a single output rising from 0 to
            // 1.
            if (c0 == null) {
                c0 = new double[] { 0 };
            }
            if (c1 == null) {
                c1 = new double[] { 1 };
            }
            if (c0.length != c1.length) {
                PDFError.error(-1, "Function's C0 and C1 arrays differ in length");
                return false;
            }
            // The output count comes from C0, even when /Range gave another.
            n = c0.length;
            Object nObj = dict.lookup("/N");
            if (!(nObj instanceof Number)) {
                PDFError.error(-1, "Function has missing or invalid N");
                return false;
            }
            e = ((Number) nObj).doubleValue();
            return true;
        }

        void transform(double[] in, double[] out) {
            double x = clipIn(in[0], 0);
            // With N = 2, C0 [0] and C1 [1], x 0.5 gives 0.25; N = 1 skips Math.pow.
            double t = e == 1 ? x : Math.pow(x, e);
            for (int i = 0; i < n; ++i) {
                out[i] = c0[i] + t * (c1[i] - c0[i]);
            }
            clipOut(out);
        }
    }

    /** Type 3: k functions over subdomains split at /Bounds, each with its /Encode pair. */
    static class StitchingFunction extends Function {

        private Function[] funcs;
        private double[] bounds;
        private double[] encode;

        boolean initType(Object obj, PDFDict dict) {
            if (m != 1) {
                PDFError.error(-1, "Stitching function with more than one input");
                return false;
            }
            Object fs = dict.lookup("/Functions");
            if (!(fs instanceof PDFArray)) {
                PDFError.error(-1, "Missing 'Functions' entry in stitching function");
                return false;
            }
            int k = ((PDFArray) fs).getLength();
            funcs = new Function[k];
            for (int i = 0; i < k; ++i) {
                // Each part is parsed as a full function, so a bad part fails the whole stitching
                // function.
                funcs[i] = Function.parse(((PDFArray) fs).get(i));
                if (funcs[i] == null) {
                    return false;
                }
            }
            double[] b = numbers(dict.lookup("/Bounds"));
            double[] en = numbers(dict.lookup("/Encode"));
            if (b == null || b.length != k - 1 || en == null || en.length != 2 * k) {
                PDFError.error(-1, "Bad 'Bounds' or 'Encode' in stitching function");
                return false;
            }
            // bounds gets the domain ends added, so part i covers bounds[i] to bounds[i + 1].
            bounds = new double[k + 1];
            bounds[0] = domain[0][0];
            System.arraycopy(b, 0, bounds, 1, k - 1);
            bounds[k] = domain[0][1];
            encode = en;
            if (!hasRange) {
                // Without /Range, the output count is that of the first part.
                n = funcs[0].getOutputSize();
            }
            return true;
        }

        void transform(double[] in, double[] out) {
            double x = clipIn(in[0], 0);
            int i = 0;
            // A value equal to an inner bound goes to the part above it.
            while (i < funcs.length - 1 && x >= bounds[i + 1]) {
                ++i;
            }
            double d = bounds[i + 1] - bounds[i];
            // Domain [0, 1], bounds [0.5], encode [0 1 0 1], x 0.75: part 1 is chosen, and t = 0 +
            // (0.75 - 0.5) * 1 / 0.5 = 0.5.
            double t = d == 0 ? encode[2 * i]
                    : encode[2 * i] + (x - bounds[i]) * (encode[2 * i + 1] - encode[2 * i]) / d;
            funcs[i].transform(new double[] { t }, out);
            clipOut(out);
        }
    }

    /**
     * Type 4: a PostScript calculator program ({ ... } with arithmetic, comparison, boolean,
     * stack operators and if / ifelse), run on a stack of numbers.
     */
    static class PostScriptFunction extends Function {

        // the program: Double operands, String operators, Object[] {thenCode, elseCode} for if
        private Vector code;

        boolean initType(Object obj, PDFDict dict) {
            if (!(obj instanceof PDFStream) || !hasRange) {
                PDFError.error(-1, "Type 4 function needs a stream and a range");
                return false;
            }
            Lexer lexer = new Lexer(null, (PDFStream) obj);
            // Tokens are compared with ==, as in parseCode, which relies on the lexer returning
            // these same String instances.
            if (lexer.getObj() != "{") {
                PDFError.error(-1, "Expected '{' at start of PostScript function");
                return false;
            }
            code = parseCode(lexer);
            return code != null;
        }

        /**
         * Reads up to the matching close brace. A nested block must be followed by if, or by a
         * second block and ifelse, and is stored as one {thenCode, elseCode} entry.
         */
        private Vector parseCode(Lexer lexer) {
            Vector v = new Vector();
            while (true) {
                Object tok = lexer.getObj();
                if (tok == Lexer.EOF) {
                    PDFError.error(-1, "Unexpected end of PostScript function stream");
                    return null;
                } else if (tok == "}") {
                    return v;
                } else if (tok instanceof Number) {
                    v.addElement(new Double(((Number) tok).doubleValue()));
                } else if (tok == "{") {
                    Vector thenCode = parseCode(lexer);
                    if (thenCode == null) {
                        return null;
                    }
                    Vector elseCode = null;
                    Object next = lexer.getObj();
                    if (next == "{") {
                        elseCode = parseCode(lexer);
                        if (elseCode == null) {
                            return null;
                        }
                        next = lexer.getObj();
                    }
                    // && binds before ||: if is accepted only with one block, ifelse only with
                    // two.
                    if (next == "if" && elseCode == null || next == "ifelse" && elseCode != null) {
                        v.addElement(new Object[] { thenCode, elseCode });
                    } else {
                        PDFError.error(-1, "Expected if/ifelse operator in PostScript function");
                        return null;
                    }
                } else if (tok instanceof Boolean) {
                    // Booleans become 1 and 0, the same values that comparisons push.
                    v.addElement(new Double(((Boolean) tok).booleanValue() ? 1 : 0));
                } else if (tok instanceof String) {
                    v.addElement(tok);
                } else {
                    PDFError.error(-1, "Bad token in PostScript function");
                    return null;
                }
            }
        }

        void transform(double[] in, double[] out) {
            // A fixed 100-slot stack; overflow or underflow raises an array index exception, which
            // is caught below.
            double[] stack = new double[100];
            int[] sp = { 0 };
            for (int i = 0; i < m; ++i) {
                stack[sp[0]++] = clipIn(in[i], i);
            }
            try {
                exec(code, stack, sp);
            } catch (RuntimeException e) {
                // On error the program stops, and whatever is on the stack is still taken as
                // output.
                PDFError.error(-1, "Error in PostScript function: " + e);
            }
            // Outputs are popped from the top, so the last value pushed becomes the last output;
            // missing values become 0.
            for (int i = n - 1; i >= 0; --i) {
                out[i] = sp[0] > 0 ? stack[--sp[0]] : 0;
            }
            clipOut(out);
        }

        private static void exec(Vector code, double[] st, int[] sp) {
            for (int pc = 0; pc < code.size(); ++pc) {
                Object op = code.elementAt(pc);
                if (op instanceof Double) {
                    st[sp[0]++] = ((Double) op).doubleValue();
                    continue;
                }
                if (op instanceof Object[]) {
                    Object[] branch = (Object[]) op;
                    // The condition is popped, and any nonzero value counts as true.
                    boolean cond = st[--sp[0]] != 0;
                    if (cond) {
                        exec((Vector) branch[0], st, sp);
                    } else if (branch[1] != null) {
                        exec((Vector) branch[1], st, sp);
                    }
                    continue;
                }
                String o = (String) op;
                int s = sp[0];
                double a;
                double b;
                if (o == "add") { st[s - 2] += st[s - 1]; sp[0]--; }
                else if (o == "sub") { st[s - 2] -= st[s - 1]; sp[0]--; }
                else if (o == "mul") { st[s - 2] *= st[s - 1]; sp[0]--; }
                else if (o == "div") { st[s - 2] /= st[s - 1]; sp[0]--; }
                else if (o == "idiv") { st[s - 2] = (int) st[s - 2] / (int) st[s - 1]; sp[0]--; }
                else if (o == "mod") { st[s - 2] = (int) st[s - 2] % (int) st[s - 1]; sp[0]--; }
                else if (o == "neg") { st[s - 1] = -st[s - 1]; }
                else if (o == "abs") { st[s - 1] = Math.abs(st[s - 1]); }
                else if (o == "ceiling") { st[s - 1] = Math.ceil(st[s - 1]); }
                else if (o == "floor") { st[s - 1] = Math.floor(st[s - 1]); }
                else if (o == "round") { st[s - 1] = Math.floor(st[s - 1] + 0.5); }
                else if (o == "truncate") { st[s - 1] = st[s - 1] < 0 ? Math.ceil(st[s - 1]) : Math.floor(st[s - 1]); }
                else if (o == "sqrt") { st[s - 1] = Math.sqrt(st[s - 1]); }
                else if (o == "sin") { st[s - 1] = Math.sin(Math.toRadians(st[s - 1])); }
                else if (o == "cos") { st[s - 1] = Math.cos(Math.toRadians(st[s - 1])); }
                else if (o == "atan") {
                    // Angles are in degrees and the result lies in [0, 360): atan2(-1, 0) is -90,
                    // which becomes 270.
                    a = Math.toDegrees(Math.atan2(st[s - 2], st[s - 1]));
                    st[s - 2] = a < 0 ? a + 360 : a;
                    sp[0]--;
                }
                else if (o == "exp") { st[s - 2] = Math.pow(st[s - 2], st[s - 1]); sp[0]--; }
                else if (o == "ln") { st[s - 1] = Math.log(st[s - 1]); }
                else if (o == "log") { st[s - 1] = Math.log10(st[s - 1]); }
                else if (o == "cvi") { st[s - 1] = (int) st[s - 1]; }
                else if (o == "cvr") { }
                else if (o == "eq") { st[s - 2] = st[s - 2] == st[s - 1] ? 1 : 0; sp[0]--; }
                else if (o == "ne") { st[s - 2] = st[s - 2] != st[s - 1] ? 1 : 0; sp[0]--; }
                else if (o == "gt") { st[s - 2] = st[s - 2] > st[s - 1] ? 1 : 0; sp[0]--; }
                else if (o == "ge") { st[s - 2] = st[s - 2] >= st[s - 1] ? 1 : 0; sp[0]--; }
                else if (o == "lt") { st[s - 2] = st[s - 2] < st[s - 1] ? 1 : 0; sp[0]--; }
                else if (o == "le") { st[s - 2] = st[s - 2] <= st[s - 1] ? 1 : 0; sp[0]--; }
                else if (o == "and") { st[s - 2] = (int) st[s - 2] & (int) st[s - 1]; sp[0]--; }
                else if (o == "or") { st[s - 2] = (int) st[s - 2] | (int) st[s - 1]; sp[0]--; }
                else if (o == "xor") { st[s - 2] = (int) st[s - 2] ^ (int) st[s - 1]; sp[0]--; }
                else if (o == "not") { st[s - 1] = st[s - 1] == 0 ? 1 : 0; }
                else if (o == "bitshift") {
                    int sh = (int) st[s - 1];
                    // A negative shift moves right, with sign, on the value truncated to int.
                    st[s - 2] = sh >= 0 ? (int) st[s - 2] << sh : (int) st[s - 2] >> -sh;
                    sp[0]--;
                }
                else if (o == "true") { st[sp[0]++] = 1; }
                else if (o == "false") { st[sp[0]++] = 0; }
                else if (o == "dup") { st[s] = st[s - 1]; sp[0]++; }
                else if (o == "pop") { sp[0]--; }
                else if (o == "exch") { b = st[s - 1]; st[s - 1] = st[s - 2]; st[s - 2] = b; }
                else if (o == "copy") {
                    // n copy duplicates the top n values: a b c 2 copy leaves a b c b c.
                    int k = (int) st[--sp[0]];
                    s = sp[0];
                    for (int i = 0; i < k; ++i) {
                        st[s + i] = st[s - k + i];
                    }
                    sp[0] += k;
                }
                else if (o == "index") { int k = (int) st[s - 1]; st[s - 1] = st[s - 2 - k]; }
                else if (o == "roll") {
                    int j = (int) st[s - 1];
                    int k = (int) st[s - 2];
                    sp[0] -= 2;
                    s = sp[0];
                    if (k > 0) {
                        // The shift is reduced to 0..k-1, so a negative j rolls the other way:
                        // with a b c, 3 -1 roll gives b c a.
                        j = ((j % k) + k) % k;
                        double[] t = new double[k];
                        for (int i = 0; i < k; ++i) {
                            // Value i moves to slot (i + j) mod k: with a b c, 3 1 roll gives c a
                            // b.
                            t[(i + j) % k] = st[s - k + i];
                        }
                        System.arraycopy(t, 0, st, s - k, k);
                    }
                }
                else {
                    // An unknown operator is reported and skipped; execution continues with the
                    // stack unchanged.
                    PDFError.error(-1, "Unknown operator '" + o + "' in PostScript function");
                }
            }
        }
    }
}
