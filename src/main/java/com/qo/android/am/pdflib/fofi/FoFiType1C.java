/*
 * Parses a compact font (CFF) held in a byte buffer and turns its Type 2 charstrings into Android
 * Path outlines on demand. parse reads the header indexes, the top dict, the private or per-font
 * dicts, CharStrings, the charset and the encoding. convertToPaths then builds the name and
 * char-to-glyph tables, and loadGlyphPath later interprets one glyph's charstring through
 * cvtGlyphToPath. Every dict and charstring reader shares the ops operand stack and the nOps
 * counter, so each one resets nOps before use and only one parse or glyph conversion can run at a
 * time. Pen state (current point, subpath start, hint count) lives in fields so that subroutine
 * calls, which recurse into cvtGlyphToPath, continue the same glyph.
 */
package com.qo.android.am.pdflib.fofi;

import android.graphics.Path;

import java.util.Arrays;

public class FoFiType1C extends FoFiBase {
    /**
     * Parsed top dictionary; its firstOp decides CID handling in parse and getCIDToGIDMap.
     */
    private Type1CTopDict topDict;
    private Type1CIndex nameIdx;
    private Type1CIndex topDictIdx;
    private Type1CIndex stringIdx;
    private Type1CIndex gsubrIdx;
    /**
     * Added to a callgsubr operand to get the global subroutine number: 107, 1131 or 32768,
     * depending on how many entries gsubrIdx has.
     */
    private int gsubrBias;
    private Type1CIndex charStringsIdx;
    private String name;
    /**
     * Glyph names for codes 0..255, filled by buildEncoding only for fonts whose top dict opens
     * with neither ROS nor operator 12 20; otherwise it stays null.
     */
    private String[] encoding;
    /**
     * Holds one entry for a non-CID font; for CID fonts there is one entry per font dict, reached
     * through fdSelect.
     */
    private Type1CPrivateDict[] privateDicts;
    private int nFDs;
    /**
     * Font dict number per glyph. It stays null for non-CID fonts, and loadGlyphPath then uses
     * privateDicts[0].
     */
    private int[] fdSelect;
    /**
     * SID, or CID in CID fonts, for each glyph ID; entry 0 is 0, and the array is at least nGlyphs
     * long.
     */
    private int[] charset;
    /**
     * Shared operand stack for dict and charstring parsing. nOps never advances past 48, so extra
     * operands overwrite the last of the 49 slots; parse creates the objects.
     */
    private Type1COp[] ops = new Type1COp[49];
    private int nOps;
    /**
     * Stem hints declared so far; hintmask needs this count to know how many mask bytes to skip.
     */
    private int nHints;
    /**
     * True until the first width-bearing operator is seen, so an optional leading width operand is
     * stripped once per glyph.
     */
    private boolean firstOp;
    /**
     * Whether a subpath was started with moveTo and not yet closed by a move or endchar.
     */
    private boolean openPath;
    /**
     * Current point in font units, shared with nested subroutine calls.
     */
    private int xLoc;
    private int yLoc;
    /**
     * Start of the current subpath; a move or endchar draws a line back here if the current point
     * differs.
     */
    private int xLocStart;
    private int yLocStart;
    private static final int type1CMaxStemSnap = 12;
    private static final int type1CMaxBlueValues = 14;
    private static final int type1CMaxOtherBlues = 10;
    private static final int type1CMaxSubrNesting = 10;
    /**
     * Current depth of subroutine and accent nesting, capped at type1CMaxSubrNesting to stop
     * runaway recursion.
     */
    private int subrDepth;
    /**
     * Characters for real-number nibbles 0x0 to 0xe: 0xa is the decimal point, 0xb gives e, 0xc
     * gives e followed by a minus sign, 0xd maps to a space and 0xe is a minus sign.
     */
    private static final char[] nybChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.',
            'e', 'e', ' ', '-'};

    /**
     * Reached only through load and make, which call parse right after construction.
     */
    private FoFiType1C(byte[] fileA, int lenA) {
        super(fileA, lenA);
        name = null;
        encoding = null;
        privateDicts = null;
        fdSelect = null;
        charset = null;
    }

    /**
     * Builds encoding from topDict.encodingOffset. Values 0 and 1 select the predefined standard
     * and expert tables. Any other value points at a custom table: its low seven format bits
     * choose a code list (0) or code ranges (1), and its high bit adds supplementary code-to-SID
     * pairs. Names come from charset, so readCharset must run first; codes with no glyph stay
     * null.
     */
    private void buildEncoding() throws FoFiBoundsException {
        int pos, fmt, nCodes, nRanges, nLeft, nSups, code, glyph, i, j, sid;

        if (topDict.encodingOffset == 0) {
            encoding = FoFiEncodings.type1StandardEncoding;
        } else if (topDict.encodingOffset == 1) {
            encoding = FoFiEncodings.type1ExpertEncoding;
        } else {
            encoding = new String[256];
            for (i = 0; i < 256; ++i) {
                encoding[i] = null;
            }
            pos = topDict.encodingOffset;
            fmt = getU8(pos);
            ++pos;
            if ((fmt & 0x7f) == 0) {
                // The count byte excludes glyph 0, hence the +1: a byte of 3 gives nCodes 4 and
                // assigns codes to glyphs 1 to 3. The cap at nGlyphs keeps charset from being
                // indexed past the font.
                nCodes = 1 + getU8(pos);
                ++pos;
                if (nCodes > nGlyphs) {
                    nCodes = nGlyphs;
                }
                for (i = 1; i < nCodes; ++i) {
                    code = getU8(pos);
                    ++pos;
                    encoding[code] = getString(charset[i]);
                }
            } else if ((fmt & 0x7f) == 1) {
                nRanges = getU8(pos);
                ++pos;
                // Glyph 0 never receives a code, so ranges start at glyph 1.
                glyph = 1;
                for (i = 0; i < nRanges; ++i) {
                    code = getU8(pos);
                    ++pos;
                    nLeft = getU8(pos);
                    ++pos;
                    // Each range covers nLeft+1 consecutive codes; for example code 65 with nLeft
                    // 2 gives the next three glyphs codes 65, 66 and 67.
                    for (j = 0; j <= nLeft && glyph < nGlyphs; ++j) {
                        if (code < 256) {
                            encoding[code] = getString(charset[glyph]);
                        }
                        ++glyph;
                        ++code;
                    }
                }
            }
            // supplementary code-to-SID entries
            if ((fmt & 0x80) != 0) {
                nSups = getU8(pos);
                ++pos;
                for (i = 0; i < nSups; ++i) {
                    code = getU8(pos);
                    pos += 1;
                    sid = getU16BE(pos);
                    pos += 2;
                    // A supplement names the code by SID directly and overrides any name the main
                    // table gave it.
                    encoding[code] = getString(sid);
                }
            }
        }
    }

    /**
     * Interprets a Type 2 charstring and appends its outline to a Path. With startGlyph set, it
     * creates a fresh Path and resets all drawing state. With subrMode set, it keeps the caller's
     * state and path, as callsubr and callgsubr need. With both false, it reuses the path but
     * clears operands and starts the pen at (xOrg, yOrg), which the accent form of endchar uses.
     * Operands pile up in ops, and each operator consumes them and resets nOps.
     */
    private Path cvtGlyphToPath(int charStringPos, int charStringLen, Type1CIndex subrIdx,
                                boolean startGlyph, boolean subrMode,
                                Path path, int xOrg, int yOrg) {
        int x1, y1, x2, y2, baseX, baseY, dx, dy;
        float dxSum, dySum;
        Path outputPath;
        int pos, pos2;
        int code, i;
        if (startGlyph) {
            outputPath = new Path();
            nOps = 0;
            nHints = 0;
            firstOp = true;
            openPath = false;
            xLoc = 0;
            yLoc = 0;
            xLocStart = 0;
            yLocStart = 0;
        } else {
            if (!subrMode) {
                nOps = 0;
                nHints = 0;
                openPath = false;
                xLoc = xOrg;
                yLoc = yOrg;
                xLocStart = xLoc;
                yLocStart = yLoc;
            }
            outputPath = path;
        }
        pos = charStringPos;
        pos2 = pos + charStringLen;
        // A range outside the buffer is treated as empty, so nothing is drawn instead of reading
        // past the data.
        if (pos < 0 || pos2 > len) {
            pos2 = pos;
        }
        while (pos < pos2) {
            code = file[start + pos] & 0xff;
            // One-byte operand equal to the byte minus 139: 139 gives 0, 32 gives -107 and 246
            // gives 107.
            if (code >= 32 && code <= 246) {
                ++pos;
                ops[nOps].num = code - 139;
                if (nOps < 48) {
                    ++nOps;
                }
                continue;
            } else if (code >= 247 && code <= 250) {
                ++pos;
                if (pos >= pos2) {
                    break;
                }
                // Two-byte positive operand in 108..1131; for example bytes 250, 255 give
                // 3*256+108+255 = 1131.
                ops[nOps].num = (code - 247) * 256 + 108 + (file[start + pos] & 0xff);
                ++pos;
                if (nOps < 48) {
                    ++nOps;
                }
                continue;
            } else if (code >= 251 && code <= 254) {
                ++pos;
                if (pos >= pos2) {
                    break;
                }
                // Negative mirror of the above: bytes 251, 0 give -108 and bytes 254, 255 give
                // -1131.
                ops[nOps].num = -(code - 251) * 256 - 108 - (file[start + pos] & 0xff);
                ++pos;
                if (nOps < 48) {
                    ++nOps;
                }
                continue;
            } else if (code >= 32 || code == 28) {
                // remaining operand encodings
                try {
                    // Code 28 is a signed 16-bit integer and 255 a 16.16 fixed value, both decoded
                    // by getOp; a truncated operand ends the charstring.
                    pos = getOp(pos, true);
                } catch (FoFiBoundsException e) {
                    break;
                }
                continue;
            }
            ++pos;
            // two-byte escaped operator
            if (code == 12) {
                if (pos >= pos2) {
                    break;
                }
                // Escaped operators are numbered 3072 plus the second byte, the same as in getOp,
                // so 12 34 becomes 3106.
                code = (file[start + pos] & 0xff) + 3072;
                ++pos;
            }
            switch (code) {
                // Stem hint operators (hstem, vstem, hstemhm, vstemhm) add nothing to the outline
                // and are only counted. Their operands come in pairs, so an odd count on the first
                // operator means a leading width, which skipGlyphWidth drops.
                case 1:
                case 3:
                case 18:
                case 23:
                    if (firstOp) {
                        skipGlyphWidth((nOps & 1) != 0);
                        firstOp = false;
                    }
                    nHints += nOps / 2;
                    nOps = 0;
                    break;
                // hintmask and cntrmask: pending operands count as implicit stems, then one mask
                // bit per hint is skipped, rounded up to whole bytes; 9 hints skip (9+7)>>3 = 2
                // bytes.
                case 19:
                case 20:
                    if (firstOp) {
                        skipGlyphWidth((nOps & 1) != 0);
                        firstOp = false;
                    }
                    nHints += nOps / 2;
                    pos += (nHints + 7) >> 3;
                    nOps = 0;
                    break;
                // rmoveto takes dx dy, preceded by a width when three operands are present. Any
                // open subpath is closed first by a line back to its start.
                case 21:
                    if (firstOp) {
                        skipGlyphWidth(nOps == 3);
                        firstOp = false;
                    }
                    if (openPath) {
                        if (xLoc != xLocStart || yLoc != yLocStart) {
                            outputPath.lineTo(xLocStart, yLocStart);
                        }
                        openPath = false;
                    }
                    xLoc += ops[0].num;
                    yLoc += ops[1].num;
                    xLocStart = xLoc;
                    yLocStart = yLoc;
                    nOps = 0;
                    break;
                // hmoveto moves by one dx; two operands mean a width comes first.
                case 22:
                    if (firstOp) {
                        skipGlyphWidth(nOps == 2);
                        firstOp = false;
                    }
                    if (openPath) {
                        if (xLoc != xLocStart || yLoc != yLocStart) {
                            outputPath.lineTo(xLocStart, yLocStart);
                        }
                        openPath = false;
                    }
                    xLoc += ops[0].num;
                    xLocStart = xLoc;
                    yLocStart = yLoc;
                    nOps = 0;
                    break;
                // vmoveto moves by one dy; two operands again mean a width.
                case 4:
                    if (firstOp) {
                        skipGlyphWidth(nOps == 2);
                        firstOp = false;
                    }
                    if (openPath) {
                        if (xLoc != xLocStart || yLoc != yLocStart) {
                            outputPath.lineTo(xLocStart, yLocStart);
                        }
                        openPath = false;
                    }
                    yLoc += ops[0].num;
                    xLocStart = xLoc;
                    yLocStart = yLoc;
                    nOps = 0;
                    break;
                // rlineto: pairs of dx dy, each a straight segment from the current point.
                case 5:
                    if (!openPath) {
                        outputPath.moveTo(xLoc, yLoc);
                        openPath = true;
                    }
                    for (i = 0; i < nOps; i += 2) {
                        xLoc += ops[i].num;
                        yLoc += ops[i + 1].num;
                        outputPath.lineTo(xLoc, yLoc);
                    }
                    nOps = 0;
                    openPath = true;
                    break;
                // hlineto: operands alternate horizontal and vertical lengths, starting
                // horizontal; zero lengths add no segment.
                case 6:
                    if (!openPath) {
                        outputPath.moveTo(xLoc, yLoc);
                        openPath = true;
                    }
                    for (i = 0; i < nOps; ++i) {
                        if ((i & 1) == 0) {
                            if (ops[i].num != 0) {
                                xLoc += ops[i].num;
                                outputPath.lineTo(xLoc, yLoc);
                            }
                        } else {
                            if (ops[i].num != 0) {
                                yLoc += ops[i].num;
                                outputPath.lineTo(xLoc, yLoc);
                            }
                        }
                    }
                    nOps = 0;
                    openPath = true;
                    break;
                // vlineto: the same alternation, starting vertical.
                case 7:
                    if (!openPath) {
                        outputPath.moveTo(xLoc, yLoc);
                        openPath = true;
                    }
                    for (i = 0; i < nOps; ++i) {
                        if ((i & 1) == 0) {
                            if (ops[i].num != 0) {
                                yLoc += ops[i].num;
                                outputPath.lineTo(xLoc, yLoc);
                            }
                        } else {
                            if (ops[i].num != 0) {
                                xLoc += ops[i].num;
                                outputPath.lineTo(xLoc, yLoc);
                            }
                        }
                    }
                    nOps = 0;
                    openPath = true;
                    break;
                // rrcurveto: each group of six values gives two control points and an end point,
                // each relative to the point before it.
                case 8:
                    if (!openPath) {
                        outputPath.moveTo(xLoc, yLoc);
                        openPath = true;
                    }
                    for (i = 0; i < nOps; i += 6) {
                        x1 = (int) (xLoc + ops[i].num);
                        y1 = (int) (yLoc + ops[i + 1].num);
                        x2 = (int) (x1 + ops[i + 2].num);
                        y2 = (int) (y1 + ops[i + 3].num);
                        xLoc = (int) (x2 + ops[i + 4].num);
                        yLoc = (int) (y2 + ops[i + 5].num);
                        outputPath.cubicTo(x1, y1, x2, y2, xLoc, yLoc);
                    }
                    nOps = 0;
                    openPath = true;
                    break;
                // rcurveline: six-value curves followed by one line from the last two values. With
                // 8 operands the loop draws one curve and leaves i at 6 for the line.
                case 24:
                    if (!openPath) {
                        outputPath.moveTo(xLoc, yLoc);
                        openPath = true;
                    }
                    for (i = 0; i < nOps - 2; i += 6) {
                        x1 = (int) (xLoc + ops[i].num);
                        y1 = (int) (yLoc + ops[i + 1].num);
                        x2 = (int) (x1 + ops[i + 2].num);
                        y2 = (int) (y1 + ops[i + 3].num);
                        xLoc = (int) (x2 + ops[i + 4].num);
                        yLoc = (int) (y2 + ops[i + 5].num);
                        outputPath.cubicTo(x1, y1, x2, y2, xLoc, yLoc);
                    }
                    if (i + 1 < nOps) {
                        xLoc += ops[i].num;
                        yLoc += ops[i + 1].num;
                        outputPath.lineTo(xLoc, yLoc);
                    }
                    nOps = 0;
                    openPath = true;
                    break;
                // rlinecurve: every operand except the last six forms line pairs, and the last six
                // form one curve.
                case 25:
                    if (!openPath) {
                        outputPath.moveTo(xLoc, yLoc);
                        openPath = true;
                    }
                    for (i = 0; i < nOps - 6; i += 2) {
                        xLoc += ops[i].num;
                        yLoc += ops[i + 1].num;
                        outputPath.lineTo(xLoc, yLoc);
                    }
                    x1 = (int) (xLoc + ops[i].num);
                    y1 = (int) (yLoc + ops[i + 1].num);
                    x2 = (int) (x1 + ops[i + 2].num);
                    y2 = (int) (y1 + ops[i + 3].num);
                    xLoc = (int) (x2 + ops[i + 4].num);
                    yLoc = (int) (y2 + ops[i + 5].num);
                    outputPath.cubicTo(x1, y1, x2, y2, xLoc, yLoc);
                    nOps = 0;
                    openPath = true;
                    break;
                // vvcurveto (26) and hhcurveto (27): each curve starts and ends along one axis
                // using four values. An odd count adds an extra first value (dx for 26, dy for 27)
                // that shifts the first curve's start, so that curve uses five values.
                case 26:
                case 27:
                    if (!openPath) {
                        outputPath.moveTo(xLoc, yLoc);
                        openPath = true;
                    }
                    if (nOps % 2 == 1) {
                        if (code == 26) {
                            xLoc += ops[0].num;
                            x1 = xLoc;
                            y1 = (int) (yLoc + ops[1].num);
                            x2 = (int) (x1 + ops[2].num);
                            y2 = (int) (y1 + ops[3].num);
                            xLoc = x2;
                            yLoc = (int) (y2 + ops[4].num);
                        } else {
                            yLoc += ops[0].num;
                            x1 = (int) (xLoc + ops[1].num);
                            y1 = yLoc;
                            x2 = (int) (x1 + ops[2].num);
                            y2 = (int) (y1 + ops[3].num);
                            xLoc = (int) (x2 + ops[4].num);
                            yLoc = y2;
                        }
                        outputPath.cubicTo(x1, y1, x2, y2, xLoc, yLoc);
                        // The first curve consumed five operands, so the four-value groups start
                        // after them.
                        i = 5;
                    } else {
                        i = 0;
                    }
                    for (; i < nOps; i += 4) {
                        if (code == 26) {
                            yLoc += ops[i].num;
                            x1 = xLoc;
                            y1 = yLoc;
                            x2 = (int) (x1 + ops[i + 1].num);
                            y2 = (int) (y1 + ops[i + 2].num);
                            xLoc = x2;
                            yLoc = (int) (y2 + ops[i + 3].num);
                        } else {
                            xLoc += ops[i].num;
                            x1 = xLoc;
                            y1 = yLoc;
                            x2 = (int) (x1 + ops[i + 1].num);
                            y2 = (int) (y1 + ops[i + 2].num);
                            xLoc = (int) (x2 + ops[i + 3].num);
                            yLoc = y2;
                        }
                        outputPath.cubicTo(x1, y1, x2, y2, xLoc, yLoc);
                    }
                    nOps = 0;
                    openPath = true;
                    break;
                case 30:
                case 31:
                    if (!openPath) {
                        outputPath.moveTo(xLoc, yLoc);
                        openPath = true;
                    }
                    // curves alternate between vertical and horizontal start tangents
                    for (i = 0; i < nOps; i += 4) {
                        // i % 8 decides the start axis: vertical for 30 on even curves and for 31
                        // on odd ones. When exactly five operands remain, the loop stops so the
                        // last curve can use the fifth value as a final offset on the other axis.
                        // For example, nOps 9 draws one curve, breaks at i 4, and then uses ops 4
                        // to 8.
                        if (i == nOps - 5) {
                            break;
                        }
                        if ((code == 30 && i % 8 == 0) ||
                                (code == 31 && i % 8 != 0)) {
                            yLoc += ops[i].num;
                            x1 = xLoc;
                            y1 = yLoc;
                            x2 = (int) (x1 + ops[i + 1].num);
                            y2 = (int) (y1 + ops[i + 2].num);
                            yLoc = y2;
                            xLoc = (int) (x2 + ops[i + 3].num);
                        } else {
                            xLoc += ops[i].num;
                            x1 = xLoc;
                            y1 = yLoc;
                            x2 = (int) (x1 + ops[i + 1].num);
                            y2 = (int) (y1 + ops[i + 2].num);
                            xLoc = x2;
                            yLoc = (int) (y2 + ops[i + 3].num);
                        }
                        outputPath.cubicTo(x1, y1, x2, y2, xLoc, yLoc);
                    }
                    if (i == nOps - 5) {
                        if ((code == 30 && i % 8 == 0) ||
                                (code == 31 && i % 8 != 0)) {
                            yLoc += ops[i].num;
                            x1 = xLoc;
                            y1 = yLoc;
                            x2 = (int) (x1 + ops[i + 1].num);
                            y2 = (int) (y1 + ops[i + 2].num);
                            xLoc = (int) (x2 + ops[i + 3].num);
                            yLoc = (int) (y2 + ops[i + 4].num);
                        } else {
                            xLoc += ops[i].num;
                            x1 = xLoc;
                            y1 = yLoc;
                            x2 = (int) (x1 + ops[i + 1].num);
                            y2 = (int) (y1 + ops[i + 2].num);
                            yLoc = (int) (y2 + ops[i + 3].num);
                            xLoc = (int) (x2 + ops[i + 4].num);
                        }
                        outputPath.cubicTo(x1, y1, x2, y2, xLoc, yLoc);
                    }
                    nOps = 0;
                    openPath = true;
                    break;
                case 29:
                    // callgsubr: the top operand plus gsubrBias selects a global subroutine; for
                    // example operand -107 with bias 107 is entry 0. It runs in subrMode, so it
                    // draws into this path with the same pen state. Lookups that fail are ignored.
                    if (nOps > 0 && subrDepth < type1CMaxSubrNesting) {
                        i = gsubrBias + (int) ops[nOps - 1].num;
                        --nOps;
                        try {
                            ++subrDepth;
                            Type1CIndexVal subrVal = getIndexVal(gsubrIdx, i);
                            cvtGlyphToPath(subrVal.pos,
                                    subrVal.len,
                                    subrIdx,
                                    false,
                                    true,
                                    outputPath,
                                    0,
                                    0);
                        } catch (FoFiBoundsException e) {
                            ;
                        } finally {
                            --subrDepth;
                        }
                    }
                    break;
                case 10:
                    // callsubr works like callgsubr but uses the local subrs of this glyph's
                    // private dict, with the bias taken from subrIdx.len. An empty subrIdx makes
                    // every lookup fail, so the call is skipped.
                    if (nOps > 0 && subrDepth < type1CMaxSubrNesting) {
                        i = (int) ops[nOps - 1].num +
                                (subrIdx.len < 1240 ? 107
                                        : subrIdx.len < 33900 ? 1131 : 32768);
                        --nOps;
                        try {
                            ++subrDepth;
                            Type1CIndexVal subrVal = getIndexVal(subrIdx, i);
                            cvtGlyphToPath(subrVal.pos, subrVal.len, subrIdx, false, true,
                                    outputPath, 0, 0);
                        } catch (Exception e) {
                            ;
                        } finally {
                            --subrDepth;
                        }
                    }
                    break;
                // return needs no action: the nested cvtGlyphToPath call ends when it reaches the
                // end of the subroutine's bytes.
                case 11:
                    break;
                // endchar: one or five operands mean a leading width comes first. Any open subpath
                // is closed before anything else.
                case 14:
                    if (firstOp) {
                        skipGlyphWidth(nOps == 1 || nOps == 5);
                        firstOp = false;
                    }
                    if (openPath) {
                        if (xLoc != xLocStart || yLoc != yLocStart) {
                            outputPath.lineTo(xLocStart, yLocStart);
                        }
                        openPath = false;
                    }
                    // endchar with four operands composes a base and an accent glyph
                    if (nOps == 4 && subrDepth < type1CMaxSubrNesting) {
                        try {
                            ++subrDepth;
                            // The four operands are adx, ady, a base code and an accent code. The
                            // codes are standard-encoding positions, turned into glyphs by
                            // findStdCharStringIndex. The base is drawn at the origin and the
                            // accent at (dx, dy). An unknown code gives -1, so getIndexVal throws
                            // and the rest is skipped.
                            dx = (int) ops[nOps - 4].num;
                            dy = (int) ops[nOps - 3].num;
                            baseX = (int) ops[nOps - 2].num;
                            baseY = (int) ops[nOps - 1].num;
                            i = findStdCharStringIndex(baseX);
                            Type1CIndexVal cStrVal = getIndexVal(charStringsIdx, i);
                            cvtGlyphToPath(cStrVal.pos,
                                    cStrVal.len,
                                    subrIdx,
                                    false,
                                    false,
                                    outputPath,
                                    0,
                                    0);
                            i = findStdCharStringIndex(baseY);
                            cStrVal = getIndexVal(charStringsIdx, i);
                            cvtGlyphToPath(cStrVal.pos,
                                    cStrVal.len,
                                    subrIdx,
                                    false,
                                    false,
                                    outputPath,
                                    dx,
                                    dy);
                        } catch (Exception e) {
                            ;
                        } finally {
                            --subrDepth;
                        }
                    }
                    nOps = 0;
                    break;
                // Operator 15 treats any operands as a leading width on the first operator, then
                // discards the stack; operator 16 only discards it.
                case 15:
                    if (firstOp) {
                        skipGlyphWidth(nOps > 0);
                        firstOp = false;
                    }
                    nOps = 0;
                    break;
                case 16:
                    nOps = 0;
                    break;
                // hflex (12 34): two curves built from seven values. The second curve's y change
                // undoes the first's ops[2], so the flex ends at its starting height.
                case 3106:
                    if (!openPath) {
                        outputPath.moveTo(xLoc, yLoc);
                        openPath = true;
                    }
                    xLoc += ops[0].num;
                    x1 = xLoc;
                    y1 = yLoc;
                    xLoc += ops[1].num;
                    yLoc += ops[2].num;
                    x2 = xLoc;
                    y2 = yLoc;
                    xLoc += ops[3].num;
                    outputPath.cubicTo(x1, y1, x2, y2, xLoc, yLoc);
                    xLoc += ops[4].num;
                    x1 = xLoc;
                    y1 = yLoc;
                    xLoc += ops[5].num;
                    yLoc -= ops[2].num;
                    x2 = xLoc;
                    y2 = yLoc;
                    xLoc += ops[6].num;
                    outputPath.cubicTo(x1, y1, x2, y2, xLoc, yLoc);
                    nOps = 0;
                    openPath = true;
                    break;
                // flex (12 35): twelve values give two fully relative curves; any further value is
                // dropped when the stack is cleared.
                case 3107:
                    if (!openPath) {
                        outputPath.moveTo(xLoc, yLoc);
                        openPath = true;
                    }
                    xLoc += ops[0].num;
                    yLoc += ops[1].num;
                    x1 = xLoc;
                    y1 = yLoc;
                    xLoc += ops[2].num;
                    yLoc += ops[3].num;
                    x2 = xLoc;
                    y2 = yLoc;
                    xLoc += ops[4].num;
                    yLoc += ops[5].num;
                    outputPath.cubicTo(x1, y1, x2, y2, xLoc, yLoc);
                    xLoc += ops[6].num;
                    yLoc += ops[7].num;
                    x1 = xLoc;
                    y1 = yLoc;
                    xLoc += ops[8].num;
                    yLoc += ops[9].num;
                    x2 = xLoc;
                    y2 = yLoc;
                    xLoc += ops[10].num;
                    yLoc += ops[11].num;
                    outputPath.cubicTo(x1, y1, x2, y2, xLoc, yLoc);
                    nOps = 0;
                    openPath = true;
                    break;
                // hflex1 (12 36): nine values; the final point drops back by dy1+dy2+dy5, so the
                // flex ends at its start height.
                case 3108:
                    if (!openPath) {
                        outputPath.moveTo(xLoc, yLoc);
                        openPath = true;
                    }
                    xLoc += ops[0].num;
                    yLoc += ops[1].num;
                    x1 = xLoc;
                    y1 = yLoc;
                    xLoc += ops[2].num;
                    yLoc += ops[3].num;
                    x2 = xLoc;
                    y2 = yLoc;
                    xLoc += ops[4].num;
                    outputPath.cubicTo(x1, y1, x2, y2, xLoc, yLoc);
                    xLoc += ops[5].num;
                    x1 = xLoc;
                    y1 = yLoc;
                    xLoc += ops[6].num;
                    yLoc += ops[7].num;
                    x2 = xLoc;
                    y2 = yLoc;
                    xLoc += ops[8].num;
                    yLoc -= (ops[1].num + ops[3].num + ops[7].num);
                    outputPath.cubicTo(x1, y1, x2, y2, xLoc, yLoc);
                    nOps = 0;
                    openPath = true;
                    break;
                // flex1 (12 37): if the summed x motion of the first five points outweighs the y
                // motion, the eleventh value is the final dx and y returns to the start; otherwise
                // it is the final dy and x returns. For example, dxSum 100 and dySum 10 make the
                // last value move x.
                case 3109:
                    if (!openPath) {
                        outputPath.moveTo(xLoc, yLoc);
                        openPath = true;
                    }
                    xLoc += ops[0].num;
                    yLoc += ops[1].num;
                    x1 = xLoc;
                    y1 = yLoc;
                    xLoc += ops[2].num;
                    yLoc += ops[3].num;
                    x2 = xLoc;
                    y2 = yLoc;
                    xLoc += ops[4].num;
                    yLoc += ops[5].num;
                    outputPath.cubicTo(x1, y1, x2, y2, xLoc, yLoc);
                    xLoc += ops[6].num;
                    yLoc += ops[7].num;
                    x1 = xLoc;
                    y1 = yLoc;
                    xLoc += ops[8].num;
                    yLoc += ops[9].num;
                    x2 = xLoc;
                    y2 = yLoc;
                    dxSum = ops[0].num + ops[2].num + ops[4].num + ops[6].num +
                            ops[8].num;
                    dySum = ops[1].num + ops[3].num + ops[5].num + ops[7].num +
                            ops[9].num;
                    if (Math.abs(dxSum) > Math.abs(dySum)) {
                        xLoc += ops[10].num;
                        yLoc -= dySum;
                    } else {
                        xLoc -= dxSum;
                        yLoc += ops[10].num;
                    }
                    outputPath.cubicTo(x1, y1, x2, y2, xLoc, yLoc);
                    nOps = 0;
                    openPath = true;
                    break;
                // These escaped operators change nothing in the outline, so only their operands
                // are dropped.
                case 3072:
                    nOps = 0;
                    break;
                case 3075:
                case 3076:
                case 3077:
                case 3080:
                case 3081:
                case 3082:
                case 3083:
                    nOps = 0;
                    break;
                case 3084:
                case 3085:
                case 3086:
                case 3087:
                case 3090:
                case 3092:
                case 3093:
                case 3094:
                case 3095:
                case 3096:
                    nOps = 0;
                    break;
                case 3098:
                case 3099:
                case 3100:
                case 3101:
                case 3102:
                    nOps = 0;
                    break;
                default:
                    // Unknown operators also clear the stack, so their operands don't carry over
                    // into the next operator.
                    nOps = 0;
                    break;
            }
        }
        // Only a top-level call returns null for an empty outline; nested calls always return the
        // shared path.
        return startGlyph && outputPath.isEmpty() ? null : outputPath;
    }

    /**
     * Turns delta-encoded operands into absolute values, each being the running sum: operands 10,
     * 5, 3 give 10, 15, 18. At most arrSize values are written, and the number written is
     * returned.
     */
    private int getDeltaFPArray(double[] arr, int arrSize) {
        int i, n;
        double x;
        n = nOps;
        if (n > arrSize) {
            n = arrSize;
        }
        x = 0;
        for (i = 0; i < n; ++i) {
            x = x + ops[i].num;
            arr[i] = x;
        }
        return n;
    }

    /**
     * Integer version of getDeltaFPArray, truncating each operand before it is added; used for the
     * blue zone arrays.
     */
    private int getDeltaIntArray(int[] arr, int arrSize) {
        int i, n, x;
        n = nOps;
        if (n > arrSize) {
            n = arrSize;
        }
        x = 0;
        for (i = 0; i < n; ++i) {
            x = x + (int) ops[i].num;
            arr[i] = x;
        }
        return n;
    }

    /**
     * Reads an INDEX at pos: a 16-bit count, then for a non-empty index an offset size of 1 to 4
     * and count+1 offsets. Offsets start at 1, so startPos is set one byte before the data and
     * startPos + offset is absolute. For example, pos 10, count 2 and offSize 1 put the offsets at
     * 13..15 and startPos at 15. endPos is startPos plus the last offset. It throws when the
     * header or data would run past the buffer.
     */
    private Type1CIndex getIndex(int pos) throws FoFiBoundsException {
        Type1CIndex idx = new Type1CIndex();
        int pos2;
        idx.pos = pos;
        idx.len = getU16BE(pos);
        if (idx.len == 0) {
            idx.offSize = 0;
            // An empty index is only its two count bytes, so start and end both sit just after
            // them.
            pos += 2;
            idx.endPos = idx.startPos = pos;
        } else {
            idx.offSize = getU8(pos + 2);
            if (idx.offSize < 1 || idx.offSize > 4) {
                throw new FoFiBoundsException();
            }
            pos2 = pos + 3 + (idx.len + 1) * idx.offSize - 1;
            if (pos2 < 0 || pos2 >= this.len) {
                throw new FoFiBoundsException();
            }
            idx.startPos = pos2;
            // now pos2 incorporates offset of the last element
            pos2 += getUVarBE(pos + 3 + idx.len * idx.offSize, idx.offSize);
            if (pos2 < idx.startPos || pos2 > this.len) {
                throw new FoFiBoundsException();
            }
            idx.endPos = pos2;
        }
        return idx;
    }

    /**
     * Finds element i by reading offsets i and i+1 and adding startPos; offsets 1 and 5 give pos
     * startPos+1 and len 4. It rejects an out-of-range i and offsets that leave the index data or
     * run backwards.
     */
    private Type1CIndexVal getIndexVal(Type1CIndex idx, int i) throws FoFiBoundsException {
        Type1CIndexVal val = new Type1CIndexVal();
        int pos0, pos1;
        if (i < 0 || i >= idx.len) {
            throw new FoFiBoundsException();
        }
        pos0 = idx.startPos + getUVarBE(idx.pos + 3 + idx.offSize * i, idx.offSize);
        pos1 = idx.startPos + getUVarBE(idx.pos + 3 + (i + 1) * idx.offSize, idx.offSize);
        if (pos0 < idx.startPos || pos0 > idx.endPos ||
                pos1 <= idx.startPos || pos1 > idx.endPos || pos1 < pos0) {
            throw new FoFiBoundsException();
        }
        val.pos = pos0;
        val.len = pos1 - pos0;
        return val;
    }

    /**
     * Decodes one dict or charstring token at pos into ops[nOps] and returns the position after
     * it. In dict mode (charstring false), bytes 29 and 30 start a 32-bit integer and a real; in
     * charstring mode, 255 starts a 16.16 fixed value. Any other byte that is not an operand
     * becomes an operator with isNum false.
     */
    private int getOp(int pos, boolean charstring) throws FoFiBoundsException {
        boolean terminated;
        int b0, b1, b2, c1, c2;
        float x;
        if (pos < 0 || pos >= len) {
            throw new FoFiBoundsException();
        }
        b0 = file[start + pos] & 0xff;
        ++pos;
        ops[nOps].isNum = true;
        ops[nOps].isFP = false;
        if (b0 == 28) {
            if (pos < 0 || pos + 1 >= len) {
                throw new FoFiBoundsException();
            }
            b1 = file[start + pos++] & 0xff;
            b2 = file[start + pos++] & 0xff;
            // Two bytes form a signed 16-bit value; bytes 0xff, 0x38 give -200 after sign
            // extension.
            b0 = b1 << 8 | b2;
            if ((b0 & 0x8000) != 0) {
                b0 |= 0xffff0000;
            }
            ops[nOps].num = b0;
        } else if (!charstring && b0 == 29) {
            if (pos < 0 || pos + 3 >= len) {
                throw new FoFiBoundsException();
            }
            b1 = file[start + pos++] & 0xff;
            b2 = file[start + pos++] & 0xff;
            b0 = b1 << 8 | b2;
            b1 = file[start + pos++] & 0xff;
            b0 = b0 << 8 | b1;
            b1 = file[start + pos++] & 0xff;
            // Four big-endian bytes fill all 32 bits, so the sign comes out right without
            // extension.
            ops[nOps].num = b0 << 8 | b1;
        } else if (!charstring && b0 == 30) {
            // real number packed as nibbles, terminated by 0xf
            StringBuilder buffer = new StringBuilder();
            // Each byte holds two nibbles: bytes 0x2a, 0x5f give the text 2.5 and stop at the 0xf
            // nibble. Reading also stops once the text reaches 64 characters.
            terminated = false;
            while (pos >= 0 && pos < len) {
                b1 = file[start + pos] & 0xff;
                ++pos;
                c1 = b1 >> 4;
                c2 = b1 & 0x0f;
                if (c1 != 0x0f) {
                    buffer.append(nybChars[c1]);
                    if (c1 == 0x0c) {
                        buffer.append('-');
                    }
                    if (c2 != 0x0f) {
                        buffer.append(nybChars[c2]);
                        if (c2 == 0x0c) {
                            buffer.append('-');
                        }
                        if (buffer.length() < 64) {
                            continue;
                        }
                    }
                }
                terminated = true;
                break;
            }
            // Running out of bytes before the end nibble fails the whole dict read.
            if (!terminated) {
                throw new FoFiBoundsException();
            }
            try {
                x = Float.parseFloat(buffer.toString());
            } catch (NumberFormatException e) {
                // Text that does not parse as a float yields 0 rather than an error.
                x = 0;
            }
            ops[nOps].num = x;
            ops[nOps].isFP = true;
        } else if (b0 >= 32 && b0 <= 246) {
            ops[nOps].num = b0 - 139;
        } else if (b0 >= 247 && b0 <= 250) {
            ops[nOps].num = (float) (b0 - 247) * 256 + 108;
            if (pos < 0 || pos >= this.len) {
                throw new FoFiBoundsException();
            }
            b1 = file[start + pos++] & 0xff;
            ops[nOps].num =
                    ops[nOps].num + b1;
        } else if (b0 >= 251 && b0 <= 254) {
            ops[nOps].num =
                    (float) -(b0 - 251) * 256 - 108;
            if (pos < 0 || pos >= this.len) {
                throw new FoFiBoundsException();
            }
            b1 = file[start + pos++] & 0xff;
            ops[nOps].num =
                    ops[nOps].num - b1;
        } else if (charstring && b0 == 255) {
            // 16.16 fixed-point number
            if (pos < 0 || pos + 3 >= len) {
                throw new FoFiBoundsException();
            }
            b1 = file[start + pos++] & 0xff;
            b2 = file[start + pos++] & 0xff;
            b0 = b1 << 8 | b2;
            b1 = file[start + pos++] & 0xff;
            b0 = b0 << 8 | b1;
            b1 = file[start + pos++] & 0xff;
            x = (float) (b0 << 8 | b1);
            // 16.16 fixed point: 0x00018000 divided by 65536 is 1.5.
            ops[nOps].num = (float) (x / 65536.0);
            ops[nOps].isFP = true;
        } else if (b0 == 12) {
            ops[nOps].isNum = false;
            if (pos < 0 || pos >= this.len) {
                throw new FoFiBoundsException();
            }
            b1 = file[start + pos++] & 0xff;
            // The stored value equals 0x0c00 plus the second byte, which is how the dict switch
            // cases such as 0x0c07 are written.
            ops[nOps].op = b1 + 3072;
        } else {
            ops[nOps].isNum = false;
            ops[nOps].op = b0;
        }
        // The counter stops at 48, so further tokens overwrite slot 48.
        if (nOps < 48) {
            ++nOps;
        }
        return pos;
    }

    /**
     * SIDs below 391 name the built-in standard strings. Higher SIDs index the font's string INDEX
     * at sid - 391, so SID 400 is entry 9.
     */
    private String getString(int sid) throws FoFiBoundsException {
        if (sid < 0) {
            throw new FoFiBoundsException();
        }
        return sid < 391 ? FoFiEncodings.type1CStdStrings[sid] :
                makeString(getIndexVal(stringIdx, sid - 391));
    }

    /**
     * Reads a whole file and parses it; returns null if the file can't be read or parse fails.
     */
    public static FoFiType1C load(String fileName) {
        FoFiType1C ff;
        byte[] fileA;
        if ((fileA = FoFiBase.readFile(fileName)) == null) {
            return null;
        }
        ff = new FoFiType1C(fileA, fileA.length);
        if (!ff.parse()) {
            return null;
        }
        return ff;
    }

    /**
     * Parses the first lenA bytes of the given buffer; returns null when parsing fails.
     */
    public static FoFiType1C make(byte[] fileA, int lenA) {
        FoFiType1C ff;
        ff = new FoFiType1C(fileA, lenA);
        if (!ff.parse()) {
            return null;
        }
        return ff;
    }

    /**
     * Reads the font in the order later steps depend on: the four leading indexes, the top dict,
     * private data, CharStrings (which sets nGlyphs), FDSelect, the charset, and last the
     * encoding, which needs the charset. Any bounds failure returns false. On success it sets
     * glyphBoxHeight and builds the lookup tables through convertToPaths.
     */
    private boolean parse() {
        int i;
        // Every reader shares the ops objects, so they must exist before the first dict is parsed.
        for (i = 0; i < 49; ++i) {
            ops[i] = new Type1COp();
        }
        // A first byte other than 1 is skipped by moving the data window one byte forward.
        if (len > 0 && file[0] != 1) {
            ++start;
            --len;
        }
        try {
            // The header byte at offset 2 gives where the name INDEX starts; the next three
            // indexes follow one another directly.
            nameIdx = getIndex(getU8(2));
            topDictIdx = getIndex(nameIdx.endPos);
            stringIdx = getIndex(topDictIdx.endPos);
            gsubrIdx = getIndex(stringIdx.endPos);
            gsubrBias = gsubrIdx.len < 1240 ? 107 :
                    gsubrIdx.len < 33900 ? 1131 : 32768;
            // Only the first font in the name INDEX is used.
            name = makeString(getIndexVal(nameIdx, 0));
            readTopDict();
            // A top dict that opens with ROS (12 30) marks a CID-keyed font, whose private data
            // comes from each font dict in FDArray. Without an FDArray, a single private dict with
            // default values is used.
            if (topDict.firstOp == 0x0c1e) {
                if (topDict.fdArrayOffset == 0) {
                    nFDs = 1;
                    privateDicts = new Type1CPrivateDict[1];
                    privateDicts[0] = readPrivateDict(0, 0);
                } else {
                    Type1CIndex idx;
                    Type1CIndexVal idxVal;
                    idx = getIndex(topDict.fdArrayOffset);
                    nFDs = idx.len;
                    privateDicts = new Type1CPrivateDict[nFDs];
                    for (i = 0; i < nFDs; ++i) {
                        idxVal = getIndexVal(idx, i);
                        privateDicts[i] = readFD(idxVal.pos, idxVal.len);
                    }
                }
            } else {
                privateDicts = new Type1CPrivateDict[1];
                privateDicts[0] = readPrivateDict(topDict.privateOffset, topDict.privateSize);
            }
            // A font without CharStrings has no glyphs to draw, so parsing fails.
            if (topDict.charStringsOffset <= 0) {
                return false;
            }
            charStringsIdx = getIndex(topDict.charStringsOffset);
            nGlyphs = charStringsIdx.len;
            if (topDict.firstOp == 0x0c1e) {
                readFDSelect();
            }
            readCharset();
            // CID fonts and fonts whose top dict opens with operator 12 20 get no encoding, so
            // getEncoding returns null for them.
            if (topDict.firstOp != 0x0c14 && topDict.firstOp != 0x0c1e) {
                buildEncoding();
            }
        } catch (FoFiBoundsException e) {
            return false;
        }
        // The glyph box height is the reciprocal of the font matrix scale, so the default 0.001
        // gives 1000; a scale that is not positive also falls back to 1000.
        if (topDict.fontMatrix[0] > 0) {
            glyphBoxHeight = (float) (1.0 / topDict.fontMatrix[0]);
        } else {
            glyphBoxHeight = 1000;
        }
        convertToPaths();
        return true;
    }

    /**
     * Fills charset with the SID (or CID) of each glyph. Offsets 0, 1 and 2 select predefined
     * tables. Otherwise format 0 lists one 16-bit value per glyph, and formats 1 and 2 list ranges
     * whose count of extra glyphs takes one or two bytes. In a custom table glyph 0 is always 0.
     * This must run after nGlyphs is known.
     */
    private void readCharset() throws FoFiBoundsException {
        int pos, first, nLeft, fmt, i, k;
        if (topDict.charsetOffset == 0) {
            charset = FoFiEncodings.type1CISOAdobeCharset;
        } else if (topDict.charsetOffset == 1) {
            charset = FoFiEncodings.type1CExpertCharset;
        } else if (topDict.charsetOffset == 2) {
            charset = FoFiEncodings.type1CExpertSubsetCharset;
        } else {
            charset = new int[nGlyphs];
            for (i = 0; i < nGlyphs; ++i) {
                charset[i] = 0;
            }
            pos = topDict.charsetOffset;
            fmt = getU8(pos);
            ++pos;
            if (fmt == 0) {
                for (i = 1; i < nGlyphs; ++i) {
                    charset[i] = getU16BE(pos);
                    pos += 2;
                }
            } else if (fmt == 1) {
                for (i = 1; i < nGlyphs;) {
                    first = getU16BE(pos);
                    pos += 2;
                    nLeft = getU8(pos);
                    ++pos;
                    // A range covers nLeft+1 glyphs: first 100 with nLeft 2 gives three glyphs the
                    // values 100, 101 and 102.
                    for (k = 0; k <= nLeft && i < nGlyphs; ++i, ++k) {
                        charset[i] = first++;
                    }
                }
            } else if (fmt == 2) {
                for (i = 1; i < nGlyphs;) {
                    first = getU16BE(pos);
                    pos += 2;
                    nLeft = getU16BE(pos);
                    pos += 2;
                    for (k = 0; k <= nLeft && i < nGlyphs; ++i, ++k) {
                        charset[i] = first++;
                    }
                }
            }
        }
        // Predefined tables can be shorter than the font; zero padding keeps charset[i] valid for
        // every glyph.
        if (charset.length < nGlyphs) {
            charset = Arrays.copyOf(charset, nGlyphs);
        }
    }

    /**
     * Parses one font dict from FDArray, looking only for its Private entry (size and offset) and
     * its FontMatrix. It stops at Private, reads that private dict, and attaches the font matrix
     * to it.
     */
    private Type1CPrivateDict readFD(int fdOff, int fdLen) throws FoFiBoundsException {
        Type1CPrivateDict privateDict;
        int offset, length, pos;
        double[] fontMatrix;
        boolean hasFontMatrix;
        offset = 0;
        length = 0;
        fontMatrix = new double[6];
        hasFontMatrix = false;
        nOps = 0;
        pos = fdOff;
        while (pos < fdOff + fdLen) {
            pos = getOp(pos, false);
            if (ops[nOps - 1].isNum) {
                continue;
            }
            if (ops[nOps - 1].op == 18) {    // Private
                // Private needs two operands plus the operator itself on the stack.
                if (nOps < 3) {
                    throw new FoFiBoundsException();
                }
                length = (int) ops[0].num;
                offset = (int) ops[1].num;
                break;
            }
            if (ops[nOps - 1].op == 0x0c07) {    // FontMatrix
                fontMatrix[0] = ops[0].num;
                fontMatrix[1] = ops[1].num;
                fontMatrix[2] = ops[2].num;
                fontMatrix[3] = ops[3].num;
                fontMatrix[4] = ops[4].num;
                fontMatrix[5] = ops[5].num;
                hasFontMatrix = true;
            }
            nOps = 0;
        }
        privateDict = readPrivateDict(offset, length);
        if (hasFontMatrix) {
            privateDict.fontMatrix[0] = fontMatrix[0];
            privateDict.fontMatrix[1] = fontMatrix[1];
            privateDict.fontMatrix[2] = fontMatrix[2];
            privateDict.fontMatrix[3] = fontMatrix[3];
            privateDict.fontMatrix[4] = fontMatrix[4];
            privateDict.fontMatrix[5] = fontMatrix[5];
            privateDict.hasFontMatrix = true;
        }
        return privateDict;
    }

    /**
     * Fills fdSelect with a font dict number per glyph. Format 0 gives one byte per glyph. Format
     * 3 lists ranges, each giving a font dict and the first glyph of the next range, and ends with
     * a sentinel glyph ID. Other formats map every glyph to dict 0. Dict numbers not below nFDs
     * are rejected.
     */
    private void readFDSelect() throws FoFiBoundsException {
        int pos, fmt, nRanges, gid0, gid1, fd, i, j;
        fdSelect = new int[nGlyphs];
        if (topDict.fdSelectOffset == 0) {	 // no FDSelect: every glyph uses the first font dict
            for (i = 0; i < nGlyphs; ++i) {
                fdSelect[i] = 0;
            }
        } else {
            pos = topDict.fdSelectOffset;
            fmt = getU8(pos++);
            if (fmt == 0) {
                checkRegion(pos, nGlyphs);
                for (i = 0; i < nGlyphs; ++i, ++pos) {
                    fdSelect[i] = getU8(pos);
                    if (fdSelect[i] >= nFDs) {
                        throw new FoFiBoundsException();
                    }
                }
            } else if (fmt == 3) {
                nRanges = getU16BE(pos);
                pos += 2;
                gid0 = getU16BE(pos);
                pos += 2;
                for (i = 1; i <= nRanges; ++i) {
                    fd = getU8(pos);
                    ++pos;
                    gid1 = getU16BE(pos);
                    pos += 2;
                    if (gid0 > gid1 || gid1 > nGlyphs || fd >= nFDs) {
                        throw new FoFiBoundsException();
                    }
                    // Glyphs from gid0 up to but not including gid1 use fd; for example, first 0,
                    // fd 1 and next 10 map glyphs 0..9 to dict 1.
                    for (j = gid0; j < gid1; ++j) {
                        fdSelect[j] = fd;
                    }
                    gid0 = gid1;
                }
            } else {
                for (i = 0; i < nGlyphs; ++i) {
                    fdSelect[i] = 0;
                }
            }
        }
    }

    /**
     * Reads the private dict of length bytes at absolute position offset, starting from default
     * values. Operands collect on ops until an operator arrives, and that operator reads them from
     * ops[0] onward.
     */
    private Type1CPrivateDict readPrivateDict(int offset, int length) throws FoFiBoundsException {
        Type1CPrivateDict privateDict;
        int pos;
        int op;
        privateDict = new Type1CPrivateDict();
        // defaults, kept when the dictionary is missing
        privateDict.hasFontMatrix = false;
        privateDict.nBlueValues = 0;
        privateDict.nOtherBlues = 0;
        privateDict.nFamilyBlues = 0;
        privateDict.nFamilyOtherBlues = 0;
        privateDict.blueScale = 0.039625;
        privateDict.blueShift = 7;
        privateDict.blueFuzz = 1;
        privateDict.hasStdHW = false;
        privateDict.hasStdVW = false;
        privateDict.nStemSnapH = 0;
        privateDict.nStemSnapV = 0;
        privateDict.hasForceBold = false;
        privateDict.forceBoldThreshold = 0;
        privateDict.languageGroup = 0;
        privateDict.expansionFactor = 0.06;
        privateDict.initialRandomSeed = 0;
        privateDict.subrsOffset = 0;
        privateDict.defaultWidthX = 0;
        privateDict.defaultWidthXFP = false;
        privateDict.nominalWidthX = 0;
        privateDict.nominalWidthXFP = false;
        if (offset == 0 || length == 0) {
            return privateDict;
        }
        nOps = 0;
        pos = offset;
        while (pos < offset + length) {
            pos = getOp(pos, false);
            if (ops[nOps - 1].isNum) {
                continue;
            }
            op = ops[nOps - 1].op;
            // Dropping the operator leaves nOps as the operand count, which the getDelta array
            // readers rely on.
            --nOps;
            switch (op) {
                case 6:	   // BlueValues
                    privateDict.nBlueValues =
                            getDeltaIntArray(privateDict.blueValues, type1CMaxBlueValues);
                    break;
                case 7:	   // OtherBlues
                    privateDict.nOtherBlues =
                            getDeltaIntArray(privateDict.otherBlues, type1CMaxOtherBlues);
                    break;
                case 8:	   // FamilyBlues
                    privateDict.nFamilyBlues =
                            getDeltaIntArray(privateDict.familyBlues, type1CMaxBlueValues);
                    break;
                case 9:	   // FamilyOtherBlues
                    privateDict.nFamilyOtherBlues =
                            getDeltaIntArray(privateDict.familyOtherBlues, type1CMaxOtherBlues);
                    break;
                case 10:	   // StdHW
                    privateDict.stdHW = ops[0].num;
                    privateDict.hasStdHW = true;
                    break;
                case 11:	   // StdVW
                    privateDict.stdVW = ops[0].num;
                    privateDict.hasStdVW = true;
                    break;
                case 0x0c09:    // BlueScale
                    privateDict.blueScale = ops[0].num;
                    break;
                case 0x0c0a:    // BlueShift
                    privateDict.blueShift = (int) ops[0].num;
                    break;
                case 0x0c0b:    // BlueFuzz
                    privateDict.blueFuzz = (int) ops[0].num;
                    break;
                case 0x0c0c:    // StemSnapH
                    privateDict.nStemSnapH =
                            getDeltaFPArray(privateDict.stemSnapH, type1CMaxStemSnap);
                    break;
                case 0x0c0d:    // StemSnapV
                    privateDict.nStemSnapV =
                            getDeltaFPArray(privateDict.stemSnapV, type1CMaxStemSnap);

                    break;
                case 0x0c0e:    // ForceBold
                    privateDict.forceBold = ops[0].num != 0;
                    privateDict.hasForceBold = true;
                    break;
                case 0x0c0f:    // ForceBoldThreshold
                    privateDict.forceBoldThreshold = ops[0].num;
                    break;
                case 0x0c11:    // LanguageGroup
                    privateDict.languageGroup = (int) ops[0].num;
                    break;
                case 0x0c12:    // ExpansionFactor
                    privateDict.expansionFactor = ops[0].num;
                    break;
                case 0x0c13:    // InitialRandomSeed
                    privateDict.initialRandomSeed = (int) ops[0].num;
                    break;
                case 19:	   // Subrs
                    // The Subrs operand counts from the start of this private dict, so it is made
                    // absolute here.
                    privateDict.subrsOffset = offset + (int) ops[0].num;
                    break;
                case 20:	   // defaultWidthX
                    privateDict.defaultWidthX = ops[0].num;
                    privateDict.defaultWidthXFP = ops[0].isFP;
                    break;
                case 21:	   // nominalWidthX
                    privateDict.nominalWidthX = ops[0].num;
                    privateDict.nominalWidthXFP = ops[0].isFP;
                    break;
            }
            nOps = 0;
        }
        return privateDict;
    }

    /**
     * Parses the first top dict into topDict after filling in defaults. firstOp records the dict's
     * first operator so parse can tell CID fonts and other special fonts apart.
     */
    private void readTopDict() throws FoFiBoundsException {
        Type1CIndexVal idxVal;
        topDict = new Type1CTopDict();
        topDict.firstOp = -1;
        topDict.versionSID = 0;
        topDict.noticeSID = 0;
        topDict.copyrightSID = 0;
        topDict.fullNameSID = 0;
        topDict.familyNameSID = 0;
        topDict.weightSID = 0;
        topDict.isFixedPitch = 0;
        topDict.italicAngle = 0;
        topDict.underlinePosition = -100;
        topDict.underlineThickness = 50;
        topDict.paintType = 0;
        topDict.charstringType = 2;
        topDict.fontMatrix[0] = 0.001;
        topDict.fontMatrix[1] = 0;
        topDict.fontMatrix[2] = 0;
        topDict.fontMatrix[3] = 0.001;
        topDict.fontMatrix[4] = 0;
        topDict.fontMatrix[5] = 0;
        topDict.hasFontMatrix = false;
        topDict.uniqueID = 0;
        topDict.fontBBox[0] = 0;
        topDict.fontBBox[1] = 0;
        topDict.fontBBox[2] = 0;
        topDict.fontBBox[3] = 0;
        topDict.strokeWidth = 0;
        topDict.charsetOffset = 0;
        topDict.encodingOffset = 0;
        topDict.charStringsOffset = 0;
        topDict.privateSize = 0;
        topDict.privateOffset = 0;
        topDict.registrySID = 0;
        topDict.orderingSID = 0;
        topDict.supplement = 0;
        topDict.fdArrayOffset = 0;
        topDict.fdSelectOffset = 0;
        idxVal = getIndexVal(topDictIdx, 0);
        nOps = 0;
        int pos = idxVal.pos;
        while (pos < idxVal.pos + idxVal.len) {
            pos = getOp(pos, false);
            if (ops[nOps - 1].isNum) {
                continue;
            }
            // Removing the operator leaves ops[0] onward holding only its operands.
            --nOps;
            if (topDict.firstOp < 0) {
                topDict.firstOp = ops[nOps].op;
            }
            switch (ops[nOps].op) {
                case 0:    // version
                    topDict.versionSID = (int) ops[0].num;
                    break;
                case 1:    // Notice
                    topDict.noticeSID = (int) ops[0].num;
                    break;
                case 0x0c00:    // Copyright
                    topDict.copyrightSID = (int) ops[0].num;
                    break;
                case 2:    // FullName
                    topDict.fullNameSID = (int) ops[0].num;
                    break;
                case 3:    // FamilyName
                    topDict.familyNameSID = (int) ops[0].num;
                    break;
                case 4:    // Weight
                    topDict.weightSID = (int) ops[0].num;
                    break;
                case 0x0c01:    // isFixedPitch
                    topDict.isFixedPitch = (int) ops[0].num;
                    break;
                case 0x0c02:    // ItalicAngle
                    topDict.italicAngle = ops[0].num;
                    break;
                case 0x0c03:    // UnderlinePosition
                    topDict.underlinePosition = ops[0].num;
                    break;
                case 0x0c04:    // UnderlineThickness
                    topDict.underlineThickness = ops[0].num;
                    break;
                case 0x0c05:    // PaintType
                    topDict.paintType = (int) ops[0].num;
                    break;
                case 0x0c06:    // CharstringType
                    topDict.charstringType = (int) ops[0].num;
                    break;
                case 0x0c07:    // FontMatrix
                    topDict.fontMatrix[0] = ops[0].num;
                    topDict.fontMatrix[1] = ops[1].num;
                    topDict.fontMatrix[2] = ops[2].num;
                    topDict.fontMatrix[3] = ops[3].num;
                    topDict.fontMatrix[4] = ops[4].num;
                    topDict.fontMatrix[5] = ops[5].num;
                    topDict.hasFontMatrix = true;
                    break;
                case 0x0c08:    // StrokeWidth
                    topDict.strokeWidth = ops[0].num;
                    break;
                case 13:	   // UniqueID
                    topDict.uniqueID = (int) ops[0].num;
                    break;
                case 5:	   // FontBBox
                    topDict.fontBBox[0] = ops[0].num;
                    topDict.fontBBox[1] = ops[1].num;
                    topDict.fontBBox[2] = ops[2].num;
                    topDict.fontBBox[3] = ops[3].num;
                    break;
                case 0x0c1e:    // ROS
                    topDict.registrySID = (int) ops[0].num;
                    topDict.orderingSID = (int) ops[1].num;
                    topDict.supplement = (int) ops[2].num;
                    break;
                case 0x0c24:    // FDArray
                    topDict.fdArrayOffset = (int) ops[0].num;
                    break;
                case 0x0c25:    // FDSelect
                    topDict.fdSelectOffset = (int) ops[0].num;
                    break;
                case 15:	   // charset
                    topDict.charsetOffset = (int) ops[0].num;
                    break;
                case 16:	   // Encoding
                    topDict.encodingOffset = (int) ops[0].num;
                    break;
                case 17:	   // CharStrings
                    topDict.charStringsOffset = (int) ops[0].num;
                    break;
                case 18:	   // Private

                    topDict.privateSize = (int) ops[0].num;
                    topDict.privateOffset = (int) ops[1].num;
                    break;
            }
            nOps = 0;
        }
    }

    /**
     * When the first width-bearing operator carries a leading width, shifts every operand down one
     * slot to drop it, so the operator sees only its own arguments. The width value is discarded.
     */
    private void skipGlyphWidth(boolean hasGlyphWidth) {
        int i;
        if (hasGlyphWidth) {
            for (i = 1; i < nOps; ++i) {
                ops[i - 1].isNum = ops[i].isNum;
                ops[i - 1].isFP = ops[i].isFP;
                ops[i - 1].num = ops[i].num;
                ops[i - 1].op = ops[i].op;
            }
            --nOps;
        }
    }

    /**
     * Builds glyphNameTable from the charset, and charToGlyphTable, which maps a charset value
     * (SID or CID) back to its glyph ID. It then allocates the per-glyph path cache that
     * loadGlyphPath fills lazily. Glyph 0 is left unnamed and unmapped, and a failed name lookup
     * leaves that name null.
     */
    public void convertToPaths() {
        int maxEnc;
        glyphNameTable = new String[nGlyphs];
        for (int i = 1; i < nGlyphs; i++) {
            try {
                glyphNameTable[i] = getString(charset[i]);
            } catch (FoFiBoundsException fe) {
                ;
            }
        }
        // The table has at least 256 entries, grown to the largest charset value plus one; a
        // largest value of 400 gives 401 entries.
        maxEnc = 255;
        for (int i = 1; i < nGlyphs; i++) {
            if (charset[i] > maxEnc) {
                maxEnc = charset[i];
            }
        }
        maxEnc += 1;
        charToGlyphTable = new int[maxEnc];
        for (int i = 1; i < nGlyphs; i++) {
            charToGlyphTable[charset[i]] = i;
        }
        glyphPaths = new Path[nGlyphs];
        glyphPathLoaded = new boolean[nGlyphs];
    }

    /**
     * Maps a standard-encoding code to a glyph ID by comparing its glyph name with each glyph's
     * charset name, in glyph order. Returns -1 for a code outside the standard table, a name that
     * is not found, or a string lookup failure.
     */
    public int findStdCharStringIndex(int stdEncChar) {
        String glyphNameToFind;
        int val = -1;
        if (stdEncChar < 0 || stdEncChar >= FoFiEncodings.type1StandardEncoding.length) {
            return val;
        }
        glyphNameToFind = FoFiEncodings.type1StandardEncoding[stdEncChar];
        try {
            for (int i = 0; i < glyphNameTable.length; i++) {
                if (glyphNameToFind.compareTo(getString(charset[i])) == 0) {
                    return i;
                }
            }
        } catch (FoFiBoundsException e) {
            return val;
        }
        return val;
    }

    /**
     * For CID-keyed fonts only (null otherwise), inverts charset into an array indexed by CID.
     * CIDs with no glyph map to 0, and if a CID repeats, the highest glyph ID wins.
     */
    public int[] getCIDToGIDMap() {
        int[] cidToGIDMap;
        int n, i;
        if (topDict.firstOp != 0x0c1e) {
            return null;
        }
        n = 0;
        for (i = 0; i < nGlyphs; ++i) {
            if (charset[i] > n) {
                n = charset[i];
            }
        }
        cidToGIDMap = new int[n + 1];
        for (i = 0; i <= n; ++i) {
            cidToGIDMap[i] = 0;
        }
        for (i = 0; i < nGlyphs; ++i) {
            cidToGIDMap[charset[i]] = i;
        }
        return cidToGIDMap;
    }

    public String[] getEncoding() {
        return encoding;
    }

    public String getName() {
        return name;
    }

    /**
     * Converts glyph i on demand, using the local subrs of the glyph's font dict (CID fonts) or of
     * the single private dict. An empty Type1CIndex is used when there are no subrs or they can't
     * be read, so callsubr finds nothing. glyphPathLoaded is set even when the charstring can't be
     * located, leaving glyphPaths[i] null; an i at or past nGlyphs does nothing.
     */
    @Override
    public void loadGlyphPath(int i) {
        Type1CIndex subrIdx;
        if (i < nGlyphs) {
            try {
                subrIdx = fdSelect != null
                        ? (privateDicts[fdSelect[i]].subrsOffset != 0
                        ? getIndex(privateDicts[fdSelect[i]].subrsOffset)
                        : new Type1CIndex())
                        : (privateDicts[0].subrsOffset != 0
                        ? getIndex(privateDicts[0].subrsOffset)
                        : new Type1CIndex());
            } catch (FoFiBoundsException e) {
                subrIdx = new Type1CIndex();
            }
            Type1CIndexVal charStringVal;
            try {
                charStringVal = getIndexVal(charStringsIdx, i);
                Path glyphPath =
                        cvtGlyphToPath(charStringVal.pos, charStringVal.len, subrIdx,
                                true, false, null, 0, 0);
                glyphPaths[i] = glyphPath;
            } catch (FoFiBoundsException e) {
                ;
            }
            glyphPathLoaded[i] = true;
        }
    }

    /**
     * Builds a string from the bytes of an index element, one char per byte through getChar.
     */
    String makeString(Type1CIndexVal val) throws FoFiBoundsException {
        StringBuilder buf;
        buf = new StringBuilder(val.len);
        for (int i = 0; i < val.len; ++i) {
            buf.append(getChar(val.pos + i));
        }
        return buf.toString();
    }

}
