/*
 * Reports a one-component space whose plain conversions all give black: RGB zeros, full black ink
 * and gray 0.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * Pattern: colours are patterns (painted by the pattern's own content); an uncoloured pattern
 * has an underlying space for its tint. As a plain colour it reads as black.
 */
class GfxPatternColorSpace extends GfxColorSpace {

    /**
     * Possibly null; parse passes null for a bare /Pattern name or for an unreadable base.
     */
    private GfxColorSpace under;

    GfxPatternColorSpace(GfxColorSpace underA) {
        under = underA;
    }

    int getMode() {
        return csPattern;
    }

    int getNComps() {
        return 1;
    }

    GfxRGB getRGB(GfxColor color) {
        return new GfxRGB(0, 0, 0);
    }

    GfxCMYK getCMYK(GfxColor color) {
        return new GfxCMYK(0, 0, 0, GfxColor.gfxColorComp1);
    }

    int getGray(GfxColor color) {
        return 0;
    }
}
