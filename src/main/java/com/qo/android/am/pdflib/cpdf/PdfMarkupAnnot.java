/*
 * Models PDF markup annotations: it reads author, creation date, opacity, reply type and intent
 * from an annotation dictionary, and writes those entries back with a form XObject appearance
 * stream. The constructor parses the markup entries before it derives the drawing type, because a
 * caret's type depends on its intent. For a loaded annot, the nested AppearanceRefs records the
 * /AP normal reference and later walks nested XObject resources down to the drawing stream. For a
 * new annot, refs come in through setAppearanceRefs; writeSubObject then emits the stream object
 * at the last ref, and writeSubtypeEntries points /AP/N at the first ref.
 */
package com.qo.android.am.pdflib.cpdf;

import android.graphics.PointF;

import com.qo.android.am.pdflib.pdf.PDFDict;
import com.qo.android.am.pdflib.pdf.PDFRef;
import com.qo.android.am.pdflib.pdf.PDFStream;
import com.qo.android.am.pdflib.pdf.PDFString;
import com.qo.android.am.pdflib.pdf.XRef;
import com.qo.android.am.pdflib.render.XYRect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

class PdfMarkupAnnot extends PdfAnnot {

    /**
     * Tracks the object references behind one annot's normal appearance: rootRef is what /AP/N
     * names, and the last element of refs is the stream that holds the drawing operators.
     */
    public static class AppearanceRefs {

        /**
         * Either a single stream ref found by parseStreamRef or an array handed in by setRefs;
         * null until one of those succeeds.
         */
        private PDFRef[] refs;

        PDFRef rootRef;

        /**
         * Back-reference used for the subtype in getNumRequired and for the xref that
         * parseStreamRef fetches through.
         */
        final PdfMarkupAnnot annot;

        AppearanceRefs(PdfMarkupAnnot annot) {
            this.annot = annot;
        }

        /**
         * The subtype argument is ignored; the annot's own subtype decides. An annot that already
         * has refs needs no new objects, otherwise a highlight needs three and every other subtype
         * one.
         */
        int getNumRequired(int subtype) {
            if (refs != null) {
                return 0; // existing object
            }
            return annot.subtype == SUBTYPE_HIGHLIGHT ? 3 : 1;
        }

        /**
         * Returns the second element, so it is meaningful only after setRefs has supplied an array
         * of at least two refs.
         */
        PDFRef getRRFormRef() {
            return refs == null ? null : refs[1];
        }

        /**
         * Resolves the refs lazily on first request; the result is still null if there is no
         * rootRef or the walk failed.
         */
        PDFRef[] getRefs() {
            if (refs == null) {
                parseStreamRef();
            }
            return refs;
        }

        PDFRef getRootRef() {
            return rootRef;
        }

        /**
         * The drawing stream is always the last element, whether the array has one entry or three;
         * writeAppearanceStream writes its object header from this ref.
         */
        PDFRef getStreamRef() {
            return refs == null ? null : refs[refs.length - 1];
        }

        boolean isStreamRef(int index) {
            return refs == null ? false : index == refs.length - 1;
        }

        /**
         * Set the appearance stream dictionary reference.
         */
        void parseRootRef(PDFDict data) {
            Object obj = data.lookup("/AP");
            if (obj instanceof PDFDict) {
                PDFDict appearance = (PDFDict) obj;
                Object state = data.lookup("/AS");
                // With an /AS state name, /N is a dictionary of states and the state's entry is
                // taken unresolved; without one, /N itself must be an indirect ref, and a direct
                // stream or dictionary leaves rootRef null.
                if (state instanceof String && ((String) state).startsWith("/")) {
                    obj = appearance.lookup("/N");
                    if (obj instanceof PDFDict) {
                        obj = ((PDFDict) obj).lookupNF((String) state);
                        if (obj instanceof PDFRef) {
                            rootRef = (PDFRef) obj;
                        }
                    }
                } else {
                    obj = appearance.lookupNF("/N");
                    if (obj instanceof PDFRef) {
                        rootRef = (PDFRef) obj;
                    }
                }
            }
        }

        /**
         * Traverses the appearance streams and builds the ref array.
         */
        void parseStreamRef() {
            // Runs at most once per annot: a non-null refs array, even a single-element one, stops
            // any further walk.
            if (rootRef == null || refs != null) {
                return;
            }
            Object obj;
            PDFRef ref = rootRef;
            // Each pass fetches the current ref and, when its resources name an XObject, moves to
            // that XObject and loops; the walk stops at the first stream that has no /Resources or
            // no /XObject dictionary, and that stream's ref is kept.
            do {
                // fetch the stream dictionary and check for additional XObject
                // resources
                obj = annot.xref.fetch(ref);
                if (obj instanceof PDFStream) {
                    obj = ((PDFStream) obj).getDict().lookup("/Resources");
                    if (obj instanceof PDFDict) {
                        obj = ((PDFDict) obj).lookup("/XObject");
                        if (!(obj instanceof PDFDict)) {
                            break;
                        }
                        // set the ref to the first form XObject (there should be
                        // only 1 in
                        // markup annotations
                        obj = ((PDFDict) obj).elements().nextElement();
                        if (obj instanceof PDFRef) {
                            ref = (PDFRef) obj;
                            continue;
                        }
                    } else {
                        break;
                    }
                }
                // Reached when the fetched object is not a stream or the XObject entry is not a
                // ref, so refs stays null.
                ref = null;
                break;
            } while (true);
            if (ref != null) {
                refs = new PDFRef[1];
                refs[0] = ref;
            }
        }

        /**
         * Collapses a three-ref array, such as the one a highlight requests, to just its third
         * (stream) ref; a single-element array is left unchanged.
         */
        void removeFormObjectRefs() {
            if (refs != null && refs.length > 1) {
                refs = new PDFRef[] { refs[2] };
            }
        }

        /**
         * The first element becomes rootRef, so writeSubtypeEntries writes that object as /AP/N;
         * passing null clears both.
         */
        void setRefs(PDFRef[] refs) {
            this.refs = refs;
            if (refs != null) {
                rootRef = refs[0];
            } else {
                rootRef = null;
            }
        }

        void setRootRef(PDFRef ref) {
            rootRef = ref;
        }
    }

    /**
     * Values that parseIntent produces from the /IT name; INTENT_DIMENSION covers two different
     * PDF intent names.
     */
    protected static final int INTENT_ARROW = 5;

    protected static final int INTENT_CALLOUT = 2;

    protected static final int INTENT_CLOUD = 7;

    protected static final int INTENT_DIMENSION = 6;

    protected static final int INTENT_FREETEXT = 1;

    protected static final int INTENT_NONE = 0;

    protected static final int INTENT_REPLACE = 4;

    protected static final int INTENT_TEXTEDIT = 8;

    protected static final int INTENT_TYPEWRITER = 3;

    protected int intent;

    /**
     * Set only when the intent is INTENT_TEXTEDIT, and then kept unresolved as the indirect /IRT
     * reference.
     */
    protected PDFRef irtRef;

    protected Vector reflowRects;

    /**
     * One of IRT_NONE, IRT_REPLY or IRT_GROUP; it stays at the int default unless /RT or a
     * dictionary-valued /IRT is present.
     */
    protected int replyType;

    /**
     * Assigned only for supported annots read from a dictionary; parseStreamRef fetches through
     * it.
     */
    protected XRef xref;

    protected AppearanceRefs appearanceRefs;

    /**
     * Reads an existing annot; parseMarkupEntries must run before getType because the caret case
     * reads intent.
     */
    protected PdfMarkupAnnot(int x, PDFDict dict, PDFRef ref, int origin_x, int origin_y, PdfAnnotList annotList) {
        super(x, dict, ref, origin_x, origin_y, annotList);
        /*
         * Parse the reply type and dates.
         */
        parseMarkupEntries(dict);
        /*
         * Set the subtype, or classification, to drawing/markup.
         */
        type = getType(x);
        // Only supported annots get an AppearanceRefs; for the rest, appearanceRefs and xref are
        // left null.
        if (isSupported()) {
            /*
             * Parse the AP.
             */
            xref = dict.getXRef();
            appearanceRefs = new AppearanceRefs(this);
            appearanceRefs.parseRootRef(dict);
        }
    }

    /**
     * Builds a new annot from drawn points; its AppearanceRefs has no root until setAppearanceRefs
     * supplies refs.
     */
    protected PdfMarkupAnnot(int annotSubtype, String author, Vector points, int colorRGB, int opacity_percent, String subj, int date,
            float lineWidth, PdfAnnotList annots) {
        super(annotSubtype, author, points, colorRGB, opacity_percent, subj, date, lineWidth, annots);
        appearanceRefs = new AppearanceRefs(this);
    }

    /**
     * Parse the /RT name.
     */
    private int parseReplyType(String val) {
        // Group replies map to IRT_GROUP and plain replies to IRT_REPLY; isInReplyTo treats only
        // IRT_REPLY as a reply, and isDisplayable hides every type but IRT_NONE.
        if (val.equals("/Group")) {
            return IRT_GROUP;
        } else if (val.equals("/R")) {
            return IRT_REPLY;
        }
        return IRT_NONE;
    }

    /**
     * Returns the offset that moves the smallest x and smallest y among the points onto (h, w);
     * for example, points (3,5) and (7,2) with h=10 and w=0 give {7, -2}, and passing that to
     * translatePoints puts the minimum corner at (10, 0).
     */
    protected float[] calcTranslation(PointF[] pt, int h, int w) {
        // find the smallest pt.x and pt.y
        float tx = Float.MAX_VALUE;
        float ty = Float.MAX_VALUE;
        int l = pt.length;
        for (int i = 0; i < l; i++) {
            if (pt[i].x < tx) {
                tx = pt[i].x;
            }
            if (pt[i].y < ty) {
                ty = pt[i].y;
            }
        }
        // move the points based on the known adjust
        float[] xy = new float[2];
        xy[0] = h - tx;
        xy[1] = w - ty;
        return xy;
    }

    /**
     * Returns empty content at this level; writeAppearanceStream deflates whatever this returns as
     * the stream body.
     */
    protected String createAppearanceStream() {
        return "";
    }

    /**
     * True only for annots without STATE_NEW, that is, annots whose appearance already exists in
     * the document.
     */
    protected boolean doAppearanceStreamParse() {
        return (state & STATE_NEW) == 0;
    }

    @Override
    public PDFRef[] getAppearanceRefs() {
        return appearanceRefs.getRefs();
    }

    @Override
    public XYRect getDevRect() {
        // A replace-intent annot takes its bounds from its reply annot when annotList has one;
        // otherwise it uses its own rect.
        if (intent == INTENT_REPLACE) {
            PdfAnnot reply = annotList.getReplyAnnot(this);
            if (reply != null) {
                return reply.getDevRect();
            }
        }
        return super.getDevRect();
    }

    @Override
    public Vector getDevRects() {
        // always returns one x,y,w,h rect
        // by default
        Vector list = new Vector(1);
        list.addElement(getDevRect());
        return list;
    }

    @Override
    public PDFRef getIRTRef() {
        return irtRef;
    }

    @Override
    public int getNumAppearanceRefs() {
        // STATE_NEW must be set before any appearance objects are requested;
        // doAppearanceStreamParse tests the same bit the other way round.
        if ((state & STATE_NEW) == 0) {
            return 0;
        }
        return appearanceRefs.getNumRequired(subtype);
    }

    @Override
    public Vector getReflowRects() {
        return reflowRects;
    }

    /**
     * Inserted between << and >> as the /Resources dictionary of the written appearance stream.
     */
    protected String getResourceList() {
        return "/ProcSet[/PDF]";
    }

    /**
     * Return the unified drawing type associated with the annot.
     */
    protected int getType(int subtype) {
        // Switches on the subtype field; the subtype argument is not read.
        switch (this.subtype) {
        case SUBTYPE_STAMP:
            return STAMP;
        case SUBTYPE_CARET:
            // A caret maps to a different drawing type when its intent is Replace, so intent
            // must be parsed before this is called. The constructor does this by calling
            // parseMarkupEntries first.
            return intent == INTENT_REPLACE ? REPLACED_TEXT : INSERTED_TEXT;
        case SUBTYPE_FILE_ATTACHMENT:
            return FILE_ATTACHMENT;
        case SUBTYPE_SOUND:
            return SOUND;
        default:
            return 0;
        }
    }

    @Override
    public int inReplyTo() {
        return replyType;
    }

    @Override
    public boolean isDisplayable() {
        return replyType == IRT_NONE && super.isDisplayable();
    }

    public boolean isInReplyTo() {
        return replyType == IRT_REPLY;
    }

    @Override
    public boolean isMarkup() {
        return true;
    }

    /**
     * Returns the /AP/N ref, or null if there is none. The string lookup State is checked first, then a subdictionary lookup is done to resolve
     * the normal ref.
     */
    protected PDFRef parseAppearanceRef(PDFDict r) {
        Object obj = r.lookup("/AP");
        if (obj instanceof PDFDict) {
            PDFDict appearance = (PDFDict) obj;
            Object state = r.lookup("/AS");
            // Same resolution rules as AppearanceRefs.parseRootRef, but the ref is returned rather
            // than stored.
            if (state instanceof String && ((String) state).startsWith("/")) {
                obj = appearance.lookup("/N");
                if (obj instanceof PDFDict) {
                    obj = ((PDFDict) obj).lookupNF((String) state);
                    if (obj instanceof PDFRef) {
                        return (PDFRef) obj;
                    }
                }
            } else {
                obj = appearance.lookupNF("/N");
                if (obj instanceof PDFRef) {
                    return (PDFRef) obj;
                }
            }
        }
        return null;
    }

    /**
     * Unknown or absent intent names yield INTENT_NONE; /PolyLineDimension and /PolygonDimension
     * both yield INTENT_DIMENSION.
     */
    protected int parseIntent(String itStr) {
        if (itStr.equals("/Replace")) {
            return INTENT_REPLACE;
        } else if (itStr.equals("/StrikeOutTextEdit")) {
            return INTENT_TEXTEDIT;
        } else if (itStr.equals("/PolygonCloud")) {
            return INTENT_CLOUD;
        } else if (itStr.equals("/PolyLineDimension")) {
            return INTENT_DIMENSION;
        } else if (itStr.equals("/PolygonDimension")) {
            return INTENT_DIMENSION;
        }
        return INTENT_NONE;
    }

    /**
     * Fields whose keys are missing or of the wrong type keep their earlier values.
     */
    protected void parseMarkupEntries(PDFDict r) {
        Object obj = r.lookup("/T");
        if (obj instanceof PDFString) {
            author = ((PDFString) obj).getString();
        }
        obj = r.lookup("/CreationDate");
        if (obj instanceof PDFString) {
            creationDate = pdfDateToLong(((PDFString) obj).getString());
        }
        // The product is truncated, not rounded: /CA 0.755 gives 75.5 and stores 75, and /CA 1
        // gives 100.
        obj = r.lookup("/CA");
        if (obj instanceof Number) {
            // convert opacity to percent, i.e., 0 to 100
            opacity = (int) (((Number) obj).doubleValue() * 100);
        }
        obj = r.lookup("/RT");
        if (obj instanceof String) {
            replyType = parseReplyType((String) obj);
        } else { // IRT exists, implies it's a reply unless overridden
            // /IRT alone marks the annot as a reply (IRT_REPLY), unless /RT is given explicitly. When
            // /IRT is an indirect reference, lookup resolves it before the test.
            if (r.lookup("/IRT") instanceof PDFDict) {
                replyType = IRT_REPLY;
            }
        }
        obj = r.lookup("/IT");
        if (obj instanceof String) {
            intent = parseIntent((String) obj);
        }
        // Runs after /IT is parsed, so only a text-edit intent captures the unresolved /IRT ref.
        if (intent == INTENT_TEXTEDIT) {
            obj = r.lookupNF("/IRT");
            if (obj instanceof PDFRef) {
                irtRef = (PDFRef) obj;
            }
        }
    }

    @Override
    public void setAppearanceRefs(PDFRef[] refs) {
        appearanceRefs.setRefs(refs);
    }

    @Override
    public void setColor(int rgb) {
        super.setColor(rgb);
        // For an annot already in the document, this resolves its existing stream ref so that refs
        // names the object that holds its appearance.
        if (doAppearanceStreamParse()) {
            appearanceRefs.parseStreamRef();
        }
    }

    @Override
    public void setReflowRects(Vector list) {
        reflowRects = list;
    }

    /**
     * Shifts every point in place by (tx, ty); the array's PointF objects are changed, and nothing
     * new is returned.
     */
    protected void translatePoints(PointF[] pt, float tx, float ty) {
        int l = pt.length;
        for (int i = 0; i < l; i++) {
            pt[i].x += tx;
            pt[i].y += ty;
        }
    }

    protected void updateBoundingRect(float padding, float width) {
        // Grows the rect by pad on every side, so the width and height each grow by twice pad; for
        // example, width 2 and padding 0 give 2 × 4.1666665 = 8.333333, truncated to 8, for a rect
        // 16 wider and 16 taller.
        XYRect rect = getDevRect();
        // add some padding for hit checks
        int pad = (int) ((width - padding) * 4.1666665F);
        rect.x -= pad;
        rect.y -= pad;
        rect.width += pad << 1;
        rect.height += pad << 1;
        super.setDevRect(rect);
    }

    /**
     * Serializes a complete indirect object, from "num gen obj" to "endobj", numbered by the
     * stream ref, so appearanceRefs must already hold refs.
     */
    protected byte[] writeAppearanceStream(XYRect urect) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        PDFRef ref = appearanceRefs.getStreamRef();
        dos.writeBytes(Integer.toString(ref.getNum()));
        dos.write(' ');
        dos.writeBytes(Integer.toString(ref.getGen()));
        dos.writeBytes(" obj\n");
        dos.writeBytes("<<");
        dos.writeBytes("/Type/XObject");
        dos.writeBytes("/Subtype/Form");
        dos.writeBytes("/FormType 1");
        // The matrix translates by minus the rect's origin, so content drawn in the rect's
        // coordinates maps to the form's origin.
        dos.writeBytes("/Matrix");
        // write a translation matrix
        dos.write('[');
        dos.writeBytes("1.0 0.0 0.0 1.0 ");
        dos.writeBytes(intToFloatString(-urect.x, 4, 100));
        dos.write(' ');
        dos.writeBytes(intToFloatString(-urect.y, 4, 100));
        dos.write(']');
        dos.writeBytes("/Resources");
        dos.writeBytes("<<");
        dos.writeBytes(getResourceList());
        dos.writeBytes(">>");
        writeRect(dos, "/BBox", urect);
        dos.writeBytes("/Filter/FlateDecode");
        // The content is compressed before /Length is written, because /Length must be the
        // deflated byte count, not the length of the raw string.
        byte[] z = deflateStream(createAppearanceStream().getBytes());
        dos.writeBytes("/Length ");
        dos.writeBytes(Integer.toString(z.length));
        dos.writeBytes(">>");
        dos.writeBytes("stream\n");
        dos.write(z);
        dos.write('\n');
        dos.writeBytes("endstream\n");
        dos.writeBytes("endobj\n");
        dos.flush();
        dos.close();
        baos.flush();
        baos.close();
        return baos.toByteArray();
    }

    @Override
    public byte[] writeSubObject(int pos) throws IOException {
        // The pos argument is ignored; every call writes the same appearance-stream object for the
        // current user rect.
        return writeAppearanceStream(getUserRect());
    }

    @Override
    protected void writeSubtypeEntries(DataOutputStream dos) throws IOException {
        if (author != null && author.length() > 0) {
            dos.writeBytes("/T(");
            dos.write(formatContentString(author));
            dos.write(')');
        }
        if (creationDate != 0) {
            dos.writeBytes("/CreationDate");
            dos.writeBytes(longToPdfDate(creationDate));
        }
        if (subject != null && subject.length() > 0) {
            dos.writeBytes("/Subj(");
            dos.write(formatContentString(subject));
            dos.write(')');
        }
        // Full opacity (100) is omitted from the output, so /CA appears only for partial
        // transparency.
        if (opacity != 100) {
            dos.writeBytes("/CA ");
            dos.writeBytes(intToFloatString(opacity, 10, 100));
        }
        // ap normal ref
        if (appearanceRefs.rootRef != null) {
            // Points the normal appearance at rootRef, the first ref given to setRefs or the one
            // parsed from /AP; the entry is omitted when no root is known.
            dos.writeBytes("/AP<</N ");
            dos.writeBytes(appearanceRefs.rootRef.toString());
            dos.writeBytes(">>");
        }
        // The base class adds its own entries after the markup ones, inside the same dictionary.
        super.writeSubtypeEntries(dos);
    }
}
