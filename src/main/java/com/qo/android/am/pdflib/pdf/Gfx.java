/*
 * Interprets PDF content streams. go() gathers operand tokens into a Vector until an operator
 * token arrives, and execOp then applies that operator to the GfxState. Each state change is
 * mirrored to the OutputDev through its update, path-painting, text and image calls. Resources
 * form a stack with one level per page or running form, and fonts, XObjects, ExtGStates and colour
 * spaces are searched from the innermost level outward. A path builds up in the state until a
 * painting or n operator ends it, and any pending W/W* clip is applied at that point. Forms run
 * recursively through go() inside a saved state, with formBase keeping their Q operators from
 * popping the caller's states.
 */
package com.qo.android.am.pdflib.pdf;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * The content-stream interpreter: reads the operators of a page (and of the forms it draws), keeps
 * the graphics state and hands paths, text, images and clips to an OutputDev. Shadings, patterns
 * and marked-content operators are read and passed over.
 */
class Gfx {

    /**
     * Clip rules that W and W* leave pending; CLIP_NONE means no clip waits for the end of the
     * path.
     */
    private static final int CLIP_NONE = 0;
    private static final int CLIP_NORMAL = 1;
    private static final int CLIP_EO = 2;

    /** One level of resources: a page's or a form's, over the one that holds it. */
    private static class Resources {
        /**
         * Resolved /Font dictionary of this level; fontsRef keeps its reference when the entry was
         * indirect, and fontDict is built from both on the first font lookup.
         */
        PDFDict fonts;
        PDFRef fontsRef;
        GfxFontDict fontDict;
        PDFDict xObjects;
        PDFDict extGStates;
        PDFDict colorSpaces;
        /**
         * Enclosing level, null at the page level, so lookups walk outward from the innermost
         * form.
         */
        Resources next;
    }

    private final XRef xref;
    private final OutputDev out;
    private GfxState state;
    private Resources res;
    /**
     * Clip rule waiting for the current path to end; W and W* only set it, and endPath consumes
     * it.
     */
    private int clip = CLIP_NONE;
    /**
     * Counts executed operators across nested forms so that cancellation is polled on every 64th.
     */
    private int opCount;
    /**
     * Nesting depth of running forms; doForm refuses to go deeper once this exceeds 20.
     */
    private int formDepth;
    /**
     * State created by the innermost running form's save, which Q will not restore past; null at
     * page level, where Q may pop any save.
     */
    private GfxState formBase;

    /**
     * Order matters: the state is built from the resolution, box, rotation and the device's
     * orientation, and the page resources become the bottom level. Only after startPage does the
     * device receive the default CTM and the full state.
     */
    Gfx(XRef xref, OutputDev out, int pageNum, PDFDict resDict, int hDPI, int vDPI, PDFRectangle box, int rotate) {
        this.xref = xref;
        this.out = out;
        state = new GfxState(hDPI, vDPI, box, rotate, out.upsideDown());
        pushResources(resDict);
        out.startPage(pageNum, state);
        out.setDefaultCTM(state.getfloatCTM());
        out.updateAll(state);
    }

    /**
     * Adds a level over the current one. A null dictionary still pushes an empty level, so
     * doForm's popResources stays matched. An entry that does not resolve to a dictionary is
     * stored as null, and lookups skip it.
     */
    private void pushResources(PDFDict resDict) {
        Resources r = new Resources();
        r.next = res;
        if (resDict != null) {
            // The unresolved value is read first so the font dictionary's reference can be handed
            // to GfxFontDict along with the resolved dictionary.
            Object f = resDict.lookupNF("/Font");
            if (f instanceof PDFRef) {
                r.fontsRef = (PDFRef) f;
            }
            Object o = resDict.lookup("/Font");
            r.fonts = o instanceof PDFDict ? (PDFDict) o : null;
            o = resDict.lookup("/XObject");
            r.xObjects = o instanceof PDFDict ? (PDFDict) o : null;
            o = resDict.lookup("/ExtGState");
            r.extGStates = o instanceof PDFDict ? (PDFDict) o : null;
            o = resDict.lookup("/ColorSpace");
            r.colorSpaces = o instanceof PDFDict ? (PDFDict) o : null;
        }
        res = r;
    }

    /**
     * Drops the innermost level; doForm pairs each push with exactly one pop.
     */
    private void popResources() {
        if (res != null) {
            res = res.next;
        }
    }

    /**
     * Returns the first match found from the innermost level outward, so a form's font shadows a
     * page font with the same tag; returns null when no level has it.
     */
    private GfxFont lookupFont(String name) {
        for (Resources r = res; r != null; r = r.next) {
            if (r.fonts != null) {
                // A level's GfxFontDict is created lazily on the first lookup and reused by every
                // later Tf.
                if (r.fontDict == null) {
                    r.fontDict = new GfxFontDict(xref, r.fontsRef, r.fonts, out, 0, 0);
                }
                GfxFont font = r.fontDict.lookup(name);
                if (font != null) {
                    return font;
                }
            }
        }
        return null;
    }

    /**
     * Shared lookup for XObjects, ExtGStates and colour spaces, innermost level first. nf asks for
     * the unresolved entry, which lets a caller get the reference behind an object.
     */
    private Object lookupIn(String kind, String name, boolean nf) {
        for (Resources r = res; r != null; r = r.next) {
            // kind is compared by reference, so callers must pass these same literals; any other
            // kind falls through to the colour-space dictionary.
            PDFDict d = kind == "/XObject" ? r.xObjects : kind == "/ExtGState" ? r.extGStates : r.colorSpaces;
            if (d != null) {
                Object o = nf ? d.lookupNF(name) : d.lookup(name);
                if (o != null) {
                    return o;
                }
            }
        }
        return null;
    }

    /** Runs a content stream, or an array of them read as one. */
    void display(Object contents) {
        // An array of content streams goes whole to one Lexer, so the parts read as a single
        // stream; any other object draws nothing.
        Lexer lexer;
        if (contents instanceof PDFArray) {
            lexer = new Lexer(xref, (PDFArray) contents);
        } else if (contents instanceof PDFStream) {
            lexer = new Lexer(xref, (PDFStream) contents);
        } else {
            return;
        }
        go(lexer);
    }

    /**
     * Pops every save still open, including those a stream never closed with Q, so the device sees
     * balanced save and restore calls before endPage.
     */
    void endPage() {
        while (state.hasSaves()) {
            restoreState();
        }
        out.endPage();
    }

    /**
     * Turns a token into an operand. [ and << open arrays and dictionaries that are read
     * recursively, and anything else is returned as the token itself. EOF ends an open array or
     * dictionary early instead of failing, and a dictionary entry whose key is not a string is
     * read and then dropped.
     */
    private Object readObj(Lexer lexer, Object tok) {
        if (tok == "[") {
            PDFArray a = new PDFArray(xref);
            while (true) {
                Object t = lexer.getObj();
                if (t == "]" || t == Lexer.EOF) {
                    break;
                }
                a.add(readObj(lexer, t));
            }
            return a;
        }
        if (tok == "<<") {
            PDFDict d = new PDFDict(xref);
            while (true) {
                Object k = lexer.getObj();
                if (k == ">>" || k == Lexer.EOF) {
                    break;
                }
                Object v = readObj(lexer, lexer.getObj());
                if (k instanceof String) {
                    d.add((String) k, v);
                }
            }
            return d;
        }
        return tok;
    }

    /**
     * A token is treated as an operator when it is a non-empty string that neither starts with '/'
     * nor opens an array or dictionary. Names, numbers, strings and composite objects become
     * operands instead. Delimiters are matched with ==, which relies on the lexer returning the
     * same string instances.
     */
    private void go(Lexer lexer) {
        Vector args = new Vector(8);
        while (true) {
            Object tok = lexer.getObj();
            if (tok == Lexer.EOF) {
                break;
            }
            if (tok instanceof String && ((String) tok).length() > 0 && ((String) tok).charAt(0) != '/'
                    && tok != "[" && tok != "<<") {
                String op = (String) tok;
                // BI reads its own dictionary and image bytes directly from the lexer, so it never
                // passes through execOp.
                if (op == "BI") {
                    doInlineImage(lexer);
                } else {
                    // A runtime failure inside one operator is reported, and the stream carries on
                    // with the next token.
                    try {
                        execOp(op, args);
                    } catch (RuntimeException e) {
                        PDFError.error(-1, "Error in operator '" + op + "': " + e);
                    }
                }
                // Operands never carry over to the next operator, so an operator given too few or
                // wrong operands simply finds what it needs missing.
                args.removeAllElements();
                // 0x3f masks the low six bits, so cancelled is asked once every 64 operators.
                // Inside a form, this return ends only the form's loop; doForm still unwinds, and
                // the caller's loop polls again at the shared count.
                if ((++opCount & 0x3f) == 0 && out.cancelled()) {
                    return;
                }
            } else {
                args.addElement(readObj(lexer, tok));
            }
        }
    }

    /**
     * Callers check the operand count first; any operand that is not a Number reads as 0.
     */
    private static float num(Vector args, int i) {
        Object o = args.elementAt(i);
        return o instanceof Number ? ((Number) o).floatValue() : 0;
    }

    /**
     * Each case checks the number of operands it needs and silently ignores the operator when
     * there are too few. A change is made to GfxState first and then announced to the device
     * through the matching update call.
     */
    private void execOp(String op, Vector args) {
        int n = args.size();
        switch (op) {
            // graphics state
            case "q":
                saveState();
                break;
            case "Q":
                // Q is ignored when there is no save to restore, and inside a form it stops at
                // formBase, so an unbalanced Q in the form cannot pop the state doForm saved.
                if (state.hasSaves() && state != formBase) {
                    restoreState();
                }
                break;
            case "cm":
                if (n >= 6) {
                    // The state is concatenated first, so updateCTM already sees the combined CTM
                    // along with the six operands.
                    state.concatCTM(num(args, 0), num(args, 1), num(args, 2), num(args, 3), num(args, 4), num(args, 5));
                    out.updateCTM(state, num(args, 0), num(args, 1), num(args, 2), num(args, 3), num(args, 4), num(args, 5));
                }
                break;
            case "w":
                if (n >= 1) {
                    state.setLineWidth(num(args, 0));
                    out.updateLineWidth(state);
                }
                break;
            case "J":
                if (n >= 1) {
                    // Cap, join and flatness values are truncated to int.
                    state.setLineCap((int) num(args, 0));
                    out.updateLineCap(state);
                }
                break;
            case "j":
                if (n >= 1) {
                    state.setLineJoin((int) num(args, 0));
                    out.updateLineJoin(state);
                }
                break;
            case "M":
                if (n >= 1) {
                    state.setMiterLimit(num(args, 0));
                    out.updateMiterLimit(state);
                }
                break;
            case "d":
                // d needs the dash array followed by the phase, for example [3 2] 0.
                if (n >= 2 && args.elementAt(0) instanceof PDFArray) {
                    setDash((PDFArray) args.elementAt(0), num(args, 1));
                }
                break;
            case "i":
                if (n >= 1) {
                    state.setFlatness((int) num(args, 0));
                    out.updateFlatness(state);
                }
                break;
            case "gs":
                if (n >= 1 && args.elementAt(0) instanceof String) {
                    doExtGState((String) args.elementAt(0));
                }
                break;
            // paths
            case "m":
                if (n >= 2) {
                    // m always starts a new subpath; l, c, v, y and h are ignored unless a current
                    // point exists.
                    state.moveTo(num(args, 0), num(args, 1));
                }
                break;
            case "l":
                if (n >= 2 && state.isCurPt()) {
                    state.lineTo(num(args, 0), num(args, 1));
                }
                break;
            case "c":
                if (n >= 6 && state.isCurPt()) {
                    state.curveTo(num(args, 0), num(args, 1), num(args, 2), num(args, 3), num(args, 4), num(args, 5));
                }
                break;
            case "v":
                if (n >= 4 && state.isCurPt()) {
                    // v uses the current point as the first control point, so only the second
                    // control point and the end point arrive as operands.
                    state.curveTo(state.getCurX(), state.getCurY(), num(args, 0), num(args, 1), num(args, 2), num(args, 3));
                }
                break;
            case "y":
                if (n >= 4 && state.isCurPt()) {
                    // y repeats the end point as the second control point, so y x1 y1 x3 y3
                    // becomes curveTo(x1, y1, x3, y3, x3, y3).
                    state.curveTo(num(args, 0), num(args, 1), num(args, 2), num(args, 3), num(args, 2), num(args, 3));
                }
                break;
            case "h":
                if (state.isCurPt()) {
                    state.closePath();
                }
                break;
            case "re":
                // re adds a closed four-corner subpath; 10 20 30 40 gives the corners (10,20),
                // (40,20), (40,60) and (10,60).
                if (n >= 4) {
                    float x = num(args, 0), y = num(args, 1), w = num(args, 2), h = num(args, 3);
                    state.moveTo(x, y);
                    state.lineTo(x + w, y);
                    state.lineTo(x + w, y + h);
                    state.lineTo(x, y + h);
                    state.closePath();
                }
                break;
            case "S":
                if (state.isPath()) {
                    out.stroke(state);
                }
                // Every painting operator calls endPath even when there was nothing to paint, so a
                // pending W or W* still takes effect and the path is always cleared.
                endPath();
                break;
            case "s":
                // s, b and b* close the open subpath before painting; the uppercase forms paint
                // the path as it stands.
                if (state.isCurPt()) {
                    state.closePath();
                }
                if (state.isPath()) {
                    out.stroke(state);
                }
                endPath();
                break;
            case "f":
            case "F":
                if (state.isPath()) {
                    out.fill(state, true);
                }
                endPath();
                break;
            case "f*":
                if (state.isPath()) {
                    out.eoFill(state, true);
                }
                endPath();
                break;
            case "B":
            case "b":
                if (op == "b" && state.isCurPt()) {
                    state.closePath();
                }
                if (state.isPath()) {
                    out.fillStroke(state, true);
                }
                endPath();
                break;
            case "B*":
            case "b*":
                if (op == "b*" && state.isCurPt()) {
                    state.closePath();
                }
                if (state.isPath()) {
                    out.eoFillStroke(state, true);
                }
                endPath();
                break;
            case "n":
                // n paints nothing; it only ends the path, which is where a preceding W or W* clip
                // gets applied.
                endPath();
                break;
            case "W":
                // W and W* only record the clip rule; the clip is made when the path ends, after
                // any painting of that path.
                clip = CLIP_NORMAL;
                break;
            case "W*":
                clip = CLIP_EO;
                break;
            // colours
            case "g":
            case "G":
                // Device colour operators set both the colour space and the colour; the lowercase
                // form sets fill and the uppercase form sets stroke.
                setColor(op == "g", new GfxDeviceGrayColorSpace(), args);
                break;
            case "rg":
            case "RG":
                setColor(op == "rg", new GfxDeviceRGBColorSpace(), args);
                break;
            case "k":
            case "K":
                setColor(op == "k", new GfxDeviceCMYKColorSpace(), args);
                break;
            case "cs":
            case "CS":
                if (n >= 1) {
                    setColorSpace(op == "cs", args.elementAt(0));
                }
                break;
            case "sc":
            case "scn":
            case "SC":
            case "SCN":
                // These four keep the current colour space and change only the components; a
                // lowercase first letter means fill.
                setColorComps(op.charAt(0) == 's', args);
                break;
            // text
            case "BT":
                // BT resets the text matrix to identity and the line start to the origin, so
                // positions from an earlier text object do not carry over.
                state.setTextMat(1, 0, 0, 1, 0, 0);
                state.textMoveTo(0, 0);
                out.updateTextMat(state);
                out.updateTextPos(state);
                break;
            case "ET":
                out.endTextObject(state);
                break;
            case "Tc":
                if (n >= 1) {
                    state.setCharSpace(num(args, 0));
                    out.updateCharSpace(state);
                }
                break;
            case "Tw":
                if (n >= 1) {
                    state.setWordSpace(num(args, 0));
                    out.updateWordSpace(state);
                }
                break;
            case "Tz":
                if (n >= 1) {
                    // Tz arrives as a percentage and is stored as a factor, so Tz 80 gives 0.8.
                    state.setHorizScaling(num(args, 0) / 100);
                    out.updateHorizScaling(state);
                }
                break;
            case "TL":
                if (n >= 1) {
                    // Leading gets no device update; it is read only when T*, ', " or TD move to a
                    // new line.
                    state.setLeading(num(args, 0));
                }
                break;
            case "Tf":
                if (n >= 2 && args.elementAt(0) instanceof String) {
                    GfxFont font = lookupFont((String) args.elementAt(0));
                    // An unknown font is reported but still set, so the state's font becomes null
                    // and showText draws nothing until the next Tf that succeeds.
                    if (font == null) {
                        PDFError.error(-1, "Unknown font tag '" + args.elementAt(0) + "'");
                    }
                    state.setFont(font, num(args, 1));
                    out.updateFont(state);
                }
                break;
            case "Tr":
                if (n >= 1) {
                    state.setRender((int) num(args, 0));
                    out.updateRender(state);
                }
                break;
            case "Ts":
                if (n >= 1) {
                    state.setRise(num(args, 0));
                    out.updateRise(state);
                }
                break;
            case "Td":
                if (n >= 2) {
                    moveText(num(args, 0), num(args, 1));
                }
                break;
            case "TD":
                if (n >= 2) {
                    // TD also sets the leading to the negated ty, so TD 0 -14 leaves a leading of
                    // 14 and a later T* moves down 14 again.
                    state.setLeading(-num(args, 1));
                    moveText(num(args, 0), num(args, 1));
                }
                break;
            case "Tm":
                if (n >= 6) {
                    state.setTextMat(num(args, 0), num(args, 1), num(args, 2), num(args, 3), num(args, 4), num(args, 5));
                    state.textMoveTo(0, 0);
                    out.updateTextMat(state);
                    out.updateTextPos(state);
                }
                break;
            case "T*":
                // T* moves to the start of the next line using the current leading.
                moveText(0, -state.getLeading());
                break;
            case "Tj":
                if (n >= 1 && args.elementAt(0) instanceof PDFString) {
                    showText((PDFString) args.elementAt(0));
                }
                break;
            case "'":
                // ' behaves as T* followed by Tj.
                moveText(0, -state.getLeading());
                if (n >= 1 && args.elementAt(0) instanceof PDFString) {
                    showText((PDFString) args.elementAt(0));
                }
                break;
            case "\"":
                if (n >= 3) {
                    // " sets word spacing and character spacing before the line move, so its
                    // string is shown with the new values. With fewer than three operands it does
                    // nothing at all, not even the move.
                    state.setWordSpace(num(args, 0));
                    state.setCharSpace(num(args, 1));
                    out.updateWordSpace(state);
                    out.updateCharSpace(state);
                    moveText(0, -state.getLeading());
                    if (args.elementAt(2) instanceof PDFString) {
                        showText((PDFString) args.elementAt(2));
                    }
                }
                break;
            case "TJ":
                if (n >= 1 && args.elementAt(0) instanceof PDFArray) {
                    showSpaceText((PDFArray) args.elementAt(0));
                }
                break;
            // XObjects
            case "Do":
                if (n >= 1 && args.elementAt(0) instanceof String) {
                    doXObject((String) args.elementAt(0));
                }
                break;
            default:
                // shadings (sh), marked content, compatibility sections and Type 3 glyph metrics
                break;
        }
    }

    // ------------------------------------------------------------ state

    private void saveState() {
        // save returns the new current state with the previous one kept behind it, and the device
        // is told afterwards.
        state = state.save();
        out.saveState(state);
    }

    private void restoreState() {
        state = state.restore();
        out.restoreState(state);
    }

    /**
     * Entries that are not numbers read as 0, and an empty array gives a zero-length dash array.
     */
    private void setDash(PDFArray a, float phase) {
        float[] dash = new float[a.getLength()];
        for (int i = 0; i < dash.length; ++i) {
            Object o = a.get(i);
            dash[i] = o instanceof Number ? ((Number) o).floatValue() : 0;
        }
        state.setLineDash(dash, phase);
        out.updateLineDash(state);
    }

    /**
     * Applies only the keys handled below, and each only when it has the expected type; other keys
     * are ignored. A name that is not found, or that is not a dictionary, changes nothing.
     */
    private void doExtGState(String name) {
        Object o = lookupIn("/ExtGState", name, false);
        if (!(o instanceof PDFDict)) {
            return;
        }
        PDFDict d = (PDFDict) o;
        Object v;
        if ((v = d.lookup("/LW")) instanceof Number) {
            state.setLineWidth(((Number) v).floatValue());
            out.updateLineWidth(state);
        }
        if ((v = d.lookup("/LC")) instanceof Number) {
            state.setLineCap(((Number) v).intValue());
            out.updateLineCap(state);
        }
        if ((v = d.lookup("/LJ")) instanceof Number) {
            state.setLineJoin(((Number) v).intValue());
            out.updateLineJoin(state);
        }
        if ((v = d.lookup("/ML")) instanceof Number) {
            state.setMiterLimit(((Number) v).floatValue());
            out.updateMiterLimit(state);
        }
        // /D must be a two-element array holding the dash array and the phase, for example [[3 2]
        // 0].
        if ((v = d.lookup("/D")) instanceof PDFArray && ((PDFArray) v).getLength() == 2
                && ((PDFArray) v).get(0) instanceof PDFArray && ((PDFArray) v).get(1) instanceof Number) {
            setDash((PDFArray) ((PDFArray) v).get(0), ((Number) ((PDFArray) v).get(1)).floatValue());
        }
        if ((v = d.lookup("/ca")) instanceof Number) {
            state.setFillOpacity(((Number) v).doubleValue());
            out.updateFillOpacity(state);
        }
        if ((v = d.lookup("/CA")) instanceof Number) {
            state.setStrokeOpacity(((Number) v).doubleValue());
            out.updateStrokeOpacity(state);
        }
        // /Font holds the font dictionary and the size. The unresolved first element supplies the
        // reference, which makeFont receives with the resolved dictionary under the fixed tag
        // /GSFont.
        if ((v = d.lookup("/Font")) instanceof PDFArray && ((PDFArray) v).getLength() == 2) {
            PDFArray a = (PDFArray) v;
            Object ref = a.getNF(0);
            Object fd = a.get(0);
            if (fd instanceof PDFDict && a.get(1) instanceof Number) {
                GfxFont font = GfxFont.makeFont(xref, "/GSFont", ref instanceof PDFRef ? (PDFRef) ref : null, (PDFDict) fd);
                state.setFont(font, ((Number) a.get(1)).floatValue());
                out.updateFont(state);
            }
        }
    }

    /**
     * A pending clip is intersected into the state and sent to the device with its rule, but only
     * while a current point exists. After that, the pending rule is always dropped and the path
     * cleared.
     */
    private void endPath() {
        if (state.isCurPt() && clip != CLIP_NONE) {
            state.clip();
            if (clip == CLIP_NORMAL) {
                out.clip(state);
            } else {
                out.eoClip(state);
            }
        }
        clip = CLIP_NONE;
        state.clearPath();
    }

    // ------------------------------------------------------------ colour

    private void setColor(boolean fill, GfxColorSpace cs, Vector args) {
        // Copies as many operands as the space has components, each through dblToCol; extra
        // operands are ignored, and missing ones keep GfxColor's initial values. For example, rg 1
        // 0 0 fills c[0] to c[2], while g 0.5 fills only c[0].
        GfxColor color = new GfxColor();
        for (int i = 0; i < cs.getNComps() && i < args.size(); ++i) {
            color.c[i] = GfxColor.dblToCol(num(args, i));
        }
        if (fill) {
            // The colour space goes to the state before the colour, and each is announced to the
            // device as soon as it is set.
            state.setFillColorSpace(cs);
            out.updateFillColorSpace(state);
            state.setFillColor(color);
            out.updateFillColor(state);
        } else {
            state.setStrokeColorSpace(cs);
            out.updateStrokeColorSpace(state);
            state.setStrokeColor(color);
            out.updateStrokeColor(state);
        }
    }

    /**
     * A name is first looked up among the colour-space resources; when it is absent, the name
     * itself is passed to parse.
     */
    private GfxColorSpace lookupColorSpace(Object obj) {
        if (obj instanceof String) {
            Object named = lookupIn("/ColorSpace", (String) obj, false);
            if (named != null) {
                obj = named;
            }
        }
        return GfxColorSpace.parse(obj);
    }

    private void setColorSpace(boolean fill, Object obj) {
        GfxColorSpace cs = lookupColorSpace(obj);
        // An unrecognised colour space leaves both the space and the colour unchanged.
        if (cs == null) {
            return;
        }
        // Selecting a colour space also resets the colour to that space's default.
        GfxColor color = cs.getDefaultColor();
        if (fill) {
            state.setFillColorSpace(cs);
            out.updateFillColorSpace(state);
            state.setFillColor(color);
            out.updateFillColor(state);
        } else {
            state.setStrokeColorSpace(cs);
            out.updateStrokeColorSpace(state);
            state.setStrokeColor(color);
            out.updateStrokeColor(state);
        }
    }

    private void setColorComps(boolean fill, Vector args) {
        GfxColor color = new GfxColor();
        int k = 0;
        // Only numeric operands count, up to gfxColorMaxComps, and a name among them is skipped;
        // scn 0.2 0.4 /P1 sets c[0]=0.2 and c[1]=0.4.
        for (int i = 0; i < args.size() && k < GfxColor.gfxColorMaxComps; ++i) {
            if (args.elementAt(i) instanceof Number) {
                color.c[k++] = GfxColor.dblToCol(num(args, i));
            }
        }
        if (k == 0) {
            // a pattern name alone: patterns are not drawn
            return;
        }
        if (fill) {
            state.setFillColor(color);
            out.updateFillColor(state);
        } else {
            state.setStrokeColor(color);
            out.updateStrokeColor(state);
        }
    }

    // ------------------------------------------------------------ text

    private void moveText(float tx, float ty) {
        // Offsets are measured from the start of the current line, not from the current point, so
        // two Td 0 -12 in a row end up 24 units below.
        state.textMoveTo(state.getLineX() + tx, state.getLineY() + ty);
        out.updateTextPos(state);
    }

    /**
     * Strings are shown in turn, and numbers move the text position between them. A number is in
     * thousandths of the font size, so -250 at size 12 gives a shift of +3. In writing mode 1 the
     * shift moves along y without scaling; otherwise, including when there is no font, it moves
     * along x scaled by the horizontal scaling.
     */
    private void showSpaceText(PDFArray a) {
        GfxFont font = state.getFont();
        for (int i = 0; i < a.getLength(); ++i) {
            Object o = a.get(i);
            if (o instanceof Number) {
                float shift = -((Number) o).floatValue() / 1000 * state.getFontSize();
                if (font != null && font.getWMode() == 1) {
                    state.textShift(0, shift);
                } else {
                    state.textShift(shift * state.getHorizScaling(), 0);
                }
            } else if (o instanceof PDFString) {
                showText((PDFString) o);
            }
        }
    }

    /**
     * Splits the string into codes with getNextChar, draws each one and then advances the text
     * position. The advance is the width in thousandths of the font size plus character spacing,
     * plus word spacing for a one-byte space; horizontally it is then scaled. Width 500, size 10,
     * Tc 1 and scaling 1 give 500/1000*10+1 = 6.
     */
    private void showText(PDFString s) {
        GfxFont font = state.getFont();
        if (font == null) {
            return;
        }
        String text = s.getString();
        int len = text.length();
        float fontSize = state.getFontSize();
        float horiz = state.getHorizScaling();
        boolean vertical = font.getWMode() == 1;
        float[] tm = state.getTextMat();
        // Rise moves the glyphs along the text matrix's y column; it changes where each glyph is
        // drawn but not the position that textShift advances.
        float riseX = tm[2] * state.getRise();
        float riseY = tm[3] * state.getRise();
        GfxFontChar fc = new GfxFontChar();
        out.beginString(state, text);
        int pos = 0;
        while (pos < len) {
            font.getNextChar(fc, text, pos, len - pos);
            // A code that reports zero bytes still consumes one, so the loop always moves forward.
            int nBytes = fc.n > 0 ? fc.n : 1;
            float dx, dy;
            if (vertical) {
                dx = 0;
                dy = fc.dy / 1000f * fontSize + state.getCharSpace();
                // Word spacing applies only to a one-byte code that is a space; a multi-byte code
                // never gets it.
                if (nBytes == 1 && text.charAt(pos) == ' ') {
                    dy += state.getWordSpace();
                }
            } else {
                dx = fc.dx / 1000f * fontSize + state.getCharSpace();
                if (nBytes == 1 && text.charAt(pos) == ' ') {
                    dx += state.getWordSpace();
                }
                dx *= horiz;
                dy = 0;
            }
            float ox = fc.originX / 1000f * fontSize;
            float oy = fc.originY / 1000f * fontSize;
            // The advance and the glyph origin are multiplied by the 2x2 part of the text matrix
            // before going to the device, while textShift below receives the untransformed
            // advance.
            float tdx = tm[0] * dx + tm[2] * dy;
            float tdy = tm[1] * dx + tm[3] * dy;
            float tox = tm[0] * ox + tm[2] * oy;
            float toy = tm[1] * ox + tm[3] * oy;
            // The device receives the first mapped Unicode value when there is one, and otherwise
            // the raw code as a char.
            char u = fc.uLen > 0 ? (char) fc.u[0] : (char) fc.code;
            out.drawChar(state, state.getCurX() + riseX, state.getCurY() + riseY, tdx, tdy, tox, toy, (char) fc.code, nBytes, u);
            state.textShift(dx, dy);
            pos += nBytes;
        }
        out.endString(state);
    }

    // ------------------------------------------------------------ XObjects and images

    private void doXObject(String name) {
        // The resolved object must be a stream. The unresolved lookup supplies its reference,
        // which is passed on to the image calls. Subtypes other than /Image and /Form are ignored.
        Object obj = lookupIn("/XObject", name, false);
        if (!(obj instanceof PDFStream)) {
            return;
        }
        Object ref = lookupIn("/XObject", name, true);
        PDFStream str = (PDFStream) obj;
        Object subtype = str.getDict().lookup("/Subtype");
        if ("/Image".equals(subtype)) {
            doImage(ref, str, false);
        } else if ("/Form".equals(subtype)) {
            doForm(str);
        }
    }

    /**
     * Runs a form inside its own saved state, with formBase marking that state. The form's /Matrix
     * is concatenated, its /BBox becomes a clip, and its resources sit over the caller's during
     * the run. Afterwards the saves the form left open are unwound, the caller's formBase and
     * resources come back, and a final restore removes the form's own save.
     */
    private void doForm(PDFStream str) {
        // Depths 0 to 20 pass this check, so at most 21 forms nest, which also bounds a form that
        // draws itself.
        if (formDepth > 20) {
            return;
        }
        PDFDict dict = str.getDict();
        saveState();
        GfxState oldBase = formBase;
        formBase = state;
        Object m = dict.lookup("/Matrix");
        // /Matrix is applied only when it has exactly six entries; entries that are not numbers
        // read as 0.
        if (m instanceof PDFArray && ((PDFArray) m).getLength() == 6) {
            PDFArray a = (PDFArray) m;
            float[] v = new float[6];
            for (int i = 0; i < 6; ++i) {
                Object o = a.get(i);
                v[i] = o instanceof Number ? ((Number) o).floatValue() : 0;
            }
            state.concatCTM(v[0], v[1], v[2], v[3], v[4], v[5]);
            out.updateCTM(state, v[0], v[1], v[2], v[3], v[4], v[5]);
        }
        Object bbox = dict.lookup("/BBox");
        if (bbox instanceof PDFArray && ((PDFArray) bbox).getLength() == 4) {
            PDFRectangle r = Page.toRect(bbox);
            if (r != null) {
                // The box corners are divided by 100 before the path is built; endPath then clips
                // to it with the non-zero rule and clears the path.
                state.moveTo(r.x1 / 100f, r.y1 / 100f);
                state.lineTo(r.x2 / 100f, r.y1 / 100f);
                state.lineTo(r.x2 / 100f, r.y2 / 100f);
                state.lineTo(r.x1 / 100f, r.y2 / 100f);
                state.closePath();
                clip = CLIP_NORMAL;
                endPath();
            }
        }
        Object resObj = dict.lookup("/Resources");
        // A form without a /Resources dictionary still pushes an empty level, keeping the pop
        // below matched; lookups then fall through to the caller's resources.
        pushResources(resObj instanceof PDFDict ? (PDFDict) resObj : null);
        ++formDepth;
        go(new Lexer(xref, str));
        // The loop stops at the form's own save, so the restoreState after popResources is the
        // call that removes that save.
        while (state != formBase && state.hasSaves()) {
            restoreState();
        }
        formBase = oldBase;
        --formDepth;
        popResources();
        restoreState();
    }

    /**
     * Tries the full key and, when it is absent, the abbreviation used by inline images, so one
     * path reads both kinds of image.
     */
    private static Object lookup2(PDFDict dict, String key, String abbrev) {
        Object o = dict.lookup(key);
        return o != null ? o : dict.lookup(abbrev);
    }

    /**
     * Chooses one device call: a stencil goes to drawImageMask, an /SMask stream to
     * drawSoftMaskedImage, a /Mask stream to drawMaskedImage, and everything else to drawImage,
     * with or without colour-key ranges.
     */
    private void doImage(Object ref, PDFStream str, boolean inline) {
        PDFDict dict = str.getDict();
        Object w = lookup2(dict, "/Width", "/W");
        Object h = lookup2(dict, "/Height", "/H");
        if (!(w instanceof Number) || !(h instanceof Number)) {
            return;
        }
        int width = ((Number) w).intValue();
        int height = ((Number) h).intValue();
        // A width or height that is not positive draws nothing.
        if (width < 1 || height < 1) {
            return;
        }
        Object interp = lookup2(dict, "/Interpolate", "/I");
        boolean interpolate = Boolean.TRUE.equals(interp);
        Object maskFlag = lookup2(dict, "/ImageMask", "/IM");
        if (Boolean.TRUE.equals(maskFlag)) {
            Object decode = lookup2(dict, "/Decode", "/D");
            // The stencil is inverted when /Decode starts with 1, as in [1 0].
            boolean invert = decode instanceof PDFArray && ((PDFArray) decode).getLength() > 0
                    && ((PDFArray) decode).get(0) instanceof Number && ((Number) ((PDFArray) decode).get(0)).intValue() == 1;
            out.drawImageMask(state, ref, str, width, height, interpolate, invert, true);
            return;
        }
        Object bitsObj = lookup2(dict, "/BitsPerComponent", "/BPC");
        // Bits per component default to 8, and the colour space defaults to DeviceGray when it is
        // absent or not understood.
        int bits = bitsObj instanceof Number ? ((Number) bitsObj).intValue() : 8;
        Object csObj = lookup2(dict, "/ColorSpace", "/CS");
        GfxColorSpace cs = csObj != null ? lookupColorSpace(csObj) : null;
        if (cs == null) {
            cs = new GfxDeviceGrayColorSpace();
        }
        GfxImageColorMap colorMap;
        try {
            // If GfxImageColorMap rejects the bit depth or /Decode, the whole image is dropped.
            colorMap = new GfxImageColorMap(bits, lookup2(dict, "/Decode", "/D"), cs);
        } catch (SyntaxException e) {
            PDFError.error(-1, "Bad image parameters");
            return;
        }
        Object smask = dict.lookup("/SMask");
        // /SMask takes precedence over /Mask. A soft mask without a numeric size, or whose colour
        // map cannot be built, is passed over, and the image continues as if it had none.
        if (smask instanceof PDFStream) {
            PDFStream maskStr = (PDFStream) smask;
            PDFDict md = maskStr.getDict();
            Object mw = md.lookup("/Width");
            Object mh = md.lookup("/Height");
            Object mb = md.lookup("/BitsPerComponent");
            if (mw instanceof Number && mh instanceof Number) {
                try {
                    GfxImageColorMap maskMap = new GfxImageColorMap(mb instanceof Number ? ((Number) mb).intValue() : 8,
                            md.lookup("/Decode"), new GfxDeviceGrayColorSpace());
                    out.drawSoftMaskedImage(out.pdfObserver, state, ref, str, width, height, colorMap, maskStr,
                            ((Number) mw).intValue(), ((Number) mh).intValue(), maskMap, true);
                    return;
                } catch (SyntaxException e) {
                    // draw without the mask
                }
            }
        }
        Object mask = dict.lookup("/Mask");
        int[] maskColors = null;
        // A /Mask stream without a numeric size falls through to an unmasked drawImage.
        if (mask instanceof PDFStream) {
            PDFStream maskStr = (PDFStream) mask;
            PDFDict md = maskStr.getDict();
            Object mw = md.lookup("/Width");
            Object mh = md.lookup("/Height");
            Object decode = md.lookup("/Decode");
            boolean invert = decode instanceof PDFArray && ((PDFArray) decode).getLength() > 0
                    && ((PDFArray) decode).get(0) instanceof Number && ((Number) ((PDFArray) decode).get(0)).intValue() == 1;
            if (mw instanceof Number && mh instanceof Number) {
                out.drawMaskedImage(state, ref, str, width, height, colorMap, maskStr, ((Number) mw).intValue(),
                        ((Number) mh).intValue(), invert, true);
                return;
            }
        } else if (mask instanceof PDFArray) {
            // A /Mask array holds colour-key ranges, which are copied as ints, with non-numbers as
            // 0, and passed to drawImage.
            PDFArray a = (PDFArray) mask;
            maskColors = new int[a.getLength()];
            for (int i = 0; i < maskColors.length; ++i) {
                Object o = a.get(i);
                maskColors[i] = o instanceof Number ? ((Number) o).intValue() : 0;
            }
        }
        out.drawImage(state, ref, str, width, height, colorMap, maskColors, interpolate, true);
    }

    /** BI ... ID data EI: the image's dictionary, then its bytes up to EI. */
    private void doInlineImage(Lexer lexer) {
        // The dictionary ends at ID; EOF also ends it.
        PDFDict dict = new PDFDict(xref);
        while (true) {
            Object k = lexer.getObj();
            if (k == "ID" || k == Lexer.EOF) {
                break;
            }
            Object v = readObj(lexer, lexer.getObj());
            if (k instanceof String) {
                String key = (String) k;
                // Only /F and /DP are renamed here, so that addFilters finds the filter and its
                // parameters; the other abbreviations are read through lookup2 in doImage.
                if (key == "/F") {
                    key = "/Filter";
                } else if (key == "/DP") {
                    key = "/DecodeParms";
                }
                dict.add(key, v);
            }
        }
        // one white-space character follows ID
        lexer.getChar();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int c1 = lexer.getChar();
        int c2 = lexer.getChar();
        while (c1 != -1) {
            if (c1 == 'E' && c2 == 'I') {
                int c3 = lexer.lookChar();
                if (c3 == -1 || Lexer.isSpace(c3)) {
                    break;
                }
            }
            data.write(c1);
            c1 = c2;
            c2 = lexer.getChar();
        }
        byte[] buf = data.toByteArray();
        int n = buf.length;
        // drop the white space written before EI
        if (n > 0 && Lexer.isSpace(buf[n - 1] & 0xff)) {
            --n;
        }
        // The bytes become an in-memory stream that carries the inline dictionary and its filters;
        // it is drawn with a null reference.
        PDFStream str = new MemStream(buf, 0, n, dict).addFilters(dict);
        doImage(null, str, true);
    }
}
