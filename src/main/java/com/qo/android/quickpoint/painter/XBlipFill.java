/*
 * Model of a picture fill. It is built either from a parser or tag, with attributes going through
 * parseAttribute and children through addChild, or in code from an image provider, alpha and tile
 * flag. getAttributes and getChildren report the held state back as attribute strings and child
 * elements. getDrawable resolves the image provider lazily from the blip's slide and keeps it in a
 * field. getRecoloredDrawable then remaps pure black and white pixels, caching results in a shared
 * BitmapCache. The remaining getters expose stretch, crop and tile settings, with defaults for
 * anything absent.
 */
package com.qo.android.quickpoint.painter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qo.android.quickpoint.PointImageUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.Blip;
import org.apache.poi.xslf.model.Color;
import org.apache.poi.xslf.model.Fill;
import org.apache.poi.xslf.usermodel.AbstractSlide;
import org.apache.poi.xslf.usermodel.SourceRectangle;
import org.apache.poi.xslf.usermodel.Stretch;
import org.apache.poi.xslf.usermodel.Tile;
import org.xmlpull.v1.XmlPullParser;

import unnamed.BitmapCache;
import unnamed.ColorTransformer;
import unnamed.ImageProvider;
import unnamed.Namespace;
import unnamed.TypedElementTag;

public class XBlipFill extends Fill {

    /**
     * Static, so recoloured bitmaps are shared by every fill; the keys are built in
     * getRecoloredDrawable.
     */
    private static final BitmapCache bitmapCache = BitmapCache.getInstance();

    private Integer dpi;

    private Boolean rotWithShape;

    private String cstate;

    private Blip blip;

    private SourceRectangle sourceRect;

    private Stretch stretch;

    private Tile tile;

    private ImageProvider imageProvider;

    // colors used to recolor pure black and white pixels of bitmap pictures
    private int foregroundColor = 0xffffff;

    /**
     * Recolouring is skipped only when the background is 0xFF000000 and the foreground is
     * 0xFFFFFFFF. The initial values here have no alpha byte and are not those values, so
     * recolouring runs unless the setters change them.
     */
    private int backgroundColor = 0;

    /**
     * alpha is a fraction truncated to whole percent, then scaled by 1000: 0.5 gives 50000 and
     * 0.555 gives 55000. A Tile object is created only when tile is true, and its presence is what
     * isTiled tests.
     */
    public XBlipFill(ImageProvider imageProvider, boolean tile, float alpha) {
        super(Namespace.BLIP_FILL);

        this.imageProvider = imageProvider;
        blip = new Blip();
        blip.setAlpha(Integer.valueOf((int) (alpha * 100) * 1000));

        if (tile) {
            this.tile = new Tile();
        }
    }

    /**
     * No fields are set here; blip stays null until addChild or setBlip supplies one.
     */
    public XBlipFill(XmlPullParser parser) {
        super(parser);
    }

    public XBlipFill(TypedElementTag tag) {
        super(tag);
    }

    /**
     * Works only on BitmapDrawable and first tries the cache under key. On a miss it copies all
     * pixels, replaces exact opaque black with backgroundColor and exact opaque white with
     * foregroundColor, and leaves every other pixel, even near-black, as it is. It then builds a
     * new ARGB_8888 bitmap and caches it.
     */
    private Drawable recolorDrawable(Drawable d, String key) {
        if ((d instanceof BitmapDrawable) && ((backgroundColor != 0xFF000000) || (foregroundColor != 0xFFFFFFFF))) {
            Bitmap cachedBitmap = bitmapCache.getBitmap(key);
            if (cachedBitmap != null) {
                d = new BitmapDrawable(cachedBitmap);
            }
            else {
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

                int[] pixels = new int[bitmap.getHeight() * bitmap.getWidth()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                for (int i = 0; i < pixels.length; i++) {
                    if (pixels[i] == 0xFF000000) {
                        pixels[i] = backgroundColor;
                    }
                    else if (pixels[i] == 0xFFFFFFFF) {
                        pixels[i] = foregroundColor;
                    }
                }
                bitmap = Bitmap.createBitmap(pixels, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                bitmapCache.putBitmap(key, bitmap);

                d = new BitmapDrawable(bitmap);
            }
        }
        return d;
    }

    public final int getBlipId() {
        // 0 when no blip is held.
        return blip != null ? blip.getEmbedNumber() : 0;
    }

    /**
     * With no provider yet, looks one up from the blip's slide by embed id and stores it, so later
     * calls reuse it until resetImageProvider clears it. Returns null when no provider can be
     * found.
     */
    public final Drawable getDrawable(final int width, final int height) {

        if ((imageProvider == null) && (blip.getAbstractSlide() != null)) {
            AbstractSlide slide = blip.getAbstractSlide();
            if (slide != null) {
                imageProvider = slide.getImageProvider(blip.getEmbedId());
            }

        }

        if (imageProvider == null) {
            return null;
        }
        return PointImageUtil.createDrawable(imageProvider, width, height);
    }

    public final Drawable getRecoloredDrawable(Drawable d) {
        ImageProvider imageProvider = getImageProvider();
        // The key is the provider id followed by the minimum width and height, so id "a" at 100 by
        // 50 gives "a10050". The provider must already be set, by the constructor or an earlier
        // getDrawable.
        String key = imageProvider.getId() + d.getMinimumWidth() + d.getMinimumHeight();
        d = recolorDrawable(d, key);

        return d;
    }

    public final ImageProvider getImageProvider() {
        return imageProvider;
    }

    public final Integer getBlipAlpha() {
        // null when no blip is held; otherwise the alpha as stored in the blip.
        return blip == null ? null : Integer.valueOf(blip.getAlpha());
    }

    @Override
    public final Hashtable getAttributes() {
        Hashtable a = new Hashtable();
        if (dpi != null) {
            a.put("dpi", dpi.toString());
        }
        if (rotWithShape != null) {
            a.put("rotWithShape", rotWithShape.toString());
        }
        if (cstate != null) {
            a.put("cstate", cstate);
        }
        return a;
    }

    @Override
    public final List getChildren() {
        List children = new ArrayList();
        if (blip != null) {
            children.add(blip);
        }
        if (sourceRect != null) {
            children.add(sourceRect);
        }
        if (stretch != null) {
            children.add(stretch);
        }
        if (tile != null) {
            children.add(tile);
        }
        return children;
    }

    public final Blip getBlip() {
        return blip;
    }

    @Override
    public final Fill transformWith(Color color, ColorTransformer colorTransformer) {
        return null;
    }

    public final SourceRectangle getSourceRect() {
        return sourceRect;
    }

    /**
     * Sets the foreground color.
     * 
     * @param foregroundColor the color
     */
    public final void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    @Override
    protected final void parseAttribute(String name, String value, String ns) {
        // dpi goes through Integer.parseInt, which throws NumberFormatException on non-numeric
        // text. rotWithShape is true only for "true" or "1", and unknown names are ignored.
        if (name.equals("dpi")) {
            dpi = Integer.parseInt(value);
        }
        else if (name.equals("rotWithShape")) {
            rotWithShape = value.equals("true") || value.equals("1");
        }
        else if (name.equals("cstate")) {
            cstate = value;
        }
    }

    @Override
    public final void addRelationshipIds(Set rels) {
        // Adds the blip's embed id, so a blip must be present.
        rels.add(blip.getEmbedId());
    }

    public final void setBlip(Blip image) {
        this.blip = image;
    }

    public final void setSourceRect(SourceRectangle rect) {
        this.sourceRect = rect;
    }

    public final void setStretch(Stretch stretch) {
        this.stretch = stretch;
    }

    public final void setRotWithShape(boolean rotWithShape) {
        this.rotWithShape = rotWithShape;
    }

    @Override
    protected final void addChild(XPOIStubObject child) {
        // Picks the slot by type: a later child of the same type replaces the earlier one, and
        // other types are ignored.
        if (child instanceof Blip) {
            blip = (Blip) child;
        }
        else if (child instanceof SourceRectangle) {
            sourceRect = (SourceRectangle) child;
        }
        else if (child instanceof Stretch) {
            stretch = (Stretch) child;
        }
        else if (child instanceof Tile) {
            tile = (Tile) child;
        }
    }

    public final boolean isTiled() {
        return tile != null;
    }

    /**
     * This and the next three fill getters return 0 when the stretch, its fill rectangle or that
     * side is missing.
     */
    public final int getFillLeft() {
        return ((stretch == null || stretch.getFillRectangle() == null) || stretch.getFillRectangle().getLeft() == null) ? 0
                                                                                          : stretch.getFillRectangle().getLeft().intValue();
    }

    public final int getFillRight() {
        return ((stretch == null || stretch.getFillRectangle() == null) || stretch.getFillRectangle().getRight() == null) ? 0
                                                                                          : stretch.getFillRectangle().getRight().intValue();
    }

    public final int getFillTop() {
        return ((stretch == null || stretch.getFillRectangle() == null) || stretch.getFillRectangle().getTop() == null) ? 0
                                                                                             : stretch.getFillRectangle().getTop().intValue();
    }

    public final int getFillBottom() {
        return ((stretch == null || stretch.getFillRectangle() == null) || stretch.getFillRectangle().getBottom() == null) ? 0
                                                                                          : stretch.getFillRectangle().getBottom().intValue();
    }

    /**
     * The crop getters return null, not 0, when there is no source rectangle.
     */
    public final Integer getCropLeft() {
        return sourceRect == null ? null : sourceRect.getLeft();
    }

    public final Integer getCropRight() {
        return sourceRect == null ? null : sourceRect.getRight();
    }

    public final Integer getCropTop() {
        return sourceRect == null ? null : sourceRect.getTop();
    }

    public final Integer getCropBottom() {
        return sourceRect == null ? null : sourceRect.getBottom();
    }

    public final int getTileScaleX() {
        // Missing scales default to 100000, which is 100 percent in DrawingML thousandths of a
        // percent; missing offsets default to 0.
        return tile != null && tile.getScaleX() != null ? tile.getScaleX().intValue() : 100000;
    }

    public final int getTileScaleY() {
        return tile != null && tile.getScaleY() != null ? tile.getScaleY().intValue() : 100000;
    }

    public final int getTileOffsetX() {
        return tile != null && tile.getOffsetX() != null ? tile.getOffsetX().intValue() : 0;
    }

    public final int getTileOffsetY() {
        return tile != null && tile.getOffsetY() != null ? tile.getOffsetY().intValue() : 0;
    }

    public final boolean isFlippedX() {
        // Flip values are matched by letter, so "xy" makes both isFlippedX and isFlippedY true.
        return tile != null && tile.getFlip() != null ? tile.getFlip().contains("x") : false;
    }

    public final boolean isFlippedY() {
        return tile != null && tile.getFlip() != null ? tile.getFlip().contains("y") : false;
    }

    /**
     * Returns 0 for centre or no alignment, 1 if the value contains "l" and 2 if it contains "r";
     * "tl" gives 1, "br" gives 2 and "t" alone gives 0.
     */
    public final int getTileAlignX() {
        if (tile == null || tile.getAlignment() == null || tile.getAlignment().equals("ctr")) {
            return 0;
        }
        else if (tile.getAlignment().contains("l")) {
            return 1;
        }
        else if (tile.getAlignment().contains("r")) {
            return 2;
        }
        return 0;
    }

    /**
     * Same scheme vertically: "tl" gives 1, "b" gives 2, and "l" or "ctr" gives 0.
     */
    public final int getTileAlignY() {
        if (tile == null || tile.getAlignment() == null || tile.getAlignment().equals("ctr")) {
            return 0;
        }
        else if (tile.getAlignment().contains("t")) {
            return 1;
        }
        else if (tile.getAlignment().contains("b")) {
            return 2;
        }
        return 0;
    }

    /**
     * Returns true if the image has to rotate with shape.
     * 
     * @return true if the image has to rotate with shape, otherwise false
     */
    public final boolean isRotWithShape() {
        return rotWithShape != null && rotWithShape;
    }

    public final void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * The next getDrawable looks the provider up again from the blip's slide.
     */
    public final void resetImageProvider() {
        imageProvider = null;
    }

}
