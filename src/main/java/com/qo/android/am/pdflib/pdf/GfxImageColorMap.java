/*
 * Turns raw image sample values into color components for a given bit depth, Decode array and
 * color space. The constructor works out the decode ranges and prebuilds, for each component, a
 * table from every possible sample value to a color value. For indexed and separation spaces, the
 * table already expands the single sample into the base or alternate space's components. getRGB,
 * getCMYK and getGray then only index that table and pass the result to the matching color space,
 * while getColor decodes directly without the table.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.zip.CRC32;

class GfxImageColorMap {
    /**
     * Component count of colorSpace2, or 0 when no second space is used.
     */
    private int nComps2;
    private int bits;
    private GfxColorSpace colorSpace;
    /**
     * Base space of an indexed space, or alternate of a separation space. It is null otherwise,
     * which selects the per-component path in the getters.
     */
    private GfxColorSpace colorSpace2;
    private int nComps;
    private int[][] lookup; // [comp][pix]
    /**
     * Decode is stored per component as a low bound and a width (high minus low). A raw value v
     * decodes to decodeLow + v * decodeRange / (2^bits - 1).
     */
    double[] decodeLow, decodeRange;

    GfxImageColorMap(int bitsPerComponent, Object obj, GfxColorSpace space) throws SyntaxException {
        
        if (bitsPerComponent < 1 || bitsPerComponent > 16) {
            throw new SyntaxException("Bad image parameters");
        }
        
        bits = bitsPerComponent;
        // Largest sample value, for example 255 for 8 bits and 65535 for 16. Each table gets max +
        // 1 entries per component.
        int max = (1 << bits) - 1;
        
        colorSpace = space;
        
        if (obj == null) {
            nComps = colorSpace.getNComps();
            
            decodeLow = colorSpace.getDefaultDecodeLow(max);
            decodeRange = colorSpace.getDefaultDecodeRange(max);
        
        } else if (obj instanceof PDFArray) {
            
            PDFArray decode = (PDFArray) obj;
            // An odd-length array drops its final entry. The pair count must equal the color
            // space's component count.
            nComps = decode.getLength() / 2;
            
            if (nComps != colorSpace.getNComps()) {
                throw new SyntaxException("Bad image parameters");
            } else {
                
                decodeLow = new double[nComps];
                decodeRange = new double[nComps];
                
                for (int i = 0; i < nComps; ++i) {
                    
                    obj = decode.get(2 * i);
                    
                    if (!(obj instanceof Number)) {
                        throw new SyntaxException("Bad image parameters");
                    } else {
                        decodeLow[i] = ((Number) obj).doubleValue();
                        
                        obj = decode.get(2 * i + 1);
                        
                        if (!(obj instanceof Number)) {
                            throw new SyntaxException("Bad image parameters");
                        
                        } else {
                        
                            decodeRange[i] = ((Number) obj).doubleValue() - decodeLow[i];
                        }
                    }
                }
            }
        } else {
            throw new SyntaxException("Bad image parameters");
        }

        colorSpace2 = null;
        nComps2 = 0;
        
        // Indexed: each sample is decoded with component 0's range, rounded to the nearest palette
        // index and clamped to 0..high. The palette bytes for that index, nComps2 bytes per entry,
        // are then scaled from 0..255 into the base space's default range. For example, 4 bits
        // with Decode 0 15 turns sample 7 into 0 + 7*15/15 + 0.5, which truncates to palette index
        // 7.
        if (colorSpace.getMode() == GfxColorSpace.csIndexed) {
            
            GfxIndexedColorSpace indexed = (GfxIndexedColorSpace) colorSpace;
            
            colorSpace2 = indexed.getBase();
            int high = indexed.getIndexHigh();
            
            nComps2 = colorSpace2.getNComps();

            lookup = new int[nComps2][max + 1];
            
            byte[] dumb = indexed.getLookup();
            
            double[] tempDoubleLow = colorSpace2.getDefaultDecodeLow(high);
            double[] tempDoubleRange = colorSpace2.getDefaultDecodeRange(high);
            
            for (int i = 0; i < nComps2; ++i) {
                for (int j = 0; j <= max; ++j) {
                    int k = (int) (decodeLow[0] + (j * decodeRange[0]) / max + 0.5);
                    
                    if (k < 0) {
                        k = 0;
                    
                    } else if (k > high) {
                        k = high;
                    }
                    
                    lookup[i][j] = GfxColor.dblToCol(tempDoubleLow[i] + (dumb[k * nComps2 + i] & 0xff) / (double) 255 * tempDoubleRange[i]);
                }
            }
        } else if (colorSpace.getMode() == GfxColorSpace.csSeparation) {
            
            GfxSeparationColorSpace separation = (GfxSeparationColorSpace) colorSpace;
            
            colorSpace2 = separation.getAlt();
            
            nComps2 = colorSpace2.getNComps();
            
            lookup = new int[nComps2][max + 1];
            
            // Separation: the decoded tint is run through the space's function. The function is
            // evaluated once per component and table entry, and component i keeps output i.
            Function func = separation.getFunc();
            
            double[] imageTempDouble = new double[1];
            double[] compTempDouble = new double[nComps2];
            
            for (int i = 0; i < nComps2; ++i) {
                
                for (int j = 0; j <= max; ++j) {
                    
                    imageTempDouble[0] = decodeLow[0] + (j * decodeRange[0]) / max;
                    
                    func.transform(imageTempDouble, compTempDouble);
                    
                    lookup[i][j] = GfxColor.dblToCol(compTempDouble[i]);
                }
            }
        } else {
            // Other spaces get a plain per-component decode table.
            lookup = new int[nComps][max + 1];

            for (int i = 0; i < nComps; ++i) {
                
                for (int j = 0; j <= max; ++j) {
                    lookup[i][j] = GfxColor.dblToCol(decodeLow[i] + (j * decodeRange[i]) / max);
                }
            }
        }
    }

    /*
     * CRC32 over the bit depth and the hash codes of the decode
     * object and the color space.
     */
    public static int makeHashCode(int bitsPerComponent, Object decode, GfxColorSpace cs) {
        CRC32 crc = new CRC32();
        
        // Nine bytes: the low byte of the bit depth, then each hash code big-endian. A null decode
        // or space leaves its four bytes at zero, so it gives the same code as an object whose
        // hash is 0.
        byte[] bytes = new byte[9];
        
        bytes[0] = (byte) bitsPerComponent;
        
        if (decode != null) {
            int hash = decode.hashCode();
            bytes[1] = (byte) (hash >> 24);
            bytes[2] = (byte) (hash >> 16);
            bytes[3] = (byte) (hash >> 8);
            bytes[4] = (byte) hash;
        }
        
        if (cs != null) {
            int hash = cs.hashCode();
            bytes[5] = (byte) (hash >> 24);
            bytes[6] = (byte) (hash >> 16);
            bytes[7] = (byte) (hash >> 8);
            bytes[8] = (byte) hash;
        }
        
        crc.update(bytes, 0, 9);
        
        // The 32-bit CRC value is narrowed to int, so the result can be negative.
        return (int) crc.getValue();
    }

    int getBits() {
        return bits;
    }

    GfxColorSpace getColorSpace() {
        return colorSpace;
    }

    int getNumPixelComps() {
        return nComps;
    }

    double getDecodeLow(int i) {
        return decodeLow[i];
    }

    /**
     * The high bound is rebuilt by adding the stored width back to the low bound.
     */
    double getDecodeHigh(int i) {
        return decodeLow[i] + decodeRange[i];
    }

    /**
     * Decodes each raw byte directly from decodeLow and decodeRange, skipping the lookup tables
     * and any indexed or separation expansion.
     */
    GfxColor getColor(byte[] in) {
        
        GfxColor color = new GfxColor();
        
        int maxVal = (1 << bits) - 1;
        
        for (int i = 0; i < nComps; ++i) {
            color.c[i] = GfxColor.dblToCol(decodeLow[i] + ((in[i] & 0xff) * decodeRange[i]) / maxVal);
        }
        
        return color;
    }

    GfxRGB getRGB(byte[] in) {
        
        int i = 0;
        
        GfxRGB rgb = null;
        
        GfxColor color = new GfxColor();
        
        // With a second space, only the first sample byte is read, and it supplies all nComps2
        // components. Otherwise each component reads its own byte. Samples are read as unsigned
        // bytes, so only table entries 0 to 255 are reached.
        if (colorSpace2 != null) {
            for (i = 0; i < nComps2; ++i) {
                color.c[i] = lookup[i][in[0] & 0xff];
            }
            
            rgb = colorSpace2.getRGB(color);
        
        } else {
            for (i = 0; i < nComps; ++i) {
                color.c[i] = lookup[i][in[i] & 0xff];
            }
            
            rgb = colorSpace.getRGB(color);
        }

        return rgb;
    }

    GfxCMYK getCMYK(byte[] in) {
        
        GfxCMYK cmyk = null;
        
        GfxColor color = new GfxColor();
        
        // Takes the same table path as getRGB but ends in the chosen space's getCMYK.
        if (colorSpace2 != null) {
            
            for (int i = 0; i < nComps2; ++i) {
                color.c[i] = lookup[i][in[0] & 0xff];
            }
            
            cmyk = colorSpace2.getCMYK(color);
        
        } else {
            
            for (int i = 0; i < nComps; ++i) {
                color.c[i] = lookup[i][in[i] & 0xff];
            }
            
            cmyk = colorSpace.getCMYK(color);
        }

        return cmyk;
    }

    int getGray(byte[] in) {
        
        int gray = 0;
        
        GfxColor color = new GfxColor();
        
        // Takes the same table path as getRGB but ends in the chosen space's getGray.
        if (colorSpace2 != null) {
            
            for (int i = 0; i < nComps2; ++i) {
                color.c[i] = lookup[i][in[0] & 0xff];
            }
            
            gray = colorSpace2.getGray(color);
        } else {
            
            for (int i = 0; i < nComps; ++i) {
                color.c[i] = lookup[i][in[i] & 0xff];
            }
            
            gray = colorSpace.getGray(color);
        }

        return gray;
    }

    /**
     * Returns the internal table itself, not a copy, so changes made by a caller affect every
     * later conversion.
     */
    int[][] getLookup() {
        return lookup;
    }
}
