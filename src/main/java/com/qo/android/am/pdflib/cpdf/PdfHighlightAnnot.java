/*
 * Draws and saves a PDF highlight annotation whose covered areas come from quad rectangles, each
 * drawn as a rectangle with bulging curved ends. createRenderObjs builds an Android Path fill for
 * on-screen drawing, and createAppearanceStream writes the same shape as PDF path operators.
 * getDevRect caches the device bounding box of all quads, and devToUserRect widens that cached box
 * by a quarter of the text height or width so the curved ends fit. For saving, writeSubObject
 * returns three pieces: the drawing stream, a root form that sets a Multiply blend state, and a
 * transparency-group form between them that paints the drawing form.
 */
package com.qo.android.am.pdflib.cpdf;

import android.graphics.Path;

import com.qo.android.am.pdflib.pdf.PDFDict;
import com.qo.android.am.pdflib.pdf.PDFRef;
import com.qo.android.am.pdflib.render.PathObj;
import com.qo.android.am.pdflib.render.XYRect;

import java.io.IOException;
import java.util.Vector;

class PdfHighlightAnnot extends PdfTextMarkupAnnot
{
    /**
     * Used when loading from an existing dictionary; only this constructor sets type to HIGHLIGHT,
     * the other leaves it to the superclass.
     */
    protected PdfHighlightAnnot(int pageNum, PDFDict annotDict, PDFRef ref, int subtypeByte, int flags, PdfAnnotList annotList)
        {super(pageNum, annotDict, ref, subtypeByte, flags, annotList); type = HIGHLIGHT;}

    protected PdfHighlightAnnot(int pageNum, String title, Vector r, Vector clips,
                               int rgb, int opacity, String months, int flags, float lineThickness, PdfAnnotList annotList)
        {super(pageNum, title, r, clips, rgb, opacity, months, flags, lineThickness, annotList);}

    /**
     * Content of the root form: selects the R0 graphics state (Multiply blend, declared in
     * writeAppearanceForm), then paints the RRForm XObject.
     */
    protected static String HIGHLIGHT_APPEARANCE_FORM = "/R0 gs\n/RRForm Do\n";

    /**
     * Content of the intermediate form: paints the XObject named Form, which writeAppearanceRRForm
     * binds to the appearance stream reference.
     */
    protected static String HIGHLIGHT_APPEARANCE_RRFORM = "/Form Do\n";

    /**
    Creates Text Highlight appearance contents
    @return String containing base appearance contents
    */
    @Override
    protected String createAppearanceStream()
    {
        StringBuffer sb = new StringBuffer();

        Vector quads = getQuadPoints();

        int count = quads.size();

        // No rg operator is written when the colour is invalid.
        if (color.isValid())
        {
            sb.append(color.toString()).append(" rg\n");
        }

        // Sets a line width, though each quad below is filled with f and never stroked.
        sb.append(0.9568d);
        sb.append(" w\n");

        annotList.getPdfRender();
        for (int i = 0; i < count; i++)
            {
            XYRect r = (XYRect) quads.elementAt(i);

            // Without wModes every quad is treated as mode 0; with them, wModes needs an Integer
            // for each quad index.
            int wMode = wModes == null ? 0 : ((Integer)wModes.elementAt(i)).intValue();

            wMode = getTextBaseline(wMode);

            int leftX = r.x, topY = r.y, rightX = r.x + r.width, bottomY = r.y + r.height;

            // Bulge is a quarter of the extent across the text: width for baseline 2 or 3, height
            // otherwise; e.g. a quad 40 units tall gives n = 10, and integer division truncates.
            int n = wMode == 2 || wMode == 3 ? r.width/4 :  r.height/4;

            String x1 = intToFloatString(leftX, 4, 100);
            String y1 = intToFloatString(topY, 4, 100);
            String x2 = intToFloatString(rightX, 4, 100);
            String y2 = intToFloatString(bottomY, 4, 100);

            // Move to top-left, curve out by n to the left down to bottom-left, go straight along
            // the bottom, then curve out to the right back up to top-right; f closes the top edge
            // implicitly.
            if (wMode == 0 || wMode == 1) // horizontal
                {
                sb.append(x1).append(' ').append(y1).append(" m\n");

                sb.append(intToFloatString(leftX-n, 4, 100)).append(' ').append(intToFloatString(topY+n, 4, 100)).append(' ').
                   append(intToFloatString(leftX-n, 4, 100)).append(' ').append(intToFloatString(bottomY-n, 4, 100)).append(' ').
                   append(x1).append(' ').append(y2).append(" c\n");

                sb.append(x2).append(' ').append(y2).append(" l\n");

                sb.append(intToFloatString(rightX+n, 4, 100)).append(' ').append(intToFloatString(bottomY-n, 4, 100)).append(' ').
                   append(intToFloatString(rightX+n, 4, 100)).append(' ').append(intToFloatString(topY+n, 4, 100)).append(' ').
                   append(x2).append(' ').append(y1).append(" c\n");
                }
            else // vertical
                {
                // Start at top-right, curve to top-left with control points shifted by -n in y, go
                // straight down the left side, then curve back to bottom-right with control points
                // shifted by +n.
                sb.append(x2).append(' ').append(y1).append(" m\n");

                sb.append(intToFloatString(rightX-n, 4, 100)).append(' ').append(intToFloatString(topY-n, 4, 100)).append(' ').
                   append(intToFloatString(leftX+n, 4, 100)).append(' ').append(intToFloatString(topY-n, 4, 100)).append(' ').
                   append(x1).append(' ').append(y1).append(" c\n");

                sb.append(x1).append(' ').append(y2).append(" l\n");

                sb.append(intToFloatString(leftX+n, 4, 100)).append(' ').append(intToFloatString(bottomY+n, 4, 100)).append(' ').
                   append(intToFloatString(rightX-n, 4, 100)).append(' ').append(intToFloatString(bottomY+n, 4, 100)).append(' ').
                   append(x2).append(' ').append(y2).append(" c\n");
                }

            // Each quad is filled on its own before the next one is started.
            sb.append("f\n");
            }
        return sb.toString();

        }

    /**
     * Builds the on-screen shape for one device rectangle; wMode here is an index into wModes, not
     * the mode itself.
     */
    @Override
    public Vector createRenderObjs(XYRect devRect, int wMode, boolean isRollover)
        {
        Vector rVect = new Vector();
        float leftX = devRect.x, topY = devRect.y;
        // Right and bottom edges are inclusive, so they sit one pixel inside the width and height.
        float rightX = devRect.x + devRect.width - 1, bottomY = devRect.y + devRect.height - 1;

        XYRect clipBox;

        Path path = new Path();
        // Parses as (isRollover || wModes == null) ? 0 : stored mode, so rollover, missing wModes
        // or a stored mode of 0 give the horizontal shape; any other stored mode gives the
        // vertical one.
        if((isRollover || wModes == null ? 0 : ((Integer)wModes.elementAt(wMode)).intValue()) == 0 || isRollover) // horizontal
            {
            // E.g. height 20 gives n = n2 = 5, so the control points of the end curves lie 5
            // pixels beyond the left and right edges.
            int n = devRect.height/4;
            int n2 = devRect.height/4;

            // The clip box arguments are offset by the bulge so they cover the curved ends.
            clipBox = createClipBox(
                devRect.x - n,
                devRect.y - n2,
                devRect.x + devRect.width + 2*n,
                devRect.y + devRect.height + 2*n2,
                .5f);

            path.moveTo(leftX, topY);
            path.lineTo(rightX, topY);
            path.cubicTo(rightX + n, topY + n2, rightX + n, bottomY - n2, rightX, bottomY);
            path.lineTo(leftX, bottomY);
            path.cubicTo(leftX - n, bottomY - n2, leftX - n, topY + n2, leftX, topY);
            }
        else // vertical
            {
            // Vertical text bulges the top and bottom edges instead, using a quarter of the width.
            int n = devRect.width/4;
            int n2 = devRect.width/4;

            clipBox = createClipBox(
                devRect.x - n,
                devRect.y - n2,
                devRect.x + devRect.width + 2*n,
                devRect.y + devRect.height + 2*n2,
                .5f);

            path.moveTo(leftX, topY);
            path.cubicTo(leftX + n, topY - n2, rightX - n, topY - n2, rightX, topY);
            path.lineTo(rightX, bottomY);
            path.cubicTo(rightX - n, bottomY + n2, leftX + n, bottomY + n2, leftX, bottomY);
            path.lineTo(leftX, topY);
            }

        path.close();

        PathObj obj = new PathObj(clipBox, color.intValue(), 1f, path, PathObj.PATHFLAG_STYLE_FILL, 8, null, null, null);
        // Blend mode 1 is used at full opacity; partial opacity sets the fill opacity as a
        // fraction (60 gives 0.6) and switches to blend mode 0.
        obj.setBlendMode(1);
        if(opacity != 100)
            {
            obj.setFillOpacity((double)(opacity)/((double)100));

            obj.setBlendMode(0);
            }

        rVect.addElement(obj);

        PdfAnnot$DebugPathObj.addClipBox(rVect, clipBox);

        return rVect;
        }

    /**
     * Only the exact cached object from getDevRect is expanded (reference comparison, not equals);
     * any other rectangle is converted unchanged.
     */
    @Override
    protected XYRect devToUserRect(XYRect r)
        {
        if(r == getDevRect())
            r = expandDevRect(r);

        return super.devToUserRect(r);
        }

    /**
     * Pads r by a quarter of the tallest horizontal rectangle on the left and right, and by a
     * quarter of the widest vertical rectangle on the top and bottom.
     */
    protected XYRect expandDevRect(XYRect r)
        {
        Vector devRects = getDevRects();

        int count = devRects.size();

        int devRectType = 0, horizontalHeight = 0, verticalWidth = 0;
        int maxHorizontalHeight = Integer.MIN_VALUE, maxVerticalWidth = Integer.MIN_VALUE;

        for(int i = 0; i < count; i++)
            {
            XYRect devRect = (XYRect)devRects.elementAt(i);

            // Here only mode 1 counts as vertical; every other mode, and a missing wModes, counts
            // as horizontal.
            int wMode = wModes == null ? 0 : ((Integer)wModes.elementAt(i)).intValue();

            if(wMode == 1)
                {
                verticalWidth = devRect.width;

                devRectType |= 2;
                }
            else
                {
                horizontalHeight = devRect.height;

                devRectType |= 1;
                }

            // Both values keep their last setting between iterations, so each maximum ends up
            // taken over the rectangles of its own kind.
            maxVerticalWidth = Math.max(maxVerticalWidth, verticalWidth);
            maxHorizontalHeight = Math.max(maxHorizontalHeight, horizontalHeight);
            }

        // Bit flags record which kinds occurred, so an empty list adds no padding. Example:
        // horizontal heights 20 and 32 give width = 8, turning (100, 50, 200, 32) into (92, 50,
        // 216, 32).
        int width = 0;
        if((devRectType & 1) != 0)
            width = maxHorizontalHeight/4;

        int height = 0;
        if((devRectType & 2) != 0)
            height = maxVerticalWidth/4;

        return new XYRect(r.x - width, r.y - height, r.width + 2*width, r.height + 2*height);
        }

    @Override
    public XYRect getDevRect()
        {
        // Computed once and cached through assignDevRect; super.getDevRect then returns the cached
        // value.
        if(!hasDevRect())
            {
            // Without a CTM for the page an empty rectangle is returned and nothing is cached, so
            // a later call tries again.
            if(!annotList. getPdfRender().hasCTM(pageNum))
                return new XYRect();

            Vector quads = getQuadPoints();

            int count = quads.size();

            // Union of all quads in user space; right and bottom are inclusive, hence the +1 in
            // width and height.
            int devLeftX = Integer.MAX_VALUE, devTopY = Integer.MAX_VALUE;
            int devRightX = Integer.MIN_VALUE, devBottomY = Integer.MIN_VALUE;

            for(int i = 0; i < count; i++)
                {
                XYRect r = (XYRect)quads.elementAt(i);

                if(devLeftX > r.x)
                    devLeftX = r.x;

                if(devTopY > r.y)
                    devTopY = r.y;

                if(devRightX < r.x + r.width)
                    devRightX = r.x + r.width;

                if(devBottomY < r.y + r.height)
                    devBottomY = r.y + r.height;
                    }

            // The whole union is converted to device space once, not each quad.
            XYRect devRect = userToDevRect(
                new XYRect(devLeftX, devTopY, devRightX - devLeftX + 1, devBottomY - devTopY + 1));

            assignDevRect(devRect);
            }

        return super.getDevRect();
        }

    /**
     * Fixed codes are returned whatever byte is passed in.
     */
    @Override
    protected int getSubtype(int subtypeByte)
        {return 9;}

    @Override
    protected String getSubtypeName()
        {return "Highlight";}

    @Override
    protected int getType(int subtypeByte)
        {return 2;}

    @Override
    public void setDirty(boolean isDirty)
        {
        // Form object references are removed before the dirty state reaches the superclass.
        appearanceRefs.removeFormObjectRefs();

        super.setDirty(isDirty);
        }

    /**
     * Writes the root appearance form as an indirect object under the root reference. Its
     * resources map RRForm to the intermediate form and R0 to a graphics state with Multiply
     * blending and AIS false, which HIGHLIGHT_APPEARANCE_FORM applies before painting RRForm.
     */
    public String writeAppearanceForm()
        {
        StringBuffer sb = new StringBuffer();

        PDFRef ref = appearanceRefs.getRootRef();

        sb.append(ref.getNum()).append(' ').append(ref.getGen()).append(' ');
        sb.append("obj\n");

        sb.append("<<");
        sb.append("/Type/XObject");
        sb.append("/Subtype/Form");
        sb.append("/FormType 1");
        sb.append("/Matrix[1.0 0.0 0.0 1.0 0.0 0.0]");
        sb.append("/Resources");

        sb.append("<<" );
        sb.append("/XObject"); // calls other object
        sb.append("<<" );
        sb.append("/RRForm ").append(appearanceRefs.getRRFormRef());
        sb.append( ">>" );
        sb.append("/ProcSet[/PDF]");

        sb.append("/ExtGState");
        sb.append("<<");
        sb.append("/R0");
        sb.append("<<");
        sb.append("/BM/Multiply");
        sb.append("/AIS false");
        sb.append("/Type/ExtGState");
        sb.append(">>");
        sb.append(">>");

        sb.append( ">>" );

        // BBox keeps the user width and height but moves the origin to 0,0, and the identity
        // matrix places the form without scaling.
        XYRect r = getUserRect();
        r.x = 0;
        r.y = 0;
        writeRect(sb, "/BBox", r);

        // Length leaves out the final newline of the content, and the trailing >> closes the
        // dictionary opened after obj.
        sb.append("/Length ").append(HIGHLIGHT_APPEARANCE_FORM.length()-1).append( ">>");

        sb.append("stream\n");

        sb.append(HIGHLIGHT_APPEARANCE_FORM);

        sb.append("endstream\n");

        sb.append("endobj\n");
        return sb.toString();
        }

    /**
     * Writes the intermediate form under the RRForm reference. /S /Transparency makes it a
     * transparency group, and its only XObject resource binds Form to the appearance stream
     * reference, which its content paints.
     */
    public String writeAppearanceRRForm()
        {
        StringBuffer sb = new StringBuffer();

        PDFRef ref = appearanceRefs.getRRFormRef();

        sb.append(ref.getNum()).append(' ').append(ref.getGen()).append(' ');
        sb.append("obj\n");

        sb.append("<<");
        sb.append("/Type/XObject");
        sb.append("/Subtype/Form");
        sb.append("/FormType 1");
        sb.append("/Matrix[1.0 0.0 0.0 1.0 0.0 0.0]");

        sb.append("/Group");
        sb.append("<<");
        sb.append("/S/Transparency");
        sb.append( ">>" );

        sb.append("/Resources");
        sb.append("<<");
        sb.append("/XObject"); // calls other object
        sb.append("<<" );
        sb.append("/Form ").append(appearanceRefs.getStreamRef());
        sb.append( ">>" );
        sb.append("/ProcSet[/PDF]");
        sb.append( ">>" );

        XYRect r = getUserRect();
        r.x = 0;
        r.y = 0;
        writeRect(sb, "/BBox", r);

        // The content "/Form Do" plus its newline is 9 characters, so Length is written as 8.
        sb.append("/Length ").append(HIGHLIGHT_APPEARANCE_RRFORM.length()-1).append( ">>");

        sb.append("stream\n");

        sb.append(HIGHLIGHT_APPEARANCE_RRFORM);

        sb.append("endstream\n");

        sb.append("endobj\n");
        return sb.toString();
        }

    /**
     * Picks the output by num. The appearance stream reference is checked first. For annotations
     * with the STATE_NEW bit set, 0 gives the root form and 1 the intermediate form. Any other
     * number, and any form request on an annotation that is not new, yields an empty array.
     */
    @Override
    public byte[] writeSubObject(int num) throws IOException
        {
        if(appearanceRefs.isStreamRef(num))
            return writeAppearanceStream(getUserRect());
        else
            if((state & STATE_NEW) != 0)
                {
                if(num == 0)
                    return writeAppearanceForm().getBytes();

                else
                    if(num == 1)
                        return writeAppearanceRRForm().getBytes();

                    else
                        return new byte[0];
                }

            else
                return new byte[0];
        }

}
