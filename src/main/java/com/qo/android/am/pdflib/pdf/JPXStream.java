/*
 * Decodes a JPEG 2000 image held in a PDF stream, either a JP2 box file or a bare codestream, into
 * rows of packed pixels. getImageParams does a light pre-scan that only finds a bit depth and a
 * colour mode. reset does the real parse: readBoxes walks the boxes, readCodestream reads the main
 * header, and readTilePart with readTilePartData decodes every packet header and records where
 * each code block's bytes lie in bufStr. reset then picks a power-of-two downscale factor.
 * readLine decodes one whole row of tiles whenever curY reaches a tile boundary, running the
 * coding passes, dequantization, inverse wavelet, colour transform and level shift, and packs the
 * result into stripBuf. Every read helper returns 0x7fffffff at end of data, and callers test for
 * that value after each read.
 */
package com.qo.android.am.pdflib.pdf;

import com.qo.android.am.pdflib.render.PDFObserver;

//------------------------------------------------------------------------
//
// JPXStream
//
//------------------------------------------------------------------------

class JPXStream extends FilterStream {

    // constructor
    JPXStream(PDFStream strArg) {
        // All later parsing reads through this BufStream, not through str, because the decoder
        // needs to peek ahead with lookChar, seek back with setPos to reach code-block data
        // recorded earlier, and skip runs of bytes with skipChars.
        super(strArg);
        bufStr = new BufStream(str);
        nComps = 0;
        bpc = null;
        height = 0;
        width = 0;
        // Each optional box result starts as an empty holder whose have-flag is false; readBoxes
        // or readColorSpecBox fills the holder and sets the flag only when a box of that kind
        // parses.
        cs = new JPXColorSpec();
        haveCS = false;
        palette = new JPXPalette();
        havePalette = false;
        compMap = new JPXCompMap();
        haveCompMap = false;
        channelDefn = new JPXChannelDefn();
        haveChannelDefn = false;
        img = new JPXImage();
        // tiles stays null until a SIZ segment is parsed. readCodestream then sizes it from the
        // tile grid, and every COD, COC, QCD and QCC handler indexes into it.
        img.tiles = null;
        bitBuf = 0;
        bitBufLen = 0;
        bitBufSkip = false;
        byteCount = 0;
        // A factor of 1 means full resolution. reset replaces both values before any line is
        // decoded.
        dsFactor = 1;
        dsMinScaleFactor = 1;
    }

    @Override
    void close() {
        // Drops the per-image arrays (depths, tiles, strip buffer) so a closed stream holds no
        // decoded samples. The img object itself is kept, and a later reset rebuilds its tiles
        // from the SIZ segment.
        super.close();
        bpc = null;
        havePalette = false;
        haveCompMap = false;
        haveChannelDefn = false;
        img.tiles = null;
        stripBuf = null;
        if (bufStr != null) bufStr.close();
    }

    @Override
    int lookChar() {
        // Returns a constant and consumes nothing. Decoded samples are produced by readLine into a
        // caller's int array, not byte by byte.
        return 0x7f;
    }

    @Override
    int getChar() {
        return 0x7f;
    }

    @Override
    PDFStream.ImageParams getImageParams() {
        // Walks the headers without building any tile structures, only to fill in params. A first
        // byte of 0xff means the data starts directly with a codestream marker, so getImageParams2
        // reads SIZ. Otherwise boxes are read one after another until the 'jp2c' codestream box,
        // with header and colour boxes filling in params along the way.
        PDFStream.ImageParams params = new PDFStream.ImageParams();
        params.bits = 8;

        // check for a naked image codestream
        bufStr.reset();
        if (bufStr.lookChar() == 0xff) {
            getImageParams2(params);
        } else {
            boolean haveColorSpecBox = false;
            boolean haveImageHeaderBox = false;
            int prec = 0;
            while (true) {
                JPXStream.BoxHdr hdr;
                if ((hdr = readBoxHdr()) == null) {
                    break;
                }
                if (hdr.boxType == 0x6a703268) { // 'jp2h': superbox, read its children
                    continue;
                } else if (hdr.boxType == 0x69686472) { // 'ihdr'
                    // The ihdr fields are read in the same order readBoxes uses: height, width,
                    // 16-bit component count, depth byte, then three bytes that are only skipped.
                    // On a short read, continue goes back to readBoxHdr, which then also hits the
                    // end of data, returns null and ends the loop.
                    if (readULong() == 0x7fffffff) continue;
                    if (readULong() == 0x7fffffff) continue;
                    if ((nComps = readUWord()) == 0x7fffffff) continue;
                    int bpc1 = readUByte();
                    if (bpc1 == 0x7fffffff) continue;
                    if (readUByte() == 0x7fffffff) continue;
                    if (readUByte() == 0x7fffffff) continue;
                    if (readUByte() == 0x7fffffff) continue;
                    // Any byte other than 0xff holds the depth minus one, as the palette parser
                    // also notes, so 7 gives 8 bits. A byte of 0xff leaves params.bits at its
                    // current value.
                    if (bpc1 != 0xff) {
                        params.bits = bpc1 + 1;
                    }
                    haveImageHeaderBox = true;
                } else if (hdr.boxType == 0x636f6c72) { // 'colr'
                    int meth, precedence;
                    if ((meth = readByte()) == 0x7fffffff) continue;
                    if ((precedence = readByte()) == 0x7fffffff) continue;
                    if (readByte() == 0x7fffffff) continue;
                    if (meth == 1) {
                        int csp;
                        if ((csp = readULong()) == 0x7fffffff) continue;
                        int colorSpaceType;
                        // Maps enumerated spaces to a mode using the constants at the end of the
                        // class. Bi-level (0) and grayscale (17) give 1, CMYK (12) gives 3, and
                        // sRGB, e-sRGB and ROMM-RGB (16, 20, 21) give 2. Anything else gives 0 and
                        // is never recorded. These are the same three modes getImageParams2 picks
                        // for 1, 3 and 4 components.
                        if (csp == 0 || csp == 17) {
                            colorSpaceType = 1;
                        } else if (csp == 12) {
                            colorSpaceType = 3;
                        } else if (csp == 16 || csp == 20 || csp == 21) {
                            colorSpaceType = 2;
                        } else {
                            colorSpaceType = 0;
                        }
                        // A later colr box replaces an earlier one only with strictly higher
                        // precedence, so between boxes of equal precedence the first one wins.
                        // precedence comes from readByte and is therefore signed.
                        if (colorSpaceType != 0 && (!haveColorSpecBox || precedence > prec)) {
                            params.csMode = colorSpaceType;
                            haveColorSpecBox = true;
                            prec = precedence;
                        }
                        // The body so far used 3 leading bytes plus the 4-byte enumerated value,
                        // so dataLen - 7 bytes remain. Skipping them leaves bufStr on the next box
                        // header. For example, a 15-byte body skips 8 bytes.
                        int j = 0;
                        while (j < hdr.dataLen - 7) {
                            bufStr.getChar();
                            ++j;
                        }
                    } else {
                        // For non-enumerated methods only the 3 leading bytes were read, so the
                        // remaining dataLen - 3 bytes are skipped unparsed.
                        int j = 0;
                        while (j < hdr.dataLen - 3) {
                            bufStr.getChar();
                            ++j;
                        }
                    }
                } else if (hdr.boxType == 0x6a703263) { // 'jp2c'
                    // If the codestream box comes before both an ihdr and a usable colr box, the
                    // SIZ segment inside the codestream supplies the missing values. In every case
                    // the scan stops at the codestream box.
                    if ((!haveImageHeaderBox) || (!haveColorSpecBox)) getImageParams2(params);
                    break;
                } else {
                    int j = 0;
                    while (j < hdr.dataLen) {
                        bufStr.getChar();
                        ++j;
                    }
                }
            }
        }

        params.bits = 8;
        // The pre-scan leaves bufStr closed. A real decode goes through reset, which calls
        // bufStr.reset before readBoxes starts reading.
        bufStr.close();

        return params;
    }

    /**
     * Skips markers until SIZ, then derives the bit depth and colour mode from SIZ's component
     * count and first precision byte. Each skipped segment is passed over using its length. segLen
     * counts its own two length bytes, hence segLen - 2, and marker-only types come back with
     * segLen 0 and skip nothing. Any short read returns early and leaves params as they were.
     */
    void getImageParams2(PDFStream.ImageParams params) {
        JPXStream.MarkerHdr segHdr;
        int marker;

        while (true) {
            if ((segHdr = readMarkerHdr()) == null) return;
            marker = segHdr.segType;
            if (marker == 0x51) { // SIZ
                break;
            } else if (segHdr.segLen > 2) {
                for (int j = 0; j < segHdr.segLen - 2; ++j) {
                    bufStr.getChar();
                }
            }
        }
        // After the length comes a 16-bit word, then eight 32-bit values in the order
        // readCodestream stores them: grid size, image offset, tile size and tile offset, each as
        // an x, y pair. None of them matter here, so each is only checked for end of data.
        if (readUWord() == 0x7fffffff) return;
        if (readULong() == 0x7fffffff) return;
        if (readULong() == 0x7fffffff) return;
        if (readULong() == 0x7fffffff) return;           // XOsiz
        if (readULong() == 0x7fffffff) return;
        if (readULong() == 0x7fffffff) return;
        if (readULong() == 0x7fffffff) return;           // XTOsiz
        if (readULong() == 0x7fffffff) return;
        if (readULong() == 0x7fffffff) return;
        int numComps, prec;
        if ((numComps = readUWord()) == 0x7fffffff) return;
        if ((prec = readUByte()) == 0x7fffffff) return;
        // The low 7 bits of the precision byte hold the precision minus one, and bit 0x80 marks
        // signed samples, which readCodestream also decodes. So 0x07 gives 8 bits, and 0x8f gives
        // 16 bits with the sign flag dropped.
        params.bits = (prec & 0x7f) + 1;
        // Component counts other than 1, 3 and 4 leave csMode untouched.
        if (numComps == 1) {
            params.csMode = 1;
        } else if (numComps == 3) {
            params.csMode = 2;
        } else if (numComps == 4) {
            params.csMode = 3;
        }
    }

    @Override
    String getPSFilter(int psLevel, String indent) {
        return null;
    }

    @Override
    boolean isBinary(boolean last) {
        return str.isBinary(true);
    }

    /**
     * Reads one box header: a 32-bit length, then a 32-bit type. A null result means the data
     * ended, which is how every box loop detects that no boxes remain. For a normal box dataLen is
     * the body size after the 8 header bytes, so a length of 22 gives 14.
     */
    JPXStream.BoxHdr readBoxHdr() {
        JPXStream.BoxHdr hdr = new JPXStream.BoxHdr();

        // box length
        int len1 = readULong();
        if (len1 == 0x7fffffff) return null;
        hdr.boxType = readULong();
        if (hdr.boxType == 0x7fffffff) return null;

        // need to read the XLBox?
        if (len1 == 0x00000001) {
            // A length of 1 means a 64-bit length follows. Only values whose upper 32 bits are
            // zero are accepted. The header is then 16 bytes long, so len3 = 100 gives dataLen 84.
            int len2 = readULong();
            if (len2 == 0x7fffffff) return null;
            int len3 = readULong();
            if (len3 == 0x7fffffff) return null;
            if (len2 != 0x00000000) return null;
            hdr.boxLen = len3;
            hdr.dataLen = len3 - 16;

            // last box in file
        } else if (len1 == 0x00000000) {
            // A length of 0 means the box runs to the end of the data. A dataLen of 0 makes the
            // callers' skip loops do nothing, which suits the codestream box because
            // readCodestream reads its contents itself.
            hdr.boxLen = 0;
            hdr.dataLen = 0;

            // normal box
        } else {
            hdr.boxLen = len1;
            hdr.dataLen = len1 - 8;
        }

        return hdr;
    }

    /**
     * Parses the structure needed for decoding, filling nComps, bpc, width, height, the colour
     * spec, palette, component map, channel definition and, through readCodestream, img. It
     * returns false on the first malformed or truncated box. Running out of box headers ends the
     * loop with true. haveImgHdr is cleared first, so SIZ checks its component count only against
     * an ihdr read in this pass.
     */
    boolean readBoxes(PDFObserver observer) {
        BoxHdr hdr;
        haveImgHdr = false;

        // a naked codestream has no boxes
        if (bufStr.lookChar() == 0xff) {
            if (!readCodestream(0, observer)) return false;
            // With no ihdr box, the component count and depths come from SIZ via tile 0, whose
            // component precisions SIZ copied to every tile. Width and height are the grid size
            // minus the image offset, so xSize 1000 with xOffset 10 gives a width of 990.
            nComps = img.nComps;
            bpc = new int[nComps];
            int i = 0;
            while (i < nComps) {
                bpc[i] = img.tiles[0].tileComps[i].precision;
                ++i;
            }
            width = img.xSize - img.xOffset;
            height = img.ySize - img.yOffset;
            return true;
        }
        while (true) {
            if ((hdr = readBoxHdr()) == null) break;
            switch (hdr.boxType) {
                case 0x6a703268: // 'jp2h': superbox, read its children
                    // No skip happens here, so the next readBoxHdr reads the superbox's first
                    // child as if it were a top-level box.
                    break;
                case 0x69686472: { // 'ihdr'
                    // ihdr stores height before width. Only a compression byte of 7 is accepted,
                    // and any other value aborts the whole parse.
                    if ((height = readULong()) == 0x7fffffff) return false;
                    if ((width = readULong()) == 0x7fffffff) return false;
                    if ((nComps = readUWord()) == 0x7fffffff) return false;
                    int bpc_1st = readUByte();
                    if (bpc_1st == 0x7fffffff) return false;
                    int enc = readUByte();
                    if (enc == 0x7fffffff) return false;
                    if (readUByte() == 0x7fffffff) return false;
                    if (readUByte() == 0x7fffffff) return false;
                    if (enc != 7) return false;
                    // Every component starts with the shared ihdr depth byte. A later bpcc box may
                    // overwrite the values one component at a time.
                    bpc = new int[nComps];
                    int i = 0;
                    while (i < nComps) {
                        bpc[i] = bpc_1st;
                        ++i;
                    }
                    haveImgHdr = true;
                    break;
                }
                case 0x62706363: { // 'bpcc'
                    // bpcc fills the array that ihdr sized, so it requires an earlier ihdr and
                    // exactly one byte per component.
                    if (!haveImgHdr) return false;
                    if (hdr.dataLen != nComps) return false;
                    int i = 0;
                    while (i < nComps) {
                        if ((bpc[i] = readUByte()) == 0x7fffffff) return false;
                        ++i;
                    }
                    break;
                }
                case 0x636f6c72: // 'colr'
                    if (!readColorSpecBox(hdr.dataLen)) return false;
                    break;
                case 0x70636c72: { // 'pclr'
                    // Palette layout: a 16-bit entry count, a one-byte column count, one depth
                    // byte per column, then the entries row by row. c is sized up front as entries
                    // × columns, so the value for entry j, column i lands at j * nComps + i.
                    if ((palette.nEntries = readUWord()) == 0x7fffffff)
                        return false;
                    if ((palette.nComps = readUByte()) == 0x7fffffff)
                        return false;
                    palette.bpc = new int[palette.nComps];
                    palette.c = new int[palette.nEntries * palette.nComps];
                    int i = 0;
                    while (i < palette.nComps) {
                        if ((palette.bpc[i] = readUByte()) == 0x7fffffff) return false;
                        ++palette.bpc[i]; // note: box value = bit depth - 1
                        ++i;
                    }
                    int j = 0;
                    while (j < palette.nEntries) {
                        i = 0;
                        while (i < palette.nComps) {
                            // Each value takes ceil(depth / 8) bytes, computed on the incremented
                            // depth byte: ((bpc & 0x7f) + 7) >> 3. An 8-bit column therefore reads
                            // 1 byte and a 10-bit column 2. Bit 0x80 of the depth byte asks
                            // readNBytes to sign-extend.
                            if ((palette.c[j * palette.nComps + i] =
                                    readNBytes(((palette.bpc[i] & 0x7f) + 7) >> 3,
                                            (palette.bpc[i] & 0x80) != 0))
                                    == 0x7fffffff)
                                return false;
                            ++i;
                        }
                        ++j;
                    }
                    havePalette = true;
                    break;
                }
                case 0x636d6170: { // 'cmap'
                    // Each cmap entry is 4 bytes: a 16-bit component index, a type byte and a
                    // palette column byte. The channel count is therefore dataLen / 4, so a
                    // 12-byte body gives 3 channels.
                    compMap.nChannels = hdr.dataLen / 4;
                    compMap.comp = new int[compMap.nChannels];
                    compMap.type = new int[compMap.nChannels];
                    compMap.pComp = new int[compMap.nChannels];
                    int j = 0;
                    while (j < compMap.nChannels) {
                        if ((compMap.comp[j] = readUWord()) == 0x7fffffff)
                            return false;
                        if ((compMap.type[j] = readUByte()) == 0x7fffffff)
                            return false;
                        if ((compMap.pComp[j] = readUByte()) == 0x7fffffff)
                            return false;
                        ++j;
                    }
                    haveCompMap = true;
                    break;
                }
                case 0x63646566: { // 'cdef'
                    // cdef carries its own 16-bit channel count followed by three 16-bit fields
                    // per channel, so this branch never uses dataLen.
                    if ((channelDefn.nChannels = readUWord()) == 0x7fffffff)
                        return false;
                    channelDefn.idx = new int[channelDefn.nChannels];
                    channelDefn.type = new int[channelDefn.nChannels];
                    channelDefn.assoc = new int[channelDefn.nChannels];
                    int j = 0;
                    while (j < channelDefn.nChannels) {
                        if ((channelDefn.idx[j] = readUWord()) == 0x7fffffff)
                            return false;
                        if ((channelDefn.type[j] = readUWord()) == 0x7fffffff)
                            return false;
                        if ((channelDefn.assoc[j] = readUWord()) == 0x7fffffff)
                            return false;
                        ++j;
                    }
                    haveChannelDefn = true;
                    break;
                }
                case 0x6a703263: // 'jp2c'
                    // readCodestream reads up to the marker after the last tile-part. When it
                    // succeeds, the loop goes on and reads any boxes that follow.
                    if (!readCodestream(hdr.dataLen, observer)) return false;
                    break;
                default: {
                    // Unrecognised boxes are skipped byte by byte. Here, unlike in getImageParams,
                    // running out of data partway through is an error.
                    int j = 0;
                    while (j < hdr.dataLen) {
                        if (bufStr.getChar() == -1) return false;
                        ++j;
                    }
                    break;
                }
            }
        }

        return true;
    }

    /**
     * Parses a colr body of len bytes into a fresh JPXColorSpec and adopts it only when it is
     * valid and either the first valid one or of higher precedence than cs. It returns false for
     * truncated data and for enumerated spaces not listed below. ICC and vendor boxes are skipped
     * and return true without being adopted, so a later colr box can still supply the space.
     */
    boolean readColorSpecBox(int len) {
        JPXColorSpec csBox = new JPXColorSpec();
        boolean ok;

        if ((csBox.meth = readUByte()) == 0x7fffffff) return false;
        if ((csBox.prec = readByte()) == 0x7fffffff) return false;
        if (readUByte() == 0x7fffffff) return false;

        switch (csBox.meth) {
            case 1:
                if ((csBox.enumerated.type = readULong()) == 0x7fffffff)
                    return false;
                switch (csBox.enumerated.type) {
                    case 0: // bi-level
                    case 1: // YCbCr(1)
                    case 3: // YCbCr(2)
                    case 4: // YCbCr(3)
                    case 9: // PhotoYCC
                    case 11: // CMY
                    case 12: // CMYK
                    case 13: // YCCK
                    case 16: // sRGB
                    case 17: // grayscale
                    case 18: // bi-level (2)
                    case 20: // e-sRGB
                    case 21: // ROMM-RGB
                    case 22: // sRGB YCbCr
                    case 23: // YPbPr(1125/60)
                    case 24: // YPbPr(1250/50)
                        break;
                    case 14: // CIELab
                        // A CIELab box is either 35 bytes, which is 3 leading bytes + the 4-byte
                        // type + seven 32-bit parameters, or 7 bytes with no parameters, in which
                        // case the fixed values below are used. Any other length is rejected.
                        if (len == 35) {
                            if ((csBox.enumerated.cieLab.rl = readULong())
                                    == 0x7fffffff)
                                return false;
                            if ((csBox.enumerated.cieLab.ol = readULong())
                                    == 0x7fffffff)
                                return false;
                            if ((csBox.enumerated.cieLab.ra = readULong())
                                    == 0x7fffffff)
                                return false;
                            if ((csBox.enumerated.cieLab.oa = readULong())
                                    == 0x7fffffff)
                                return false;
                            if ((csBox.enumerated.cieLab.rb = readULong())
                                    == 0x7fffffff)
                                return false;
                            if ((csBox.enumerated.cieLab.ob = readULong())
                                    == 0x7fffffff)
                                return false;
                            if ((csBox.enumerated.cieLab.il = readULong())
                                    == 0x7fffffff)
                                return false;
                        } else if (len == 7) {
                            csBox.enumerated.cieLab.rl = 100;
                            csBox.enumerated.cieLab.ol = 0;
                            csBox.enumerated.cieLab.ra = 255;
                            csBox.enumerated.cieLab.oa = 128;
                            csBox.enumerated.cieLab.rb = 255;
                            csBox.enumerated.cieLab.ob = 96;
                            csBox.enumerated.cieLab.il = 0x00443530;
                        } else {
                            return false;
                        }
                        break;
                    case 19: // CIEJab
                    default:
                        // unsupported color space: reject the box
                        return false;
                }
                ok = true;
                break;
            case 2: // restricted ICC profile
            case 3: // any ICC profile
            case 4: // vendor color
                // skip the box data and ignore it, so another CS box can be used
                int j = 0;
                // Skips the rest of the body after its three leading bytes and sets ok to false,
                // so cs and haveCS keep whatever an earlier box set.
                while (j < len - 3) {
                    if (bufStr.getChar() == -1) return false;
                    ++j;
                }
                ok = false;
                break;
            default:
                ok = false;
                break;
        }

        // if we found a valid box, and (1) don't already have a valid CS
        // box, or (2) this one has higher precedence, use it
        if (ok && (!haveCS || csBox.prec > cs.prec)) {
            // Adopting replaces the whole spec object, so cs always describes one single box.
            cs = csBox;
            haveCS = true;
        }

        return true;
    }

    /**
     * Parses the main header up to the first SOT marker, then reads tile-parts until a marker
     * other than SOT appears. COD and QCD require SIZ, COC requires COD, and QCC requires QCD,
     * because each writes into structures the earlier segment created. COD and QCD values are
     * copied into every tile and component, so later COC, QCC or tile-level segments only
     * overwrite their own targets. The call succeeds only if the marker after the last tile-part
     * is 0xd9.
     */
    boolean readCodestream(int len, PDFObserver observer) {
        MarkerHdr segHdr;
        int segType;
        boolean haveSIZ = false, haveCOD = false, haveQCD = false;
        int i, j, k;

        while (true) {
            if ((segHdr = readMarkerHdr()) == null) return false;
            segType = segHdr.segType;
            if (segType == 0x52) { // COD
                if (!haveSIZ) return false;
                // COD body: a coding style byte, the progression order, a 16-bit layer count, the
                // multi-component transform flag, then the decomposition level count, the
                // code-block width and height exponents, the code-block style and the wavelet
                // transform. Everything is stored in tile 0, component 0 first and copied out
                // below.
                if ((img.tiles[0].tileComps[0].style = readUByte()) == 0x7fffffff)
                    return false;
                if ((img.tiles[0].progOrder = readUByte()) == 0x7fffffff)
                    return false;
                if ((img.tiles[0].nLayers = readUWord()) == 0x7fffffff)
                    return false;
                if ((img.tiles[0].multiComp = readUByte()) == 0x7fffffff)
                    return false;
                if ((img.tiles[0].tileComps[0].nDecompLevels = readUByte()) == 0x7fffffff)
                    return false;
                if ((img.tiles[0].tileComps[0].codeBlockW = readUByte()) == 0x7fffffff)
                    return false;
                if ((img.tiles[0].tileComps[0].codeBlockH = readUByte()) == 0x7fffffff)
                    return false;
                if ((img.tiles[0].tileComps[0].codeBlockStyle = readUByte()) == 0x7fffffff)
                    return false;
                if ((img.tiles[0].tileComps[0].transform = readUByte()) == 0x7fffffff)
                    return false;
                // These limits keep shift counts in range. The stored exponents are the byte plus
                // 2, so a byte of at most 8 gives at most 10, meaning code blocks up to 1024
                // samples on a side.
                if (img.tiles[0].tileComps[0].nDecompLevels > 32) return false;
                if (img.tiles[0].tileComps[0].codeBlockW > 8) return false;
                if (img.tiles[0].tileComps[0].codeBlockH > 8) return false;
                img.tiles[0].tileComps[0].codeBlockW += 2;
                img.tiles[0].tileComps[0].codeBlockH += 2;
                i = 0;
                // Copies the defaults to every other tile and component, and gives each one
                // nDecompLevels + 1 fresh resolution levels. For example, 5 levels give 6 entries,
                // where entry 0 is the LL level initializeTile builds first.
                while (i < img.nXTiles * img.nYTiles) {
                    if (i != 0) {
                        img.tiles[i].progOrder = img.tiles[0].progOrder;
                        img.tiles[i].nLayers = img.tiles[0].nLayers;
                        img.tiles[i].multiComp = img.tiles[0].multiComp;
                    }
                    j = 0;
                    while (j < img.nComps) {
                        if (i != 0 || j != 0) {
                            img.tiles[i].tileComps[j].style = img.tiles[0].tileComps[0].style;
                            img.tiles[i].tileComps[j].nDecompLevels =
                                    img.tiles[0].tileComps[0].nDecompLevels;
                            img.tiles[i].tileComps[j].codeBlockW =
                                    img.tiles[0].tileComps[0].codeBlockW;
                            img.tiles[i].tileComps[j].codeBlockH =
                                    img.tiles[0].tileComps[0].codeBlockH;
                            img.tiles[i].tileComps[j].codeBlockStyle =
                                    img.tiles[0].tileComps[0].codeBlockStyle;
                            img.tiles[i].tileComps[j].transform =
                                    img.tiles[0].tileComps[0].transform;
                        }
                        img.tiles[i].tileComps[j].resLevels =
                                new JPXResLevel[img.tiles[i].tileComps[j].nDecompLevels + 1];
                        k = 0;
                        while (k <= img.tiles[i].tileComps[j].nDecompLevels) {
                            img.tiles[i].tileComps[j].resLevels[k] = new JPXResLevel();
                            img.tiles[i].tileComps[j].resLevels[k].precincts = null;
                            ++k;
                        }
                        ++j;
                    }
                    ++i;
                }

                // Precinct size bytes follow only when bit 0 of the style byte is set, with one
                // byte per resolution level: width exponent in the low nibble and height exponent
                // in the high nibble, so 0x87 gives 7 wide and 8 high. Without the bit, both
                // exponents default to 15.
                k = 0;
                while (k <= img.tiles[0].tileComps[0].nDecompLevels) {
                    if ((img.tiles[0].tileComps[0].style & 0x01) != 0) {
                        i = readUByte();
                        if (i == 0x7fffffff) return false;
                        img.tiles[0].tileComps[0].resLevels[k].precinctWidth = i & 0x0f;
                        img.tiles[0].tileComps[0].resLevels[k].precinctHeight = (i >> 4) & 0x0f;
                    } else {
                        img.tiles[0].tileComps[0].resLevels[k].precinctWidth = 15;
                        img.tiles[0].tileComps[0].resLevels[k].precinctHeight = 15;
                    }
                    ++k;
                }
                i = 0;
                while (i < img.nXTiles * img.nYTiles) {
                    j = 0;
                    while (j < img.nComps) {
                        if (i != 0 || j != 0) {
                            k = 0;
                            while (k <= img.tiles[i].tileComps[j].nDecompLevels) {
                                img.tiles[i].tileComps[j].resLevels[k].precinctWidth =
                                        img.tiles[0].tileComps[0].resLevels[k].precinctWidth;
                                img.tiles[i].tileComps[j].resLevels[k].precinctHeight =
                                        img.tiles[0].tileComps[0].resLevels[k].precinctHeight;
                                ++k;
                            }
                        }
                        ++j;
                    }
                    ++i;
                }

                haveCOD = true;
            } else if (segType == 0x5c) { // QCD
                if (!haveSIZ) return false;
                // The low 5 bits of the quantization style choose the step format: 0 is one byte
                // per step, 1 is a single 16-bit step, and 2 is one 16-bit step per subband. The
                // top 3 bits are the guard bits used by inverseTransform. The step count is the
                // segment length minus 2 length bytes and 1 style byte, so segLen 19 gives 16
                // steps in style 0 and (19 - 3) / 2 = 8 in style 2.
                if ((img.tiles[0].tileComps[0].quantStyle = readUByte()) == 0x7fffffff)
                    return false;
                if ((img.tiles[0].tileComps[0].quantStyle & 0x1f) == 0) {
                    if (segHdr.segLen <= 3) return false;
                    img.tiles[0].tileComps[0].nQuantSteps = segHdr.segLen - 3;
                    img.tiles[0].tileComps[0].quantSteps = reallocIntArray(img.tiles[0].tileComps[0].quantSteps,
                            img.tiles[0].tileComps[0].nQuantSteps);
                    j = 0;
                    while (j < img.tiles[0].tileComps[0].nQuantSteps) {
                        if ((img.tiles[0].tileComps[0].quantSteps[j] =
                                readUByte()) == 0x7fffffff)
                            return false;
                        ++j;
                    }
                } else if ((img.tiles[0].tileComps[0].quantStyle & 0x1f) == 1) {
                    img.tiles[0].tileComps[0].nQuantSteps = 1;
                    img.tiles[0].tileComps[0].quantSteps = reallocIntArray(img.tiles[0].tileComps[0].quantSteps,
                            img.tiles[0].tileComps[0].nQuantSteps);
                    if ((img.tiles[0].tileComps[0].quantSteps[0] =
                            readUWord()) == 0x7fffffff)
                        return false;
                } else if ((img.tiles[0].tileComps[0].quantStyle & 0x1f) == 2) {
                    // Style 2 needs room for at least one 2-byte step after the 3 fixed bytes,
                    // hence the minimum of 5.
                    if (segHdr.segLen < 5) return false;
                    img.tiles[0].tileComps[0].nQuantSteps = (segHdr.segLen - 3) / 2;
                    img.tiles[0].tileComps[0].quantSteps = reallocIntArray(img.tiles[0].tileComps[0].quantSteps,
                            img.tiles[0].tileComps[0].nQuantSteps);
                    j = 0;
                    while (j < img.tiles[0].tileComps[0].nQuantSteps) {
                        if ((img.tiles[0].tileComps[0].quantSteps[j] =
                                readUWord()) == 0x7fffffff)
                            return false;
                        ++j;
                    }
                } else {
                    return false;
                }
                // Each tile and component keeps its own step array, grown as needed by
                // reallocIntArray, so a later per-tile QCD never changes another tile's steps.
                i = 0;
                while (i < img.nXTiles * img.nYTiles) {
                    j = 0;
                    while (j < img.nComps) {
                        if (i != 0 || j != 0) {
                            img.tiles[i].tileComps[j].quantStyle =
                                    img.tiles[0].tileComps[0].quantStyle;
                            img.tiles[i].tileComps[j].nQuantSteps =
                                    img.tiles[0].tileComps[0].nQuantSteps;
                            img.tiles[i].tileComps[j].quantSteps = reallocIntArray(img.tiles[i].tileComps[j].quantSteps,
                                    img.tiles[0].tileComps[0].nQuantSteps);
                            k = 0;
                            while (k < img.tiles[0].tileComps[0].nQuantSteps) {
                                img.tiles[i].tileComps[j].quantSteps[k] =
                                        img.tiles[0].tileComps[0].quantSteps[k];
                                ++k;
                            }
                        }
                        ++j;
                    }
                    ++i;
                }
                haveQCD = true;
            } else if (segType == 0x5e) { // RGN
                // Segments the decoder does not use are skipped by length. readMarkerHdr already
                // consumed the two length bytes, hence segLen - 2.
                for (i = 0; i < segHdr.segLen - 2; ++i) {
                    if (bufStr.getChar() == -1) return false;
                }
            } else if (segType == 0x5f) { // POC
                for (i = 0; i < segHdr.segLen - 2; ++i) {
                    if (bufStr.getChar() == -1) return false;
                }
            } else if (segType == 0x60) { // PPM
                for (i = 0; i < segHdr.segLen - 2; ++i) {
                    if (bufStr.getChar() == -1) return false;
                }
            } else if (segType == 0x51) { // SIZ
                // A second SIZ aborts. The checks below reject a zero grid size or tile size,
                // since both are divisors, and reject offsets at or beyond the grid edge.
                if (haveSIZ) return false;
                if (readUWord() == 0x7fffffff) return false;
                if ((img.xSize = readULong()) == 0x7fffffff) return false;
                if ((img.ySize = readULong()) == 0x7fffffff) return false;
                if ((img.xOffset = readULong()) == 0x7fffffff) return false;
                if ((img.yOffset = readULong()) == 0x7fffffff) return false;
                if ((img.xTileSize = readULong()) == 0x7fffffff) return false;
                if ((img.yTileSize = readULong()) == 0x7fffffff) return false;
                if ((img.xTileOffset = readULong()) == 0x7fffffff) return false;
                if ((img.yTileOffset = readULong()) == 0x7fffffff) return false;
                if ((img.nComps = readUWord())
                        == 0x7fffffff) return false;
                // When an ihdr box was read in this pass, its component count must equal SIZ's,
                // because bpc was sized from it.
                if (haveImgHdr && img.nComps != nComps) return false;
                if ((img.xSize == 0) || (img.ySize == 0) ||
                        (img.xOffset >= img.xSize) ||
                        (img.yOffset >= img.ySize) ||
                        (img.xTileSize == 0) || (img.yTileSize == 0)) {
                    return false;
                }
                // Tile counts are ceiling divisions: xSize 1000, xTileOffset 0 and xTileSize 256
                // give (1000 + 255) / 256 = 4 tiles across. The product check keeps nXTiles *
                // nYTiles from overflowing an int before it is used as the array size.
                img.nXTiles = (img.xSize - img.xTileOffset + img.xTileSize - 1)
                        / img.xTileSize;
                img.nYTiles = (img.ySize - img.yTileOffset + img.yTileSize - 1)
                        / img.yTileSize;
                if ((img.nXTiles <= 0) ||
                        (img.nYTiles <= 0) ||
                        (img.nXTiles >= Integer.MAX_VALUE / img.nYTiles)) {
                    return false;
                }
                img.tiles = new JPXTile[img.nXTiles * img.nYTiles];
                i = 0;
                while (i < img.nXTiles * img.nYTiles) {
                    img.tiles[i] = new JPXTile();
                    img.tiles[i].init = false;
                    img.tiles[i].tileComps = new JPXTileComp[img.nComps];
                    j = 0;
                    while (j < img.nComps) {
                        img.tiles[i].tileComps[j] = new JPXTileComp();
                        ++j;
                    }
                    ++i;
                }
                j = 0;
                while (j < img.nComps) {
                    if ((img.tiles[0].tileComps[j].precision = readUByte())
                            == 0x7fffffff)
                        return false;
                    if ((img.tiles[0].tileComps[j].hSep = readUByte())
                            == 0x7fffffff)
                        return false;
                    if ((img.tiles[0].tileComps[j].vSep = readUByte())
                            == 0x7fffffff)
                        return false;
                    // hSep and vSep must be nonzero because initializeTile divides tile bounds by
                    // them.
                    if (img.tiles[0].tileComps[j].hSep == 0 ||
                            img.tiles[0].tileComps[j].vSep == 0) {
                        return false;
                    }
                    // Bit 0x80 marks signed samples and the low 7 bits hold precision minus one,
                    // so 0x07 is unsigned 8-bit and 0x8f is signed 16-bit. The decoded values are
                    // then copied to the same component of every other tile.
                    img.tiles[0].tileComps[j].sgned =
                            (img.tiles[0].tileComps[j].precision & 0x80) != 0;
                    img.tiles[0].tileComps[j].precision =
                            (img.tiles[0].tileComps[j].precision & 0x7f) + 1;
                    i = 1;
                    while (i < img.nXTiles * img.nYTiles) {
                        img.tiles[i].tileComps[j].sgned =
                                img.tiles[0].tileComps[j].sgned;
                        img.tiles[i].tileComps[j].precision =
                                img.tiles[0].tileComps[j].precision;
                        img.tiles[i].tileComps[j].hSep =
                                img.tiles[0].tileComps[j].hSep;
                        img.tiles[i].tileComps[j].vSep =
                                img.tiles[0].tileComps[j].vSep;
                        ++i;
                    }
                    ++j;
                }
                haveSIZ = true;
            } else if (segType == 0x53) { // COC
                // The component index is one byte when there are at most 256 components and two
                // bytes otherwise. From the style byte k only bit 0 is taken; it replaces the
                // component's precinct flag and keeps the COD bits that enable SOP and EPH
                // markers.
                if (!haveCOD) return false;
                j = 0;
                if (img.nComps > 256) {
                    if ((j = readUWord()) == 0x7fffffff) return false;
                }
                if (img.nComps <= 256) {
                    if ((j = readUByte()) == 0x7fffffff) return false;
                }
                if (j >= img.nComps) return false;
                if ((k = readUByte()) == 0x7fffffff) return false;
                if ((img.tiles[0].tileComps[j].nDecompLevels =
                        readUByte()) == 0x7fffffff)
                    return false;
                if ((img.tiles[0].tileComps[j].codeBlockW =
                        readUByte()) == 0x7fffffff)
                    return false;
                if ((img.tiles[0].tileComps[j].codeBlockH =
                        readUByte()) == 0x7fffffff)
                    return false;
                if ((img.tiles[0].tileComps[j].codeBlockStyle =
                        readUByte()) == 0x7fffffff)
                    return false;
                if ((img.tiles[0].tileComps[j].transform =
                        readUByte()) == 0x7fffffff)
                    return false;
                if (img.tiles[0].tileComps[j].nDecompLevels > 32) return false;
                if (img.tiles[0].tileComps[j].codeBlockW > 8) return false;
                if (img.tiles[0].tileComps[j].codeBlockH > 8) return false;
                img.tiles[0].tileComps[j].style =
                        (img.tiles[0].tileComps[j].style & ~1) | (k & 1);
                img.tiles[0].tileComps[j].codeBlockW += 2;
                img.tiles[0].tileComps[j].codeBlockH += 2;
                i = 0;
                while (i < img.nXTiles * img.nYTiles) {
                    if (i != 0) {
                        img.tiles[i].tileComps[j].style =
                                img.tiles[0].tileComps[j].style;
                        img.tiles[i].tileComps[j].nDecompLevels =
                                img.tiles[0].tileComps[j].nDecompLevels;
                        img.tiles[i].tileComps[j].codeBlockW =
                                img.tiles[0].tileComps[j].codeBlockW;
                        img.tiles[i].tileComps[j].codeBlockH =
                                img.tiles[0].tileComps[j].codeBlockH;
                        img.tiles[i].tileComps[j].codeBlockStyle =
                                img.tiles[0].tileComps[j].codeBlockStyle;
                        img.tiles[i].tileComps[j].transform =
                                img.tiles[0].tileComps[j].transform;
                    }
                    // reallocResLevelArray reuses an array that is already long enough, but each
                    // needed entry is then replaced with a new JPXResLevel. Every level up to the
                    // new count therefore starts blank, and its precinct sizes are set again
                    // below.
                    img.tiles[i].tileComps[j].resLevels = reallocResLevelArray(img.tiles[i].tileComps[j].resLevels,
                            img.tiles[i].tileComps[j].nDecompLevels + 1);
                    k = 0;
                    while (k <= img.tiles[i].tileComps[j].nDecompLevels) {
                        img.tiles[i].tileComps[j].resLevels[k] = new JPXResLevel();
                        img.tiles[i].tileComps[j].resLevels[k].precincts = null;
                        ++k;
                    }
                    ++i;
                }
                k = 0;
                while (k <= img.tiles[0].tileComps[j].nDecompLevels) {
                    if ((img.tiles[0].tileComps[j].style & 0x01) != 0) {
                        if ((i = readUByte()) == 0x7fffffff) return false;
                        img.tiles[0].tileComps[j].resLevels[k].precinctWidth = i & 0x0f;
                        img.tiles[0].tileComps[j].resLevels[k].precinctHeight =
                                (i >> 4) & 0x0f;
                    } else {
                        img.tiles[0].tileComps[j].resLevels[k].precinctWidth = 15;
                        img.tiles[0].tileComps[j].resLevels[k].precinctHeight = 15;
                    }
                    ++k;
                }
                i = 1;
                while (i < img.nXTiles * img.nYTiles) {
                    k = 0;
                    while (k <= img.tiles[i].tileComps[j].nDecompLevels) {
                        img.tiles[i].tileComps[j].resLevels[k].precinctWidth =
                                img.tiles[0].tileComps[j].resLevels[k].precinctWidth;
                        img.tiles[i].tileComps[j].resLevels[k].precinctHeight =
                                img.tiles[0].tileComps[j].resLevels[k].precinctHeight;
                        ++k;
                    }
                    ++i;
                }
            } else if (segType == 0x5d) { // QCC
                // QCC uses the same step formats as QCD, but its fixed part also holds the 1- or
                // 2-byte component index, making it 4 or 5 bytes instead of 3. With at most 256
                // components, segLen 20 in style 0 gives 16 one-byte steps.
                if (!haveQCD) return false;
                j = 0;
                if (img.nComps > 256) {
                    if ((j = readUWord()) == 0x7fffffff) return false;
                }
                if (img.nComps <= 256) {
                    if ((j = readUByte()) == 0x7fffffff) return false;
                }
                if (j >= img.nComps) return false;
                if ((img.tiles[0].tileComps[j].quantStyle =
                        readUByte()) == 0x7fffffff)
                    return false;
                if ((img.tiles[0].tileComps[j].quantStyle & 0x1f) == 0) {
                    if (segHdr.segLen <= ((img.nComps > 256) ? 5 : 4)) {
                        return false;
                    }
                    img.tiles[0].tileComps[j].nQuantSteps =
                            segHdr.segLen - ((img.nComps > 256) ? 5 : 4);
                    img.tiles[0].tileComps[j].quantSteps = reallocIntArray(img.tiles[0].tileComps[j].quantSteps,
                            img.tiles[0].tileComps[j].nQuantSteps);
                    k = 0;
                    while (k < img.tiles[0].tileComps[j].nQuantSteps) {
                        if ((img.tiles[0].tileComps[j].quantSteps[k] =
                                readUByte()) == 0x7fffffff)
                            return false;
                        ++k;
                    }
                } else if ((img.tiles[0].tileComps[j].quantStyle & 0x1f) == 1) {
                    img.tiles[0].tileComps[j].nQuantSteps = 1;
                    img.tiles[0].tileComps[j].quantSteps = reallocIntArray(img.tiles[0].tileComps[j].quantSteps,
                            img.tiles[0].tileComps[j].nQuantSteps);
                    if ((img.tiles[0].tileComps[j].quantSteps[0] =
                            readUWord()) == 0x7fffffff)
                        return false;
                } else if ((img.tiles[0].tileComps[j].quantStyle & 0x1f) == 2) {
                    if (segHdr.segLen < ((img.nComps > 256) ? 7 : 6))
                        return false;
                    img.tiles[0].tileComps[j].nQuantSteps =
                            (segHdr.segLen - ((img.nComps > 256) ? 5 : 4)) / 2;
                    img.tiles[0].tileComps[j].quantSteps = reallocIntArray(img.tiles[0].tileComps[j].quantSteps,
                            img.tiles[0].tileComps[j].nQuantSteps);
                    k = 0;
                    while (k < img.tiles[0].tileComps[j].nQuantSteps) {
                        if ((img.tiles[0].tileComps[j].quantSteps[k] =
                                readUWord()) == 0x7fffffff)
                            return false;
                        ++k;
                    }
                } else {
                    return false;
                }
                // Only component j of the other tiles receives these steps; every other component
                // keeps its QCD values.
                i = 1;
                while (i < img.nXTiles * img.nYTiles) {
                    img.tiles[i].tileComps[j].quantStyle =
                            img.tiles[0].tileComps[j].quantStyle;
                    img.tiles[i].tileComps[j].nQuantSteps =
                            img.tiles[0].tileComps[j].nQuantSteps;
                    img.tiles[i].tileComps[j].quantSteps = reallocIntArray(img.tiles[i].tileComps[j].quantSteps,
                            img.tiles[0].tileComps[j].nQuantSteps);
                    k = 0;
                    while (k < img.tiles[0].tileComps[j].nQuantSteps) {
                        img.tiles[i].tileComps[j].quantSteps[k] =
                                img.tiles[0].tileComps[j].quantSteps[k];
                        ++k;
                    }
                    ++i;
                }
            } else if (segType == 0x64) { // COM
                for (i = 0; i < segHdr.segLen - 2; ++i) {
                    if (bufStr.getChar() == -1) return false;
                }
            } else if (segType == 0x55) { // TLM
                for (i = 0; i < segHdr.segLen - 2; ++i) {
                    if (bufStr.getChar() == -1) return false;
                }
            } else if (segType == 0x57) { // PLM
                for (i = 0; i < segHdr.segLen - 2; ++i) {
                    if (bufStr.getChar() == -1) return false;
                }
            } else if (segType == 0x63) { // PPT
                for (i = 0; i < segHdr.segLen - 2; ++i) {
                    if (bufStr.getChar() == -1) return false;
                }
            } else if (segType == 0x90) { // SOT
                // SOT ends the main header. readMarkerHdr has already read the SOT length word,
                // and readTilePart reads the rest of the segment.
                break;
            } else {
                // Unknown segments are skipped by length but stop quietly at end of data; the next
                // readMarkerHdr then returns null and the method fails.
                for (i = 0; i < segHdr.segLen - 2 && bufStr.getChar() != -1; ++i) {
                }
            }
        }
        // The main header is only usable when all three required segments have been seen.
        if (!haveSIZ) return false;
        if (!haveCOD) return false;
        if (!haveQCD) return false;

        // Tile-parts are read back to back. Each readTilePart consumes one SOT body plus its
        // packet data, so the marker that follows must be another SOT for the loop to continue.
        // The observer can cancel between tile-parts.
        do {
            if (!readTilePart(observer)) return false;
            if ((segHdr = readMarkerHdr()) == null) return false;
            segType = segHdr.segType;
            if (segType != 0x90)
                break;
            if (observer != null && observer.pdfCancelled()) return false;
        } while (true);
        return segType == 0xd9;
    }

    /**
     * Finds the next marker by scanning for a 0xff byte. Runs of 0xff fill bytes are passed over,
     * and a 0xff followed by 0x00 is not a marker, so the scan carries on. Types 0x30 to 0x3f,
     * 0x4f, 0x92, 0x93 and 0xd9 carry no length and get segLen 0. All others read a 16-bit length,
     * and a length of zero is treated as failure. Returns null at end of data.
     */
    JPXStream.MarkerHdr readMarkerHdr() {
        JPXStream.MarkerHdr hdr = new JPXStream.MarkerHdr();

        while (true) {
            int c;
            if ((c = bufStr.getChar()) == -1) return null;
            if (c != 0xff) continue;
            do {
                if ((c = bufStr.getChar()) == -1) return null;
            } while (c == 0xff);
            if (c == 0x00) continue;
            hdr.segType = c;

            if ((hdr.segType >= 0x30 && hdr.segType <= 0x3f) ||
                    hdr.segType == 0x4f || hdr.segType == 0x92 ||
                    hdr.segType == 0x93 || hdr.segType == 0xd9) {
                hdr.segLen = 0;
                break;
            } else {
                if ((hdr.segLen = readUWord()) == 0x7fffffff) return null;
                if (hdr.segLen == 0) return null;
                break;
            }
        }
        return hdr;
    }

    /**
     * Reads the rest of an SOT segment (tile index, tile-part length, part index and one more
     * byte), then the tile-part header segments up to SOD, then the packet data. Tile-level COD,
     * COC, QCD and QCC overwrite only this tile's values. A tile-part with index above 0 is
     * accepted only after the tile's first part has initialized it.
     */
    boolean readTilePart(PDFObserver observer) {
        int tileIdx = readUWord();
        if (tileIdx == 0x7fffffff) return false;
        int tilePartLen = readULong();
        if (tilePartLen == 0x7fffffff) return false;
        int tilePartIdx = readUByte();
        if (tilePartIdx == 0x7fffffff) return false;
        if (readUByte() == 0x7fffffff) return false;
        if (!(tileIdx < img.nXTiles * img.nYTiles)) return false;
        if (tilePartIdx > 0 && !img.tiles[tileIdx].init) return false;
        // A tile-part length of 0 means the part runs to the end of the data. Otherwise dataLen
        // starts as the length minus the 12 bytes of the SOT marker and segment, so 1012 leaves
        // 1000 bytes for headers and packets.
        boolean remainingData = tilePartLen == 0;
        int dataLen = tilePartLen - 12;

        boolean segDone = false;
        do {
            JPXStream.MarkerHdr segHdr;
            if ((segHdr = readMarkerHdr()) == null) return false;
            // Each segment costs its length plus its 2 marker bytes. SOD has segLen 0 and costs 2,
            // so once SOD is reached dataLen counts only the packet bytes that follow.
            dataLen -= segHdr.segLen + 2;
            int i, j, k;
            switch (segHdr.segType) {
                case 0x52: // COD
                    // Same layout and limits as the main-header COD, but the values go into this
                    // tile's components only and are never copied to other tiles.
                    if ((img.tiles[tileIdx].tileComps[0].style =
                            readUByte()) == 0x7fffffff)
                        return false;
                    if ((img.tiles[tileIdx].progOrder =
                            readUByte()) == 0x7fffffff)
                        return false;
                    if ((img.tiles[tileIdx].nLayers =
                            readUWord()) == 0x7fffffff)
                        return false;
                    if ((img.tiles[tileIdx].multiComp =
                            readUByte()) == 0x7fffffff)
                        return false;
                    if ((img.tiles[tileIdx].tileComps[0].nDecompLevels =
                            readUByte()) == 0x7fffffff)
                        return false;
                    if ((img.tiles[tileIdx].tileComps[0].codeBlockW =
                            readUByte()) == 0x7fffffff)
                        return false;
                    if ((img.tiles[tileIdx].tileComps[0].codeBlockH =
                            readUByte()) == 0x7fffffff)
                        return false;
                    if ((img.tiles[tileIdx].tileComps[0].codeBlockStyle =
                            readUByte()) == 0x7fffffff)
                        return false;
                    if ((img.tiles[tileIdx].tileComps[0].transform =
                            readUByte()) == 0x7fffffff)
                        return false;
                    if (img.tiles[tileIdx].tileComps[0].nDecompLevels > 32) return false;
                    if (img.tiles[tileIdx].tileComps[0].codeBlockW > 8) return false;
                    if (img.tiles[tileIdx].tileComps[0].codeBlockH > 8) return false;
                    img.tiles[tileIdx].tileComps[0].codeBlockW += 2;
                    img.tiles[tileIdx].tileComps[0].codeBlockH += 2;
                    j = 0;
                    while (j < img.nComps) {
                        if (j != 0) {
                            img.tiles[tileIdx].tileComps[j].style =
                                    img.tiles[tileIdx].tileComps[0].style;
                            img.tiles[tileIdx].tileComps[j].nDecompLevels =
                                    img.tiles[tileIdx].tileComps[0].nDecompLevels;
                            img.tiles[tileIdx].tileComps[j].codeBlockW =
                                    img.tiles[tileIdx].tileComps[0].codeBlockW;
                            img.tiles[tileIdx].tileComps[j].codeBlockH =
                                    img.tiles[tileIdx].tileComps[0].codeBlockH;
                            img.tiles[tileIdx].tileComps[j].codeBlockStyle =
                                    img.tiles[tileIdx].tileComps[0].codeBlockStyle;
                            img.tiles[tileIdx].tileComps[j].transform =
                                    img.tiles[tileIdx].tileComps[0].transform;
                        }
                        img.tiles[tileIdx].tileComps[j].resLevels = reallocResLevelArray(img.tiles[tileIdx].tileComps[j].resLevels,
                                img.tiles[tileIdx].tileComps[j].nDecompLevels + 1);
                        k = 0;
                        while (k <= img.tiles[tileIdx].tileComps[j].nDecompLevels) {
                            img.tiles[tileIdx].tileComps[j].resLevels[k] = new JPXResLevel();
                            img.tiles[tileIdx].tileComps[j].resLevels[k].precincts = null;
                            ++k;
                        }
                        ++j;
                    }
                    k = 0;
                    while (k <= img.tiles[tileIdx].tileComps[0].nDecompLevels) {
                        if ((img.tiles[tileIdx].tileComps[0].style & 0x01) != 0) {
                            if ((i = readUByte()) == 0x7fffffff) return false;
                            img.tiles[tileIdx].tileComps[0].resLevels[k].precinctWidth = i & 0x0f;
                            img.tiles[tileIdx].tileComps[0].resLevels[k].precinctHeight =
                                    (i >> 4) & 0x0f;
                        } else {
                            img.tiles[tileIdx].tileComps[0].resLevels[k].precinctWidth = 15;
                            img.tiles[tileIdx].tileComps[0].resLevels[k].precinctHeight = 15;
                        }
                        ++k;
                    }
                    j = 1;
                    while (j < img.nComps) {
                        k = 0;
                        while (k <= img.tiles[tileIdx].tileComps[j].nDecompLevels) {
                            img.tiles[tileIdx].tileComps[j].resLevels[k].precinctWidth =
                                    img.tiles[tileIdx].tileComps[0].resLevels[k].precinctWidth;
                            img.tiles[tileIdx].tileComps[j].resLevels[k].precinctHeight =
                                    img.tiles[tileIdx].tileComps[0].resLevels[k].precinctHeight;
                            ++k;
                        }
                        ++j;
                    }
                    break;
                case 0x53: // COC
                    // A tile-level COC changes one component of this tile and reallocates only
                    // that component's resolution levels. Other tiles keep the main-header values.
                    j = 0;
                    if (img.nComps > 256) {
                        if ((j = readUWord()) == 0x7fffffff) return false;
                    }
                    if (img.nComps <= 256) {
                        if ((j = readUByte()) == 0x7fffffff) return false;
                    }
                    if (j >= img.nComps) return false;
                    if ((k = readUByte()) == 0x7fffffff) return false;
                    if ((img.tiles[tileIdx].tileComps[j].nDecompLevels =
                            readUByte()) == 0x7fffffff)
                        return false;
                    if ((img.tiles[tileIdx].tileComps[j].codeBlockW =
                            readUByte()) == 0x7fffffff)
                        return false;
                    if ((img.tiles[tileIdx].tileComps[j].codeBlockH =
                            readUByte()) == 0x7fffffff)
                        return false;
                    if ((img.tiles[tileIdx].tileComps[j].codeBlockStyle =
                            readUByte()) == 0x7fffffff)
                        return false;
                    if ((img.tiles[tileIdx].tileComps[j].transform =
                            readUByte()) == 0x7fffffff)
                        return false;
                    if (img.tiles[tileIdx].tileComps[j].nDecompLevels > 32) return false;
                    if (img.tiles[tileIdx].tileComps[j].codeBlockW > 8) return false;
                    if (img.tiles[tileIdx].tileComps[j].codeBlockH > 8) return false;
                    img.tiles[tileIdx].tileComps[j].style =
                            (img.tiles[tileIdx].tileComps[j].style & ~1) | (k & 1);
                    img.tiles[tileIdx].tileComps[j].codeBlockW += 2;
                    img.tiles[tileIdx].tileComps[j].codeBlockH += 2;
                    img.tiles[tileIdx].tileComps[j].resLevels = reallocResLevelArray(img.tiles[tileIdx].tileComps[j].resLevels,
                            img.tiles[tileIdx].tileComps[j].nDecompLevels + 1);
                    k = 0;
                    while (k <= img.tiles[tileIdx].tileComps[j].nDecompLevels) {
                        img.tiles[tileIdx].tileComps[j].resLevels[k] = new JPXResLevel();
                        img.tiles[tileIdx].tileComps[j].resLevels[k].precincts = null;
                        ++k;
                    }
                    k = 0;
                    while (k <= img.tiles[tileIdx].tileComps[j].nDecompLevels) {
                        if ((img.tiles[tileIdx].tileComps[j].style & 0x01) != 0) {
                            if ((i = readUByte()) == 0x7fffffff) return false;
                            img.tiles[tileIdx].tileComps[j].resLevels[k].precinctWidth = i & 0x0f;
                            img.tiles[tileIdx].tileComps[j].resLevels[k].precinctHeight =
                                    (i >> 4) & 0x0f;
                        } else {
                            img.tiles[tileIdx].tileComps[j].resLevels[k].precinctWidth = 15;
                            img.tiles[tileIdx].tileComps[j].resLevels[k].precinctHeight = 15;
                        }
                        ++k;
                    }
                    break;
                case 0x5c: // QCD
                    // A tile-level QCD applies its steps to every component of this tile, then
                    // copies them from component 0 to the others.
                    if ((img.tiles[tileIdx].tileComps[0].quantStyle =
                            readUByte()) == 0x7fffffff)
                        return false;
                    if ((img.tiles[tileIdx].tileComps[0].quantStyle & 0x1f) ==
                            0) {
                        if (segHdr.segLen <= 3) return false;
                        img.tiles[tileIdx].tileComps[0].nQuantSteps =
                                segHdr.segLen - 3;
                        img.tiles[tileIdx].tileComps[0].quantSteps = reallocIntArray(img.tiles[tileIdx].tileComps[0].quantSteps,
                                img.tiles[tileIdx].tileComps[0].nQuantSteps);
                        k = 0;
                        while (k < img.tiles[tileIdx].tileComps[0].nQuantSteps) {
                            if ((img.tiles[tileIdx].tileComps[0].quantSteps[k] =
                                    readUByte()) == 0x7fffffff)
                                return false;
                            ++k;
                        }
                    } else if ((img.tiles[tileIdx].tileComps[0].quantStyle & 0x1f) ==
                            1) {
                        img.tiles[tileIdx].tileComps[0].nQuantSteps = 1;
                        img.tiles[tileIdx].tileComps[0].quantSteps = reallocIntArray(img.tiles[tileIdx].tileComps[0].quantSteps,
                                img.tiles[tileIdx].tileComps[0].nQuantSteps);
                        if ((img.tiles[tileIdx].tileComps[0].quantSteps[0] =
                                readUWord()) == 0x7fffffff)
                            return false;
                    } else if ((img.tiles[tileIdx].tileComps[0].quantStyle & 0x1f) ==
                            2) {
                        if (segHdr.segLen < 5) return false;
                        img.tiles[tileIdx].tileComps[0].nQuantSteps =
                                (segHdr.segLen - 3) / 2;
                        img.tiles[tileIdx].tileComps[0].quantSteps = reallocIntArray(img.tiles[tileIdx].tileComps[0].quantSteps,
                                img.tiles[tileIdx].tileComps[0].nQuantSteps);
                        k = 0;
                        while (k < img.tiles[tileIdx].tileComps[0].nQuantSteps) {
                            if ((img.tiles[tileIdx].tileComps[0].quantSteps[k] =
                                    readUWord()) == 0x7fffffff)
                                return false;
                            ++k;
                        }
                    } else {
                        return false;
                    }
                    j = 1;
                    while (j < img.nComps) {
                        img.tiles[tileIdx].tileComps[j].quantStyle =
                                img.tiles[tileIdx].tileComps[0].quantStyle;
                        img.tiles[tileIdx].tileComps[j].nQuantSteps =
                                img.tiles[tileIdx].tileComps[0].nQuantSteps;
                        img.tiles[tileIdx].tileComps[j].quantSteps = reallocIntArray(img.tiles[tileIdx].tileComps[j].quantSteps,
                                img.tiles[tileIdx].tileComps[0].nQuantSteps);
                        k = 0;
                        while (k < img.tiles[tileIdx].tileComps[0].nQuantSteps) {
                            img.tiles[tileIdx].tileComps[j].quantSteps[k] =
                                    img.tiles[tileIdx].tileComps[0].quantSteps[k];
                            ++k;
                        }
                        ++j;
                    }
                    break;
                case 0x5d: // QCC
                    // A tile-level QCC changes only component j of this tile; there is no copying
                    // loop.
                    j = 0;
                    if (img.nComps > 256) {
                        if ((j = readUWord()) == 0x7fffffff) return false;
                    }
                    if (img.nComps <= 256) {
                        if ((j = readUByte()) == 0x7fffffff) return false;
                    }
                    if (j >= img.nComps) return false;
                    if ((img.tiles[tileIdx].tileComps[j].quantStyle =
                            readUByte()) == 0x7fffffff)
                        return false;
                    if ((img.tiles[tileIdx].tileComps[j].quantStyle & 0x1f) ==
                            0) {
                        if (segHdr.segLen <= ((img.nComps > 256) ? 5 : 4)) {
                            return false;
                        }
                        img.tiles[tileIdx].tileComps[j].nQuantSteps =
                                segHdr.segLen - ((img.nComps > 256) ? 5 : 4);
                        img.tiles[tileIdx].tileComps[j].quantSteps = reallocIntArray(img.tiles[tileIdx].tileComps[j].quantSteps,
                                img.tiles[tileIdx].tileComps[j].nQuantSteps);
                        k = 0;
                        while (k < img.tiles[tileIdx].tileComps[j].nQuantSteps) {
                            if ((img.tiles[tileIdx].tileComps[j].quantSteps[k] =
                                    readUByte()) == 0x7fffffff)
                                return false;
                            ++k;
                        }
                    } else if ((img.tiles[tileIdx].tileComps[j].quantStyle & 0x1f) ==
                            1) {
                        img.tiles[tileIdx].tileComps[j].nQuantSteps = 1;
                        img.tiles[tileIdx].tileComps[j].quantSteps = reallocIntArray(img.tiles[tileIdx].tileComps[j].quantSteps,
                                img.tiles[tileIdx].tileComps[j].nQuantSteps);
                        if ((img.tiles[tileIdx].tileComps[j].quantSteps[0] =
                                readUWord()) == 0x7fffffff)
                            return false;
                    } else if ((img.tiles[tileIdx].tileComps[j].quantStyle & 0x1f) ==
                            2) {
                        if (segHdr.segLen < ((img.nComps > 256) ? 7 : 6))
                            return false;
                        img.tiles[tileIdx].tileComps[j].nQuantSteps =
                                (segHdr.segLen - ((img.nComps > 256) ? 5 : 4)) / 2;
                        img.tiles[tileIdx].tileComps[j].quantSteps = reallocIntArray(img.tiles[tileIdx].tileComps[j].quantSteps,
                                img.tiles[tileIdx].tileComps[j].nQuantSteps);
                        k = 0;
                        while (k < img.tiles[tileIdx].tileComps[j].nQuantSteps) {
                            if ((img.tiles[tileIdx].tileComps[j].quantSteps[k] =
                                    readUWord()) == 0x7fffffff)
                                return false;
                            ++k;
                        }
                    } else {
                        return false;
                    }
                    break;
                case 0x5e: // RGN
                    for (i = 0; i < segHdr.segLen - 2; ++i) {
                        if (bufStr.getChar() == -1) return false;
                    }
                    break;
                case 0x5f: // POC
                    for (i = 0; i < segHdr.segLen - 2; ++i) {
                        if (bufStr.getChar() == -1) return false;
                    }
                    break;
                case 0x61: // CRG
                    for (i = 0; i < segHdr.segLen - 2; ++i) {
                        if (bufStr.getChar() == -1) return false;
                    }
                    break;
                case 0x58: // PLT
                    for (i = 0; i < segHdr.segLen - 2; ++i) {
                        if (bufStr.getChar() == -1) return false;
                    }
                    break;
                case 0x64: // COM
                    for (i = 0; i < segHdr.segLen - 2; ++i) {
                        if (bufStr.getChar() == -1) return false;
                    }
                    break;
                case 0x93: // SOD
                    // SOD ends the tile-part header, and packet data starts right after it.
                    segDone = true;
                    break;
                default:
                    for (i = 0; i < segHdr.segLen - 2 && bufStr.getChar() != -1; ++i) {
                    }
                    break;
            }
        } while (!segDone);

        // every resolution level needs its quantization step sizes
        for (int comp = 0; comp < img.nComps; ++comp) {
            JPXTileComp tileComp = img.tiles[tileIdx].tileComps[comp];
            // Styles 0 and 2 need one step per subband: 1 for LL plus 3 per level, so 5 levels
            // need 16 steps. Style 1 reuses its single step for every subband and is exempt.
            // Without this check, inverseTransformLevel would index past the array.
            if ((tileComp.quantStyle & 0x1f) != 1 &&
                    tileComp.nQuantSteps < 3 * tileComp.nDecompLevels + 1) {
                return false;
            }
        }

        // Only the first tile-part lays out geometry and code blocks, which also resets the packet
        // position. Later parts carry on from the comp, res and layer counters left in the tile.
        if (tilePartIdx == 0) {
            initializeTile(tileIdx);
        }

        return readTilePartData(tileIdx, dataLen, remainingData,
                observer);
    }

    /**
     * Reads the packets of one tile-part. For each packet it decodes the header bit by bit and
     * records the start position and length of every included code block, without decoding any
     * coefficients. It loops while bytes remain in the tile-part, or indefinitely when
     * remainingData is set. The packet position lives in the JPXTile, so the next tile-part
     * continues the same progression.
     */
    boolean readTilePartData(int tileIdx, int
            dataLen, boolean remainingData,
                             PDFObserver observer) {
        JPXTile tile = img.tiles[tileIdx];
        JPXTileComp tileComp;
        JPXPrecinct precinct;
        JPXSubband subband;
        JPXCodeBlock cb;
        int bit, cnt;

        while (remainingData || dataLen != 0) {
            tileComp = tile.tileComps[tile.comp];
            // Each resolution level has exactly one precinct, as built by initializeTile.
            precinct = tileComp.resLevels[tile.res].precincts[tile.precinct];
            // Every packet header starts a fresh bit reader limited to the bytes left in the
            // tile-part.
            startBitBuf(dataLen);

            // read SOP marker
            if ((tileComp.style & 0x02) != 0) {
                // Called after startBitBuf because skipSOP checks and reduces byteCount.
                skipSOP();
            }

            // read packet header
            if ((cnt = readBits(1)) == 0x7fffffff) return false;
            // The first header bit says whether the packet has any content. Resolution 0 has only
            // the LL subband; higher resolutions have three.
            if (cnt == 0) {
                // empty packet: no code block is included
                for (int sb = 0; sb < (tile.res == 0 ? 1 : 3); ++sb) {
                    subband = precinct.subbands[sb];
                    for (int cbY = 0; cbY < subband.nYCBs; ++cbY) {
                        for (int cbX = 0; cbX < subband.nXCBs; ++cbX) {
                            subband.cbs[cbY * subband.nXCBs + cbX].included = 0;
                        }
                    }
                }
            } else {
                for (int sb = 0; sb < (tile.res == 0 ? 1 : 3); ++sb) {
                    subband = precinct.subbands[sb];
                    for (int cbY = 0; cbY < subband.nYCBs; ++cbY) {
                        for (int cbX = 0; cbX < subband.nXCBs; ++cbX) {
                            cb = subband.cbs[cbY * subband.nXCBs + cbX];
                            // A code block with no area never appears in packets, so no header
                            // bits are read for it.
                            if (cb.x0 >= cb.x1 || cb.y0 >= cb.y1) {
                                cb.included = 0;
                                continue;
                            }
                            // A block never included before uses the inclusion tag tree, walked
                            // from the root at maxTTLevel down to the leaf for (cbX, cbY). Nodes
                            // of level L come after all coarser levels in the array, and each
                            // level is ceil(nXCBs / 2^L) wide, so ttNext adds up the sizes of the
                            // levels above. A node's value rises by one for each 0 bit until a 1
                            // bit finishes it, and decoding stops once a value exceeds the current
                            // layer.
                            if (!cb.seen) {
                                // inclusion tag tree
                                int ttLevel;
                                int ttVal = 0;
                                int ttNext = 0;
                                JPXTagTreeNode[] ttNodes = subband.inclusion;
                                for (ttLevel = subband.maxTTLevel; ttLevel >= 0; --ttLevel) {
                                    // For example, with nXCBs 5, nYCBs 3 and maxTTLevel 3, the
                                    // levels are 1×1, 2×1, 3×2 and 5×3 nodes, so they start at
                                    // indices 0, 1, 3 and 9.
                                    int ttWidth = (subband.nXCBs + (1 << ttLevel) - 1) >> ttLevel;
                                    int ttHeight = (subband.nYCBs + (1 << ttLevel) - 1) >> ttLevel;
                                    int ttIdx = (cbY >> ttLevel) * ttWidth + ttNext + (cbX >> ttLevel);
                                    // A node not reached before inherits its parent's value as a
                                    // lower bound. A node already visited keeps its own value, so
                                    // the bits already read are never read again in a later layer.
                                    if (!ttNodes[ttIdx].finished && ttNodes[ttIdx].val == 0) {
                                        ttNodes[ttIdx].val = ttVal;
                                    } else {
                                        ttVal = ttNodes[ttIdx].val;
                                    }
                                    while (!ttNodes[ttIdx].finished && ttVal <= tile.layer) {
                                        if ((bit = readBits(1)) == 0x7fffffff) return false;
                                        if (bit == 1) {
                                            ttNodes[ttIdx].finished = true;
                                        } else {
                                            ++ttVal;
                                        }
                                    }
                                    ttNodes[ttIdx].val = ttVal;
                                    if (ttVal > tile.layer) {
                                        break;
                                    }
                                    ttNext += ttWidth * ttHeight;
                                }
                                // The loop only falls past level 0 when the leaf finished with a
                                // value no greater than the current layer, which means the block
                                // is included for the first time in this layer.
                                cb.included = ttLevel < 0 ? 1 : 0;
                            } else {
                                // Once a block has been included before, a single bit says whether
                                // it contributes to this packet.
                                if ((cb.included = readBits(1)) == 0x7fffffff) return false;
                            }
                            if (cb.included != 0) {
                                if (!cb.seen) {
                                    // zero bit-plane tag tree
                                    int ttVal = 0;
                                    int ttNext = 0;
                                    // The same tree walk with no layer bound: every node down to
                                    // the leaf is decoded to completion. The leaf's value is the
                                    // number of leading all-zero bit planes, which later lowers
                                    // the dequantization shift.
                                    JPXTagTreeNode[] ttNodes = subband.zeroBitPlane;
                                    for (int ttLevel = subband.maxTTLevel; ttLevel >= 0; --ttLevel) {
                                        int ttWidth = (subband.nXCBs + (1 << ttLevel) - 1) >> ttLevel;
                                        int ttHeight = (subband.nYCBs + (1 << ttLevel) - 1) >> ttLevel;
                                        int ttIdx = (cbY >> ttLevel) * ttWidth + ttNext + (cbX >> ttLevel);
                                        if (!ttNodes[ttIdx].finished && ttNodes[ttIdx].val == 0) {
                                            ttNodes[ttIdx].val = ttVal;
                                        } else {
                                            ttVal = ttNodes[ttIdx].val;
                                        }
                                        while (!ttNodes[ttIdx].finished) {
                                            if ((bit = readBits(1)) == 0x7fffffff) return false;
                                            if (bit == 1) {
                                                ttNodes[ttIdx].finished = true;
                                            } else {
                                                ++ttVal;
                                            }
                                        }
                                        ttNodes[ttIdx].val = ttVal;
                                        ttNext += ttWidth * ttHeight;
                                    }
                                    cb.nZeroBitPlanes = ttVal;
                                }
                                // Codeword for the pass count: 0 gives 1, 10 gives 2, 11 plus 2
                                // bits below 3 gives 3 to 5, 11 11 plus 5 bits below 31 gives 6 to
                                // 36, and otherwise 7 more bits give 37 to 164. For example, bits
                                // 1 1 0 1 give 3 + 1 = 4 passes.
                                if ((bit = readBits(1)) == 0x7fffffff) return false;
                                if (bit == 0) {
                                    cb.nCodingPasses = 1;
                                } else {
                                    if ((bit = readBits(1)) == 0x7fffffff) return false;
                                    if (bit == 0) {
                                        cb.nCodingPasses = 2;
                                    } else {
                                        if ((cnt = readBits(2)) == 0x7fffffff) return false;
                                        if (cnt < 3) {
                                            cb.nCodingPasses = 3 + cnt;
                                        } else {
                                            if ((cnt = readBits(5)) == 0x7fffffff) return false;
                                            if (cnt < 31) {
                                                cb.nCodingPasses = 6 + cnt;
                                            } else {
                                                if ((cnt = readBits(7)) == 0x7fffffff) return false;
                                                cb.nCodingPasses = 37 + cnt;
                                            }
                                        }
                                    }
                                }
                                // Each 1 bit before the terminating 0 raises lBlock for good.
                                // lBlock starts at 3 in initializeTile and carries over to later
                                // packets.
                                while (true) {
                                    if ((bit = readBits(1)) == 0x7fffffff) return false;
                                    if (bit == 0) break;
                                    ++cb.lBlock;
                                }
                                // With code-block style bit 0x04 every pass has its own length
                                // field of lBlock bits, and dataLen grows to hold one entry per
                                // pass.
                                if ((tileComp.codeBlockStyle & 0x04) != 0) {
                                    if (cb.nCodingPasses > cb.dataLenSize) {
                                        int[] newDataLen = new int[cb.nCodingPasses];
                                        System.arraycopy(cb.dataLen, 0, newDataLen, 0, cb.dataLenSize);
                                        cb.dataLen = newDataLen;
                                        cb.dataLenSize = cb.nCodingPasses;
                                    }
                                    for (int k = 0; k < cb.nCodingPasses; ++k) {
                                        if ((cb.dataLen[k] =
                                                readBits(cb.lBlock)) == 0x7fffffff)
                                            return false;
                                    }
                                } else {
                                    // Otherwise one length covers all passes, in a field of lBlock
                                    // + floor(log2(nCodingPasses)) bits. For example, lBlock 3
                                    // with 5 passes reads 3 + 2 = 5 bits.
                                    int t = cb.lBlock;
                                    for (int k = cb.nCodingPasses >> 1; k != 0; k >>= 1) {
                                        t++;
                                    }
                                    if ((cb.dataLen[0] =
                                            readBits(t)) == 0x7fffffff)
                                        return false;
                                }
                            }
                        }
                    }
                }
            }

            // read EPH marker
            if ((tileComp.style & 0x04) != 0) {
                // Must run before finishBitBuf, because skipEPH can consume the pending stuffing
                // byte itself and clear bitBufSkip.
                skipEPH();
            }

            // finishBitBuf drops a pending stuffing byte and returns the tile-part bytes left
            // after the header, which the block lengths below are then subtracted from.
            dataLen = finishBitBuf();

            // skip over the code block data, remembering where it starts
            for (int sb = 0; sb < (tile.res == 0 ? 1 : 3); ++sb) {
                subband = precinct.subbands[sb];
                for (int cbY = 0; cbY < subband.nYCBs; ++cbY) {
                    for (int cbX = 0; cbX < subband.nXCBs; ++cbX) {
                        cb = subband.cbs[cbY * subband.nXCBs + cbX];
                        if (cb.included != 0) {
                            // Block bytes follow the header in the same band, row and column order
                            // the header used, so recording getPos and then skipping the block's
                            // length walks them in step. transformTile later seeks back to
                            // dataOffset.
                            cb.dataOffset = bufStr.getPos();
                            if ((tileComp.codeBlockStyle & 0x04) != 0) {
                                for (int k = 0; k < cb.nCodingPasses; ++k) {
                                    dataLen -= cb.dataLen[k];
                                    bufStr.skipChars(cb.dataLen[k]);
                                }
                            } else {
                                dataLen -= cb.dataLen[0];
                                bufStr.skipChars(cb.dataLen[0]);
                            }
                            cb.seen = true;
                        }
                    }
                }
            }

            // move to the next packet
            switch (tile.progOrder) {
                // Advances the packet position, with the innermost counter wrapping first. In
                // order 0 with 3 components and 2 levels, packets go component 0, 1, 2 at
                // resolution 0, then the same at resolutions 1 and 2, then the next layer. The
                // precinct counter never changes because each level has one precinct.
                case 0: // layer-resolution-component-precinct
                    if (++tile.comp == img.nComps) {
                        tile.comp = 0;
                        if (++tile.res == tile.maxNDecompLevels + 1) {
                            tile.res = 0;
                            if (++tile.layer == tile.nLayers) {
                                tile.layer = 0;
                            }
                        }
                    }
                    break;
                case 1: // resolution-layer-component-precinct
                    if (++tile.comp == img.nComps) {
                        tile.comp = 0;
                        if (++tile.layer == tile.nLayers) {
                            tile.layer = 0;
                            if (++tile.res == tile.maxNDecompLevels + 1) {
                                tile.res = 0;
                            }
                        }
                    }
                    break;
                case 2: // resolution-precinct-component-layer
                    if (++tile.layer == tile.nLayers) {
                        tile.layer = 0;
                        if (++tile.comp == img.nComps) {
                            tile.comp = 0;
                            if (++tile.res == tile.maxNDecompLevels + 1) {
                                tile.res = 0;
                            }
                        }
                    }
                    break;
                case 3: // precinct-component-resolution-layer
                    if (++tile.layer == tile.nLayers) {
                        tile.layer = 0;
                        if (++tile.res == tile.maxNDecompLevels + 1) {
                            tile.res = 0;
                            if (++tile.comp == img.nComps) {
                                tile.comp = 0;
                            }
                        }
                    }
                    break;
                case 4: // component-precinct-resolution-layer
                    if (++tile.layer == tile.nLayers) {
                        tile.layer = 0;
                        if (++tile.res == tile.maxNDecompLevels + 1) {
                            tile.res = 0;
                            if (++tile.comp == img.nComps) {
                                tile.comp = 0;
                            }
                        }
                    }
                    break;
            }

            // The cancel check runs once per packet, so a long tile-part can be abandoned between
            // packets.
            if (observer != null && observer.pdfCancelled()) return false;
        }
        return true;
    }

    /**
     * Computes a tile's bounds on the reference grid and builds its component, resolution,
     * precinct, subband, tag-tree and code-block structures, then resets the packet position to
     * the start. It must run after the tile's COD and QCD values are final, because it uses each
     * component's level count and code-block size.
     */
    void initializeTile(int tileIdx) {
        JPXTile tile;
        int comp, res, precinct;
        JPXResLevel resLevel;
        int tileX, tileY;
        JPXTileComp tileComp;
        JPXPrecinct prec;
        JPXSubband subband;
        int sbx;
        int numSubbands;
        int maxCBs, nodeIdx, tmp;
        JPXCodeBlock cb;
        JPXCodeBlock[] cbArr;
        int cbX, cbY;
        int cbXMin, cbYMin;
        int l, k;

        tile = img.tiles[tileIdx];
        tile.init = true;
        // Tiles are numbered row by row, so index 5 with 4 tiles across is row 1, column 1. Bounds
        // are clipped to the image area: the first tile starts no earlier than the image offset,
        // and the last tile ends at the grid size.
        tileY = tileIdx / img.nXTiles;
        tileX = tileIdx - tileY * img.nXTiles;
        if ((tile.x0 = img.xTileOffset + tileX * img.xTileSize)
                < img.xOffset) {
            tile.x0 = img.xOffset;
        }
        if ((tile.y0 = img.yTileOffset + tileY * img.yTileSize)
                < img.yOffset) {
            tile.y0 = img.yOffset;
        }
        if ((tile.x1 = img.xTileOffset + (tileX + 1) * img.xTileSize)
                > img.xSize) {
            tile.x1 = img.xSize;
        }
        if ((tile.y1 = img.yTileOffset + (tileY + 1) * img.yTileSize)
                > img.ySize) {
            tile.y1 = img.ySize;
        }

        tile.comp = 0;
        tile.res = 0;
        tile.precinct = 0;
        tile.layer = 0;

        tile.maxNDecompLevels = 0;
        comp = 0;
        while (comp < img.nComps) {
            tileComp = tile.tileComps[comp];
            if (tileComp.nDecompLevels > tile.maxNDecompLevels) {
                tile.maxNDecompLevels = tileComp.nDecompLevels;
            }

            // Component bounds are ceil(tile bound / separation), so a tile x0 of 101 with hSep 2
            // gives 51 and an x1 of 200 gives 100.
            tileComp.x0 = (tile.x0 + tileComp.hSep - 1) / tileComp.hSep;
            tileComp.y0 = (tile.y0 + tileComp.vSep - 1) / tileComp.vSep;
            tileComp.x1 = (tile.x1 + tileComp.hSep - 1) / tileComp.hSep;
            tileComp.y1 = (tile.y1 + tileComp.vSep - 1) / tileComp.vSep;
            tileComp.w = tileComp.x1 - tileComp.x0;
            tileComp.cbW = 1 << tileComp.codeBlockW;
            tileComp.cbH = 1 << tileComp.codeBlockH;

            // buf holds one row or column for inverseTransform1D. Its size is the longer side plus
            // 8 slots: a start offset of up to 4, plus the 4 mirrored samples written past the end
            // (indices up to offset + n + 3).
            tileComp.buf = new int[((((tileComp.x1 - tileComp.x0) > (tileComp.y1 - tileComp.y0)) ?
                    (tileComp.x1 - tileComp.x0) :
                    (tileComp.y1 - tileComp.y0)) + 8)];

            res = 0;
            while (res <= tileComp.nDecompLevels) {
                resLevel = tileComp.resLevels[res];

                // l is the number of halvings between this level and full size. Level 0 (LL) and
                // level 1 both use nDecompLevels, and level r > 0 uses nDecompLevels - r + 1.
                // Bounds are ceil(x / 2^l), so x1 100 at l 2 gives 25.
                l = (res == 0) ? tileComp.nDecompLevels : (tileComp.nDecompLevels - res + 1);
                resLevel.x0 = (tileComp.x0 + (1 << l) - 1) >> l;
                resLevel.y0 = (tileComp.y0 + (1 << l) - 1) >> l;
                resLevel.x1 = (tileComp.x1 + (1 << l) - 1) >> l;
                resLevel.y1 = (tileComp.y1 + (1 << l) - 1) >> l;

                // LL subband (resolution level 0) or three detail
                // subbands (other resolution levels)
                if (res == 0) {
                    resLevel.bx0[0] = resLevel.x0;
                    resLevel.by0[0] = resLevel.y0;
                    resLevel.bx1[0] = resLevel.x1;
                    resLevel.by1[0] = resLevel.y1;
                } else {
                    // For detail bands the origin shifts back by half a step before rounding:
                    // ceil((x - 2^(l-1)) / 2^l). Band 0 takes the horizontal shift, band 1 the
                    // vertical shift, and band 2 both. For example, x0 0 and x1 100 at l 1 give a
                    // band from 0 to 50.
                    resLevel.bx0[0] = (tileComp.x0 - (1 << (l - 1)) + (1 << l) - 1) >> l;
                    resLevel.by0[0] = resLevel.y0;
                    resLevel.bx1[0] = (tileComp.x1 - (1 << (l - 1)) + (1 << l) - 1) >> l;
                    resLevel.by1[0] = resLevel.y1;
                    resLevel.bx0[1] = resLevel.x0;
                    resLevel.by0[1] = (tileComp.y0 - (1 << (l - 1)) + (1 << l) - 1) >> l;
                    resLevel.bx1[1] = resLevel.x1;
                    resLevel.by1[1] = (tileComp.y1 - (1 << (l - 1)) + (1 << l) - 1) >> l;
                    resLevel.bx0[2] = (tileComp.x0 - (1 << (l - 1)) + (1 << l) - 1) >> l;
                    resLevel.by0[2] = (tileComp.y0 - (1 << (l - 1)) + (1 << l) - 1) >> l;
                    resLevel.bx1[2] = (tileComp.x1 - (1 << (l - 1)) + (1 << l) - 1) >> l;
                    resLevel.by1[2] = (tileComp.y1 - (1 << (l - 1)) + (1 << l) - 1) >> l;
                }

                // construct the precincts
                resLevel.precincts = new JPXPrecinct[1];
                // Builds a single precinct that covers the whole resolution level.
                precinct = 0;
                while (precinct <= 0) {
                    resLevel.precincts[precinct] = new JPXPrecinct();
                    prec = resLevel.precincts[precinct];
                    prec.x0 = resLevel.x0;
                    prec.y0 = resLevel.y0;
                    prec.x1 = resLevel.x1;
                    prec.y1 = resLevel.y1;

                    // construct the subbands
                    if (res == 0) {
                        numSubbands = 1;
                    } else {
                        numSubbands = 3;
                    }
                    prec.subbands = new JPXSubband[numSubbands];
                    sbx = 0;
                    while (sbx < numSubbands) {
                        prec.subbands[sbx] = new JPXSubband();
                        subband = prec.subbands[sbx];
                        subband.x0 = resLevel.bx0[sbx];
                        subband.y0 = resLevel.by0[sbx];
                        subband.x1 = resLevel.bx1[sbx];
                        subband.y1 = resLevel.by1[sbx];

                        // Code-block counts come from a grid anchored at 0: ceil(x1 / cbW) -
                        // floor(x0 / cbW). For example, x0 50, x1 300 and cbW 64 give 5 - 0 = 5
                        // blocks, the first and last of them partial.
                        subband.nXCBs = (subband.x1 + (1 << tileComp.codeBlockW) - 1)
                                >> tileComp.codeBlockW;
                        subband.nXCBs = subband.nXCBs - (subband.x0 >> tileComp.codeBlockW);
                        subband.nYCBs =
                                (subband.y1 + (1 << tileComp.codeBlockH) - 1)
                                        >> tileComp.codeBlockH;
                        subband.nYCBs = subband.nYCBs - (subband.y0 >> tileComp.codeBlockH);

                        // maxTTLevel is ceil(log2(max(nXCBs, nYCBs))), so the root level is a
                        // single node; 5 blocks give 3. tmp adds up the nodes over all levels and
                        // sizes both trees; for 5×3 blocks that is 1 + 2 + 6 + 15 = 24.
                        maxCBs = (subband.nXCBs > subband.nYCBs) ?
                                subband.nXCBs : subband.nYCBs;
                        subband.maxTTLevel = 0;
                        k = maxCBs - 1;
                        while (k > 0) {
                            ++subband.maxTTLevel;
                            k >>= 1;
                        }
                        tmp = 0;
                        k = subband.maxTTLevel;
                        while (k >= 0) {
                            tmp += ((subband.nXCBs + (1 << k) - 1) >> k) *
                                    ((subband.nYCBs + (1 << k) - 1) >> k);
                            --k;
                        }
                        subband.inclusion = new JPXTagTreeNode[tmp];
                        subband.zeroBitPlane = new JPXTagTreeNode[tmp];
                        k = 0;
                        while (k < tmp) {
                            subband.inclusion[k] = new JPXTagTreeNode();
                            subband.inclusion[k].finished = false;
                            subband.inclusion[k].val = 0;
                            subband.zeroBitPlane[k] = new JPXTagTreeNode();
                            subband.zeroBitPlane[k].finished = false;
                            subband.zeroBitPlane[k].val = 0;
                            ++k;
                        }

                        // construct the code-blocks
                        subband.cbs = new JPXCodeBlock[subband.nXCBs *
                                subband.nYCBs];
                        nodeIdx = 0;
                        cbXMin = subband.x0 >> tileComp.codeBlockW;
                        cbYMin = subband.y0 >> tileComp.codeBlockH;
                        cbArr = subband.cbs;
                        cbY = 0;
                        while (cbY < subband.nYCBs) {
                            cbX = 0;
                            while (cbX < subband.nXCBs) {
                                cb = new JPXCodeBlock();
                                cbArr[nodeIdx] = cb;
                                // Each block takes its grid cell clipped to the subband, so edge
                                // blocks can be smaller than cbW × cbH.
                                cb.x0 = ((cbXMin + cbX) << tileComp.codeBlockW);
                                cb.x1 = cb.x0 + tileComp.cbW;
                                if (subband.x0 > cb.x0) {
                                    cb.x0 = subband.x0;
                                }
                                if (subband.x1 < cb.x1) {
                                    cb.x1 = subband.x1;
                                }
                                cb.y0 = ((cbYMin + cbY) << tileComp.codeBlockH);
                                cb.y1 = cb.y0 + tileComp.cbH;
                                if (subband.y0 > cb.y0) {
                                    cb.y0 = subband.y0;
                                }
                                if (subband.y1 < cb.y1) {
                                    cb.y1 = subband.y1;
                                }
                                // Starting decode state for each block: never included, lBlock 3
                                // as the packet header reader expects, and nextPass 2 so the
                                // block's first coding pass is a clean-up pass.
                                cb.seen = false;
                                cb.lBlock = 3;
                                cb.nextPass = 2;
                                cb.nZeroBitPlanes = 0;
                                cb.dataLenSize = 1;
                                cb.dataLen = new int[1];
                                cb.dataOffset = 0;
                                ++nodeIdx;
                                ++cbX;
                            }
                            ++cbY;
                        }

                        ++sbx;
                    }
                    ++precinct;
                }
                ++res;
            }
            ++comp;
        }
    }

    /**
     * Sizes each component's downscaled buffer and places every code block inside it. With
     * dsFactor 2^s the top s levels are never rebuilt, so the buffer dsW × dsH holds the component
     * at the reduced size; w 1000 with dsFactor 4 gives dsW 250. It must run after initializeTile
     * and again whenever dsFactor changes, because coeffsOffset depends on dsW.
     */
    void initializeTileDsFactor(int tileIdx) {
        JPXTile tile = img.tiles[tileIdx];
        for (int c = 0; c < img.nComps; ++c) {
            JPXTileComp tileComp = tile.tileComps[c];
            tileComp.dsW = (tileComp.w + dsFactor - 1) / dsFactor;
            tileComp.dsH = (tileComp.y1 - tileComp.y0 + dsFactor - 1) / dsFactor;
            for (int res = 0; res <= tileComp.nDecompLevels; ++res) {
                JPXResLevel resLevel = tileComp.resLevels[res];
                for (int precinct = 0; precinct <= 0; ++precinct) {
                    JPXPrecinct prec = resLevel.precincts[precinct];
                    int numSubbands = (res == 0) ? 1 : 3;
                    for (int sbx = 0; sbx < numSubbands; ++sbx) {
                        JPXSubband subband = prec.subbands[sbx];
                        int offset = 0;
                        // Within a level's region of data the bands are laid out as follows: the
                        // low-pass part at the top left, band 0 to its right, band 1 below, band 2
                        // at the bottom right. inverseTransformPrepareData expects this layout.
                        // Band 0 is offset by band 1's width, band 1 by band 0's height in rows,
                        // and band 2 by both.
                        if (res != 0) {
                            if (sbx == 0) {
                                offset = resLevel.bx1[1] - resLevel.bx0[1];
                            } else if (sbx == 1) {
                                offset = (resLevel.by1[0] - resLevel.by0[0]) * tileComp.dsW;
                            } else {
                                offset = (resLevel.by1[0] - resLevel.by0[0]) * tileComp.dsW +
                                        (resLevel.bx1[1] - resLevel.bx0[1]);
                            }
                        }
                        JPXCodeBlock[] cbArr = subband.cbs;
                        int nodeIdx = 0;
                        for (int cbY = 0; cbY < subband.nYCBs; ++cbY) {
                            for (int cbX = 0; cbX < subband.nXCBs; ++cbX) {
                                JPXCodeBlock cb = cbArr[nodeIdx];
                                // The block's top-left coefficient is its position relative to the
                                // subband origin, with rows dsW apart, added to the band's offset.
                                cb.coeffsOffset = offset + (cb.y0 - subband.y0) * tileComp.dsW
                                        + (cb.x0 - subband.x0);
                                ++nodeIdx;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Skips a 6-byte SOP marker segment when at least 6 bytes remain in the tile-part and the next
     * two bytes are 0xff 0x91; otherwise nothing is consumed. It also clears the bit buffer so the
     * packet header starts on a byte boundary.
     */
    void skipSOP() {
        if (byteCount >= 6) {
            if (bufStr.lookChar(0) == 0xff && bufStr.lookChar(1) == 0x91) {
                for (int i = 0; i < 6; ++i) {
                    bufStr.getChar();
                }
                byteCount -= 6;
                bitBufLen = 0;
                bitBufSkip = false;
            }
        }
    }

    /**
     * If the header's last byte was 0xff, its stuffed byte is still unread, so the check looks one
     * byte further and also consumes that byte. Two or three bytes are consumed only when 0xff
     * 0x92 is found there; otherwise the stuffing byte is left for finishBitBuf.
     */
    void skipEPH() {
        int i = bitBufSkip ? 1 : 0;
        if (byteCount >= 2 + i) {
            if (bufStr.lookChar(i) == 0xff && bufStr.lookChar(i + 1) == 0x92) {
                for (int j = 0; j < 2 + i; ++j) {
                    bufStr.getChar();
                }
                byteCount -= 2 + i;
                bitBufLen = 0;
                bitBufSkip = false;
            }
        }
    }

    // start reading from the bit stream
    void startBitBuf(int byteCountArg) {
        bitBufLen = 0;
        bitBufSkip = false;
        byteCount = byteCountArg;
    }

    // read n bits from the bit stream
    int readBits(int n) {
        // Refills bitBuf one byte at a time until n bits are held. After a 0xff byte, the next
        // byte adds only its low 7 bits, so bytes 0xff 0x7f supply 8 + 7 bits. It returns
        // 0x7fffffff once byteCount reaches 0 or the stream ends. Because bitBuf is an int, the
        // bits held must never exceed 32.
        while (bitBufLen < n) {
            int c;
            if (byteCount != 0 && (c = bufStr.getChar()) != -1) {
                --byteCount;
                if (bitBufSkip) {
                    bitBuf = (bitBuf << 7) | (c & 0x7f);
                    bitBufLen += 7;
                } else {
                    bitBuf = (bitBuf << 8) | (c & 0xff);
                    bitBufLen += 8;
                }
                bitBufSkip = c == 0xff;
            } else {
                return 0x7fffffff;
            }
        }
        // The result is the oldest unread bits: with 12 bits held and n = 5 it is bits 11 to 7,
        // and 7 bits remain.
        int x = (bitBuf >>> (bitBufLen - n)) & ((1 << n) - 1);
        bitBufLen -= n;
        return x;
    }

    // finish the bit stream and return the number of bytes remaining
    // to be read
    int finishBitBuf() {
        // skip over any stuffing bit
        if (bitBufSkip) {
            // A header ending on 0xff leaves its stuffed byte unread; dropping it here keeps the
            // code-block data aligned and byteCount correct.
            bufStr.getChar();
            --byteCount;
        }
        return byteCount;
    }

    @Override
    void reset() {
        reset(1, false, null);
    }

    /**
     * Prepares a full decode at a requested downscale factor. It parses boxes and headers, records
     * code-block positions for every tile, then sizes the reduced output. It returns the factor
     * actually used, which is raised to the memory-based minimum unless dfIsMinimum says the
     * requested value already is that minimum. If parsing fails, curY is set to ySize so readLine
     * returns false at once.
     */
    int reset(int dsFactorArg, boolean dfIsMinimum, PDFObserver observer) {
        dsFactor = dsFactorArg;
        bufStr.reset();

        if (readBoxes(observer)) {
            curY = img.yOffset;
        } else {
            curY = img.ySize;
        }
        curX = img.xOffset;
        curComp = 0;
        readBufLen = 0;

        // For example, a request of 1 with a computed minimum of 4 gives dsFactor 4, with dsWidth
        // and dsHeight the rounded-up quarters of width and height.
        int minFactor = dsFactorArg;
        if (!dfIsMinimum) {
            minFactor = calcMinScaleFactor();
        }
        setMinScaleFactor(minFactor);
        if (minFactor > dsFactor) {
            dsFactor = minFactor;
        }

        dsWidth = (width + dsFactor - 1) / dsFactor;
        dsHeight = (height + dsFactor - 1) / dsFactor;
        int tileIdx = 0;
        for (int tileY = 0; tileY < img.nYTiles; ++tileY) {
            for (int tileX = 0; tileX < img.nXTiles; ++tileX) {
                initializeTileDsFactor(tileIdx);
                ++tileIdx;
            }
        }
        // dsLevelsToSkip is log2 of dsFactor, so 8 gives 3. transformTile and inverseTransform
        // stop that many levels early. The shift loop gives an exact result only for powers of
        // two.
        dsLevelsToSkip = 0;
        for (int ff = dsFactor; ff > 1; ff >>= 1) {
            ++dsLevelsToSkip;
        }
        return dsFactor;
    }

    // smallest power-of-two downscale factor for which the samples of one
    // tile stay within the memory limits
    int calcMinScaleFactor() {
        // Tries factors 1, 2, 4 and so on, and returns the first for which one tile's samples (4
        // bytes per component) fit in MAXTILESIZEMEMORY and are either at most 4,000,000 bytes or
        // at most 200 samples per byte of input. For example, a 4000×4000 single-component tile
        // needs 64,000,000 bytes at factor 1, 16,000,000 at 2 and 4,000,000 at 4, so 4 is
        // returned.
        for (int ff = 1; true; ff <<= 1) {
            int tileW = Math.min(width, img.xTileSize);
            int tileH = Math.min(height, img.yTileSize);
            int tmp = (tileW + ff - 1) / ff * ((tileH + ff - 1) / ff) * nComps * 4;
            int ratio = tmp / 4 / bufStr.length;
            if (tmp <= MAXTILESIZEMEMORY && (tmp <= 4000000 || ratio <= 200)) {
                return ff;
            }
        }
    }

    void setMinScaleFactor(int dsFactor) {
        dsMinScaleFactor = dsFactor;
    }

    int getMinScaleFactor() {
        return dsMinScaleFactor;
    }

    /**
     * Copies one output row of dsWidth pixels into line. When curY reaches the top of a tile row,
     * every tile in that row is decoded into stripBuf, which holds one tile row at the reduced
     * size; later rows of the same strip are copied without decoding. curY moves by dsFactor per
     * call, so the calls step through the reduced image row by row.
     */
    boolean readLine(int[] line, PDFObserver observer) {
        if (stripBuf == null) {
            // The strip is allocated once: dsWidth wide and ceil(yTileSize / dsFactor) rows high.
            stripBuf = new int[dsWidth * ((img.yTileSize + dsFactor - 1) / dsFactor)];
        }

        if (curY >= img.ySize) {
            return false;
        }

        // A new strip is decoded only at tile boundaries. With yTileOffset 0, yTileSize 256 and
        // dsFactor 4, curY goes 0, 4, …, 252, 256, so 0 and 256 trigger decoding.
        if ((curY - img.yTileOffset) % img.yTileSize == 0) {
            int tileIdx = ((curY - img.yTileOffset) / img.yTileSize) * img.nXTiles;
            int bufX = 0;
            for (int tileX = 0; tileX < img.nXTiles; ++tileX) {

                JPXTile tile = img.tiles[tileIdx];
                // If any tile fails, curY jumps to the end so every later call returns false.
                if (!transformTile(tile, observer)) {
                    curY = img.ySize;
                    return false;
                }

                // one component: copy the samples
                if (img.nComps == 1) {

                    int[] data = tile.tileComps[0].data;
                    int dsW = tile.tileComps[0].dsW;
                    int dsH = tile.tileComps[0].dsH;

                    int srcPtr = 0;
                    for (int y = 0; y < dsH; ++y) {
                        // Tiles sit side by side in the strip: each writes its dsW columns
                        // starting at bufX, on rows dsWidth apart.
                        int k = y * dsWidth + bufX;
                        int x = 0;
                        while (x < dsW) {
                            stripBuf[k] = data[srcPtr];
                            ++k;
                            ++x;
                            ++srcPtr;
                        }
                    }
                    bufX += dsW;

                    // three components: pack them into RGB pixels
                } else if (img.nComps == 3) {

                    int[] data0 = tile.tileComps[0].data;
                    int[] data1 = tile.tileComps[1].data;
                    int[] data2 = tile.tileComps[2].data;

                    // fast path: no subsampling
                    if (tile.tileComps[0].hSep == 1 &&
                            tile.tileComps[1].hSep == 1 &&
                            tile.tileComps[2].hSep == 1 &&
                            tile.tileComps[0].vSep == 1 &&
                            tile.tileComps[1].vSep == 1 &&
                            tile.tileComps[2].vSep == 1) {
                        int dsW = tile.tileComps[0].dsW;
                        int dsH = tile.tileComps[0].dsH;
                        int k;
                        int srcPtr = 0;
                        for (int y = 0; y < dsH; ++y) {
                            k = y * dsWidth + bufX;
                            int x = 0;
                            while (x < dsW) {
                                int c0 = data0[srcPtr];
                                int c1 = data1[srcPtr];
                                int c2 = data2[srcPtr];
                                // Packs three 8-bit values into an 0xAARRGGBB int with alpha
                                // forced to 0xff. The DC stage has already clipped each value to
                                // its range, which is 0 to 255 for 8-bit samples.
                                stripBuf[k] = (c0 << 16) | 0xff000000 | (c1 << 8) | c2;
                                ++srcPtr;
                                ++x;
                                ++k;
                            }
                        }
                        bufX += dsW;

                        // general case
                    } else {
                        // Subsampled case: output column x reads component sample x / hSep from
                        // that component's current row, and a component moves to its next row
                        // every vSep output rows. With hSep 2 and vSep 2, output rows 0 and 1 both
                        // use component row 0, and columns 0 and 1 share a sample.
                        int hSep0 = tile.tileComps[0].hSep;
                        int hSep1 = tile.tileComps[1].hSep;
                        int hSep2 = tile.tileComps[2].hSep;
                        int vSep0 = tile.tileComps[0].vSep;
                        int vSep1 = tile.tileComps[1].vSep;
                        int vSep2 = tile.tileComps[2].vSep;
                        int dsWW = dsWidth;
                        int xSize = Math.max(tile.tileComps[0].dsW,
                                Math.max(tile.tileComps[1].dsW, tile.tileComps[2].dsW));
                        int ySize = Math.max(tile.tileComps[0].dsH,
                                Math.max(tile.tileComps[1].dsH, tile.tileComps[2].dsH));
                        int base0 = 0;
                        int base1 = 0;
                        int base2 = 0;
                        for (int y = 0; y < ySize; ++y) {
                            int bufPtr = y * dsWW + bufX;
                            for (int x = 0; x < xSize; ++x) {
                                int c0 = data0[base0 + x / hSep0];
                                int c1 = data1[base1 + x / hSep1];
                                int c2 = data2[base2 + x / hSep2];
                                stripBuf[bufPtr] = (c0 << 16) | 0xff000000 | (c1 << 8) | c2;
                                ++bufPtr;
                            }
                            if ((y + 1) % vSep0 == 0) {
                                base0 = base0 + (xSize + hSep0 - 1) / hSep0;
                            }
                            if ((y + 1) % vSep1 == 0) {
                                base1 = base1 + (xSize + hSep1 - 1) / hSep1;
                            }
                            if ((y + 1) % vSep2 == 0) {
                                base2 = base2 + (xSize + hSep2 - 1) / hSep2;
                            }
                        }
                        bufX += xSize;
                    }

                    // four components: convert CMYK to RGB pixels
                } else if (img.nComps == 4) {

                    int[] data0 = tile.tileComps[0].data;
                    int[] data1 = tile.tileComps[1].data;
                    int[] data2 = tile.tileComps[2].data;
                    int[] data3 = tile.tileComps[3].data;

                    // fast path: no subsampling
                    if (tile.tileComps[0].hSep == 1 &&
                            tile.tileComps[1].hSep == 1 &&
                            tile.tileComps[2].hSep == 1 &&
                            tile.tileComps[3].hSep == 1 &&
                            tile.tileComps[0].vSep == 1 &&
                            tile.tileComps[1].vSep == 1 &&
                            tile.tileComps[2].vSep == 1 &&
                            tile.tileComps[3].vSep == 1) {
                        int dsW = tile.tileComps[0].dsW;
                        int dsH = tile.tileComps[0].dsH;
                        int k;
                        int srcPtr = 0;
                        for (int y = 0; y < dsH; ++y) {
                            k = y * dsWidth + bufX;
                            int x = 0;
                            while (x < dsW) {
                                int c0 = data0[srcPtr];
                                int c1 = data1[srcPtr];
                                int c2 = data2[srcPtr];
                                int c3 = data3[srcPtr];
                                // CMYK becomes RGB as 255 - C - K per channel, clamped below at 0.
                                // For r from 1 to 255, (r << 16) - 0x1000000 equals 0xff000000 | r
                                // << 16, so alpha is opaque in both branches. For example, C 55
                                // and K 100 give r 100.
                                int r = 255 - c0 - c3;
                                int rgb;
                                if (r > 0) {
                                    rgb = (r << 16) - 0x1000000;
                                } else {
                                    rgb = 0xff000000;
                                }
                                int g = 255 - c1 - c3;
                                if (g > 0) {
                                    rgb += g << 8;
                                }
                                int b = 255 - c2 - c3;
                                if (b > 0) {
                                    rgb += b;
                                }
                                stripBuf[k] = rgb;
                                ++srcPtr;
                                ++x;
                                ++k;
                            }
                        }
                        bufX += dsW;

                        // general case
                    } else {
                        int hSep0 = tile.tileComps[0].hSep;
                        int hSep1 = tile.tileComps[1].hSep;
                        int hSep2 = tile.tileComps[2].hSep;
                        int hSep3 = tile.tileComps[3].hSep;
                        int vSep0 = tile.tileComps[0].vSep;
                        int vSep1 = tile.tileComps[1].vSep;
                        int vSep2 = tile.tileComps[2].vSep;
                        int vSep3 = tile.tileComps[3].vSep;
                        int dsWW = dsWidth;
                        int xSize = Math.max(tile.tileComps[0].dsW,
                                Math.max(tile.tileComps[1].dsW,
                                        Math.max(tile.tileComps[2].dsW, tile.tileComps[3].dsW)));
                        int ySize = Math.max(tile.tileComps[0].dsH,
                                Math.max(tile.tileComps[1].dsH,
                                        Math.max(tile.tileComps[2].dsH, tile.tileComps[3].dsH)));
                        int base0 = 0;
                        int base1 = 0;
                        int base2 = 0;
                        int base3 = 0;
                        for (int y = 0; y < ySize; ++y) {
                            int bufPtr = y * dsWW + bufX;
                            for (int x = 0; x < xSize; ++x) {
                                int c0 = data0[base0 + x / hSep0];
                                int c1 = data1[base1 + x / hSep1];
                                int c2 = data2[base2 + x / hSep2];
                                int c3 = data3[base3 + x / hSep3];
                                int r = 255 - c0 - c3;
                                int rgb;
                                if (r > 0) {
                                    rgb = (r << 16) - 0x1000000;
                                } else {
                                    rgb = 0xff000000;
                                }
                                int g = 255 - c1 - c3;
                                if (g > 0) {
                                    rgb += g << 8;
                                }
                                int b = 255 - c2 - c3;
                                if (b > 0) {
                                    rgb += b;
                                }
                                stripBuf[bufPtr] = rgb;
                                ++bufPtr;
                            }
                            if ((y + 1) % vSep0 == 0) {
                                base0 = base0 + (xSize + hSep0 - 1) / hSep0;
                            }
                            if ((y + 1) % vSep1 == 0) {
                                base1 = base1 + (xSize + hSep1 - 1) / hSep1;
                            }
                            if ((y + 1) % vSep2 == 0) {
                                base2 = base2 + (xSize + hSep2 - 1) / hSep2;
                            }
                            if ((y + 1) % vSep3 == 0) {
                                base3 = base3 + (xSize + hSep3 - 1) / hSep3;
                            }
                        }
                        bufX += xSize;
                    }

                }

                // The samples are released once copied, and the components are removed from the
                // tile, so a tile is decoded only once per reset.
                for (int c = 0; c < img.nComps; ++c) {
                    tile.tileComps[c].data = null;
                    tile.tileComps[c] = null;
                }

                ++tileIdx;
            }
        }

        // Picks the strip row for curY. For example, curY 260 with yTileOffset 0, yTileSize 256
        // and dsFactor 4 gives strip row 1.
        int k = ((curY - img.yTileOffset) % img.yTileSize) / dsFactor * dsWidth;
        System.arraycopy(stripBuf, k, line, 0, dsWidth);
        curY += dsFactor;

        return true;
    }

    // transform one tile
    boolean transformTile(JPXTile tile, PDFObserver observer) {
        // Decodes one tile. For each component, coefficients are rebuilt from the code-block bytes
        // readTilePartData recorded, but only for levels not skipped by downscaling; then the
        // component is inverse transformed. Finally the colour transform and level shift turn
        // coefficients into sample values. It fails for a tile that never had a first tile-part.
        JPXTileComp tileComp;
        JPXResLevel resLevel;
        JPXPrecinct precinct;
        JPXSubband subband;

        if (!tile.init) {
            return false;
        }
        for (int comp = 0; comp < img.nComps; ++comp) {
            tileComp = tile.tileComps[comp];

            // reconstruct the coefficients for each code block
            tileComp.data = new int[(tileComp.dsW) * (tileComp.dsH)];
            // Every block of every subband writes into the single data array at its coeffsOffset,
            // in the layout initializeTileDsFactor set up. Levels above nDecompLevels -
            // dsLevelsToSkip are left undecoded.
            for (int res = 0; res <= tileComp.nDecompLevels - dsLevelsToSkip; ++res) {
                resLevel = tileComp.resLevels[res];

                // reconstruct the coefficients for each subband
                precinct = resLevel.precincts[0];
                for (int sb = 0; sb < ((res == 0) ? 1 : 3); ++sb) {
                    subband = precinct.subbands[sb];
                    for (int cbY = 0; cbY < subband.nYCBs; ++cbY) {
                        for (int cbX = 0; cbX < subband.nXCBs; ++cbX) {
                            JPXCodeBlock cb = subband.cbs[cbY * subband.nXCBs + cbX];
                            // touched has one flag per sample of a full-size block, cbW × cbH,
                            // with rows cbW apart.
                            cb.touched = new char[1 << (tileComp.codeBlockW + tileComp.codeBlockH)];
                            cb.coeffs = tileComp.data;
                            if (cb.included != 0) {
                                // Seeks back to where the block's bytes were recorded while the
                                // packet headers were read.
                                bufStr.setPos(cb.dataOffset);
                                if (!readCodeBlockData(tileComp, res, sb, cb)) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }

            // inverse transform the coefficients
            inverseTransform(tileComp);

            if (observer != null && observer.pdfCancelled()) return false;
        }

        // perform the component transforms
        if (!inverseMultiCompAndDC(tile)) return false;

        if (observer != null && observer.pdfCancelled()) return false;
        return true;
    }

    /**
     * Runs the block's coding passes with the arithmetic decoder. Passes cycle clean-up,
     * significance propagation, magnitude refinement, starting from nextPass. nextPass is stored
     * in the block, so the cycle continues where it left off. Every pass writes into the shared
     * tile-component buffer at the block's offset.
     */
    boolean readCodeBlockData(JPXTileComp tileComp, int res, int sb,
                              JPXCodeBlock cb) {

        // read the data for all coding passes
        if (cb.arithDecoder != null) {
            cb.arithDecoder.restart(cb.dataLen[0]);
        } else {
            cb.arithDecoder = new JArithmeticDecoder();
            cb.arithDecoder.setStream(bufStr, cb.dataLen[0]);
            cb.arithDecoder.start();
            cb.stats = new JArithmeticDecoderStats(jpxNContexts);
            // New statistics get the same three initial entries that are restored after each pass
            // when style bit 0x02 is set.
            cb.stats.setEntry(JPXStream.jpxContextSigProp, 4, 0);
            cb.stats.setEntry(JPXStream.jpxContextRunLength, 3, 0);
            cb.stats.setEntry(JPXStream.jpxContextUniform, 46, 0);
        }
        for (int pass = 0; pass < cb.nCodingPasses; ++pass) {

            // With style bit 0x04 every pass is terminated, so each pass after the first restarts
            // the decoder on its own dataLen entry. The decoder reads on from where the previous
            // pass stopped.
            if ((tileComp.codeBlockStyle & 0x04) != 0 && pass > 0) {
                cb.arithDecoder.setStream(bufStr, cb.dataLen[pass]);
                cb.arithDecoder.start();
            }

            switch (cb.nextPass) {
                case 0: // significance propagation
                    DoCodeBlockSigPropPass(tileComp, res, sb, cb);
                    cb.nextPass = 1;
                    break;
                case 1: // magnitude refinement
                    DoCodeBlockMagRefPass(tileComp, res, sb, cb);
                    cb.nextPass = 2;
                    break;
                case 2: // clean-up
                    DoCodeBlockCleanupPass(tileComp, res, sb, cb);
                    cb.nextPass = 0;
            }
            // Style bit 0x02 resets the context statistics after every pass.
            if ((tileComp.codeBlockStyle & 0x02) != 0) {
                cb.stats.reset();
                cb.stats.setEntry(JPXStream.jpxContextSigProp, 4, 0);
                cb.stats.setEntry(JPXStream.jpxContextRunLength, 3, 0);
                cb.stats.setEntry(JPXStream.jpxContextUniform, 46, 0);
            }
            if ((tileComp.codeBlockStyle & 0x04) != 0) {
                cb.arithDecoder.cleanup();
            }
        }
        cb.arithDecoder.cleanup();

        return true;
    }

    /**
     * Significance propagation: in stripes of four rows, scanned column by column, each
     * coefficient still at 0 that has at least one nonzero neighbour decodes a significance bit
     * and, if that bit is set, a sign. A newly significant coefficient starts at magnitude 1.
     * Neighbours outside the block count as zero. Every coded sample is marked in touched, so the
     * refinement and clean-up passes of the same bit plane skip it.
     */
    void DoCodeBlockSigPropPass(JPXTileComp tileComp, int res, int sb,
                                JPXCodeBlock cb) {
        // Two index spaces move together: coefficients with rows dsW apart in the shared buffer,
        // and touched flags with rows cbW apart in the block. A stripe therefore advances 4 * dsW
        // and 4 << codeBlockW respectively.
        int coeffsStripeStep = tileComp.dsW * 4;
        int touchedStripeStep = 4 << tileComp.codeBlockW;
        int[] coeffs = cb.coeffs;
        char[] touched = cb.touched;
        int offset = cb.coeffsOffset;
        int touchedOffset = 0;

        // for each stripe of four rows
        for (int y0 = cb.y0; y0 < cb.y1; y0 += 4, offset += coeffsStripeStep,
                touchedOffset += touchedStripeStep) {
            int columnTouched = touchedOffset;
            int columnCoeff = offset;

            // for each column
            for (int x = cb.x0; x < cb.x1; ++x, ++columnCoeff, ++columnTouched) {
                int touchedIdx = columnTouched;
                int coeffIdx = columnCoeff;

                // for each row of the stripe
                for (int y = 0; y < 4 && y0 + y < cb.y1;
                     ++y, coeffIdx += tileComp.dsW, touchedIdx += tileComp.cbW) {
                    if (coeffs[coeffIdx] == 0) {

                        // count significant neighbors and sum up their signs
                        int hSign, hCount, dCount;
                        // hSign and vSign start at 2 and change by -1 or +1 for each nonzero
                        // neighbour's sign, which gives indices 0 to 4 into signContext. The
                        // horizontal and vertical counts run 0 to 2 and the diagonal count 0 to 4,
                        // matching the shape of sigPropContext.
                        if (x > cb.x0) {
                            if (coeffs[coeffIdx - 1] != 0) {
                                hCount = 1;
                                hSign = (coeffs[coeffIdx - 1] < 0 ? -1 : 1) + 2;
                            } else {
                                hSign = 2;
                                hCount = 0;
                            }
                            if (y0 + y > cb.y0) {
                                dCount = coeffs[coeffIdx - tileComp.dsW - 1] != 0 ? 1 : 0;
                            } else {
                                dCount = 0;
                            }
                            // Style bit 0x08 hides the row below a stripe, so the fourth row of
                            // each stripe ignores the neighbours beneath it.
                            if (y0 + y < cb.y1 - 1 &&
                                    ((tileComp.codeBlockStyle & 0x08) == 0 || y < 3)) {
                                dCount += coeffs[coeffIdx + tileComp.dsW - 1] != 0 ? 1 : 0;
                            }
                        } else {
                            hSign = 2;
                            dCount = 0;
                            hCount = 0;
                        }
                        if (x < cb.x1 - 1) {
                            if (coeffs[coeffIdx + 1] != 0) {
                                ++hCount;
                                hSign += coeffs[coeffIdx + 1] < 0 ? -1 : 1;
                            }
                            if (y0 + y > cb.y0) {
                                dCount += coeffs[coeffIdx - tileComp.dsW + 1] != 0 ? 1 : 0;
                            }
                            if (y0 + y < cb.y1 - 1 &&
                                    ((tileComp.codeBlockStyle & 0x08) == 0 || y < 3)) {
                                dCount += coeffs[coeffIdx + tileComp.dsW + 1] != 0 ? 1 : 0;
                            }
                        }
                        int vCount, vSign;
                        if (y0 + y > cb.y0 && coeffs[coeffIdx - tileComp.dsW] != 0) {
                            vCount = 1;
                            vSign = (coeffs[coeffIdx - tileComp.dsW] < 0 ? -1 : 1) + 2;
                        } else {
                            vCount = 0;
                            vSign = 2;
                        }
                        if (y0 + y < cb.y1 - 1 &&
                                ((tileComp.codeBlockStyle & 0x08) == 0 || y < 3) &&
                                coeffs[coeffIdx + tileComp.dsW] != 0) {
                            ++vCount;
                            vSign += coeffs[coeffIdx + tileComp.dsW] < 0 ? -1 : 1;
                        }
                        // The band index is 1 for the LL band and sb otherwise. A context of 0
                        // means no significant neighbour; such samples are not coded here and are
                        // left to the clean-up pass.
                        int ctxt = JPXStream.sigPropContext[hCount][vCount][dCount][(res == 0) ? 1 : sb];

                        // only samples with a significant neighbor are coded here
                        if (ctxt != 0) {
                            if (cb.arithDecoder.decodeBit(ctxt, cb.stats) != 0) {
                                // signContext supplies a context and an XOR bit. The decoded bit
                                // XOR that bit gives the sign, where 1 means negative.
                                int signCtxt = JPXStream.signContext[hSign][vSign][0];
                                if ((JPXStream.signContext[hSign][vSign][1]
                                        ^ cb.arithDecoder.decodeBit(signCtxt, cb.stats)) != 0) {
                                    coeffs[coeffIdx] = -1;
                                } else {
                                    coeffs[coeffIdx] = 1;
                                }
                            }
                            touched[touchedIdx] = 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Magnitude refinement: each coefficient that is already nonzero and was not coded earlier in
     * this bit plane gets one more bit appended to its magnitude, keeping its sign. For example, 3
     * with bit 1 becomes 7, and -3 becomes -7.
     */
    void DoCodeBlockMagRefPass(JPXTileComp tileComp, int res, int sb, JPXCodeBlock cb) {
        int coeffsStripeStep = tileComp.dsW * 4;
        int touchedStripeStep = 4 << tileComp.codeBlockW;
        int[] coeffs = cb.coeffs;
        char[] touched = cb.touched;
        int offset = cb.coeffsOffset;
        int touchedOffset = 0;

        for (int y0 = cb.y0; y0 < cb.y1; y0 += 4, offset += coeffsStripeStep,
                touchedOffset += touchedStripeStep) {
            int columnTouched = touchedOffset;
            int columnCoeff = offset;
            for (int x = cb.x0; x < cb.x1; ++x, ++columnCoeff, ++columnTouched) {
                int touchedIdx = columnTouched;
                int coeffIdx = columnCoeff;
                for (int y = 0; y < 4 && y0 + y < cb.y1;
                     ++y, coeffIdx += tileComp.dsW, touchedIdx += tileComp.cbW) {

                    if (coeffs[coeffIdx] != 0 &&
                            touched[touchedIdx] == 0) {

                        // decode the magnitude bit
                        int ctxt;
                        // Once the magnitude exceeds 1, meaning after the first refinement,
                        // context 16 is used. On the first refinement the context is 15 if any of
                        // the eight neighbours is nonzero, and 14 otherwise.
                        if (coeffs[coeffIdx] != 1 && coeffs[coeffIdx] != -1) {
                            ctxt = 16;
                        } else {

                            // first refinement: context depends on whether
                            // any neighbor is significant
                            int pSum = 0;
                            if (x > cb.x0) {
                                pSum = coeffs[coeffIdx - 1] != 0 ? 1 : 0;
                                if (y0 + y > cb.y0) {
                                    pSum += coeffs[coeffIdx - tileComp.dsW - 1] != 0 ? 1 : 0;
                                }
                                if (y0 + y < cb.y1 - 1 &&
                                        ((tileComp.codeBlockStyle & 0x08) == 0 || y < 3)) {
                                    pSum += coeffs[coeffIdx + tileComp.dsW - 1] != 0 ? 1 : 0;
                                }
                            }
                            if (x < cb.x1 - 1) {
                                pSum += coeffs[coeffIdx + 1] != 0 ? 1 : 0;
                                if (y0 + y > cb.y0) {
                                    pSum += coeffs[coeffIdx - tileComp.dsW + 1] != 0 ? 1 : 0;
                                }
                                if (y0 + y < cb.y1 - 1 &&
                                        ((tileComp.codeBlockStyle & 0x08) == 0 || y < 3)) {
                                    pSum += coeffs[coeffIdx + tileComp.dsW + 1] != 0 ? 1 : 0;
                                }
                            }
                            if (y0 + y > cb.y0) {
                                pSum += coeffs[coeffIdx - tileComp.dsW] != 0 ? 1 : 0;
                            }
                            if (y0 + y < cb.y1 - 1 &&
                                    ((tileComp.codeBlockStyle & 0x08) == 0 || y < 3)) {
                                pSum += coeffs[coeffIdx + tileComp.dsW] != 0 ? 1 : 0;
                            }
                            ctxt = (pSum != 0) ? 15 : 14;
                        }
                        int bit = cb.arithDecoder.decodeBit(ctxt, cb.stats);
                        if (coeffs[coeffIdx] < 0) {
                            coeffs[coeffIdx] = (coeffs[coeffIdx] << 1) - bit;
                        } else {
                            coeffs[coeffIdx] = (coeffs[coeffIdx] << 1) + bit;
                        }
                        touched[touchedIdx] = 1;
                    }
                }
            }
        }
    }

    /**
     * Clean-up: codes every sample of the bit plane that the two earlier passes did not touch,
     * then clears touched for the next plane. A full column of four untouched samples with no
     * nonzero neighbour uses run-length mode: one bit says whether any sample becomes significant,
     * and if so two uniform bits give its row and a sign bit follows. Under style bit 0x08 the row
     * below the stripe is left out of that test.
     */
    void DoCodeBlockCleanupPass(JPXTileComp tileComp, int res, int sb, JPXCodeBlock cb) {
        int coeffsStripeStep = tileComp.dsW * 4;
        int touchedStripeStep = 4 << tileComp.codeBlockW;
        int[] coeffs = cb.coeffs;
        char[] touched = cb.touched;
        int offset = cb.coeffsOffset;
        int touchedOffset = 0;
        int dsW = tileComp.dsW;
        int cbW = tileComp.cbW;

        // for each stripe
        for (int y0 = cb.y0; y0 < cb.y1; y0 += 4, offset += coeffsStripeStep,
                touchedOffset += touchedStripeStep) {
            int columnTouched = touchedOffset;
            int columnCoeff = offset;

            for (int x = cb.x0; x < cb.x1; ++x, ++columnCoeff, ++columnTouched) {
                int y = 0;

                // run-length mode: a full column of four untouched samples
                // without any significant neighbor
                if (y0 + 3 < cb.y1 &&
                        touched[columnTouched] == 0 &&
                        touched[cbW + columnTouched] == 0 &&
                        touched[cbW * 2 + columnTouched] == 0 &&
                        touched[cbW * 3 + columnTouched] == 0 &&
                        (x == cb.x0 || y0 == cb.y0 ||
                                coeffs[columnCoeff - dsW - 1] == 0) &&
                        (y0 == cb.y0 ||
                                coeffs[columnCoeff - dsW] == 0) &&
                        (x == cb.x1 - 1 || y0 == cb.y0 ||
                                coeffs[columnCoeff - dsW + 1] == 0) &&
                        (x == cb.x0 ||
                                coeffs[columnCoeff - 1] == 0 &&
                                        coeffs[dsW + columnCoeff - 1] == 0 &&
                                        coeffs[dsW * 2 + columnCoeff - 1] == 0 &&
                                        coeffs[dsW * 3 + columnCoeff - 1] == 0) &&
                        (x == cb.x1 - 1 ||
                                coeffs[columnCoeff + 1] == 0 &&
                                        coeffs[dsW + columnCoeff + 1] == 0 &&
                                        coeffs[dsW * 2 + columnCoeff + 1] == 0 &&
                                        coeffs[dsW * 3 + columnCoeff + 1] == 0) &&
                        ((tileComp.codeBlockStyle & 0x08) != 0 ||
                                (x == cb.x0 || y0 + 4 == cb.y1 ||
                                        coeffs[dsW * 4 + columnCoeff - 1] == 0) &&
                                        (y0 + 4 == cb.y1 ||
                                                coeffs[dsW * 4 + columnCoeff] == 0) &&
                                        (x == cb.x1 - 1 || y0 + 4 == cb.y1 ||
                                                coeffs[dsW * 4 + columnCoeff + 1] == 0))) {

                    // A 0 here means all four samples of the column stay zero in this plane.
                    if (cb.arithDecoder.decodeBit(JPXStream.jpxContextRunLength, cb.stats) != 0) {

                        // decode the position and sign of the first
                        // nonzero coefficient
                        y = (cb.arithDecoder.decodeBit(JPXStream.jpxContextUniform, cb.stats) << 1) |
                                cb.arithDecoder.decodeBit(JPXStream.jpxContextUniform, cb.stats);
                        // For example, uniform bits 1 then 0 give row 2. Rows 0 and 1 stay zero,
                        // and rows 3 onward go through the normal loop below.
                        int runIdx = dsW * y + columnCoeff;
                        int signCtxt = JPXStream.signContext[2][2][0];
                        int signXor = JPXStream.signContext[2][2][1];
                        if ((cb.arithDecoder.decodeBit(signCtxt, cb.stats) ^ signXor) != 0) {
                            coeffs[runIdx] = -1;
                        } else {
                            coeffs[runIdx] = 1;
                        }
                        ++y;
                    } else {
                        // y = 4 makes the normal loop below do nothing for this column.
                        y = 4;
                    }
                }

                // decode the rest of the column
                int coeffIdx = dsW * y + columnCoeff;
                // The touched index uses the block's row stride, which is 1 << codeBlockW and
                // equal to cbW.
                int touchedIdx = (y << tileComp.codeBlockW) + columnTouched;
                for (; y < 4 && y0 + y < cb.y1; ++y, coeffIdx += dsW, touchedIdx += cbW) {
                    if (touched[touchedIdx] == 0) {
                        int hSign, hCount, dCount;
                        if (x > cb.x0) {
                            if (coeffs[coeffIdx - 1] != 0) {
                                hCount = 1;
                                hSign = (coeffs[coeffIdx - 1] < 0 ? -1 : 1) + 2;
                            } else {
                                hSign = 2;
                                hCount = 0;
                            }
                            if (y0 + y > cb.y0) {
                                dCount = coeffs[coeffIdx - dsW - 1] != 0 ? 1 : 0;
                            } else {
                                dCount = 0;
                            }
                            if (y0 + y < cb.y1 - 1 &&
                                    ((tileComp.codeBlockStyle & 0x08) == 0 || y < 3)) {
                                dCount += coeffs[dsW + coeffIdx - 1] != 0 ? 1 : 0;
                            }
                        } else {
                            hSign = 2;
                            dCount = 0;
                            hCount = 0;
                        }
                        if (x < cb.x1 - 1) {
                            if (coeffs[coeffIdx + 1] != 0) {
                                ++hCount;
                                hSign += coeffs[coeffIdx + 1] < 0 ? -1 : 1;
                            }
                            if (y0 + y > cb.y0) {
                                dCount += coeffs[coeffIdx - dsW + 1] != 0 ? 1 : 0;
                            }
                            if (y0 + y < cb.y1 - 1 &&
                                    ((tileComp.codeBlockStyle & 0x08) == 0 || y < 3)) {
                                dCount += coeffs[dsW + coeffIdx + 1] != 0 ? 1 : 0;
                            }
                        }
                        int vCount, vSign;
                        if (y0 + y > cb.y0 && coeffs[coeffIdx - dsW] != 0) {
                            vCount = 1;
                            vSign = (coeffs[coeffIdx - dsW] < 0 ? -1 : 1) + 2;
                        } else {
                            vCount = 0;
                            vSign = 2;
                        }
                        if (y0 + y < cb.y1 - 1 &&
                                ((tileComp.codeBlockStyle & 0x08) == 0 || y < 3) &&
                                coeffs[dsW + coeffIdx] != 0) {
                            ++vCount;
                            vSign += coeffs[dsW + coeffIdx] < 0 ? -1 : 1;
                        }
                        int ctxt = JPXStream.sigPropContext[hCount][vCount][dCount][(res == 0) ? 1 : sb];
                        if (cb.arithDecoder.decodeBit(ctxt, cb.stats) != 0) {
                            int signCtxt = JPXStream.signContext[hSign][vSign][0];
                            if ((JPXStream.signContext[hSign][vSign][1]
                                    ^ cb.arithDecoder.decodeBit(signCtxt, cb.stats)) != 0) {
                                coeffs[coeffIdx] = -1;
                            } else {
                                coeffs[coeffIdx] = 1;
                            }
                        }
                    } else {
                        // Samples coded by an earlier pass are not coded again here; clearing the
                        // flag lets the next bit plane start fresh.
                        touched[touchedIdx] = 0;
                    }
                }
            }
        }
        // len counts the clean-up passes, which is the number of bit planes decoded, and reduces
        // the dequantization shift.
        ++cb.len;

        // segmentation symbol: decode and discard four uniform-context bits
        if ((tileComp.codeBlockStyle & 0x20) != 0) {
            cb.arithDecoder.decodeBit(JPXStream.jpxContextUniform, cb.stats);
            cb.arithDecoder.decodeBit(JPXStream.jpxContextUniform, cb.stats);
            cb.arithDecoder.decodeBit(JPXStream.jpxContextUniform, cb.stats);
            cb.arithDecoder.decodeBit(JPXStream.jpxContextUniform, cb.stats);
        }
    }

    /**
     * Dequantizes the LL band in place, then rebuilds each higher resolution level in turn. It
     * stops dsLevelsToSkip levels early, so data ends up holding the downscaled component.
     */
    void inverseTransform(JPXTileComp tileComp) {
        JPXCodeBlock cb;
        JPXSubband subband;
        int[] coeffs;
        char[] touched;
        double delta;
        int qStyle, guardBits, nBits;

        // dequantize the LL subband
        subband = tileComp.resLevels[0].precincts[0].subbands[0];
        // The guard bits are the top three bits of the style byte. In style 0 the exponent is bits
        // 3 to 7 of the step, so a step of 0x48 gives 9. In other styles the mantissa is the low
        // 11 bits and delta is 1 + mantissa / 2048.
        qStyle = tileComp.quantStyle & 0x1f;
        guardBits = (tileComp.quantStyle >> 5) & 0x07;
        if (qStyle == 0) {
            nBits = guardBits + ((tileComp.quantSteps[0] >> 3) & 0x1f) - 1;
            delta = 0;
        } else {
            nBits = guardBits - 1 + tileComp.precision;
            delta = (((tileComp.quantSteps[0] & 0x7ff) + 2048) / 2048.0);
        }
        // Transform 0 keeps fracBits (3) fraction bits in its coefficients, which are added to the
        // scale here and shifted off again in inverseMultiCompAndDC.
        if (tileComp.transform == 0) {
            nBits += 3;
        }
        JPXCodeBlock[] cbArr = subband.cbs;
        int cbIdx = 0;
        for (int cbY = 0; cbY < subband.nYCBs; ++cbY) {
            for (int cbX = 0; cbX < subband.nXCBs; ++cbX, ++cbIdx) {
                cb = cbArr[cbIdx];
                coeffs = cb.coeffs;
                touched = cb.touched;
                for (int y0 = cb.y0, offset = cb.coeffsOffset, offset1 = 0;
                     y0 < cb.y1;
                     y0 += 1, offset += tileComp.dsW, offset1 += tileComp.cbW) {
                    for (int x = cb.x0, offset2 = offset, t = offset1;
                         x < cb.x1;
                         ++x, ++offset2, ++t) {
                        int val = coeffs[offset2];
                        if (val != 0) {
                            // qFactor is the number of bit planes left below the decoded ones. For
                            // example, nBits 10 with 2 zero planes, 5 clean-up passes and touched
                            // 1 gives 2, so magnitude 5 becomes 5 << 2 plus half a step: 22.
                            int qFactor = nBits - (cb.nZeroBitPlanes + cb.len + touched[t]);
                            if (qFactor > 0) {
                                if (val < 0) {
                                    val = (val << qFactor) - (1 << (qFactor - 1));
                                } else {
                                    val = (val << qFactor) + (1 << (qFactor - 1));
                                }
                            } else {
                                val >>= -qFactor;
                            }
                            if (qStyle == 0) {
                                if (tileComp.transform == 0) {
                                    // Clears the three fraction bits.
                                    val &= ~7;
                                }
                            } else {
                                val = (int) (val * delta);
                            }
                        }
                        coeffs[offset2] = val;
                    }
                }
            }
        }

        // reconstruct the remaining resolution levels
        for (int level = 1; level <= tileComp.nDecompLevels - dsLevelsToSkip; ++level) {
            inverseTransformLevel(tileComp, level, tileComp.resLevels[level]);
        }
    }

    /**
     * Dequantizes the three detail bands of one level, then runs the 2-D inverse transform for
     * that level. The steps for level L are at index 3L - 2 + i, so LL uses step 0, level 1 uses
     * steps 1 to 3 and level 2 uses steps 4 to 6. In style 1 every band uses step 0.
     */
    void inverseTransformLevel(JPXTileComp tileComp, int level, JPXResLevel resLevel) {
        JPXPrecinct precinct;
        JPXSubband subband;
        JPXCodeBlock cb;
        char[] touched;
        int[] coeffs;
        double delta;
        int qStyle, guardBits, nBits;
        int i;

        // dequantize the three subbands
        qStyle = tileComp.quantStyle & 0x1f;
        guardBits = (tileComp.quantStyle >> 5) & 0x07;
        precinct = resLevel.precincts[0];
        for (i = 0; i < 3; ++i) {
            if (qStyle == 0) {
                // In styles other than 0, nBits is precision plus guard bits, with one more bit
                // for the diagonal band (i == 2).
                nBits = ((tileComp.quantSteps[3 * level - 2 + i] >> 3) & 0x1f) + guardBits - 1;
                delta = 0;
            } else {
                nBits = tileComp.precision + guardBits;
                if (i == 2) {
                    ++nBits;
                }
                delta = (((tileComp.quantSteps[(qStyle == 1) ? 0 : 3 * level - 2 + i]
                        & 0x7ff) + 2048) / 2048.0);
            }
            if (tileComp.transform == 0) {
                nBits += 3;
            }
            subband = precinct.subbands[i];
            JPXCodeBlock[] cbArr = subband.cbs;
            int cbIdx = 0;
            for (int cbY = 0; cbY < subband.nYCBs; ++cbY) {
                for (int cbX = 0; cbX < subband.nXCBs; ++cbX, ++cbIdx) {
                    cb = cbArr[cbIdx];
                    coeffs = cb.coeffs;
                    touched = cb.touched;
                    for (int y0 = cb.y0, offset = cb.coeffsOffset, offset1 = 0;
                         y0 < cb.y1;
                         y0 += 1, offset += tileComp.dsW, offset1 += tileComp.cbW) {
                        for (int x = cb.x0, offset2 = offset, t = offset1;
                             x < cb.x1;
                             ++x, ++offset2, ++t) {
                            int val = coeffs[offset2];
                            if (val != 0) {
                                int qFactor = nBits - (cb.nZeroBitPlanes + cb.len +
                                        touched[t]);
                                if (qFactor > 0) {
                                    if (val < 0) {
                                        val = (val << qFactor) - (1 << (qFactor - 1));
                                    } else {
                                        val = (val << qFactor) + (1 << (qFactor - 1));
                                    }
                                } else {
                                    val = val >> -qFactor;
                                }
                                if (qStyle == 0) {
                                    if (tileComp.transform == 0) {
                                        val &= ~7;
                                    }
                                } else {
                                    val = (int) (val * delta);
                                }
                                coeffs[offset2] = val;
                            }
                        }
                    }
                    // touched is no longer needed once the block's last dequantization is done.
                    cb.touched = null;
                }
            }
        }

        inverseTransformPrepareData(tileComp, level, resLevel);
    }

    /**
     * Performs the 2-D inverse transform of one level in data. Each of the h rows is interleaved
     * into buf and transformed, then each of the w columns. The low part (band 1's width w1, band
     * 0's height h0) comes before the high part in data, and interleaving spreads the two parts
     * over alternating buf slots starting at offset.
     */
    void inverseTransformPrepareData(JPXTileComp tileComp, int level, JPXResLevel resLevel) {
        JPXPrecinct precinct = resLevel.precincts[0];
        int[] buf = tileComp.buf;
        int[] data = tileComp.data;
        int offset;

        // get width and height
        int w1 = precinct.subbands[1].x1 - precinct.subbands[1].x0;
        int w = precinct.subbands[0].x1 + w1 - precinct.subbands[0].x0;
        int h0 = precinct.subbands[0].y1 - precinct.subbands[0].y0;
        int h = precinct.subbands[1].y1 + h0 - precinct.subbands[1].y0;

        // horizontal pass: interleave each row, then transform it
        if (level == tileComp.nDecompLevels) {
            // offset is 3 plus the parity of the level's first coordinate, so the slots holding
            // the low part follow the band's parity. The three or four slots before offset are
            // left for the mirrored left edge.
            offset = 3 + (tileComp.x0 & 1);
        } else {
            offset = 3 + (tileComp.resLevels[level + 1].x0 & 1);
        }
        for (int row = 0, rowStart = 0; row < h; ++row, rowStart += tileComp.dsW) {
            // When the low and high bands start at the same coordinate, the low samples take the
            // slot at offset; otherwise the high samples do.
            if (precinct.subbands[0].x0 == precinct.subbands[1].x0) {
                for (int i = 0, j = offset; i < w1; ++i, j += 2) {
                    buf[j] = data[rowStart + i];
                }
                for (int i = w1, j = offset + 1; i < w; ++i, j += 2) {
                    buf[j] = data[rowStart + i];
                }
            } else {
                for (int i = 0, j = offset + 1; i < w1; ++i, j += 2) {
                    buf[j] = data[rowStart + i];
                }
                for (int i = w1, j = offset; i < w; ++i, j += 2) {
                    buf[j] = data[rowStart + i];
                }
            }
            inverseTransform1D(tileComp, tileComp.buf, offset, w);
            for (int i = 0, j = offset; i < w; ++i, ++j) {
                data[rowStart + i] = buf[j];
            }
        }

        // vertical pass: interleave each column, then transform it
        if (level == tileComp.nDecompLevels) {
            offset = 3 + (tileComp.y0 & 1);
        } else {
            offset = 3 + (tileComp.resLevels[level + 1].y0 & 1);
        }
        for (int col = 0; col < w; ++col) {
            if (precinct.subbands[1].y0 == precinct.subbands[0].y0) {
                for (int i = 0, j = offset, k = col; i < h0; ++i, j += 2, k += tileComp.dsW) {
                    buf[j] = data[k];
                }
                for (int i = h0, j = offset + 1, k = tileComp.dsW * h0 + col; i < h;
                     ++i, j += 2, k += tileComp.dsW) {
                    buf[j] = data[k];
                }
            } else {
                for (int i = 0, j = offset + 1, k = col; i < h0; ++i, j += 2, k += tileComp.dsW) {
                    buf[j] = data[k];
                }
                for (int i = h0, j = offset, k = tileComp.dsW * h0 + col; i < h;
                     ++i, j += 2, k += tileComp.dsW) {
                    buf[j] = data[k];
                }
            }
            inverseTransform1D(tileComp, tileComp.buf, offset, h);
            for (int i = 0, j = offset, k = col; i < h; ++i, ++j, k += tileComp.dsW) {
                data[k] = buf[j];
            }
        }
    }

    /**
     * Inverse 1-D lifting transform of n interleaved samples at buf[offset] to buf[offset + n -
     * 1]. The signal is first mirrored past both ends, then the lifting steps are undone. n equal
     * to 1 is handled on its own because there is nothing to mirror.
     */
    void inverseTransform1D(JPXTileComp tileComp, int[] buf, int offset, int n) {
        if (n == 1) {
            if (offset == 4) {
                buf[0] >>= 1;
            }
        } else {
            int end = offset + n;

            // extend the signal symmetrically at the right edge
            buf[end] = buf[end - 2];
            // Mirroring does not repeat the edge sample: buf[end] copies buf[end - 2], buf[end +
            // 1] copies buf[end - 3], and so on. Signals of 2 to 4 samples are too short for that,
            // so they continue with samples taken from the start.
            if (n == 2) {
                buf[end + 1] = buf[offset + 1];
                buf[end + 2] = buf[offset];
                buf[end + 3] = buf[offset + 1];
            } else {
                buf[end + 1] = buf[end - 3];
                if (n == 3) {
                    buf[end + 2] = buf[offset + 1];
                    buf[end + 3] = buf[offset + 2];
                } else {
                    buf[end + 2] = buf[end - 4];
                    if (n == 4) {
                        buf[end + 3] = buf[offset + 1];
                    } else {
                        buf[end + 3] = buf[end - 5];
                    }
                }
            }

            // ... and at the left edge
            buf[offset - 1] = buf[offset + 1];
            buf[offset - 2] = buf[offset + 2];
            buf[offset - 3] = buf[offset + 3];
            if (offset == 4) {
                buf[0] = buf[offset + 4];
            }

            // The irreversible path works in fixed point: each constant is its real value times
            // 4096, rounded, and every product is shifted right by idwtMultShift.
            if (tileComp.transform == 0) { // irreversible, fixed point

                // scaling
                int last = end + 2;
                // The scaling loop goes two slots at a time from buf[0], multiplying even slots by
                // the IKappa constant and odd slots by the Kappa constant, including the mirrored
                // samples.
                int k;
                for (k = 0; k < last; ++k) {
                    buf[k] = buf[k] * idwtIKappaInt >> idwtMultShift;
                    ++k;
                    buf[k] = buf[k] * idwtKappaInt >> idwtMultShift;
                }
                if (k <= last + 1) {
                    buf[k] = buf[k] * idwtIKappaInt >> idwtMultShift;
                }

                // step 4
                for (k = 1; k <= last; k += 2) {
                    // The four lifting steps run in the order delta, gamma, beta, alpha, each
                    // updating one parity from its two neighbours. Each step's range ends one slot
                    // earlier on the right, so it only reads values the previous step has already
                    // produced.
                    buf[k] -= (buf[k - 1] + buf[k + 1]) * idwtDeltaInt >> idwtMultShift;
                }

                // step 3
                int stop = end + 1;
                for (k = 2; k <= stop; k += 2) {
                    buf[k] -= (buf[k - 1] + buf[k + 1]) * idwtGammaInt >> idwtMultShift;
                }

                // step 2
                for (k = 3; k <= end; k += 2) {
                    buf[k] -= (buf[k - 1] + buf[k + 1]) * idwtBetaInt >> idwtMultShift;
                }

                // step 1
                stop = end - 1;
                for (k = 4; k <= stop; k += 2) {
                    buf[k] -= (buf[k - 1] + buf[k + 1]) * idwtAlphaInt >> idwtMultShift;
                }
            } else { // reversible

                // step 1
                for (int k = 3; k <= end; k += 2) {
                    // Reversible integer lifting: odd slots first lose floor((left + right + 2) /
                    // 4), then even slots gain floor((left + right) / 2). For example, neighbours
                    // 6 and 9 with value 20 give 20 - 4 = 16.
                    buf[k] -= (buf[k - 1] + buf[k + 1] + 2) >> 2;
                }

                // step 2
                for (int k = 4; k < end; k += 2) {
                    buf[k] += (buf[k - 1] + buf[k + 1]) >> 1;
                }
            }
        }
    }

    // inverse multi-component transform, DC level shift, and clipping
    boolean inverseMultiCompAndDC(JPXTile tile) {
        // If the tile's multi-component flag is 1, applies the inverse colour transform to the
        // first three components. Then, for every component, it removes the fraction bits, applies
        // the level shift for unsigned data and clips to the sample range. It returns false when
        // the transform is requested with fewer than three components or with components of
        // differing subsampling.
        JPXTileComp tileComp;
        int[] compY, compCb, compCr;
        int y, cb, cr, g;
        int idx;

        if (tile.multiComp == 1) {
            if (img.nComps < 3 ||
                    tile.tileComps[0].hSep != tile.tileComps[1].hSep ||
                    tile.tileComps[0].vSep != tile.tileComps[1].vSep ||
                    tile.tileComps[1].hSep != tile.tileComps[2].hSep ||
                    tile.tileComps[1].vSep != tile.tileComps[2].vSep) {
                return false;
            }
            compY = tile.tileComps[0].data;
            compCb = tile.tileComps[1].data;
            compCr = tile.tileComps[2].data;
            // Irreversible case: floating-point conversion of coefficients 0, 1, 2 read as Y, Cb,
            // Cr, with the three results written back to components 0, 1, 2 as the output
            // channels. The + 0.5 rounds before truncation.
            if (tile.tileComps[0].transform == 0) { // irreversible
                idx = 0;
                for (int row = 0; row < tile.tileComps[0].dsH; ++row) {
                    int dsW = tile.tileComps[0].dsW;
                    for (int col = 0; col < dsW; ++col) {
                        y = compY[idx];
                        cb = compCb[idx];
                        cr = compCr[idx];
                        compY[idx] = (int) (y + 1.402 * cr + 0.5);
                        compCb[idx] = (int) (y - 0.34413 * cb - 0.71414 * cr + 0.5);
                        compCr[idx] = (int) (y + 1.772 * cb + 0.5);
                        ++idx;
                    }
                }
            } else { // reversible
                idx = 0;
                for (int row = 0; row < tile.tileComps[0].dsH; ++row) {
                    int dsW = tile.tileComps[0].dsW;
                    for (int col = 0; col < dsW; ++col) {
                        y = compY[idx];
                        cb = compCb[idx];
                        cr = compCr[idx];
                        // Reversible case: G = Y - floor((Cb + Cr) / 4), then R = Cr + G and B =
                        // Cb + G. For example, Y 100, Cb 8 and Cr 4 give G 97, R 101 and B 105.
                        g = y - ((cr + cb) >> 2);
                        compCb[idx] = g;
                        compY[idx] = cr + g;
                        compCr[idx] = g + cb;
                        ++idx;
                    }
                }
            }
        }

        for (int comp = 0; comp < img.nComps; ++comp) {
            tileComp = tile.tileComps[comp];
            int[] data = tileComp.data;
            idx = 0;

            if (tileComp.sgned) {
                // Signed samples are only clipped, so precision 8 gives a range of -128 to 127.
                int minVal = -(1 << (tileComp.precision - 1));
                int maxVal = (1 << (tileComp.precision - 1)) - 1;
                for (int row = 0; row < tileComp.dsH; ++row) {
                    int dsW = tileComp.dsW;
                    for (int col = 0; col < dsW; ++col) {
                        int v = data[idx];
                        if (tileComp.transform == 0) {
                            v >>= fracBits;
                        }
                        if (v < minVal) {
                            v = minVal;
                        } else if (v > maxVal) {
                            v = maxVal;
                        }
                        data[idx] = v;
                        ++idx;
                    }
                }
            } else {
                // Adding the bias 2^(precision - 1) moves the centred values to unsigned samples,
                // so precision 8 gives a bias of 128 and a range of 0 to 255. For transform 0 the
                // value is first shifted right by fracBits.
                int maxVal = (1 << tileComp.precision) - 1;
                int bias = 1 << (tileComp.precision - 1);
                for (int row = 0; row < tileComp.dsH; ++row) {
                    int dsW = tileComp.dsW;
                    for (int col = 0; col < dsW; ++col) {
                        int v = data[idx];
                        if (tileComp.transform == 0) {
                            v >>= fracBits;
                        }
                        v += bias;
                        if (v < 0) {
                            v = 0;
                        } else if (v > maxVal) {
                            v = maxVal;
                        }
                        data[idx] = v;
                        ++idx;
                    }
                }
            }
        }

        return true;
    }

    // grow a resLevels array (used by COD/COC segments)
    JPXResLevel[] reallocResLevelArray(JPXResLevel[] oldArray,
                                       int length) {
        // Never shrinks. If the request is no longer than the current array, the same array is
        // returned with its entries unchanged. When it grows, existing entries are kept and only
        // the new tail gets fresh objects.
        int n = oldArray == null ? 0 : oldArray.length;
        JPXResLevel[] newArray;
        if (length > n) {
            newArray = new JPXResLevel[length];
            if (oldArray != null) {
                System.arraycopy(oldArray, 0, newArray, 0, n);
            }
            while (n < length) {
                newArray[n] = new JPXResLevel();
                ++n;
            }
        } else {
            newArray = oldArray;
        }
        return newArray;
    }

    // grow an int array (used by QCD/QCC segments)
    int[] reallocIntArray(int[] oldArray,
                          int length) {
        // Returns the same array when it is already long enough, so its length can exceed
        // nQuantSteps; loops must be bounded by nQuantSteps, not by the array length.
        if (oldArray != null && length <= oldArray.length) {
            return oldArray;
        }
        int[] newArray = new int[length];
        if (oldArray != null) {
            System.arraycopy(oldArray, 0, newArray, 0, oldArray.length);
        }
        return newArray;
    }

    /**
     * Reads one byte sign-extended to the range -128 to 127, so 0xfe gives -2. End of data gives
     * 0x7fffffff, which no byte value can produce.
     */
    int readByte() {
        int x = bufStr.getChar();

        if (x == -1) {
            x = 0x7fffffff;
        } else if ((x & 0x80) != 0) {
            x |= 0xffffff00;
        }
        return x;
    }

    /**
     * Returns 0 to 255, or 0x7fffffff at end of data.
     */
    int readUByte() {
        int x = bufStr.getChar();
        if (x == -1) {
            x = 0x7fffffff;
        }
        return x;
    }

    /**
     * Big-endian: bytes 0x12 0x34 give 0x1234.
     */
    int readUWord() {
        int c0, c1;

        if ((c0 = bufStr.getChar()) == -1) return 0x7fffffff;
        if ((c1 = bufStr.getChar()) == -1) return 0x7fffffff;
        return ((c0 << 8) | c1) & 0xffff;
    }

    int readULong() {
        int c0, c1, c2, c3;

        if ((c0 = bufStr.getChar()) == -1) return 0x7fffffff;
        if ((c1 = bufStr.getChar()) == -1) return 0x7fffffff;
        if ((c2 = bufStr.getChar()) == -1) return 0x7fffffff;
        if ((c3 = bufStr.getChar()) == -1) return 0x7fffffff;
        // Big-endian. A value whose top bit is set comes back as a negative int.
        return (c0 << 24) | (c1 << 16) | (c2 << 8) | c3;
    }

    /**
     * Big-endian value of n bytes. When signd is set and the top bit of the n bytes is 1, all
     * higher bits are filled with ones, so n = 1 with byte 0xff gives -1 and n = 2 with 0x80 0x00
     * gives -32768.
     */
    int readNBytes(int n, boolean signd) {
        int x = 0;
        for (int i = 0; i < n; ++i) {
            int c;
            if ((c = bufStr.getChar()) == -1) return 0x7fffffff;
            x = (x << 8) + c;
        }
        if (signd && (x & (1 << (8 * n - 1))) != 0) x = -1 << (8 * n) | x;
        return x;
    }

    /**
     * Holds the encoded data. Every parser method reads it in sequence, and readCodeBlockData
     * seeks in it to code-block offsets recorded during header parsing.
     */
    BufStream bufStr;
    int nComps;
    /**
     * Per-component depth values filled by readBoxes: from ihdr and bpcc when boxes are present,
     * otherwise from the SIZ precisions of tile 0.
     */
    int[] bpc;
    /**
     * Image size in grid samples. It comes from ihdr, or from the grid size minus the offset for a
     * bare codestream, and it drives dsWidth, dsHeight and calcMinScaleFactor.
     */
    int height;
    int width;
    JPXColorSpec cs;                 // color space data
    boolean haveCS;
    JPXPalette palette;              // palette data
    boolean havePalette;
    JPXCompMap compMap;              // component mapping data
    boolean haveCompMap;
    JPXChannelDefn channelDefn;      // channel definition data
    boolean haveChannelDefn;
    JPXImage img;                    // codestream data
    /**
     * Set only by an ihdr box in the current readBoxes pass; while it is set, SIZ must report the
     * same component count.
     */
    boolean haveImgHdr;
    int readBuf;
    int readBufLen;
    int dsFactor;                    // downscale factor (1, 2, 4, 8, etc.)
    int dsMinScaleFactor;            // smallest downscale factor that keeps a
    // tile within the memory limits
    int dsWidth;                     // width at current downscale factor
    int dsHeight;                    // height at current downscale factor
    int dsLevelsToSkip;              // dsFactor = 2^dsLevelsToSkip
    int curX, curY;                  // next sample to be read
    int curComp;
    int[] stripBuf;                  // temporary storage for one horizontal
    //   strip of pixels
    int bitBuf;
    /**
     * Bit reader state for packet headers: bitBuf holds bitBufLen unread bits in its low end,
     * bitBufSkip is true right after a 0xff byte, and byteCount limits how many more bytes the
     * reader may take from the tile-part.
     */
    int bitBufLen;
    boolean bitBufSkip;
    int byteCount;

    /**
     * The value every read helper returns at end of data; the methods above compare against the
     * same literal.
     */
    static final int JPXREADERROR = 0x7fffffff;

    static final int jpxPassSigProp = 0;
    static final int jpxPassMagRef = 1;
    static final int jpxPassCleanup = 2;
    /**
     * Context indices for the arithmetic decoder's statistics: 0 to 8 for significance (the values
     * in sigPropContext), 9 to 13 for sign (signContext), 14 to 16 for refinement, 17 for
     * run-length and 18 for the uniform context, 19 in all.
     */
    static final int jpxContextSigProp = 0;
    static final int jpxContextSign = 9;
    static final int jpxContextMagRef = 14;
    static final int jpxContextRunLength = 17;
    static final int jpxContextUniform = 18;
    static final int jpxNContexts = 19;

    /**
     * Indexed [horizontal count 0..2][vertical count 0..2][diagonal count 0..4][band]. Band index
     * 1 serves both the LL band and detail band 1, since callers pass 1 when res is 0 and sb
     * otherwise.
     */
    static final int[][][][] sigPropContext = {
            {{{0, 0, 0}, {1, 1, 3}, {2, 2, 6}, {2, 2, 8}, {2, 2, 8}},
                    {{5, 3, 1}, {6, 3, 4}, {6, 3, 7}, {6, 3, 8}, {6, 3, 8}},
                    {{8, 4, 2}, {8, 4, 5}, {8, 4, 7}, {8, 4, 8}, {8, 4, 8}}},
            {{{3, 5, 1}, {3, 6, 4}, {3, 6, 7}, {3, 6, 8}, {3, 6, 8}},
                    {{7, 7, 2}, {7, 7, 5}, {7, 7, 7}, {7, 7, 8}, {7, 7, 8}},
                    {{8, 7, 2}, {8, 7, 5}, {8, 7, 7}, {8, 7, 8}, {8, 7, 8}}},
            {{{4, 8, 2}, {4, 8, 5}, {4, 8, 7}, {4, 8, 8}, {4, 8, 8}},
                    {{7, 8, 2}, {7, 8, 5}, {7, 8, 7}, {7, 8, 8}, {7, 8, 8}},
                    {{8, 8, 2}, {8, 8, 5}, {8, 8, 7}, {8, 8, 8}, {8, 8, 8}}}
    };

    /**
     * Indexed by hSign and vSign, each 2 plus the summed signs of at most two neighbours, so both
     * stay within 0 to 4. Entry 0 is the context, and entry 1 is XORed with the decoded bit to
     * give the sign.
     */
    static final int[][][] signContext = {
            {{13, 1}, {13, 1}, {12, 1}, {11, 1}, {11, 1}},
            {{13, 1}, {13, 1}, {12, 1}, {11, 1}, {11, 1}},
            {{10, 1}, {10, 1}, {9, 0}, {10, 0}, {10, 0}},
            {{11, 0}, {11, 0}, {12, 0}, {13, 0}, {13, 0}},
            {{11, 0}, {11, 0}, {12, 0}, {13, 0}, {13, 0}},
    };

    static final double idwtAlpha = -1.586134342059924;
    static final double idwtBeta = -0.052980118572961;
    static final double idwtGamma = 0.882911075530934;
    static final double idwtDelta = 0.443506852043971;
    static final double idwtKappa = 1.230174104914001;
    static final double idwtIKappa = 0.8128930661159609;

    static final int idwtAlphaInt = -6497;   // -1.586134342059924 * (1 << 12)
    static final int idwtBetaInt = -217;    // -0.052980118572961 * (1 << 12)
    static final int idwtGammaInt = 3616;    //  0.882911075530934 * (1 << 12)
    static final int idwtDeltaInt = 1817;    //  0.443506852043971 * (1 << 12)
    static final int idwtKappaInt = 5039;    //  1.230174104914001 * (1 << 12)
    static final int idwtIKappaInt = 3330;   //  0.812893066115961 * (1 << 12)
    /**
     * Shift matching the 4096 scale of the Int constants above.
     */
    static final int idwtMultShift = 12;

    /**
     * Grid geometry from SIZ. Tile counts are ceilings, so partial edge tiles are included, and
     * tile (x, y) is stored at tiles[y * nXTiles + x].
     */
    class JPXImage {
        int xSize, ySize;                 // size of reference grid
        int xOffset, yOffset;             // image offset
        int xTileSize, yTileSize;         // size of tiles
        int xTileOffset, yTileOffset;     // offset of first tile
        int nComps;                       // number of components
        int nXTiles, nYTiles;             // number of tiles in x/y direction
        JPXTile[] tiles;            // the image tiles (in row order)
    }

    /**
     * comp, res, precinct and layer form the packet position: readTilePartData advances it and
     * initializeTile resets it. init guards against reading later tile-parts or decoding a tile
     * before its first tile-part.
     */
    class JPXTile {
        boolean init;               // decoding info has been initialized
        JPXTileComp[] tileComps;      // components
        int progOrder;            // progression order

        //----- decoding info from COD and COC segments
        int nLayers;              // number of quality layers
        int multiComp;            // multiple component transformation

        //----- decoding parameters
        int x0, y0, x1, y1;       // boundaries of this tile (image
        //   coordinates)
        int comp;                 // current component index
        int res;                  // current resolution level index
        int precinct;             // current precinct index
        int layer;                // current layer index
        int maxNDecompLevels;     // max number of decomposition levels
        // for any component in this tile
    }

    /**
     * One per tile and component. Coding parameters come from COD, COC, QCD and QCC; geometry and
     * buf come from initializeTile; dsW and dsH come from initializeTileDsFactor. data exists only
     * from transformTile until readLine has copied it.
     */
    class JPXTileComp {
        boolean sgned;              // true for signed, false for unsigned
        int precision;            // bits of precision
        int hSep, vSep;           // horiz/vert separation
        int x0, y0, x1, y1;       // boundaries of this tile-component
        // (tile-component coordinates)
        int w;                    // width = x1 - x0
        int style;                // from COD/COC segments
        int nDecompLevels;        // number of decomposition levels
        int codeBlockW, codeBlockH; // size of code blocks (log 2)
        int cbW, cbH;             // code block size (1 << codeBlockW/H)
        int codeBlockStyle;       // code block coding style
        int transform;            // index/wavelet transform

        int quantStyle;           // from QCD/QCC segments
        int quantSteps[];         // quantization step sizes
        int nQuantSteps;          // number of quantization steps

        JPXResLevel [] resLevels;      // resolution levels

        int[] buf;                 // temporary buffer

        int[] data;                // the tile-component data

        int dsW, dsH;               // dataWidth/Height at current downscaling
    }

    /**
     * The bx and by arrays hold one box per subband: only index 0 is used at resolution 0, and
     * indices 0 to 2 above it.
     */
    class JPXResLevel {
        int precinctWidth;        // log2(precinct width)
        int precinctHeight;       // log2(precinct height)
        int x0, y0, x1, y1;       // boundaries of this resolution layer
        // (sub-band coordinates)
        int[] bx0 = new int[3], bx1 = new int[3];  // sub-band bounding boxes
        int[] by0 = new int[3], by1 = new int[3];

        JPXPrecinct [] precincts;      // precincts
    }

    class JPXPrecinct {
        int x0, y0, x1, y1;       // boundaries of this precinct
        // (sub-band coordinates)

        JPXSubband [] subbands;        // three separate sub-bands for
        //   resolution levels > 0
    }

    /**
     * inclusion and zeroBitPlane are flat arrays holding all tag tree levels, coarsest first, each
     * ceil(nXCBs / 2^L) × ceil(nYCBs / 2^L) nodes.
     */
    class JPXSubband {
        int x0, y0, x1, y1;       // boundaries of this sub-band
        // (sub-band coordinates)
        int nXCBs, nYCBs;         // number of code-blocks in x/y direction

        JPXCodeBlock [] cbs;           // code blocks

        JPXTagTreeNode[] inclusion;     // inclusion tag tree
        JPXTagTreeNode[] zeroBitPlane;  // zero bit-plane tag tree

        int maxTTLevel;           // max tag tree levels
    }

    /**
     * coeffs is not a per-block copy: every block of a tile-component points at the same data
     * array and writes at its own coeffsOffset with rows dsW apart.
     */
    class JPXCodeBlock {
        boolean seen;               // set after 1st inclusion in a packet
        //   (used for reading packet headers)
        int x0, y0, x1, y1;       // boundaries of this code block
        // (sub-band coordinates)
        int included;             // nonzero if included in the current
        //   packet - used by readTilePartData
        int lBlock;               // used by readTilePartData
        int nextPass;             // next coding pass (0=sig-prop, 1=mag-ref,
        //   2=cleanup)
        int nZeroBitPlanes;       // number of all-zero bit planes,
        // computed on first inclusion, used by inverseTransform
        int nCodingPasses;        // number of coding passes included in the
        //   last layer
        int dataOffset;           // offset in the stream of the code block
        //   data - used by readTilePartData

        int[] dataLen;            // length of the code block data, for N
        // coding passes - used by readTilePartData
        //   (normally dataLen has only 1 element; when each
        //   pass is terminated, it grows as necessary)
        int dataLenSize;          // number of entries allocated for dataLen

        int len;                  // number of clean-up passes decoded so
        //   far, used by inverseTransform
        char[] touched;             // set for samples already coded in the
        //   current bit plane - used by readCodeBlockData
        int[] coeffs;              // array of coefficients, used by
        //   readCodeBlockData and inverseTransform
        //   (dsW * dsH)
        int coeffsOffset;         // array offset to the top-left pixel

        JArithmeticDecoder arithDecoder;    // used by readCodeBlockData
        JArithmeticDecoderStats stats; // used by readCodeBlockData
    }

    /**
     * finished is set once the node's terminating 1 bit has been read; until then val is the lower
     * bound reached so far.
     */
    class JPXTagTreeNode {
        boolean finished;           // used by readTilePartData
        int val;                  // used by readTilePartData
    }

    /**
     * meth and prec are the first two bytes of the colr body; enumerated is filled only when meth
     * is 1.
     */
    class JPXColorSpec {
        int meth, prec;
        JPXEnumerated enumerated = new JPXEnumerated();
    }


    class JPXEnumerated {
        int type;

        JPXCieLab cieLab = new JPXCieLab();
    }


    class JPXCieLab {
        int rl, ol, ra, oa, rb, ob, il;
    }

    /**
     * c holds nEntries rows of nComps values, with entry j, column i at j * nComps + i. Each bpc
     * value is the depth with the sign flag in bit 0x80.
     */
    class JPXPalette {
        int nEntries;
        int nComps;
        int[] bpc;
        int[] c;
    }

    /**
     * One entry per output channel, as read from cmap: the component index, a mapping type and a
     * palette column.
     */
    class JPXCompMap {
        int nChannels;
        int[] comp;
        int[] type;
        int[] pComp;
    }

    class JPXChannelDefn {
        int nChannels;
        int[] idx;
        int[] type;
        int[] assoc;
    }

    /**
     * boxLen includes the header and dataLen excludes it; both are 0 for a box that runs to the
     * end of the data.
     */
    class BoxHdr {
        int boxType;
        int boxLen;
        int dataLen;
    }

    /**
     * segLen counts the two length bytes but not the marker itself, and is 0 for the marker-only
     * types listed in readMarkerHdr.
     */
    class MarkerHdr {
        int segType;
        int segLen;
    }

    /**
     * Enumerated colour space values from colr boxes, matching the case labels in readColorSpecBox
     * and the mode mapping in getImageParams.
     */
    static final int jpxCSBiLevel = 0;     //  bi-level
    static final int jpxCSYCbCr1 = 1;      //  YCbCr(1)
    static final int jpxCSYCbCr2 = 3;      //  YCbCr(2)
    static final int jpxCSYCBCr3 = 4;      //  YCbCr(3)
    static final int jpxCSPhotoYCC = 9;    //  PhotoYCC
    static final int jpxCSCMY = 11;        //  CMY
    static final int jpxCSCMYK = 12;       //  CMYK
    static final int jpxCSYCCK = 13;       //  YCCK
    static final int jpxCSCIELab = 14;     //  CIELab
    static final int jpxCSsRGB = 16;       //  sRGB
    static final int jpxCSGrayscale = 17;  //  grayscale
    static final int jpxCSBiLevel2 = 18;   //  bi-level
    static final int jpxCSCIEJab = 19;     //  CIEJab
    static final int jpxCSCISesRGB = 20;   //  e-sRGB
    static final int jpxCSROMMRGB = 21;    //  ROMM-RGB
    static final int jpxCSsRGBYCbCr = 22;   //  sRGB YCbCr
    static final int jpxCSYPbPr1125 = 23;   //  YPbPr(1125/60)
    static final int jpxCSYPbPr1250 = 24;   //  YPbPr(1250/50)

    /**
     * Fraction bits carried by transform-0 coefficients; dequantization adds them to nBits and
     * inverseMultiCompAndDC shifts them off.
     */
    static final int fracBits = 3;

    /**
     * Byte budget for one tile's samples in calcMinScaleFactor: 3,000,000 samples at 4 bytes each,
     * 12,000,000 bytes.
     */
    static final int MAXTILESIZEMEMORY = 3000000 * 4;
}
