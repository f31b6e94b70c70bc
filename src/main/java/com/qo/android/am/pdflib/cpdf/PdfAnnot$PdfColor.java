package com.qo.android.am.pdflib.cpdf;

/**
 * This class encapsulates an annotation color, providing
 * methods to get various String representations of the color.
 */
class PdfAnnot$PdfColor
{
	private int red;

	private int green;

	private int blue;

	private int alpha;

	private static final int INVALID = 0x7fffffff;

	final PdfAnnot owner;

	/**
	 * Creates a PdfColor object using the specified RGB color component values.
	 * 
	 * @param annot             the annotation that owns this color
	 * @param red               the intensity of red (0-1.0)
	 * @param green             the intensity of green (0-1.0)
	 * @param blue              the intensity of blue (0-1.0)
	 */
	PdfAnnot$PdfColor(	final PdfAnnot annot, final double red, final double green,
	                    final double blue) {
		this.owner = annot;
		this.alpha = 255;
		// Components from 0 to 1.0 are scaled to 0 to 255 and rounded; 0.5 gives 128, and values
		// outside the range are not clamped.
		this.red = (int) (red * 255 + 0.5);
		this.green = (int) (green * 255 + 0.5);
		this.blue = (int) (blue * 255 + 0.5);
	}

	/**
	 * Creates a PdfColor object using the specified color.
	 * A color value of 0 creates an invalid color.
	 *
	 * @param annot             the annotation that owns this color
	 * @param aColor            a color int with AARRGGBB byte order
	 */
	PdfAnnot$PdfColor(final PdfAnnot annot, final int aColor) {
		this.owner = annot;
		// The value 0 marks the color invalid through alpha, so fully transparent black cannot be
		// set.
		if (aColor == 0) {
			this.alpha = PdfAnnot$PdfColor.INVALID;
		}
		else {
			this.alpha = (aColor >> 24) & 0xff;
			this.red = (aColor >> 16) & 0xff;
			this.green = (aColor >> 8) & 0xff;
			this.blue = aColor & 0xff;
		}
	}

	/**
	 * Returns the RGB color value represented by this color.
	 *
	 * @return                  an Android color int with AARRGGBB byte order.
	 */
	int intValue() {
		// An invalid color gives 0, the same value that made it invalid.
		return alpha == PdfAnnot$PdfColor.INVALID ? 0 : alpha << 24 | red << 16 | green << 8 | blue;
	}

	/**
	 * Determines whether the color is a valid color.
	 * A color is valid if it was not created from the color value 0.
	 *
	 * @return                  true if this color is a valid color
	 */
	boolean isValid() {
		return alpha != PdfAnnot$PdfColor.INVALID;
	}

	/**
	 * Determines whether the color is a gray scale.
	 * A color is a gray scale if all three color components are the same.
	 *
	 * @return                  true if this color is a gray scale
	 */
	boolean isGrayscale() {
		return alpha == PdfAnnot$PdfColor.INVALID ? false : red == green && green == blue;
	}

	/**
	 * Returns a string representation of this PDF color for use in a PDF format
	 * document.  The color is represented as an array of three RGB color values,
	 * each in the range 0-1.0.
	 *
	 * @return                  a string representation of the PDF color
	 */
	String toPDFString() {
		// Each channel is written over 255 with up to ten digits, so 255 gives "1.0" and 0 gives
		// "0.0".
		return '[' + owner.intToFloatString(red, 10, 255) + ' '
		       + owner.intToFloatString(green, 10, 255) + ' '
		       + owner.intToFloatString(blue, 10, 255) + ']';
	}

	/**
	 * Returns a string representation of this color as a 6-digit hex value.
	 *
	 * @return                  a string representation of this color
	 */
	String toHexString() {
		final StringBuffer temp = new StringBuffer();
		if (red < 16) {
			temp.append('0');
		}
		temp.append(Integer.toHexString(red).toUpperCase());
		if (green < 16) {
			temp.append('0');
		}
		temp.append(Integer.toHexString(green).toUpperCase());
		if (blue < 16) {
			temp.append('0');
		}
		temp.append(Integer.toHexString(blue).toUpperCase());
		return temp.toString();
	}

	/**
	 * Returns a string representation of this color as a gray value.
	 * The red component is converted to a floating point value
	 * in the range 0-1.0, where zero is black and 1.0 is white.
	 *
	 * @return                  a string representation of this color
	 */
	String toGrayString() {
		// Only the red channel is used, so the color is expected to be gray already.
		return owner.intToNumberString(red, 10, 255);
	}

	/**
	 * Returns a string representation of this color's RGB components.
	 *
	 * @return                  a string representation of this color
	 */
	@Override
	public String toString() {
		return owner.intToNumberString(red, 10, 255) + ' '
		       + owner.intToNumberString(green, 10, 255) + ' '
		       + owner.intToNumberString(blue, 10, 255);
	}
}
