/*
 * Represents an ICC-profile color space by its component count, per-component ranges and an
 * alternate color space, and hands every color conversion to the alternate. parse reads the
 * profile stream's dictionary, picks the alternate and fills the ranges. The profile data itself
 * is only kept as a reference.
 */
package com.qo.android.am.pdflib.pdf;

class GfxICCBasedColorSpace extends GfxColorSpace {
    /**
     * parse caps this at 32.
     */
    private int nComps;
    private GfxColorSpace alt;
    /**
     * Every slot defaults to 0 and 1. parse overwrites only the slots for which /Range supplies a
     * number.
     */
    private double[] rangeMin = new double[32];
    private double[] rangeMax = new double[32];
    /**
     * Reference to the profile stream, or 0 0 when the array held the stream directly instead of
     * by reference.
     */
    private PDFRef iccProfileStream;

    GfxICCBasedColorSpace() {
    }

    GfxICCBasedColorSpace(int nComps, GfxColorSpace cp, PDFRef ref) {
        this.nComps = nComps;
        
        alt = cp;
        iccProfileStream = ref;
        
        for (int j = 0; j < rangeMin.length; ++j) {
            rangeMin[j] = 0;
            rangeMax[j] = 1;
        }
    }

    /**
     * Returns null, reporting through PDFError, when element 1 is not a stream, /N is not an
     * integer, or no alternate can be chosen.
     */
    static GfxColorSpace parse(PDFArray array) {
        GfxICCBasedColorSpace cs = null;
        PDFRef ref;

        // getNF keeps the unresolved reference so it can be stored, while get below resolves it to
        // the stream itself.
        Object obj = array.getNF(1);
        if (obj instanceof PDFRef) {
            ref = (PDFRef) obj;
        } else {
            ref = new PDFRef(0, 0);
        }

        Object object = array.get(1);
        if (!(object instanceof PDFStream)) {
            PDFError.error(-1, "Bad ICCBased color space (stream)");
            
        } else {
            
            PDFDict dict = ((PDFStream) object).getDict();
            
            obj = dict.lookup("/N");
            if (!(obj instanceof Integer)) {
                PDFError.error(-1, "Bad ICCBased color space (N)");
                
            } else {
                
                int i = ((Integer) obj).intValue();

                // More than 32 components is reported but not rejected, and the count is cut to
                // 32. With no usable /Alternate, that count then fails, because only 1, 3 and 4
                // have a default space.
                if (i > 32) {
                    PDFError.error(-1, "ICCBased color space with too many (" + i + " > " + (1 << 5) + ") components");
                    
                    i = 32;
                }

                GfxColorSpace alt;
                // A parsable /Alternate wins. Otherwise N selects a default gray, RGB or CMYK
                // space.
                if ((obj = dict.lookup("/Alternate")) != null && ((alt = GfxColorSpace.parse(obj)) != null)) {
                    
                } else {
                    
                    switch (i) {
                        case 1:
                            alt = new GfxDeviceGrayColorSpace();
                            break;
                        case 3:
                            alt = new GfxDeviceRGBColorSpace();
                            break;
                        case 4:
                            alt = new GfxDeviceCMYKColorSpace();
                            break;
                        default:
                            PDFError.error(-1, "Bad ICCBased color space - invalid N");
                            return cs;
                    }
                }

                cs = new GfxICCBasedColorSpace(i, alt, ref);

                obj = dict.lookup("/Range");
                // Range is used only when it has exactly two entries per component. A non-number
                // entry leaves that bound at its default.
                if (obj instanceof PDFArray && ((PDFArray) obj).getLength() == i * 2) {
                    
                    PDFArray rangeArray = (PDFArray) obj;
                    for (int j = 0; j < i; ++j) {
                        
                        if ((obj = rangeArray.get(j * 2)) instanceof Number) {
                            cs.rangeMin[j] = ((Number) obj).doubleValue();
                        }
                        
                        if ((obj = rangeArray.get(j * 2 + 1)) instanceof Number) {
                            cs.rangeMax[j] = ((Number) obj).doubleValue();
                        }
                    }
                }
            }
        }

        return cs;
    }

    /**
     * Deep copy.
     */
    @Override
    public Object clone()  {
        
        GfxICCBasedColorSpace cs = new GfxICCBasedColorSpace();
        
        cs.nComps = nComps;
        // The alternate is cloned, and the range arrays and the profile reference are newly made
        // for the copy.
        cs.alt = (GfxColorSpace) alt.clone();

        cs.rangeMin = rangeMin.clone();
        cs.rangeMax = rangeMax.clone();
        cs.iccProfileStream = new PDFRef(iccProfileStream.getNum(), iccProfileStream.getGen());
        
        return cs;
    }

    @Override
    int getNComps() {
        return nComps;
    }

    @Override
    int getMode() {
        return csICCBased;
    }

    GfxColorSpace getAlt() {
        return alt;
    }

    @Override
    GfxColor getDefaultColor() {
        // Each component is 0 clamped into its range. It stays zero unless the range lies entirely
        // above or below zero, in which case the nearer bound is used. For example, a range of 0.2
        // to 1 gives 0.2.
        GfxColor color = new GfxColor();
        
        for (int j = 0; j < nComps; ++j) {
            if (rangeMin[j] > 0.0) {
                color.c[j] = GfxColor.dblToCol(rangeMin[j]);
                
            } else if (rangeMax[j] < 0.0) {
                color.c[j] = GfxColor.dblToCol(rangeMax[j]);
            }
        }
        
        return color;
    }

    @Override
    GfxRGB getRGB(GfxColor color) {
        return alt.getRGB(color);
    }

    @Override
    GfxCMYK getCMYK(GfxColor color) {
        return alt.getCMYK(color);
    }

    @Override
    int getGray(GfxColor color) {
        return alt.getGray(color);
    }

    @Override
    double[] getDefaultDecodeLow(int i) {
        return alt.getDefaultDecodeLow(i);
    }

    @Override
    double[] getDefaultDecodeRange(int i) {
        return alt.getDefaultDecodeRange(i);
    }
}
