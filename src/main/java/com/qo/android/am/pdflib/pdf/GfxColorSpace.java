/*
 * Defines the contract every colour space meets and a factory that builds one from a parsed PDF
 * value. parse dispatches on a name or on the first element of an array. Array kinds that take
 * parameters go to the subclass's own parse, which may call back into parse for a base or
 * alternate space. Callers then ask getNComps how many GfxColor slots to fill and convert with
 * getRGB, getCMYK or getGray, all in 16.16 fixed point. Failures are reported through
 * PDFError.error and signalled by a null result.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * A colour space: how many components a colour has, its default colour and decode ranges, and its
 * conversion to RGB, CMYK and gray. parse reads one from a name or array of a PDF file.
 */
abstract class GfxColorSpace implements Cloneable {

    /**
     * Values returned by getMode, one per kind; parse builds the device gray and RGB spaces for
     * CalGray and CalRGB, so those two modes never come out of parse.
     */
    static final int csDeviceGray = 0;
    static final int csCalGray = 1;
    static final int csDeviceRGB = 2;
    static final int csCalRGB = 3;
    static final int csDeviceCMYK = 4;
    static final int csLab = 5;
    static final int csICCBased = 6;
    static final int csIndexed = 7;
    static final int csSeparation = 8;
    static final int csDeviceN = 9;
    static final int csPattern = 10;

    /**
     * The colour space that obj names: /DeviceGray, /G, /DeviceRGB, /RGB, /DeviceCMYK, /CMYK,
     * /Pattern, or an array [/CalGray ...], [/CalRGB ...], [/Lab ...], [/ICCBased ...],
     * [/Indexed ...], [/Separation ...], [/DeviceN ...], [/Pattern base]. Null after an error.
     */
    static GfxColorSpace parse(Object obj) {
        if (obj instanceof String) {
            String name = (String) obj;
            if (name == "/DeviceGray" || name == "/G") {
                return new GfxDeviceGrayColorSpace();
            } else if (name == "/DeviceRGB" || name == "/RGB") {
                return new GfxDeviceRGBColorSpace();
            } else if (name == "/DeviceCMYK" || name == "/CMYK") {
                return new GfxDeviceCMYKColorSpace();
            } else if (name == "/Pattern") {
                // A bare /Pattern name has no underlying space, so under is null.
                return new GfxPatternColorSpace(null);
            }
            PDFError.error(-1, "Bad color space '" + name + "'");
            return null;
        }
        // An empty array has no kind element and falls through to the final error.
        if (obj instanceof PDFArray && ((PDFArray) obj).getLength() > 0) {
            PDFArray a = (PDFArray) obj;
            Object kind = a.get(0);
            // The calibration dictionary of /CalGray and /CalRGB is not read; those arrays become
            // the plain device spaces.
            if (kind == "/DeviceGray" || kind == "/G" || kind == "/CalGray") {
                return new GfxDeviceGrayColorSpace();
            } else if (kind == "/DeviceRGB" || kind == "/RGB" || kind == "/CalRGB") {
                return new GfxDeviceRGBColorSpace();
            } else if (kind == "/DeviceCMYK" || kind == "/CMYK") {
                return new GfxDeviceCMYKColorSpace();
            } else if (kind == "/Lab") {
                return GfxLabColorSpace.parse(a);
            } else if (kind == "/ICCBased") {
                return GfxICCBasedColorSpace.parse(a);
            } else if (kind == "/Indexed" || kind == "/I") {
                return GfxIndexedColorSpace.parse(a);
            } else if (kind == "/Separation") {
                return GfxSeparationColorSpace.parse(a);
            } else if (kind == "/DeviceN") {
                return GfxDeviceNColorSpace.parse(a);
            } else if (kind == "/Pattern") {
                // The optional second element names the tint space of an uncoloured pattern; if it
                // fails to parse, the nested call reports the error and the pattern space is still
                // built with a null under.
                GfxColorSpace under = a.getLength() > 1 ? parse(a.get(1)) : null;
                return new GfxPatternColorSpace(under);
            }
            PDFError.error(-1, "Bad color space");
            return null;
        }
        PDFError.error(-1, "Bad color space - expected name or array");
        return null;
    }

    abstract int getMode();

    abstract int getNComps();

    abstract GfxRGB getRGB(GfxColor color);

    abstract GfxCMYK getCMYK(GfxColor color);

    /** Gray in 16.16 fixed point. */
    abstract int getGray(GfxColor color);

    /** True for a space that paints nothing (a Separation or DeviceN of /None colorants). */
    boolean isNonMarking() {
        return false;
    }

    /** All components 0. */
    GfxColor getDefaultColor() {
        // Subclasses whose zero is not a sensible starting colour (CMYK, DeviceN, Lab) override
        // this.
        return new GfxColor();
    }

    /** The low end of each component's decode range for images of maxImgPixel levels. */
    double[] getDefaultDecodeLow(int maxImgPixel) {
        // Zeros, one per component.
        return new double[getNComps()];
    }

    /** The width of each component's decode range: 1 unless the space says otherwise. */
    double[] getDefaultDecodeRange(int maxImgPixel) {
        double[] r = new double[getNComps()];
        java.util.Arrays.fill(r, 1);
        return r;
    }

    public Object clone() {
        try {
            // Object.clone copies fields shallowly, so a subclass's table, function or base space
            // is shared with the copy.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This class implements Cloneable, so this branch is not expected to run.
            throw new InternalException("clone of a color space");
        }
    }

    /**
     * Clamps to 0..0x10000: -5 gives 0 and 0x18000 gives 0x10000.
     */
    static int clip01(int x) {
        return x < 0 ? 0 : x > GfxColor.gfxColorComp1 ? GfxColor.gfxColorComp1 : x;
    }
}
