/*
 * Builds a lookup table from font resource names to GfxFont objects by walking a PDF font
 * dictionary once, at construction. Each entry is resolved and looked up in the xref object cache;
 * on a miss it is built with GfxFont.makeFont. When an embedded font program is present, its
 * parsed program is attached; otherwise a built-in replacement is mapped by encoding names.
 * fontSrc records which of these succeeded. Parsed programs are cached under their embedded object
 * number and finished fonts under a cache key, so later dictionaries reuse both. Progress is
 * reported to the output device after every entry.
 */
package com.qo.android.am.pdflib.pdf;

import com.qo.android.am.pdflib.fofi.FoFiBase;
import com.qo.android.am.pdflib.fofi.FoFiTrueType;
import com.qo.android.am.pdflib.fofi.FoFiType1C;

import java.util.Enumeration;
import java.util.Hashtable;

class GfxFontDict {

	/**
	 * 字体名和对应字体的键值对
	 */
	private Hashtable tags;

	/**
	 * Scales progress from scanProgress up to scanTotalProgress across the dictionary's entries. A
	 * null out skips both progress reporting and cancellation.
	 */
	GfxFontDict(XRef xref, PDFRef fontDictRef, PDFDict fontDict, OutputDev out, int scanProgress, int scanTotalProgress) {
		tags = new Hashtable(20);
		int total = fontDict.size();
		Object font, ref;
		GfxFont gfxFont;
		Enumeration en = fontDict.keys();
		String name;
		boolean embed;
		FoFiBase tt = null;
		FoFiBase t1c = null;
		byte[] fbuf;
		int cacheKey;
		int lastScanProgress = scanProgress;
		int newScanProgress = 0;
		// num counts entries. It feeds the synthetic references and keys for direct fonts and the
		// progress fraction.
		for (int num = 0; en.hasMoreElements(); num++) {
			name = (String) en.nextElement();
			gfxFont = null;
			font = fontDict.lookupNF(name);
			// A referenced font is cached under its object number. On a cache hit, font is set to
			// null so nothing is rebuilt and the cached object is stored under name.
			if (font instanceof PDFRef) {
				ref = (PDFRef) font;
				cacheKey = ((PDFRef) ref).getNum();
				gfxFont = (GfxFont) xref.objCacheGet(cacheKey);
				if (gfxFont == null) {
					font = xref.fetch((PDFRef) ref);
				} else {
					font = null;
				}
			} else {
				// direct font objects get a synthetic reference for caching
				int offset = (fontDictRef != null ? 100000 + fontDictRef.getNum() : 999999);
				ref = new PDFRef(100000 + num, offset);
				// a direct font dictionary has no number to tell it from another: its fonts are not cached
				cacheKey = fontDictRef != null ? offset * 31 + num : 0;
				gfxFont = cacheKey != 0 ? (GfxFont) xref.objCacheGet(cacheKey) : null;
				if (gfxFont != null) {
					font = null;
				}
			}

			if (gfxFont == null) {

				// A resource that is not a dictionary is reported and left out of tags.
				if (font instanceof PDFDict) {
					gfxFont = GfxFont.makeFont(xref, name, (PDFRef) ref, (PDFDict) font);
					if (gfxFont != null) {
						// Source starts as FONTSRC_SYSTEM and is upgraded only when an embedded
						// program or a substitute mapping is successfully attached; every failed
						// branch resets it to FONTSRC_SYSTEM.
						gfxFont.fontSrc = GfxFont.FONTSRC_SYSTEM;
						embed = gfxFont.embFontID != null;
						if (embed) {
							gfxFont.fontSrc = GfxFont.FONTSRC_EMBEDDED;

							if (gfxFont.type == GfxFont.fontTrueType) {

								if (gfxFont.embFontID != null) {
									// A parsed program is looked up under the embedded font's
									// object number, so fonts sharing one program parse it only
									// once.
									tt = (FoFiBase) xref.objCacheGet(gfxFont.embFontID.getNum());
									if (tt == null) {
										fbuf = gfxFont.readEmbFontFile(xref, GfxFont.fontTrueType);
										if (fbuf != null) {
											tt = FoFiTrueType.make(fbuf, fbuf.length);
										}
									}
								} else {
									tt = null;
								}

								if (tt != null) {
									if (tt.creationDate == -1486333696) {
										gfxFont.bHintedFont = true;
									}
									gfxFont.fontFile = tt;
									gfxFont.glyphPaths = tt.glyphPaths;
									gfxFont.glyphPathLoaded = tt.glyphPathLoaded;
									gfxFont.charToGlyphTable = ((Gfx8BitFont) gfxFont).getCodeToGIDMap((FoFiTrueType) tt);
									gfxFont.glyphBoxHeight = tt.glyphBoxHeight;
								} else {
									gfxFont.fontSrc = GfxFont.FONTSRC_SYSTEM;
								}

							} else if (gfxFont.type == GfxFont.fontType1C) {

								// The Type 1C and Type 1 branches parse nothing here. They use a
								// fontFile and charToGlyphTable already on the font and only remap
								// codes through the program's glyph names.
								if (gfxFont.charToGlyphTable != null && gfxFont.fontFile != null && gfxFont.fontFile.glyphNameTable != null) {
									tt = gfxFont.fontFile;
									gfxFont.glyphPaths = tt.glyphPaths;
									gfxFont.glyphPathLoaded = tt.glyphPathLoaded;
									mapEncodingNames(((Gfx8BitFont) gfxFont).getEncoding(), tt.glyphNameTable, gfxFont.charToGlyphTable);
								} else {
									gfxFont.fontSrc = GfxFont.FONTSRC_SYSTEM;
								}

							} else if (gfxFont.type == GfxFont.fontType1) {
								if (gfxFont.charToGlyphTable != null && gfxFont.fontFile != null && gfxFont.fontFile.glyphNameTable != null) {
									tt = gfxFont.fontFile;
									gfxFont.glyphPaths = tt.glyphPaths;
									gfxFont.glyphPathLoaded = tt.glyphPathLoaded;
									mapEncodingNames(((Gfx8BitFont) gfxFont).getEncoding(), tt.glyphNameTable, gfxFont.charToGlyphTable);
									gfxFont.glyphBoxHeight = tt.glyphBoxHeight;
								} else {
									gfxFont.fontSrc = GfxFont.FONTSRC_SYSTEM;
								}
							} else if (gfxFont.type == GfxFont.fontCIDType2) {

								if (gfxFont.embFontID != null) {
									tt = (FoFiBase) xref.objCacheGet(gfxFont.embFontID.getNum());
									if (tt == null) {
										fbuf = gfxFont.readEmbFontFile(xref, GfxFont.fontTrueType);
										if (fbuf != null) {
											tt = FoFiTrueType.make(fbuf, fbuf.length);
										}
									}
								}

								if (tt != null) {
									if (tt.creationDate == -1486333696) {
										gfxFont.bHintedFont = true;
									}
									gfxFont.glyphPaths = tt.glyphPaths;
									gfxFont.glyphPathLoaded = tt.glyphPathLoaded;
									int n = gfxFont.glyphPaths.length;
									int[] map;
									int mapLen;
									map = ((GfxCIDFont) gfxFont).getCIDToGID();
									mapLen = ((GfxCIDFont) gfxFont).getCIDToGIDLen();
									// The table holds at least 256 entries and also covers every
									// glyph and every CID map entry. For example, 300 glyphs with
									// no map gives identity entries 0..299. A 500-entry map copies
									// 500 values, and any later slots stay 0.
									gfxFont.charToGlyphTable = new int[Math.max(256, Math.max(n, mapLen))];
									if (mapLen > 0) {
										n = mapLen;
										for (int i = 0; i < n; i++) {
											gfxFont.charToGlyphTable[i] = map[i];
										}
									} else {
										// identity mapping
										for (int i = 0; i < n; i++) {
											gfxFont.charToGlyphTable[i] = i;
										}
									}
									gfxFont.fontFile = tt;
									gfxFont.glyphBoxHeight = tt.glyphBoxHeight;
								} else {
									gfxFont.fontSrc = GfxFont.FONTSRC_SYSTEM;
								}

							} else if (gfxFont.type == GfxFont.fontCIDType0C) {

								if (gfxFont.embFontID != null) {
									t1c = (FoFiBase) xref.objCacheGet(gfxFont.embFontID.getNum());
									if (t1c == null) {
										fbuf = gfxFont.readEmbFontFile(xref, GfxFont.fontType1C);
										if (fbuf != null) {
											t1c = FoFiType1C.make(fbuf, fbuf.length);
										}
									}
								} else {
									t1c = null;
								}
								if (t1c != null) {
									gfxFont.fontFile = t1c;
									gfxFont.glyphPaths = t1c.glyphPaths;
									gfxFont.glyphPathLoaded = t1c.glyphPathLoaded;
									// The table is copied so that later writes to the font's table
									// do not reach the cached program's array.
									gfxFont.charToGlyphTable = new int[t1c.charToGlyphTable.length];
									System.arraycopy(t1c.charToGlyphTable, 0, gfxFont.charToGlyphTable, 0, t1c.charToGlyphTable.length);
									gfxFont.glyphBoxHeight = t1c.glyphBoxHeight;
								} else {
									gfxFont.fontSrc = GfxFont.FONTSRC_SYSTEM;
								}

							} else {
								gfxFont.fontSrc = GfxFont.FONTSRC_SYSTEM;
							}

							// The attached program is stored in the cache for the next font that
							// names the same embedded object.
							if (gfxFont.fontFile != null)
								xref.objCachePut(gfxFont.embFontID.getNum(), gfxFont.fontFile);
						} else if (gfxFont.rgxFont != null) {
							gfxFont.charToGlyphTable = new int[256];
							String[] enc = FontEncodingTables.PDFDocEncoding;
							if (gfxFont.name.equals("Symbol")) {
								enc = FontEncodingTables.symbolEncoding;
							} else if (gfxFont.name.equals("ZapfDingbats")) {
								enc = FontEncodingTables.zapfDingbatsEncoding;
							}
							String[] code2Name = ((Gfx8BitFont) gfxFont).getEncoding();
							boolean hasDifferences = ((Gfx8BitFont) gfxFont).getHasDifferences();
							boolean isOK = true;
							for (int i = 0; i < 256; i++) {
								if (code2Name[i] != null) {
									boolean found = false;
									// The first matching position wins. Codes whose names are not
									// found keep 0.
									for (int j = 0; j < 256; j++) {
										if (enc[j] != null && code2Name[i].equals(enc[j])) {
											gfxFont.charToGlyphTable[i] = j;
											found = true;
											break;
										}
									}
									// A missing name fails the mapping only when the font has a
									// Differences encoding. In that case rgxFont and the table are
									// dropped, and fontSrc stays FONTSRC_SYSTEM.
									if (!found && hasDifferences) {
										isOK = false;
										break;
									}
								}
							}
							if (isOK) {
								gfxFont.fontSrc = GfxFont.FONTSRC_RGL;
							} else {
								gfxFont.charToGlyphTable = null;
								gfxFont.rgxFont = null;
							}
						}
						// Type 3 fonts get FONTSRC_TYPE3 regardless of the branches above; glyph height
						// comes from the inverse of the font matrix scale, e.g. 0.001 gives 1000,
						// else from the bounding box height.
						if (gfxFont.type == GfxFont.fontType3) {
							gfxFont.fontSrc = GfxFont.FONTSRC_TYPE3;
							if (gfxFont.fontMat[3] > 0) {
								gfxFont.glyphBoxHeight = 1f / gfxFont.fontMat[3];
							} else {
								gfxFont.glyphBoxHeight = gfxFont.fontBBox[3] - gfxFont.fontBBox[1];
							}
						}
						// Key 0 marks a direct font in a direct dictionary, which is never cached.
						if (cacheKey != 0) {
							xref.objCachePut(cacheKey, gfxFont);
						}
					}
				} else {
					PDFError.error(-1, "font resource is not a dictionary");
				}
			}
			if (gfxFont != null) {
				tags.put(name, gfxFont);
			}
			if (out != null) {
				// Cancelling stops the loop, so later names are missing from tags.
				if (out.cancelled()) {
					break;
				}
				// For example, with scanProgress 10, scanTotalProgress 50 and 4 entries, the first
				// entry gives 40*1/4+10 = 20 and the last gives 50. The device is told only when
				// the value changes.
				newScanProgress = (scanTotalProgress - scanProgress) * (num + 1) / total + scanProgress;
				if (newScanProgress != lastScanProgress) {
					out.updateProgress(6, newScanProgress);
					lastScanProgress = newScanProgress;
				}
			}
		}
	}

	/**
	 * Builds a glyph-name to index table, where a repeated name keeps its last index. Each of the
	 * 256 codes whose encoding name is in that table gets charmap set to that index; every other
	 * code keeps its existing value. Both encoding and charmap must hold at least 256 entries.
	 */
	private void mapEncodingNames(String[] encoding, String[] glyphNames, int[] charmap) {
		int n = glyphNames.length;
		Hashtable glyphs = new Hashtable();
		for (int i = 0; i < n; ++i) {
			String glypoNms = glyphNames[i];
			if (glypoNms != null) {
				glyphs.put(glypoNms, new Integer(i));
			}
		}
		for (int j = 0; j < 256; ++j) {
			String encoding_i = encoding[j];
			if (encoding_i != null) {
				Integer obj = (Integer) glyphs.get(encoding_i);
				if (obj != null) {
					charmap[j] = obj.intValue();
				}
			}
		}
	}

	/**
	 * Returns null for a name that was not resolved or was skipped by cancellation.
	 */
	GfxFont lookup(String name) {
		return (GfxFont) tags.get(name);
	}

}
