/*
 * Resolves a page's geometry once, in the constructor. Each box is read from the page dictionary,
 * with /MediaBox and /CropBox falling back to the inherited dictionary; toRect converts it to
 * integer hundredths of a point, and it is clipped to the media box. Rotation and resources are
 * resolved the same way and afterwards only returned. Contents and annotations are looked up in
 * the page dictionary on each call. The annotation list is the only mutable state: it is built
 * lazily and dropped by clearAnnotsList, so the next call rebuilds it.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * One page of a document: its boxes (in hundredths of a point), rotation, resources, contents and
 * annotations, with the attributes it inherits from the page tree already applied.
 */
public class Page {

    private XRef xref;
    private Catalog catalog;
    private int num;
    private PDFDict pageDict;
    private PDFRectangle mediaBox;
    private PDFRectangle cropBox;
    private PDFRectangle bleedBox;
    private PDFRectangle trimBox;
    private PDFRectangle artBox;
    private int rotate;
    private Object resources;
    private Annots annotsList;

    /**
     * inherited holds /MediaBox, /CropBox, /Rotate and /Resources of the ancestors (the nearest
     * first), or null.
     */
    Page(XRef xrefA, Catalog catalogA, int numA, PDFDict pageDictA, PDFDict inherited) {
        xref = xrefA;
        catalog = catalogA;
        num = numA;
        pageDict = pageDictA;

        // The media box is resolved first because every other box is either copied from it or
        // clipped to it.
        mediaBox = readBox("/MediaBox", inherited);
        if (mediaBox == null) {
            // US Letter when the file names no size
            mediaBox = new PDFRectangle(0, 0, 61200, 79200);
        }
        cropBox = readBox("/CropBox", inherited);
        if (cropBox == null) {
            // A new rectangle rather than mediaBox itself, so clipping or changing one box never
            // alters the other.
            cropBox = new PDFRectangle(mediaBox.x1, mediaBox.y1, mediaBox.x2, mediaBox.y2);
        } else {
            cropBox.clipTo(mediaBox);
        }
        // Bleed, trim and art boxes are looked up only on the page itself, never inherited; an
        // absent one copies the already clipped crop box.
        bleedBox = boxOr("/BleedBox", cropBox);
        trimBox = boxOr("/TrimBox", cropBox);
        artBox = boxOr("/ArtBox", cropBox);

        Object r = inheritable("/Rotate", inherited);
        rotate = r instanceof Number ? ((Number) r).intValue() : 0;
        // Brings the value into 0..359; Java's % keeps the sign, so -90 stays -90 and then becomes
        // 270, while 450 gives 90.
        rotate %= 360;
        if (rotate < 0) {
            rotate += 360;
        }
        resources = inheritable("/Resources", inherited);
    }

    private Object inheritable(String key, PDFDict inherited) {
        Object obj = pageDict.lookup(key);
        // The page's own entry always wins over the nearest ancestor's.
        if (obj == null && inherited != null) {
            obj = inherited.lookup(key);
        }
        return obj;
    }

    private PDFRectangle readBox(String key, PDFDict inherited) {
        return toRect(inheritable(key, inherited));
    }

    private PDFRectangle boxOr(String key, PDFRectangle dflt) {
        PDFRectangle r = toRect(pageDict.lookup(key));
        if (r == null) {
            return new PDFRectangle(dflt.x1, dflt.y1, dflt.x2, dflt.y2);
        }
        r.clipTo(mediaBox);
        return r;
    }

    /** A [x1 y1 x2 y2] array as a normalized rectangle in hundredths of a point. */
    static PDFRectangle toRect(Object obj) {
        if (!(obj instanceof PDFArray) || ((PDFArray) obj).getLength() < 4) {
            return null;
        }
        PDFArray a = (PDFArray) obj;
        int[] v = new int[4];
        for (int i = 0; i < 4; ++i) {
            Object o = a.get(i);
            if (!(o instanceof Number)) {
                return null;
            }
            // Rounded to hundredths of a point; for example, 612 becomes 61200 and 595.276 becomes
            // 59528.
            v[i] = Math.round(((Number) o).floatValue() * 100);
        }
        // Corners given in either order are sorted, so [612 792 0 0] yields the same box as [0 0
        // 612 792].
        return new PDFRectangle(Math.min(v[0], v[2]), Math.min(v[1], v[3]),
                Math.max(v[0], v[2]), Math.max(v[1], v[3]));
    }

    public int getNum() {
        return num;
    }

    PDFDict getDict() {
        return pageDict;
    }

    PDFRectangle getMediaBox() {
        return mediaBox;
    }

    PDFRectangle getCropBox() {
        return cropBox;
    }

    PDFRectangle getBleedBox() {
        return bleedBox;
    }

    PDFRectangle getTrimBox() {
        return trimBox;
    }

    PDFRectangle getArtBox() {
        return artBox;
    }

    public int getRotate() {
        return rotate;
    }

    /** The resource dictionary, or null. */
    PDFDict getResourceDict() {
        // An absent /Resources, or one that is not a dictionary, gives null.
        return resources instanceof PDFDict ? (PDFDict) resources : null;
    }

    /** The /Contents entry: a stream, an array of streams, or null. */
    Object getContents() {
        return pageDict.lookup("/Contents");
    }

    /** The /Annots entry, resolved. */
    public Object getAnnots() {
        return pageDict.lookup("/Annots");
    }

    /** The page's annotations, read once and kept until clearAnnotsList. */
    public Annots getAnnotsList() {
        if (annotsList == null) {
            // /Annots is read only at this point, so later changes to it show only after
            // clearAnnotsList.
            annotsList = new Annots(xref, catalog, getAnnots());
        }
        return annotsList;
    }

    public void clearAnnotsList() {
        annotsList = null;
    }

    Links getLinks(String baseURI) {
        return new Links(getAnnots(), baseURI);
    }
}
