/*
 * Holds the rarely used drawing settings of one render object; blend mode starts at 0 and fill
 * opacity at 255.
 */
package com.qo.android.am.pdflib.render;

public class ExtraParms
{
	public float pathEffectArray[];
	public float pathEffectStart;
	protected char fillOpacity;
	public char blendMode;
	public char flags;
	protected ImageObj softMaskObj;
	public int groupNum;
	public XYDimension tileSize;
	final RenderObj owner;

	public ExtraParms(final RenderObj owner)
	{
		this.owner = owner;
		blendMode = 0;
		fillOpacity = 255;
	}
}
