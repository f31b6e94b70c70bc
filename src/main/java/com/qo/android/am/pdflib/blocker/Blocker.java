package com.qo.android.am.pdflib.blocker;

import android.graphics.Path;
import android.graphics.Point;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import com.qo.android.am.pdflib.app.Utils;
import com.qo.android.am.pdflib.cpdf.PdfAnnot;
import com.qo.android.am.pdflib.pdf.CpdfRender;
import com.qo.android.am.pdflib.pdf.Gfx8BitFont;
import com.qo.android.am.pdflib.pdf.GfxFont;
import com.qo.android.am.pdflib.pdf.Link;
import com.qo.android.am.pdflib.pdf.LinkAction;
import com.qo.android.am.pdflib.pdf.LinkGoTo;
import com.qo.android.am.pdflib.pdf.LinkURI;
import com.qo.android.am.pdflib.pdf.Links;
import com.qo.android.am.pdflib.render.FontObj;
import com.qo.android.am.pdflib.render.ImageObj;
import com.qo.android.am.pdflib.render.PDFObserver;
import com.qo.android.am.pdflib.render.PathObj;
import com.qo.android.am.pdflib.render.TextObj;
import com.qo.android.am.pdflib.render.XYPoint;
import com.qo.android.am.pdflib.render.XYRect;

import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Blocker
{
    // resolution used for rendering the page
    public static final int RESOLUTION = 300;

    // padding used when deciding where lines of a paragraph break
    private static final int SMALLSPACEPAD = 20;

    // larger padding used when merging and breaking text lines
    private static final int MEDSPACEPAD = 30;

    // threshold for finding rectangles around cells in a table
    private static final int TABLEPAD = 10;

    // min and max Unicode values for CJK characters
    private static final char CJK_MIN = 0x3040;
    private static final char CJK_MAX = 0xfa6a;

    // Unicode characters for various bullets
    private static final char BULLET_CHAR = 0x2022;
    private static final char ENDASH = 0x0096;
    private static final char EMDASH = 0x0097;

    // the renderer
    private CpdfRender pdfRender;
    private boolean bNoGraphics;
    private boolean bNoBackgrounds;
    private boolean bLastCJKChar;
    private boolean bHasHiddenText;
    private int pageWidth;  // user coords
    private int pageHeight; // user coords
    private int layerCount;

    // information produced by the blocker
    private Vector charObjArray;
    private String charValArray;
    private Spannable linkSpans;
    public Vector pathColls;
    private static boolean bLinksEnabled = false;

    // working information used by the blocker
    LineArray lineArray;
    TextObj lastTextObj;
    Vector blocks;
    TextLineObj firstTextLine;
    TextLineObj lastTextLine;
    TextLineObj curTextLine;
    WordObj curWord;
    Vector imageColls;
    Vector reflowBlocks;
    Vector reflowAnnotBlocks;

    // constructor
    public Blocker(CpdfRender pdfRender, int pageWidth, int pageHeight)
    {
        this.pdfRender = pdfRender;
        this.bNoGraphics = this.bNoBackgrounds = this.bLastCJKChar = this.bHasHiddenText = false;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.blocks = new Vector(50, 50);
        this.pathColls = new Vector(50, 50);
        this.imageColls = new Vector(5, 5);
        this.lineArray = new LineArray(this.pageWidth, this.pageHeight);
    }

    // add a BlockObj (paragraph, table, or image)
    private void addBlock(BlockObj blockObj)
    {
        this.blocks.addElement(blockObj);
    }

    // add a character to the current word and text line
    private void addChar(int baseX, int txtY, int charW, int charH, char c, char gv,
            TextObj rawTextObj, boolean bForceNewWord)
    {
        int fontSize = rawTextObj.getFontSize();
        if (c != ' ') {
            boolean bNewTextLine = false;
            if (this.curTextLine == null) {
                bNewTextLine = true;
            }
            else if (rawTextObj.wMode == 0) {
                if (txtY > this.curTextLine.yEnd - 2 || txtY + charH < this.curTextLine.yBegin + 2) {
                    bNewTextLine = true;
                }
                else if (this.curTextLine.wMode != 0) {
                    bNewTextLine = true;
                }
                else if (baseX + charW < this.curTextLine.xEnd && baseX + charW < this.curTextLine.lastWord.lastChar.xBegin) {
                    bNewTextLine = true;
                }
            }
            else {
                if (baseX > this.curTextLine.xEnd - 2 || baseX + charW < this.curTextLine.xBegin + 2) {
                    bNewTextLine = true;
                }
                else if (this.curTextLine.wMode != 1) {
                    bNewTextLine = true;
                }
                else if (txtY + charH < this.curTextLine.yEnd && txtY + charH < this.curTextLine.lastWord.lastChar.yBegin) {
                    bNewTextLine = true;
                }
            }
            if (bNewTextLine) {
                int baseY = rawTextObj.getXYUserPts()[1];
                this.curTextLine = new TextLineObj(baseX, txtY, baseX + charW, txtY + charH,
                        baseY, this.layerCount++, fontSize, rawTextObj.direction, rawTextObj.wMode);
                addTextLine(this.curTextLine);
                this.curWord = null;
            }
            if (this.curWord == null || bForceNewWord) {
                this.curWord = new WordObj(baseX, txtY, baseX + charW, txtY + charH, txtY + charH, fontSize);
                this.curTextLine.AddWord(this.curWord);
            }
            CharObj charObj = new CharObj(baseX, txtY, baseX + charW, txtY + charH, txtY + charH, c, gv, rawTextObj);
            this.curWord.AddChar(charObj);
            if (rawTextObj.wMode == 0) {
                this.curTextLine.xEnd = this.curWord.xEnd;
                this.curTextLine.yBegin = Math.min(this.curTextLine.yBegin, this.curWord.yBegin);
                this.curTextLine.yEnd = Math.max(this.curTextLine.yEnd, this.curWord.yEnd);
            }
            else {
                this.curTextLine.yEnd = this.curWord.yEnd;
                this.curTextLine.xBegin = Math.min(this.curTextLine.xBegin, this.curWord.xBegin);
                this.curTextLine.xEnd = Math.max(this.curTextLine.xEnd, this.curWord.xEnd);
            }
        }
        else {
            this.curWord = null;
        }
    }

    // add any links defined in the PDF document to the passed in Spannable
    private void addLinksFromPDF(Spannable spans, int pageNum, PDFObserver observer)
    {
        try {
            if (Blocker.bLinksEnabled) {
                Links pdfLinks = this.pdfRender.getLinks();
                int linkCount = pdfLinks.getNumLinks();
                if (linkCount > 0) {
                    getCharObjArray();
                }
                for (int i = 0; i < linkCount && !observer.pdfCancelled(); ++i) {
                    Link pdfLink = pdfLinks.getLink(i);
                    LinkAction pdfAction = pdfLink.getAction();
                    int actionKind = pdfAction.getKind();
                    if (actionKind == LinkAction.actionGoTo) {
                        // go-to link inside the document
                        XYPoint topLeft = this.pdfRender.cvtUserToDev(pdfLink.getX1(), pdfLink.getY1(), pageNum);
                        XYPoint bottomRight = this.pdfRender.cvtUserToDev(pdfLink.getX2(), pdfLink.getY2(), pageNum);
                        int top = Math.min(topLeft.y, bottomRight.y);
                        int bottom = Math.max(topLeft.y, bottomRight.y);
                        ObjRange safeRange = this.findTextPos(topLeft.x, top, bottomRight.x, bottom);
                        if (safeRange != null) {
                            LinkGoTo pdfGoTo = (LinkGoTo)pdfAction;
                            spans.setSpan(new LinkSpan(pdfGoTo), safeRange.start, safeRange.end, 0);
                        }
                    }
                    else if (actionKind == LinkAction.actionURI) {
                        // URI link
                        LinkURI pdfURI = (LinkURI)pdfAction;
                        String linkStr = Utils.verifyURIScheme(pdfURI.getURI());
                        if (linkStr != null) {
                            XYPoint topLeft = this.pdfRender.cvtUserToDev(pdfLink.getX1(), pdfLink.getY1(), pageNum);
                            XYPoint bottomRight = this.pdfRender.cvtUserToDev(pdfLink.getX2(), pdfLink.getY2(), pageNum);
                            int top = Math.min(topLeft.y, bottomRight.y);
                            int bottom = Math.max(topLeft.y, bottomRight.y);
                            ObjRange safeRange = this.findTextPos(topLeft.x, top, bottomRight.x, bottom);
                            if (safeRange != null) {
                                spans.setSpan(new URLSpan(linkStr), safeRange.start, safeRange.end, 0);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception exc) {
            // ignore any errors here and allow the operation to continue
        }
    }

    // add a TextLineObj
    private void addTextLine(TextLineObj textLineObj)
    {
        if (this.firstTextLine == null) {
            this.lastTextLine = textLineObj;
            this.firstTextLine = textLineObj;
        }
        else {
            this.lastTextLine.nextTextLine = textLineObj;
            textLineObj.prevTextLine = this.lastTextLine;
            this.lastTextLine = textLineObj;
        }
    }

    // merge text lines horizontally
    private void combineTextLines(TextLineObj aboveTextLine, TextLineObj belowTextLine)
    {
        aboveTextLine.xBegin = Math.min(aboveTextLine.xBegin, belowTextLine.xBegin);
        aboveTextLine.yBegin = Math.min(aboveTextLine.yBegin, belowTextLine.yBegin);
        aboveTextLine.xEnd = Math.max(aboveTextLine.xEnd, belowTextLine.xEnd);
        aboveTextLine.yEnd = Math.max(aboveTextLine.yEnd, belowTextLine.yEnd);

        aboveTextLine.lastWord.nextWord = belowTextLine.firstWord;
        belowTextLine.firstWord.prevWord = aboveTextLine.lastWord;
        aboveTextLine.lastWord = belowTextLine.lastWord;
        if (belowTextLine.prevTextLine != null) {
            belowTextLine.prevTextLine.nextTextLine = belowTextLine.nextTextLine;
            if (belowTextLine.nextTextLine != null) {
                belowTextLine.nextTextLine.prevTextLine = belowTextLine.prevTextLine;
            }
        }
        else {
            this.firstTextLine = belowTextLine.nextTextLine;
            belowTextLine.nextTextLine.prevTextLine = null;
        }
        belowTextLine.xBegin = belowTextLine.yBegin = belowTextLine.xEnd = belowTextLine.yEnd = 0;
    }

    // remove the Linkify spans that overlap any span taken from the PDF document
    private void filterSpans(Spannable specificSpans, Spannable linkifySpans)
    {
        Object[] listedSpans = specificSpans.getSpans(0, specificSpans.length(), Object.class);
        Object[] autoSpans = linkifySpans.getSpans(0, linkifySpans.length(), Object.class);
        int listedSpanCount = listedSpans.length;
        int autoSpanCount = autoSpans.length;
        if (listedSpanCount != 0 && autoSpanCount != 0) {
            for (int j = 0; j < listedSpanCount; ++j) {
                int listedStart = specificSpans.getSpanStart(listedSpans[j]);
                int listedEnd = specificSpans.getSpanEnd(listedSpans[j]);
                for (int k = autoSpanCount - 1; k >= 0; --k) {
                    if (linkifySpans.getSpanStart(autoSpans[k]) < listedEnd && listedStart < linkifySpans.getSpanEnd(autoSpans[k])) {
                        linkifySpans.removeSpan(autoSpans[k]);
                        --autoSpanCount;
                    }
                }
            }
        }
    }

    // see if there is a background behind a text block
    private void findBlockBackgrounds()
    {
        Enumeration e1 = this.blocks.elements();
        while (e1.hasMoreElements()) {
            BlockObj block = (BlockObj)e1.nextElement();
            int middleX = (block.xBegin + block.xEnd) / 2;
            int middleY = (block.yBegin + block.yEnd) / 2;
            int minArea = (block.xEnd - block.xBegin) * 30;
            PathColl bestPathColl = null;
            Enumeration e2 = this.pathColls.elements();
            while (e2.hasMoreElements()) {
                PathColl pathColl = (PathColl)e2.nextElement();
                if (pathColl.bFilled && pathColl.xBegin <= middleX && pathColl.xEnd >= middleX && pathColl.yBegin <= middleY &&
                        pathColl.yEnd >= middleY && pathColl.area > minArea) {
                    if (bestPathColl == null || pathColl.layer > bestPathColl.layer) {
                        bestPathColl = pathColl;
                    }
                }
            }
            ImageColl bestImageColl = null;
            Enumeration e3 = this.imageColls.elements();
            while (e3.hasMoreElements()) {
                ImageColl imageColl = (ImageColl)e3.nextElement();
                if (imageColl.xBegin <= middleX && imageColl.xEnd >= middleX && imageColl.yBegin <= middleY && imageColl.yEnd >= middleY &&
                        imageColl.area > minArea) {
                    if (bestImageColl == null || imageColl.layer > bestImageColl.layer) {
                        bestImageColl = imageColl;
                    }
                }
            }
            if (bestPathColl != null) {
                PathObj pathObj = (PathObj)bestPathColl.pathObjs.elementAt(0);
                block.backgroundColor = pathObj.color;
            }
            if (bestImageColl != null || bestPathColl != null) {
                if (block.type == 1) {
                    TextLineObj firstTextLine = (TextLineObj)block.objs.elementAt(0);
                    int topColor = firstTextLine.firstWord.firstChar.textObj.color;
                    if (topColor == block.backgroundColor) {
                        if (topColor == -1) {
                            block.backgroundColor = -16777216;
                        }
                        else {
                            block.backgroundColor = -1;
                        }
                    }
                }
            }
        }
    }

    // look for graphics
    private void findGraphics()
    {
        Enumeration e = this.imageColls.elements();
        while (e.hasMoreElements()) {
            ImageColl imageColl = (ImageColl)e.nextElement();
            if (imageColl.width > 150 && imageColl.height > 150) {
                boolean bOK = true;
                if (this.bHasHiddenText) {
                    Enumeration e2 = this.blocks.elements();
                    while (e2.hasMoreElements() && bOK) {
                        BlockObj block = (BlockObj)e2.nextElement();
                        if (block.type != 1 || imageColl.xEnd <= block.xBegin || imageColl.xBegin >= block.xEnd ||
                                imageColl.yEnd <= block.yBegin || imageColl.yBegin >= block.yEnd) {
                            continue;
                        }
                        Enumeration e3 = block.objs.elements();
                        while (e3.hasMoreElements()) {
                            TextLineObj textLine = (TextLineObj)e3.nextElement();
                            if ((textLine.firstWord.firstChar.textObj.fontObj.style & 0x30) != 0x0) {
                                continue;
                            }
                            bOK = false;
                            break;
                        }
                    }
                }
                if (bOK) {
                    BlockObj blockObj = new BlockObj(imageColl.xBegin, imageColl.yBegin, imageColl.xEnd, imageColl.yEnd, imageColl.layer, -1, 2, 0, 0);
                    this.addBlock(blockObj);
                    blockObj.AddObj(imageColl);
                }
            }
        }
    }

    // find the relationships between all of the text lines
    private void findParagraphs()
    {
        for (TextLineObj curLine = this.firstTextLine; curLine != null; curLine = curLine.nextTextLine) {
            TextLineObj outerLine = this.firstTextLine;
            if (curLine.wMode == 0) {
                TextLineObj aboveTextLine = null;
                TextLineObj belowTextLine = null;
                int aboveDist = 101;
                int belowDist = 101;
                while (outerLine != null) {
                    if (curLine != outerLine && outerLine.xBegin < curLine.xEnd &&
                            outerLine.xEnd > curLine.xBegin) {
                        if (outerLine.yBegin < curLine.yBegin) {
                            int dist = curLine.yBegin - outerLine.yBegin;
                            if (dist < aboveDist && outerLine.wMode == 0) {
                                aboveDist = dist;
                                aboveTextLine = outerLine;
                            }
                        }
                        else {
                            int dist = outerLine.yBegin - curLine.yBegin;
                            if (dist < belowDist && outerLine.wMode == 0) {
                                belowDist = dist;
                                belowTextLine = outerLine;
                            }
                        }
                    }
                    outerLine = outerLine.nextTextLine;
                }
                curLine.aboveTextLine = aboveTextLine;
                curLine.belowTextLine = belowTextLine;
            }
            else {
                // in vertical writing the line to the right comes first
                TextLineObj aboveTextLine = null;
                TextLineObj belowTextLine = null;
                int aboveDist = 101;
                int belowDist = 101;
                while (outerLine != null) {
                    if (curLine != outerLine && outerLine.yBegin < curLine.yEnd &&
                            outerLine.yEnd > curLine.yBegin) {
                        if (outerLine.xBegin > curLine.xBegin) {
                            int dist = outerLine.xBegin - curLine.xBegin;
                            if (dist < belowDist && outerLine.wMode == 1) {
                                belowDist = dist;
                                belowTextLine = outerLine;
                            }
                        }
                        else {
                            int dist = curLine.xBegin - outerLine.xBegin;
                            if (dist < aboveDist && outerLine.wMode == 1) {
                                aboveDist = dist;
                                aboveTextLine = outerLine;
                            }
                        }
                    }
                    outerLine = outerLine.nextTextLine;
                }
                curLine.aboveTextLine = belowTextLine;
                curLine.belowTextLine = aboveTextLine;
            }
        }
        TextLineObj textLine;
        for (textLine = this.firstTextLine; textLine != null; textLine = textLine.nextTextLine) {
            TextLineObj aboveTextLine = textLine.aboveTextLine;
            if (aboveTextLine != null && aboveTextLine.belowTextLine != textLine) {
                textLine.aboveTextLine = null;
            }
            TextLineObj belowTextLine = textLine.belowTextLine;
            if (belowTextLine != null && belowTextLine.aboveTextLine != textLine) {
                textLine.belowTextLine = null;
            }
        }
        for (textLine = this.firstTextLine; textLine != null; textLine = textLine.nextTextLine) {
            TextLineObj aboveTextLine = textLine.aboveTextLine;
            TextLineObj belowTextLine = textLine.belowTextLine;
            if (aboveTextLine != null && belowTextLine != null) {
                int dist2;
                int dist1;
                if (textLine.wMode == 0) {
                    dist1 = textLine.yBegin - aboveTextLine.yBegin;
                    dist2 = belowTextLine.yBegin - textLine.yBegin;
                }
                else {
                    dist1 = aboveTextLine.xBegin - textLine.xBegin;
                    dist2 = textLine.xBegin - belowTextLine.xBegin;
                }
                if (dist1 > dist2 + dist2 / 4) {
                    textLine.aboveTextLine = null;
                    aboveTextLine.belowTextLine = null;
                }
                if (dist2 > dist1 + dist1 / 4) {
                    textLine.belowTextLine = null;
                    belowTextLine.aboveTextLine = null;
                }
            }
        }
        for (textLine = this.firstTextLine; textLine != null; textLine = textLine.nextTextLine) {
            TextLineObj aboveTextLine = textLine.aboveTextLine;
            if (aboveTextLine != null && this.IsBulleted(textLine)) {
                aboveTextLine.belowTextLine = null;
                textLine.aboveTextLine = null;
            }
        }
        boolean bDone = false;
        for (textLine = this.firstTextLine; textLine != null; textLine = textLine.nextTextLine) {
            bDone = false;
            while (!bDone) {
                if (textLine.aboveTextLine != null || textLine.belowTextLine == null) {
                    bDone = true;
                }
                else if (textLine.wMode == 0) {
                    Vector lineList = new Vector(30, 20);
                    int xBeginMin = this.pageWidth;
                    int xEndMax = 0;
                    int count = 0;
                    TextLineObj lt = textLine;
                    while (lt != null) {
                        LineMergeInfo lineMergeInfo = new LineMergeInfo();
                        lineMergeInfo.textLine = lt;
                        if (lt.xBegin < xBeginMin) {
                            xBeginMin = lt.xBegin;
                        }
                        if (lt.xEnd > xEndMax) {
                            xEndMax = lt.xEnd;
                        }
                        lineMergeInfo.LeftWordWidth = lt.firstWord.xEnd - lt.firstWord.xBegin;
                        TextLineObj aboveLine = lt.aboveTextLine;
                        if (aboveLine != null) {
                            lineMergeInfo.SpaceAtLeftFromAboveLine = lt.xBegin - aboveLine.xBegin;
                            lineMergeInfo.SpaceAtRightFromAboveLine = aboveLine.xEnd - lt.xEnd;
                        }
                        TextLineObj belowLine = lt.belowTextLine;
                        if (belowLine != null) {
                            lineMergeInfo.SpaceAtLeftFromBelowLine = lt.xBegin - belowLine.xBegin;
                            lineMergeInfo.SpaceAtRightFromBelowLine = belowLine.xEnd - lt.xEnd;
                        }
                        lineList.addElement(lineMergeInfo);
                        ++count;
                        lt = lt.belowTextLine;
                    }
                    for (int i = 0; i < count; ++i) {
                        LineMergeInfo lineMergeInfo = (LineMergeInfo)lineList.elementAt(i);
                        lineMergeInfo.SpaceAtLeftFromMaxLine = lineMergeInfo.textLine.xBegin - xBeginMin;
                        lineMergeInfo.SpaceAtRightFromMaxLine = xEndMax - lineMergeInfo.textLine.xEnd;
                    }
                    bDone = true;
                    for (int j = 1; j < count; ++j) {
                        boolean bBreakLine = false;
                        LineMergeInfo topLineInfo = (LineMergeInfo)lineList.elementAt(j - 1);
                        LineMergeInfo bottomLineInfo = (LineMergeInfo)lineList.elementAt(j);
                        int leastRightSpace = Math.min(topLineInfo.SpaceAtRightFromAboveLine, topLineInfo.SpaceAtRightFromBelowLine);
                        if (j == 1 && topLineInfo.SpaceAtRightFromBelowLine > bottomLineInfo.LeftWordWidth + 20) {
                            bBreakLine = true;
                        }
                        else if (j > 1 && leastRightSpace > bottomLineInfo.LeftWordWidth + 20) {
                            bBreakLine = true;
                        }
                        else if (bottomLineInfo.SpaceAtLeftFromAboveLine > 30 && bottomLineInfo.SpaceAtLeftFromBelowLine > 30) {
                            bBreakLine = true;
                        }
                        if (bBreakLine) {
                            bDone = false;
                            bottomLineInfo.textLine.aboveTextLine = null;
                            topLineInfo.textLine.belowTextLine = null;
                        }
                    }
                }
                else {
                    Vector lineList = new Vector(30, 20);
                    int yBeginMin = this.pageHeight;
                    int yEndMax = 0;
                    int count = 0;
                    TextLineObj lt = textLine;
                    while (lt != null) {
                        LineMergeInfo lineMergeInfo = new LineMergeInfo();
                        lineMergeInfo.textLine = lt;
                        if (lt.yBegin < yBeginMin) {
                            yBeginMin = lt.yBegin;
                        }
                        if (lt.yEnd > yEndMax) {
                            yEndMax = lt.yEnd;
                        }
                        lineMergeInfo.LeftWordWidth = lt.firstWord.firstChar.yEnd - lt.firstWord.firstChar.yBegin;
                        TextLineObj aboveLine = lt.aboveTextLine;
                        if (aboveLine != null) {
                            lineMergeInfo.SpaceAtLeftFromAboveLine = lt.yBegin - aboveLine.yBegin;
                            lineMergeInfo.SpaceAtRightFromAboveLine = aboveLine.yEnd - lt.yEnd;
                        }
                        TextLineObj belowLine = lt.belowTextLine;
                        if (belowLine != null) {
                            lineMergeInfo.SpaceAtLeftFromBelowLine = lt.yBegin - belowLine.yBegin;
                            lineMergeInfo.SpaceAtRightFromBelowLine = belowLine.yEnd - lt.yEnd;
                        }
                        lineList.addElement(lineMergeInfo);
                        ++count;
                        lt = lt.belowTextLine;
                    }
                    for (int i = 0; i < count; ++i) {
                        LineMergeInfo lineMergeInfo = (LineMergeInfo)lineList.elementAt(i);
                        lineMergeInfo.SpaceAtLeftFromMaxLine = lineMergeInfo.textLine.yBegin - yBeginMin;
                        lineMergeInfo.SpaceAtRightFromMaxLine = yEndMax - lineMergeInfo.textLine.yEnd;
                    }
                    bDone = true;
                    for (int j = 1; j < count; ++j) {
                        boolean bBreakLine = false;
                        LineMergeInfo topLineInfo = (LineMergeInfo)lineList.elementAt(j - 1);
                        LineMergeInfo bottomLineInfo = (LineMergeInfo)lineList.elementAt(j);
                        int leastRightSpace = Math.min(topLineInfo.SpaceAtRightFromAboveLine, topLineInfo.SpaceAtRightFromBelowLine);
                        if (j == 1 && topLineInfo.SpaceAtRightFromBelowLine > bottomLineInfo.LeftWordWidth + 20) {
                            bBreakLine = true;
                        }
                        else if (j > 1 && leastRightSpace > bottomLineInfo.LeftWordWidth + 20) {
                            bBreakLine = true;
                        }
                        else if (bottomLineInfo.SpaceAtLeftFromAboveLine > 30 && bottomLineInfo.SpaceAtLeftFromBelowLine > 30) {
                            bBreakLine = true;
                        }
                        if (bBreakLine) {
                            bDone = false;
                            bottomLineInfo.textLine.aboveTextLine = null;
                            topLineInfo.textLine.belowTextLine = null;
                        }
                    }
                }
            }
        }
    }

    // look for tables
    private void findTables()
    {
        Enumeration e1 = this.pathColls.elements();
        while (e1.hasMoreElements()) {
            PathColl vertPathColl = (PathColl)e1.nextElement();
            if (vertPathColl.bVertLine && !vertPathColl.bInBlock) {
                int xBegin = vertPathColl.xBegin;
                int yBegin = vertPathColl.yBegin;
                int xEnd = vertPathColl.xEnd;
                int yEnd = vertPathColl.yEnd;
                int horCount = 0;
                int vertCount = 1;
                boolean done = false;
                while (!done) {
                    done = true;
                    horCount = 0;
                    vertCount = 1;
                    Enumeration e2 = this.pathColls.elements();
                    while (e2.hasMoreElements()) {
                        PathColl testPathColl = (PathColl)e2.nextElement();
                        if (!testPathColl.bInBlock && (testPathColl.bHorLine || testPathColl.bVertLine) &&
                                testPathColl != vertPathColl && testPathColl.xBegin <= xEnd + 10 &&
                                testPathColl.yBegin <= yEnd + 10 && testPathColl.xEnd >= xBegin - 10 &&
                                testPathColl.yEnd >= yBegin - 10) {
                            if (testPathColl.xBegin < xBegin) {
                                xBegin = testPathColl.xBegin;
                                done = false;
                            }
                            if (testPathColl.yBegin < yBegin) {
                                yBegin = testPathColl.yBegin;
                                done = false;
                            }
                            if (testPathColl.xEnd > xEnd) {
                                xEnd = testPathColl.xEnd;
                                done = false;
                            }
                            if (testPathColl.yEnd > yEnd) {
                                yEnd = testPathColl.yEnd;
                                done = false;
                            }
                            if (testPathColl.bHorLine) {
                                ++horCount;
                            }
                            else {
                                ++vertCount;
                            }
                        }
                    }
                }
                if (horCount >= 2 && vertCount >= 2 && horCount + vertCount > 5) {
                    BlockObj blockObj = new BlockObj(xBegin, yBegin, xEnd, yEnd, vertPathColl.layer, -1, 3, 0, 0);
                    this.addBlock(blockObj);
                    Enumeration e2 = this.pathColls.elements();
                    while (e2.hasMoreElements()) {
                        PathColl testPathColl = (PathColl)e2.nextElement();
                        if (testPathColl.xBegin >= xBegin && testPathColl.yBegin >= yBegin && testPathColl.xEnd <= xEnd &&
                                testPathColl.yEnd <= yEnd && !testPathColl.bInBlock) {
                            blockObj.AddObj(testPathColl);
                            testPathColl.bInBlock = true;
                        }
                    }
                    TextLineObj textLine = this.firstTextLine;
                    while (textLine != null) {
                        if (textLine.xBegin >= xBegin - 10 && textLine.baseline >= yBegin && textLine.xEnd <= xEnd + 10 &&
                                textLine.baseline <= yEnd + 10 && !textLine.bInBlock) {
                            if (textLine.aboveTextLine != null) {
                                textLine.aboveTextLine.belowTextLine = null;
                                textLine.aboveTextLine = null;
                            }
                            if (textLine.belowTextLine != null) {
                                textLine.belowTextLine.aboveTextLine = null;
                                textLine.belowTextLine = null;
                            }
                            blockObj.AddObj(textLine);
                            textLine.bInBlock = true;
                        }
                        textLine = textLine.nextTextLine;
                    }
                }
            }
        }
    }

    // find the current position as the nearest character to the currently touched point
    private ObjRange findTextPos(int devX, int devY)
    {
        Vector blockIndexList = new Vector();
        int blockCount = this.blocks.size();
        for (int i = 0; i < blockCount; ++i) {
            BlockObj blockObj = (BlockObj)this.blocks.elementAt(i);
            if ((blockObj.type == 1 || blockObj.type == 3) && devY < blockObj.yEnd) {
                blockIndexList.add(new Integer(i));
            }
        }
        int listCount = blockIndexList.size();
        int bestDistance = Integer.MAX_VALUE;
        CharObj bestCharObj = null;
        for (int j = 0; j < listCount; ++j) {
            Integer blockIndex = (Integer)blockIndexList.elementAt(j);
            BlockObj blockObj = (BlockObj)this.blocks.elementAt(blockIndex);
            Vector lineList = blockObj.objs;
            int lineCount = lineList.size();
            for (int k = 0; k < lineCount; ++k) {
                Object lineObj = lineList.elementAt(k);
                if (lineObj instanceof TextLineObj) {
                    TextLineObj textLineObj = (TextLineObj)lineObj;
                    int midY = (textLineObj.yBegin + textLineObj.yEnd) / 2;
                    if (devY < midY) {
                        WordObj wordObj = textLineObj.firstWord;
                        while (wordObj != null && devX > wordObj.xEnd) {
                            wordObj = wordObj.nextWord;
                        }
                        if (wordObj != null) {
                            CharObj charObj = wordObj.firstChar;
                            while (charObj != null) {
                                int midX = (charObj.xBegin + charObj.xEnd) / 2;
                                if (devX <= midX) {
                                    break;
                                }
                                charObj = charObj.nextChar;
                            }
                            if (charObj == null) {
                                if (wordObj.nextWord != null) {
                                    charObj = wordObj.nextWord.firstChar;
                                }
                                else {
                                    charObj = wordObj.lastChar;
                                }
                            }
                            int distance = charObj.xEnd - devX + (charObj.yEnd - devY);
                            if (distance < bestDistance) {
                                bestDistance = distance;
                                bestCharObj = charObj;
                            }
                            // only the first matching line of each block is considered
                            break;
                        }
                    }
                }
            }
        }
        if (bestCharObj != null) {
            return new ObjRange(bestCharObj.index, bestCharObj.index + 1);
        }
        return null;
    }

    // find the current position as the nearest characters to two corners of a rectangle
    private ObjRange findTextPos(int topLeftX, int topLeftY, int bottomRightX, int bottomRightY)
    {
        int midX = (topLeftX + bottomRightX) / 2;
        int midY = (topLeftY + bottomRightY) / 2;
        CharObj topLeftCharObj = null;
        CharObj bottomRightCharObj = null;
        int blockCount = this.blocks.size();
        for (int i = 0; i < blockCount; ++i) {
            BlockObj blockObj = (BlockObj)this.blocks.elementAt(i);
            if (blockObj.type == 1 || blockObj.type == 3) {
                if (midX > blockObj.xBegin && midX < blockObj.xEnd && midY > blockObj.yBegin && midY < blockObj.yEnd) {
                    Vector lineList = blockObj.objs;
                    int lineCount = lineList.size();
                    for (int j = 0; j < lineCount; ++j) {
                        Object lineObj = lineList.elementAt(j);
                        if (lineObj instanceof TextLineObj) {
                            TextLineObj textLineObj = (TextLineObj)lineObj;
                            int lineMidY = (textLineObj.yBegin + textLineObj.yEnd) / 2;
                            if (lineMidY > topLeftY && lineMidY < bottomRightY && topLeftX < textLineObj.xEnd &&
                                    bottomRightX > textLineObj.xBegin) {
                                WordObj wordObj = textLineObj.firstWord;
                                while (wordObj != null && topLeftX > wordObj.xEnd) {
                                    wordObj = wordObj.nextWord;
                                }
                                if (wordObj != null) {
                                    CharObj charObj = wordObj.firstChar;
                                    while (charObj != null) {
                                        int charMidX = (charObj.xBegin + charObj.xEnd) / 2;
                                        if (topLeftX <= charMidX) {
                                            break;
                                        }
                                        charObj = charObj.nextChar;
                                    }
                                    if (charObj == null) {
                                        if (wordObj.nextWord != null) {
                                            charObj = wordObj.nextWord.firstChar;
                                        }
                                        else {
                                            charObj = wordObj.lastChar;
                                        }
                                    }
                                    topLeftCharObj = charObj;
                                    wordObj = textLineObj.lastWord;
                                    while (wordObj != null && bottomRightX < wordObj.xBegin) {
                                        wordObj = wordObj.prevWord;
                                    }
                                    charObj = wordObj.lastChar;
                                    while (charObj != null) {
                                        int charMidX = (charObj.xBegin + charObj.xEnd) / 2;
                                        if (charMidX <= bottomRightX) {
                                            break;
                                        }
                                        charObj = charObj.prevChar;
                                    }
                                    if (charObj == null) {
                                        if (wordObj.prevWord != null) {
                                            charObj = wordObj.prevWord.lastChar;
                                        }
                                        else {
                                            charObj = wordObj.firstChar;
                                        }
                                    }
                                    bottomRightCharObj = charObj;
                                    break;
                                }
                            }
                        }
                    }
                    if (bottomRightCharObj != null) {
                        break;
                    }
                }
            }
        }
        if (bottomRightCharObj != null) {
            return new ObjRange(topLeftCharObj.index, bottomRightCharObj.index + 1);
        }
        return null;
    }

    // find underlines in the text
    private void findUnderlines()
    {
        Enumeration e1 = this.pathColls.elements();
        while (e1.hasMoreElements()) {
            PathColl pc = (PathColl)e1.nextElement();
            if (pc.bHorLine) {
                int xBegin = pc.xBegin + 6;
                int xEnd = pc.xEnd - 6;
                Enumeration e2 = this.blocks.elements();
                while (e2.hasMoreElements()) {
                    BlockObj block = (BlockObj)e2.nextElement();
                    if (block.type == 1 && xBegin >= block.xBegin && xEnd <= block.xEnd && pc.yBegin >= block.yBegin && pc.yEnd <= block.yEnd) {
                        Enumeration e3 = block.objs.elements();
                        while (e3.hasMoreElements()) {
                            TextLineObj textLine = (TextLineObj)e3.nextElement();
                            if (xBegin >= textLine.xBegin && xEnd <= textLine.xEnd && pc.yBegin >= textLine.baseline - 6 && pc.yEnd <= textLine.yEnd + 6) {
                                textLine.AddUnderline(pc);
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    // merge neighbouring words in text lines that are very close and of a similar size
    private void fixUpWordsInTextLine()
    {
        for (TextLineObj textLine = this.firstTextLine; textLine != null; textLine = textLine.nextTextLine) {
            WordObj curWord = textLine.firstWord;
            while (curWord.nextWord != null) {
                WordObj nextWord = curWord.nextWord;
                int sizeDelta = curWord.fontSize / 7;
                if (nextWord.xBegin - curWord.xEnd <= sizeDelta) {
                    int baselineDiff = Math.abs(curWord.baseline - nextWord.baseline);
                    int fontDelta = Math.abs(curWord.fontSize - nextWord.fontSize);
                    if (baselineDiff <= sizeDelta && fontDelta <= sizeDelta) {
                        curWord.xEnd = nextWord.xEnd;
                        curWord.yBegin = Math.min(curWord.yBegin, nextWord.yBegin);
                        curWord.yEnd = Math.max(curWord.yEnd, nextWord.yEnd);

                        curWord.lastChar.nextChar = nextWord.firstChar;
                        nextWord.firstChar.prevChar = curWord.lastChar;
                        curWord.lastChar = nextWord.lastChar;
                        curWord.nextWord = nextWord.nextWord;
                        if (curWord.nextWord != null) {
                            curWord.nextWord.prevWord = curWord;
                        }
                        else {
                            textLine.lastWord = curWord;
                        }
                    }
                    else {
                        curWord = nextWord;
                    }
                }
                else {
                    curWord = nextWord;
                }
            }
        }
    }

    // get the character object array
    private Vector getCharObjArray()
    {
        if (this.charObjArray == null) {
            this.charObjArray = this.makeCharObjArray();
        }
        return this.charObjArray;
    }

    // get the character value array
    private String getCharValArray()
    {
        if (this.charValArray == null) {
            this.charValArray = this.makeCharValArray();
        }
        return this.charValArray;
    }

    // merge spans
    private Spannable mergeSpans(Spannable specificSpans, Spannable linkifySpans)
    {
        Spannable mergedSpans;
        Object[] listedSpans = specificSpans.getSpans(0, specificSpans.length(), Object.class);
        Object[] autoSpans = linkifySpans.getSpans(0, linkifySpans.length(), Object.class);
        int listedSpanCount = listedSpans.length;
        int autoSpanCount = autoSpans.length;
        if (listedSpans.length == 0) {
            mergedSpans = linkifySpans;
        }
        else if (autoSpans.length == 0) {
            mergedSpans = specificSpans;
        }
        else {
            mergedSpans = Spannable.Factory.getInstance().newSpannable(this.getCharValArray());
            int j1 = 0;
            int k1 = 0;
            int lastListedStart = specificSpans.getSpanStart(listedSpans[0]);
            int lastAutoStart = linkifySpans.getSpanStart(autoSpans[0]);
            while (j1 < listedSpanCount || k1 < autoSpanCount) {
                // the proper order of link spans is based on absolute position not type
                if (lastListedStart <= lastAutoStart) {
                    mergedSpans.setSpan(listedSpans[j1], lastListedStart, specificSpans.getSpanEnd(listedSpans[j1]), 0);
                    if (++j1 < listedSpanCount) {
                        lastListedStart = specificSpans.getSpanStart(listedSpans[j1]);
                    }
                    else {
                        lastListedStart = Integer.MAX_VALUE;
                    }
                }
                else {
                    mergedSpans.setSpan(autoSpans[k1], lastAutoStart, linkifySpans.getSpanEnd(autoSpans[k1]), 0);
                    if (++k1 < autoSpanCount) {
                        lastAutoStart = linkifySpans.getSpanStart(autoSpans[k1]);
                    }
                    else {
                        lastAutoStart = Integer.MAX_VALUE;
                    }
                }
            }
        }
        return mergedSpans;
    }

    // combine consecutive text lines horizontally if the distance between them is small enough
    private void mergeTextLines(PDFObserver observer)
    {
        int count = 0;
        TextLineObj textLine = this.firstTextLine;
        while (textLine != null) {
            if (textLine.wMode == 0) {
                int charDist = textLine.fontSize;
                TextLineObj mergeTextLine = null;
                int leastGap = charDist + 1;
                for (TextLineObj testTextLine = this.firstTextLine; testTextLine != null; testTextLine = testTextLine.nextTextLine) {
                    boolean bAlignedHeights = false;
                    if (testTextLine != textLine && testTextLine.yBegin <= textLine.yEnd &&
                            testTextLine.yEnd >= textLine.yBegin) {
                        // only merge if the left text line does not extend to the right of the right text line by too much
                        if (testTextLine.xBegin >= textLine.xEnd - 20) {
                            int txtGap = testTextLine.xBegin - textLine.xEnd;
                            if (txtGap <= charDist) {
                                bAlignedHeights = true;
                            }
                        }
                    }
                    if (bAlignedHeights) {
                        if (mergeTextLine == null || testTextLine.xBegin - textLine.xEnd < leastGap) {
                            mergeTextLine = testTextLine;
                            leastGap = testTextLine.xBegin - textLine.xEnd;
                        }
                    }
                }
                boolean bMergeLine = false;
                if (mergeTextLine != null) {
                    bMergeLine = true;
                    // a wide gap is not merged when the next text line is closer in drawing order
                    if (leastGap >= MEDSPACEPAD && textLine.nextTextLine != null && textLine.nextTextLine != mergeTextLine
                            && Math.abs(textLine.nextTextLine.layer - textLine.layer) < Math.abs(mergeTextLine.layer - textLine.layer)) {
                        bMergeLine = false;
                    }
                }
                if (bMergeLine && mergeTextLine.wMode == 0) {
                    this.combineTextLines(textLine, mergeTextLine);
                }
                else {
                    textLine = textLine.nextTextLine;
                }
                if (++count == 20) {
                    if (observer != null && observer.pdfCancelled()) {
                        break;
                    }
                    count = 0;
                }
            }
            else {
                textLine = textLine.nextTextLine;
            }
        }
    }

    // set the static variable that determines if the blocker should create link spans
    public static void setLinksEnabled(boolean bEnabled)
    {
        Blocker.bLinksEnabled = bEnabled;
    }

    // sort the blocks
    private void sortBlocks(PDFObserver observer)
    {
        int blockCount = this.blocks.size();
        if (blockCount <= 100) {
            int vCount = 0;
            for (int i = 1; i < blockCount; ++i) {
                BlockObj block = (BlockObj)this.blocks.elementAt(i);
                if (block.wMode == 1) {
                    ++vCount;
                }
            }
            boolean bVertical = false;
            if (vCount > blockCount / 2) {
                bVertical = true;
            }
            boolean bVerDone = bVertical;
            int maxPass = 50;
            int pass = 0;
            while (!bVerDone && pass < maxPass) {
                bVerDone = true;
                for (int i = 0; i < blockCount - 1; ++i) {
                    BlockObj block1 = (BlockObj)this.blocks.elementAt(i);
                    BlockObj block2 = (BlockObj)this.blocks.elementAt(i + 1);
                    if (block2.layer < block1.layer) {
                        this.blocks.setElementAt(block2, i);
                        this.blocks.setElementAt(block1, i + 1);
                        bVerDone = false;
                    }
                }
                if (observer != null && observer.pdfCancelled()) {
                    return;
                }
                ++pass;
            }
            int bins = (this.pageWidth + 30 - 1) / 30;
            int[] binVals = new int[bins];
            for (int k = 0; k < blockCount; ++k) {
                BlockObj block1 = (BlockObj)this.blocks.elementAt(k);
                int lineCount = 0;
                if (block1.type == 1) {
                    Enumeration e2 = block1.objs.elements();
                    while (e2.hasMoreElements()) {
                        Object objFromBlock = e2.nextElement();
                        if (objFromBlock instanceof TextLineObj) {
                            ++lineCount;
                        }
                    }
                }
                if (lineCount > 0) {
                    int binLeft = Math.max(block1.xBegin - 150, 0) / 30;
                    int binRight = block1.xBegin / 30;
                    for (int i = binLeft; i < binRight; ++i) {
                        binVals[i] += lineCount;
                    }
                    binLeft = block1.xEnd / 30;
                    binRight = Math.min(block1.xEnd + 150, this.pageWidth) / 30;
                    for (int i = binLeft; i < binRight; ++i) {
                        binVals[i] += lineCount;
                    }
                }
            }
            int maxVal = 10;
            int maxIndex = 0;
            for (int bin = 0; bin < bins; ++bin) {
                if (binVals[bin] > maxVal) {
                    maxVal = binVals[bin];
                    maxIndex = bin;
                }
            }
            int clearBegin = Math.max(maxIndex - 15, 0);
            int clearEnd = Math.min(maxIndex + 15, bins - 1);
            for (int bin = clearBegin; bin <= clearEnd; ++bin) {
                binVals[bin] = 0;
            }
            int firstCol = maxIndex * 30;
            maxVal = 10;
            maxIndex = 0;
            for (int bin = 0; bin < bins; ++bin) {
                if (binVals[bin] > maxVal) {
                    maxVal = binVals[bin];
                    maxIndex = bin;
                }
            }
            int secondCol = maxIndex * 30;
            boolean bHorDone = bVertical;
            pass = 0;
            while (!bHorDone && pass < maxPass) {
                for (int i = 1; i < blockCount; ++i) {
                    BlockObj block1 = (BlockObj)this.blocks.elementAt(i);
                    for (int j = 0; j < i; ++j) {
                        BlockObj block2 = (BlockObj)this.blocks.elementAt(j);
                        if ((block1.xEnd - 30 <= firstCol && block2.xBegin >= firstCol) || (block1.xEnd - 30 <= secondCol && block2.xBegin >= secondCol)) {
                            this.blocks.removeElementAt(i);
                            this.blocks.insertElementAt(block1, j);
                            bHorDone = false;
                            break;
                        }
                    }
                }
                if (observer != null && observer.pdfCancelled()) {
                    return;
                }
                ++pass;
            }
            pass = 0;
            while (!bVertical && pass < maxPass) {
                for (int i = 1; i < blockCount; ++i) {
                    BlockObj block1 = (BlockObj)this.blocks.elementAt(i);
                    for (int j = 0; j < i; ++j) {
                        BlockObj block2 = (BlockObj)this.blocks.elementAt(j);
                        if (block1.yBegin < block2.yBegin && block1.xBegin < block2.xEnd && block1.xEnd > block2.xBegin) {
                            this.blocks.removeElementAt(i);
                            this.blocks.insertElementAt(block1, j);
                            bVertical = false;
                            break;
                        }
                    }
                }
                if (observer != null && observer.pdfCancelled()) {
                    return;
                }
                ++pass;
            }
        }
    }

    // validate phone numbers to avoid bad links
    private boolean validPhoneNumber(Vector rectList, int startIdx, int endIdx)
    {
        if (rectList.size() > 1) {
            return false;
        }
        else {
            String charValArray = this.getCharValArray();
            Vector charObjArray = this.getCharObjArray();
            int totalWidth = 0;
            int digitCount = 0;
            for (int digitValue = startIdx; digitValue < endIdx; ++digitValue) {
                char c = charValArray.charAt(digitValue);
                if (c >= '0' && c <= '9') {
                    ++digitCount;
                }
                CharObj charObj = (CharObj)charObjArray.elementAt(digitValue);
                if (charObj != null) {
                    totalWidth += charObj.xEnd - charObj.xBegin;
                }
            }
            if (digitCount < 7 || digitCount > 15) {
                return false;
            }
            else {
                int maxDigitGap = totalWidth / (endIdx - startIdx + 1) * 2;
                CharObj lastCharObj = (CharObj)charObjArray.elementAt(startIdx);
                for (int digitValue = startIdx + 1; digitValue < endIdx; ++digitValue) {
                    CharObj charObj = (CharObj)charObjArray.elementAt(digitValue);
                    if (charObj != null) {
                        if (charObj.xBegin - lastCharObj.xEnd > maxDigitGap) {
                            return false;
                        }
                        lastCharObj = charObj;
                    }
                }
                return true;
            }
        }
    }

    //***** public functions ******//

    // find if a series of characters represent a bullet at the beginning of a paragraph
    public boolean IsBulleted(TextLineObj textLineObj)
    {
        WordObj firstWord = textLineObj.firstWord;
        char firstChar = firstWord.firstChar.unicodeValue;
        CharObj charObj = firstWord.firstChar;
        int numChars = 0;
        while (charObj.nextChar != null) {
            ++numChars;
            charObj = charObj.nextChar;
        }
        ++numChars;
        int endBracket = -1;
        int endParen = -1;
        charObj = firstWord.firstChar;
        int charPos = 0;
        while (charObj != null) {
            char c = charObj.unicodeValue;
            if (c == ']' && endBracket == -1) {
                endBracket = charPos;
            }
            else if (c == ')' && endParen == -1) {
                endParen = charPos;
            }
            charObj = charObj.nextChar;
            ++charPos;
        }
        boolean bBulleted = false;
        if (firstChar == BULLET_CHAR || firstChar == '-' || firstChar == '>' ||
                firstChar == '*' || firstChar == ENDASH || firstChar == EMDASH) {
            bBulleted = true;
        }
        else if (numChars == 1 && firstChar == 'o') {
            bBulleted = true;
        }
        if (!bBulleted) {
            int leadingIdx = 0;
            int trailingIdx = numChars - 1;
            boolean bOnlyBrackets = false;
            boolean bOnlyParens = false;
            boolean bOnlyBracketParen = false;
            if (numChars > 2) {
                if (firstChar == '[' && endBracket >= 2) {
                    leadingIdx = 1;
                    trailingIdx = endBracket - 1;
                    bOnlyBrackets = true;
                }
                else if (firstChar == '(' && endParen >= 2) {
                    leadingIdx = 1;
                    trailingIdx = endParen - 1;
                    bOnlyParens = true;
                }
            }
            if (numChars >= 2 && endParen != -1 && !bOnlyParens) {
                trailingIdx = endParen - 1;
                bOnlyBracketParen = true;
            }
            boolean bOnlyLowerCase = false;
            boolean bOnlyUpperCase = false;
            boolean bOnlyLowerRoman = false;
            boolean bOnlyUpperRoman = false;
            boolean bOnlyDigits = false;
            boolean bTerminatingDot = false;
            // first pass: note which kinds of characters appear in the label
            charObj = firstWord.firstChar;
            charPos = 0;
            while (charObj != null) {
                if (charPos >= leadingIdx && charPos <= trailingIdx) {
                    char c = charObj.unicodeValue;
                    if (c >= '0' && c <= '9') {
                        bOnlyDigits = true;
                    }
                    else if (c >= 'a' && c <= 'z') {
                        bOnlyLowerCase = true;
                        if (c == 'i' || c == 'v' || c == 'x') {
                            bOnlyLowerRoman = true;
                        }
                    }
                    else if (c >= 'A' && c <= 'Z') {
                        bOnlyUpperCase = true;
                        if (c == 'I' || c == 'V' || c == 'X') {
                            bOnlyUpperRoman = true;
                        }
                    }
                    else if (c == '.' && charPos == trailingIdx) {
                        bTerminatingDot = true;
                    }
                }
                charObj = charObj.nextChar;
                ++charPos;
            }
            // second pass: clear every kind that is mixed with other characters
            charObj = firstWord.firstChar;
            charPos = 0;
            while (charObj != null) {
                if (charPos >= leadingIdx && charPos <= trailingIdx) {
                    char c = charObj.unicodeValue;
                    if (c != '.') {
                        if (c < '0' || c > '9') {
                            bOnlyDigits = false;
                        }
                        if (c < 'a' || c > 'z') {
                            bOnlyLowerCase = false;
                        }
                        if (c < 'A' || c > 'Z') {
                            bOnlyUpperCase = false;
                        }
                        if (c != 'i' && c != 'v' && c != 'x') {
                            bOnlyLowerRoman = false;
                        }
                        if (c != 'I' && c != 'V' && c != 'X') {
                            bOnlyUpperRoman = false;
                        }
                    }
                }
                charObj = charObj.nextChar;
                ++charPos;
            }
            if (!bOnlyBrackets && !bOnlyParens && !bOnlyBracketParen) {
                if (bOnlyDigits && bTerminatingDot && trailingIdx <= leadingIdx + 2) {
                    bBulleted = true;
                }
                else if ((bOnlyLowerCase || bOnlyUpperCase) && bTerminatingDot && trailingIdx == leadingIdx + 1) {
                    bBulleted = true;
                }
                else if ((bOnlyLowerRoman || bOnlyUpperRoman) && bTerminatingDot) {
                    bBulleted = true;
                }
            }
            else if (bOnlyDigits || bOnlyLowerRoman || bOnlyUpperRoman) {
                bBulleted = true;
            }
            else if ((bOnlyLowerCase || bOnlyUpperCase) && (trailingIdx == leadingIdx || (trailingIdx == leadingIdx + 1 && bTerminatingDot))) {
                bBulleted = true;
            }
        }
        return bBulleted;
    }

    // add an image, combining it with the previous ImageColl when the two mostly overlap
    public void addImage(ImageObj imageObj)
    {
        ImageColl existingImageColl = null;
        boolean bCombineImageColls = false;
        if (this.imageColls.size() > 0) {
            existingImageColl = (ImageColl)this.imageColls.lastElement();
            XYRect bbox = imageObj.userBBox;
            if (bbox.x < existingImageColl.xEnd && bbox.y < existingImageColl.yEnd
                    && bbox.x + bbox.width > existingImageColl.xBegin
                    && bbox.y + bbox.height > existingImageColl.yBegin) {
                int xBegin = Math.max(bbox.x, existingImageColl.xBegin);
                int yBegin = Math.max(bbox.y, existingImageColl.yBegin);
                int xEnd = Math.min(bbox.x + bbox.width, existingImageColl.xEnd);
                int yEnd = Math.min(bbox.y + bbox.height, existingImageColl.yEnd);
                int intersectArea = (xEnd - xBegin) * (yEnd - yBegin);
                if (existingImageColl.area > 0) {
                    float overlapRatio = (float)intersectArea / existingImageColl.area;
                    if (overlapRatio > 0.5f && overlapRatio < 1.5) {
                        bCombineImageColls = true;
                    }
                }
            }
        }
        if (bCombineImageColls) {
            // this image can be added to an existing ImageColl
            XYRect bbox = imageObj.userBBox;
            existingImageColl.imageObjs.addElement(imageObj);
            existingImageColl.xBegin = Math.min(bbox.x, existingImageColl.xBegin);
            existingImageColl.yBegin = Math.min(bbox.y, existingImageColl.yBegin);
            existingImageColl.xEnd = Math.max(bbox.x + bbox.width, existingImageColl.xEnd);
            existingImageColl.yEnd = Math.max(bbox.y + bbox.height, existingImageColl.yEnd);
        }
        else {
            // create a new ImageColl
            ImageColl imageColl = new ImageColl(imageObj, this.layerCount++);
            this.imageColls.addElement(imageColl);
        }
    }

    // add a path, grouping horizontal and vertical lines
    public void addPath(PathObj pathObj)
    {
        if (pathObj.getGroupNum() == 0) {
            // the height and width must be at least 1
            int bboxW = pathObj.userBBox.width > 0 ? pathObj.userBBox.width : 1;
            int bboxH = pathObj.userBBox.height > 0 ? pathObj.userBBox.height : 1;
            int bboxX = pathObj.userBBox.x;
            int bboxY = pathObj.userBBox.y;
            boolean bHorizontalPath = true;
            boolean bVerticalPath = true;
            // check to see if the path is horizontal
            if (bboxH >= 30 || (bboxH * 100) / bboxW > 34 || bboxY < 0 || bboxY >= this.pageHeight) {
                bHorizontalPath = false;
            }
            // check to see if the path is vertical
            if (bboxW >= 30 || (bboxW * 100) / bboxH > 34 || bboxX < 0 ||
                    bboxX >= this.pageWidth) {
                bVerticalPath = false;
            }
            if (bHorizontalPath) {
                // adjust the bounds of any group of horizontal lines
                PathColl parentPathColl = null;
                Vector[] horLines = this.lineArray.horLines;
                if (horLines[bboxY] == null) {
                    // create a PathColl and save it as the only member of the Vector
                    parentPathColl = new PathColl(pathObj, bHorizontalPath, bVerticalPath, this.layerCount++);
                    this.pathColls.addElement(parentPathColl);
                    horLines[bboxY] = new Vector(5, 5);
                    horLines[bboxY].addElement(parentPathColl);
                }
                else {
                    PathColl lastPathColl = (PathColl)horLines[bboxY].lastElement();
                    if (lastPathColl.xEnd + 30 >= bboxX && lastPathColl.xBegin - 30 < bboxX + bboxW) {
                        if (bboxX < lastPathColl.xBegin) {
                            lastPathColl.xBegin = bboxX;
                        }
                        if (bboxX + bboxW > lastPathColl.xEnd) {
                            lastPathColl.xEnd = bboxW + bboxX;
                        }
                        lastPathColl.pathObjs.addElement(pathObj);
                    }
                    else {
                        parentPathColl = new PathColl(pathObj, bHorizontalPath, bVerticalPath, this.layerCount++);
                        this.pathColls.addElement(parentPathColl);
                        horLines[bboxY].addElement(parentPathColl);
                    }
                }
            }
            else if (bVerticalPath) {
                // adjust the bounds of any group of vertical lines
                PathColl parentPathColl = null;
                Vector[] vertLines = this.lineArray.vertLines;
                if (vertLines[bboxX] == null) {
                    // create a PathColl and save it as the only member of the Vector
                    parentPathColl = new PathColl(pathObj, bHorizontalPath, bVerticalPath, this.layerCount++);
                    this.pathColls.addElement(parentPathColl);
                    vertLines[bboxX] = new Vector(5, 5);
                    vertLines[bboxX].addElement(parentPathColl);
                }
                else {
                    PathColl lastPathColl = (PathColl)vertLines[bboxX].lastElement();
                    if (lastPathColl.yEnd + 30 >= bboxY && lastPathColl.yBegin - 30 < bboxY + bboxH) {
                        if (bboxY < lastPathColl.yBegin) {
                            lastPathColl.yBegin = bboxY;
                        }
                        if (bboxY + bboxH > lastPathColl.yEnd) {
                            lastPathColl.yEnd = bboxY + bboxH;
                        }
                        lastPathColl.pathObjs.addElement(pathObj);
                    }
                    else {
                        parentPathColl = new PathColl(pathObj, bHorizontalPath, bVerticalPath, this.layerCount++);
                        this.pathColls.addElement(parentPathColl);
                        vertLines[bboxX].addElement(parentPathColl);
                    }
                }
            }
            else {
                // a path was found that was not horizontal or vertical, so create a single-path PathColl
                PathColl parentPathColl = new PathColl(pathObj, bHorizontalPath, bVerticalPath, this.layerCount++);
                this.pathColls.addElement(parentPathColl);
            }
        }
    }

    // add text data to the underlying character objects
    public void addTextObj(TextObj textObj)
    {
        // if the previous TextObj was for the same string and location, then skip this one
        if (this.lastTextObj == null || textObj.text[0] != this.lastTextObj.text[0] ||
                Math.abs(textObj.userBBox.y - this.lastTextObj.userBBox.y) > 2 ||
                Math.abs(textObj.userBBox.x - this.lastTextObj.userBBox.x) > 2 ||
                Math.abs(textObj.userBBox.width - this.lastTextObj.userBBox.width) > 2 ||
                Math.abs(textObj.userBBox.height - this.lastTextObj.userBBox.height) > 2) {
            this.lastTextObj = textObj;
            char[] unicodeBuffer = textObj.getStringBuffer();
            char[] glyphBuffer = textObj.getGlyphBuffer();
            int fontSize = textObj.getFontSize();
            this.bHasHiddenText |= (textObj.fontObj.style & 0x30) == 0x0;
            int numChars = Math.min(unicodeBuffer.length, glyphBuffer.length);
            int[] xyUsrPts = textObj.getXYUserPts();
            GfxFont gfxFont = textObj.fontObj.gfxFont;
            boolean bIsCIDFont = gfxFont != null && gfxFont.isCIDFont();
            boolean bIs8BitFont = gfxFont != null && !bIsCIDFont;
            boolean bIsType3Font = gfxFont != null && gfxFont.getType() == GfxFont.fontType3;
            double type3GlyphHeight = 0.0;
            if (bIsType3Font) {
                float[] fontMatrix = gfxFont.getFontMatrix();
                float[] fontBBox = gfxFont.getFontBBox();
                float rawFontSize = fontBBox[3] - fontBBox[1];
                type3GlyphHeight = Math.max(Math.abs(fontMatrix[0] * rawFontSize), 1.0f);
            }
            if ((bIsCIDFont || bIs8BitFont) && textObj.wMode == 0) {
                // with a known font written horizontally, use the glyph widths and offsets to find the word breaks
                int[] gfxGlyphWidths = null;
                if (bIs8BitFont) {
                    Gfx8BitFont gfx8BitFont = (Gfx8BitFont)gfxFont;
                    gfxGlyphWidths = gfx8BitFont.getWidthsArray();
                }
                boolean bHasToUnicode = gfxFont.getToUnicode() != null;
                int[] charToGlyphTable = gfxFont.charToGlyphTable;
                Path[] glyphPaths = gfxFont.glyphPaths;
                int curXPos;
                if (this.curWord != null) {
                    curXPos = this.curWord.xEnd;
                }
                else {
                    curXPos = xyUsrPts[0];
                }
                int[] chrWidth = new int[numChars];
                int[] chrOffset = new int[numChars];
                int wordBreakPad = fontSize / 5;
                int smallChrPad = fontSize / 8;
                int cjkCount = 0;
                int smallGapCount = 0;
                int maxOffset = 0;
                int spaceCount = 0;
                for (int chrIdx = 0; chrIdx < numChars; ++chrIdx) {
                    int xyPos = chrIdx * 2;
                    char glyphVal = glyphBuffer[chrIdx];
                    int chrW;
                    if (bIs8BitFont && glyphVal < '\u0100') {
                        if (bIsType3Font) {
                            chrW = (int)(gfxGlyphWidths[glyphVal] * fontSize / (1000.0 * type3GlyphHeight));
                        }
                        else {
                            chrW = (gfxGlyphWidths[glyphVal] * fontSize + 999) / 1000;
                        }
                    }
                    else if (chrIdx < numChars - 1) {
                        chrW = xyUsrPts[xyPos + 2] - xyUsrPts[xyPos];
                    }
                    else {
                        int chrRight = textObj.userBBox.x + textObj.userBBox.width;
                        chrW = chrRight - xyUsrPts[xyPos];
                    }
                    chrWidth[chrIdx] = chrW;
                    int offset = xyUsrPts[xyPos] - curXPos;
                    chrOffset[chrIdx] = offset;
                    curXPos = xyUsrPts[xyPos] + chrW;
                    if (bHasToUnicode) {
                        char unicodeVal = unicodeBuffer[chrIdx];
                        if (unicodeBuffer[chrIdx] == ' ') {
                            ++spaceCount;
                        }
                        else if (unicodeVal >= CJK_MIN && unicodeVal <= CJK_MAX) {
                            ++cjkCount;
                        }
                    }
                    if (offset > maxOffset) {
                        maxOffset = offset;
                    }
                    if (offset < smallChrPad && chrIdx > 0) {
                        ++smallGapCount;
                    }
                }
                int avgWordLen = numChars;
                if (spaceCount > 0) {
                    avgWordLen = numChars / spaceCount;
                }
                if (avgWordLen >= 8 && (maxOffset <= wordBreakPad + 1 || smallGapCount > numChars * 2 / 3)) {
                    wordBreakPad = fontSize / 7;
                }
                boolean bAllowLineBreaks = true;
                if ((spaceCount != 0 && avgWordLen < 8) || cjkCount >= numChars) {
                    bAllowLineBreaks = false;
                }
                // loop over the characters
                boolean bDoSpecialChr = false;
                for (int chrIdx = 0; chrIdx < numChars; ++chrIdx) {
                    int xyPos = chrIdx * 2;
                    if (bHasToUnicode) {
                        boolean bForceNewWord = false;
                        if (bAllowLineBreaks || chrIdx == 0) {
                            if (chrOffset[chrIdx] >= wordBreakPad && (chrIdx == numChars - 1 || chrOffset[chrIdx + 1] + chrOffset[chrIdx] > wordBreakPad)) {
                                bForceNewWord = true;
                            }
                        }
                        if (bLastCJKChar || cjkCount > 0) {
                            char unicodeVal = unicodeBuffer[chrIdx];
                            if (unicodeVal >= CJK_MIN && unicodeVal <= CJK_MAX) {
                                if (!bLastCJKChar || chrIdx == 0 || chrWidth[chrIdx - 1] > fontSize + 2) {
                                    bForceNewWord = true;
                                }
                                bLastCJKChar = true;
                            }
                            else {
                                if (bLastCJKChar && unicodeVal > 0x2e) {
                                    bForceNewWord = true;
                                }
                                bLastCJKChar = false;
                            }
                        }
                        this.addChar(xyUsrPts[xyPos], xyUsrPts[xyPos + 1] - fontSize, bLastCJKChar && chrWidth[chrIdx] > fontSize + 2 && chrIdx < numChars - 1 && unicodeBuffer[chrIdx + 1] > 0x2e ? fontSize : chrWidth[chrIdx], fontSize * 4 / 3, unicodeBuffer[chrIdx], glyphBuffer[chrIdx], textObj, bForceNewWord);
                    }
                    else {
                        int glyphId = 0;
                        if (charToGlyphTable != null) {
                            glyphId = charToGlyphTable[glyphBuffer[chrIdx]];
                            synchronized (gfxFont.glyphPathLoaded) {
                                if (!gfxFont.glyphPathLoaded[glyphId]) {
                                    gfxFont.loadGlyphPath(glyphId);
                                }
                            }
                        }
                        // skip glyphs without an outline and start a new word after them
                        if (charToGlyphTable == null || glyphPaths[glyphId] != null) {
                            boolean bNewWord = chrOffset[chrIdx] >= wordBreakPad || bDoSpecialChr;
                            this.addChar(xyUsrPts[xyPos], xyUsrPts[xyPos + 1] - fontSize, chrWidth[chrIdx], fontSize * 4 / 3, unicodeBuffer[chrIdx], glyphBuffer[chrIdx], textObj, bNewWord);
                            bDoSpecialChr = false;
                        }
                        else {
                            bDoSpecialChr = true;
                        }
                    }
                }
            }
            else if (textObj.wMode == 1) {
                for (int chrIdx = 0; chrIdx < numChars; ++chrIdx) {
                    int xyPos = chrIdx * 2;
                    int chrX = xyUsrPts[xyPos];
                    int chrY = xyUsrPts[xyPos + 1] - fontSize;
                    this.addChar(chrX, chrY, fontSize, fontSize * 4 / 3, unicodeBuffer[chrIdx], glyphBuffer[chrIdx], textObj, false);
                }
            }
            else if (numChars > 1) {
                // add each character individually using the character positions and the bounding box
                for (int chrIdx = 0; chrIdx < numChars; ++chrIdx) {
                    int xyPos = chrIdx * 2;
                    int chrTop = fontSize * 2 / 3;
                    int width;
                    int height = fontSize;
                    int x, y;
                    if (chrIdx < numChars - 1) {
                        x = xyUsrPts[xyPos];
                        y = xyUsrPts[xyPos + 1] - chrTop;
                        width = xyUsrPts[xyPos + 2] - xyUsrPts[xyPos];
                    }
                    else {
                        width = textObj.userBBox.x + textObj.userBBox.width - xyUsrPts[xyPos];
                        x = xyUsrPts[xyPos];
                        y = xyUsrPts[xyPos + 1] - chrTop;
                    }
                    this.addChar(x, y, width, height, unicodeBuffer[chrIdx], glyphBuffer[chrIdx], textObj, false);
                }
            }
            else if (numChars == 1) {
                int height = fontSize;
                int width = fontSize * 2 / 3;
                int chrTop = fontSize * 2 / 3;
                int chrX = xyUsrPts[0];
                int chrY = xyUsrPts[1] - chrTop;
                this.addChar(chrX, chrY, width, height, unicodeBuffer[0], glyphBuffer[0], textObj, false);
            }
        }
    }

    // make a Vector of bounding boxes for a character range within a Spannable
    public Vector calcSpanRects(Vector charObjArray, int safeStart, int safeEnd, boolean bReflowed)
    {
        Vector bboxItems = new Vector();
        int selBegin = safeStart;
        int selEnd = safeEnd;

        while (selBegin < selEnd) {
            // skip the empty entries that stand for word breaks
            CharObj firstCharObj = (CharObj)charObjArray.elementAt(selBegin);
            while (firstCharObj == null && selBegin < selEnd) {
                ++selBegin;
                firstCharObj = (CharObj)charObjArray.elementAt(selBegin);
            }

            // advance the selection end until the text moves to another line
            boolean bDoneSel = false;
            CharObj prevCharObj = firstCharObj;
            while (!bDoneSel) {
                ++selBegin;
                if (selBegin < selEnd) {
                    CharObj charObj = (CharObj)charObjArray.elementAt(selBegin);
                    if (charObj != null) {
                        if (bReflowed) {
                            if (charObj.reflowXBegin < prevCharObj.reflowXBegin) {
                                bDoneSel = true;
                            }
                            else if (charObj.reflowYBegin < prevCharObj.reflowYBegin) {
                                bDoneSel = true;
                            }
                            else {
                                prevCharObj = charObj;
                            }
                        }
                        else {
                            if (charObj.yEnd < prevCharObj.yBegin) {
                                bDoneSel = true;
                            }
                            else if (charObj.yBegin > prevCharObj.yEnd) {
                                bDoneSel = true;
                            }
                            else if (charObj.xEnd < prevCharObj.xBegin && (charObj.yBegin + charObj.yEnd) / 2 > prevCharObj.yEnd) {
                                bDoneSel = true;
                            }
                            if (!bDoneSel) {
                                prevCharObj = charObj;
                            }
                        }
                    }
                }
                else {
                    bDoneSel = true;
                }
            }

            if (firstCharObj != null && prevCharObj != null) {
                XYRect bboxSel;
                if (bReflowed) {
                    bboxSel = new XYRect(firstCharObj.reflowXBegin, firstCharObj.reflowYBegin, prevCharObj.reflowXEnd - firstCharObj.reflowXBegin, prevCharObj.reflowYEnd - firstCharObj.reflowYBegin);
                }
                else {
                    bboxSel = new XYRect(firstCharObj.xBegin, firstCharObj.yBegin, prevCharObj.xEnd - firstCharObj.xBegin, prevCharObj.yEnd - firstCharObj.yBegin);
                }
                bboxItems.addElement(bboxSel);
            }
        }
        return bboxItems;
    }

    // find a reflow point for the current touched point
    public XYPoint findReflowPoint(int devX, int devY)
    {
        Vector charObjArray = this.getCharObjArray();
        ObjRange safeRange = this.findTextPos(devX, devY);
        XYPoint reflowPoint;
        if (safeRange != null) {
            Vector bboxItems = this.calcSpanRects(charObjArray, safeRange.start, safeRange.end, true);
            XYRect xyRect = (XYRect)bboxItems.elementAt(0);
            reflowPoint = new XYPoint(xyRect.x, xyRect.y);
        }
        else {
            reflowPoint = new XYPoint(0, 0);
        }
        return reflowPoint;
    }

    // find a new canvas scroll offset for a given character range
    public XYPoint findScrollOffset(ObjRange safeRange, boolean bFlowed)
    {
        Vector charObjArray = this.getCharObjArray();
        Vector bboxItems = this.calcSpanRects(charObjArray, safeRange.start, safeRange.end, bFlowed);
        XYRect bboxSel = (XYRect)bboxItems.elementAt(0);
        XYPoint safeScrollPos = new XYPoint(bboxSel.x, bboxSel.y);
        return safeScrollPos;
    }

    // find if a given point is on a text, image or table block
    public BlockObj getBlockObjFromPoint(Point devPt, boolean bFlowed)
    {
        BlockObj currentTextBlock = null;
        Enumeration e1 = this.blocks.elements();
        while (e1.hasMoreElements()) {
            currentTextBlock = (BlockObj)e1.nextElement();
            if ((currentTextBlock.type == 1 || currentTextBlock.type == 2 || currentTextBlock.type == 3)
                    && (bFlowed ? (devPt.x > currentTextBlock.reflowXBegin && devPt.y > currentTextBlock.reflowYBegin && devPt.x < currentTextBlock.reflowXEnd && devPt.y < currentTextBlock.reflowYEnd)
                                : (devPt.x > currentTextBlock.xBegin && devPt.y > currentTextBlock.yBegin && devPt.x < currentTextBlock.xEnd && devPt.y < currentTextBlock.yEnd))) {
                return currentTextBlock;
            }
        }
        return null;
    }

    // get the text blocks
    public Vector getBlocks()
    {
        return this.blocks;
    }

    // find if a given point is on an image block
    public BlockObj getImageBlockObjFromPoint(Point devPt, boolean bReflowed)
    {
        Enumeration e1 = this.blocks.elements();
        while (e1.hasMoreElements()) {
            BlockObj currentTextBlock = (BlockObj)e1.nextElement();
            if (currentTextBlock.type == 2
                    && (bReflowed ? (devPt.x > currentTextBlock.reflowXBegin && devPt.y > currentTextBlock.reflowYBegin && devPt.x < currentTextBlock.reflowXEnd && devPt.y < currentTextBlock.reflowYEnd)
                                  : (devPt.x > currentTextBlock.xBegin && devPt.y > currentTextBlock.yBegin && devPt.x < currentTextBlock.xEnd && devPt.y < currentTextBlock.yEnd))) {
                return currentTextBlock;
            }
        }
        return null;
    }

    // make a Vector of bounding boxes for all Spannables
    public Vector getLinkRects(int pageNum, boolean bFlowed)
    {
        return this.makeLinkRects(pageNum, bFlowed);
    }

    // create the link spans for a page
    public void getLinkSpans(int pageNum, PDFObserver observer)
    {
        this.makeLinkSpans(pageNum, observer);
    }

    // find the char range that start at the first point and end at the second point
    public ObjRange getObjRangeFromPoints(Point firstScreenPt, Point lastScreenPt,
            boolean bSelectAll, boolean bReflowed, boolean bWordOnly)
    {
        CharObj firstCharObj = null;
        CharObj lastCharObj = null;
        Enumeration e1 = this.blocks.elements();
        int firstPtToFirstCharX = 0;
        int firstPtToFirstCharY = 0;
        int secondPtToLastCharX = 0;
        int secondPtToLastCharY = 0;
        double closestDistance1 = Double.MAX_VALUE;
        double closestDistance2 = Double.MAX_VALUE;
        int firstWMode = 0;
        int lastWMode = 0;
        int cIndex = 0;
        while (e1.hasMoreElements()) {
            BlockObj currentTextBlock = (BlockObj)e1.nextElement();
            Enumeration e2 = currentTextBlock.objs.elements();
            while (e2.hasMoreElements()) {
                Object objFromBlock = e2.nextElement();
                if (objFromBlock instanceof TextLineObj) {
                    TextLineObj textLine = (TextLineObj)objFromBlock;
                    WordObj currentWord = textLine.firstWord;
                    while (currentWord != null) {
                        CharObj charObj = currentWord.firstChar;
                        while (charObj != null) {
                            charObj.index = cIndex;
                            int bboxX;
                            int bboxY;
                            int bboxXEnd;
                            int bboxYEnd;
                            boolean bInvisibleChar = false;
                            if (bReflowed) {
                                bInvisibleChar = (0x40 & charObj.flags) != 0;
                                bboxX = charObj.reflowXBegin;
                                bboxY = charObj.reflowYBegin;
                                bboxXEnd = charObj.reflowXEnd;
                                bboxYEnd = charObj.reflowYEnd;
                            }
                            else {
                                bboxX = charObj.xBegin;
                                bboxY = charObj.yBegin;
                                bboxXEnd = charObj.xEnd;
                                bboxYEnd = charObj.yEnd;
                            }
                            if (!bInvisibleChar) {
                                int xMid = (bboxXEnd + bboxX) / 2;
                                int yMid = (bboxYEnd + bboxY) / 2;
                                if (bSelectAll) {
                                    if (firstCharObj == null) {
                                        firstCharObj = charObj;
                                    }
                                    else {
                                        lastCharObj = charObj;
                                    }
                                }
                                else {
                                    // calculate the distance the center point is from the first point and save the closest char
                                    double cornerDistance = Math.sqrt((xMid - firstScreenPt.x) * (xMid - firstScreenPt.x) + (yMid - firstScreenPt.y) * (yMid - firstScreenPt.y));
                                    if (cornerDistance < closestDistance1) {
                                        closestDistance1 = cornerDistance;
                                        firstCharObj = charObj;
                                        firstPtToFirstCharX = firstScreenPt.x - xMid;
                                        firstPtToFirstCharY = firstScreenPt.y - yMid;
                                        firstWMode = bReflowed ? 0 : currentTextBlock.wMode;
                                    }
                                    // calculate the distance the center point is from the second point and save the closest char
                                    cornerDistance = Math.sqrt((xMid - lastScreenPt.x) * (xMid - lastScreenPt.x) + (yMid - lastScreenPt.y) * (yMid - lastScreenPt.y));
                                    if (cornerDistance < closestDistance2) {
                                        closestDistance2 = cornerDistance;
                                        lastCharObj = charObj;
                                        secondPtToLastCharX = lastScreenPt.x - xMid;
                                        secondPtToLastCharY = lastScreenPt.y - yMid;
                                        lastWMode = bReflowed ? 0 : currentTextBlock.wMode;
                                    }
                                }
                            }
                            charObj = charObj.nextChar;
                            ++cIndex;
                        }
                        currentWord = currentWord.nextWord;
                        ++cIndex;
                    }
                }
            }
        }
        if (firstCharObj == null || lastCharObj == null) {
            return null;
        }
        int firstSafeIdx;
        int safeEnd;
        if (bWordOnly) {
            // expand the selection to the surrounding word
            while (firstCharObj.prevChar != null && (Character.isLetterOrDigit(firstCharObj.prevChar.unicodeValue))) {
                firstCharObj = firstCharObj.prevChar;
            }
            while (lastCharObj.nextChar != null && (Character.isLetterOrDigit(lastCharObj.nextChar.unicodeValue))) {
                lastCharObj = lastCharObj.nextChar;
            }

            firstSafeIdx = firstCharObj.index;
            safeEnd = lastCharObj.index;
        }
        else if (firstCharObj == lastCharObj) {
            // if both points touch the selected CharObj, see if they are moving in different directions
            if ((firstPtToFirstCharX < 0 && secondPtToLastCharX > 0) || (firstPtToFirstCharX > 0 && secondPtToLastCharX < 0)) {
                firstSafeIdx = firstCharObj.index;
                safeEnd = lastCharObj.index;
            }
            else {
                safeEnd = -1;
                firstSafeIdx = -1;
            }
        }
        else if (firstCharObj.index < lastCharObj.index) {
            firstSafeIdx = firstCharObj.index;
            safeEnd = lastCharObj.index;

            // check the first point to see if it's on the right half of the first char
            if ((firstWMode == 0 && firstPtToFirstCharX > 0) || (firstWMode == 1 && firstPtToFirstCharY > 0)) {
                if (firstSafeIdx < safeEnd) {
                    ++firstSafeIdx;
                }
            }
            // check the second point to see if it's on the left half of the last char
            if ((lastWMode == 0 && secondPtToLastCharX < 0) || (lastWMode == 1 && secondPtToLastCharY < 0)) {
                if (safeEnd > firstSafeIdx) {
                    --safeEnd;
                }
            }
        }
        else {
            // the order of the points is backwards of the order of the indices
            firstSafeIdx = lastCharObj.index;
            safeEnd = firstCharObj.index;

            // check the first point to see if it's on the right half of its char
            if ((lastWMode == 0 && secondPtToLastCharX > 0) || (lastWMode == 1 && secondPtToLastCharY > 0)) {
                if (firstSafeIdx < safeEnd) {
                    ++firstSafeIdx;
                }
            }
            // check the second point to see if it's on the left half of its char
            if ((firstWMode == 0 && firstPtToFirstCharX < 0) || (firstWMode == 1 && firstPtToFirstCharY < 0)) {
                if (safeEnd > firstSafeIdx) {
                    --safeEnd;
                }
            }
        }

        if (firstSafeIdx == -1 || safeEnd == -1 || firstSafeIdx > safeEnd) {
            return null;
        }
        return new ObjRange(firstSafeIdx, safeEnd);
    }

    // find the image block that overlaps the first rectangle the most
    public PageRect getPageRectFromImageRects(Vector devRects, boolean bReflowed)
    {
        BlockObj bestImageBlockObj = null;
        XYRect bottomChunk = (XYRect)devRects.firstElement();
        Enumeration e1 = this.blocks.elements();
        int bestIntersectionArea = 0;
        while (e1.hasMoreElements()) {
            BlockObj currentTextBlock = (BlockObj)e1.nextElement();
            if (currentTextBlock.type == 2) {
                XYRect imageRect = new XYRect(currentTextBlock.xBegin, currentTextBlock.yBegin, currentTextBlock.xEnd - currentTextBlock.xBegin, currentTextBlock.yEnd - currentTextBlock.yBegin);
                imageRect.intersect(bottomChunk);
                int currentIntersectionArea = imageRect.width * imageRect.height;
                if (currentIntersectionArea > bestIntersectionArea) {
                    bestIntersectionArea = currentIntersectionArea;
                    bestImageBlockObj = currentTextBlock;
                }
            }
        }
        PageRect bestPageRect;
        if (bestImageBlockObj != null) {
            Vector rectVector = new Vector();
            if (bReflowed) {
                rectVector.add(new XYRect(bestImageBlockObj.reflowXBegin, bestImageBlockObj.reflowYBegin, bestImageBlockObj.reflowXEnd - bestImageBlockObj.reflowXBegin, bestImageBlockObj.reflowYEnd - bestImageBlockObj.reflowYBegin));
            }
            else {
                rectVector.add(new XYRect(bestImageBlockObj.xBegin, bestImageBlockObj.yBegin, bestImageBlockObj.xEnd - bestImageBlockObj.xBegin, bestImageBlockObj.yEnd - bestImageBlockObj.yBegin));
            }
            bestPageRect = new PageRect(rectVector, 1);
        }
        else {
            bestPageRect = new PageRect();
        }
        return bestPageRect;
    }

    // make the rectangles and the text for a character range
    public PageRect getPageRectFromObjRange(ObjRange safeRange, boolean bBuildString, boolean bFlow)
    {
        PageRect pageRect = null;
        StringBuffer selBuf = new StringBuffer(100);
        Vector rectVector = new Vector();
        Vector baselineOffsets = new Vector();
        Vector wModes = new Vector();
        int minTop = Integer.MIN_VALUE;
        int lastX = Integer.MIN_VALUE;
        int guaranteeIdx = 0;
        Enumeration e1 = this.blocks.elements();
        while (e1.hasMoreElements() && guaranteeIdx <= safeRange.end) {
            BlockObj currentTextBlock = (BlockObj)e1.nextElement();
            if (guaranteeIdx >= safeRange.start) {
                if (bBuildString && selBuf.length() > 0) {
                    selBuf.append('\n');
                }
            }
            Enumeration e2 = currentTextBlock.objs.elements();
            XYRect prevBbox = null;
            boolean bPrefixSpace = false;
            while (e2.hasMoreElements() && guaranteeIdx <= safeRange.end) {
                Object objFromBlock = e2.nextElement();
                if (objFromBlock instanceof TextLineObj) {
                    TextLineObj textLine = (TextLineObj)objFromBlock;
                    WordObj currentWord = textLine.firstWord;
                    if (!bFlow) {
                        prevBbox = null;
                    }
                    while (currentWord != null && guaranteeIdx <= safeRange.end) {
                        CharObj charObj = currentWord.firstChar;
                        while (charObj != null && guaranteeIdx <= safeRange.end) {
                            if (guaranteeIdx >= safeRange.start) {
                                int bboxX;
                                int bboxY;
                                int bboxW;
                                int bboxH;
                                boolean bInvisibleChar = false;
                                if (bFlow) {
                                    bInvisibleChar = (0x40 & charObj.flags) != 0;
                                    int charHeightPad = (charObj.reflowYEnd - charObj.reflowYBegin) / 8;
                                    bboxX = charObj.reflowXBegin;
                                    bboxY = charObj.reflowYBegin - charHeightPad;
                                    bboxW = charObj.reflowXEnd - bboxX;
                                    bboxH = charObj.reflowYEnd - charObj.reflowYBegin + 2 * charHeightPad;
                                }
                                else {
                                    bboxX = charObj.xBegin;
                                    bboxY = charObj.yBegin;
                                    bboxW = charObj.xEnd - bboxX;
                                    bboxH = charObj.yEnd - bboxY;
                                }
                                if (!bInvisibleChar) {
                                    if (prevBbox == null || (bFlow && (bboxX < lastX || bboxY < minTop))) {
                                        prevBbox = new XYRect(bboxX, bboxY, bboxW, bboxH);
                                        rectVector.add(prevBbox);
                                        if (bFlow) {
                                            int baseline = bboxY + bboxH * 3 / 4;
                                            baselineOffsets.add(new Integer(baseline));
                                        }
                                        else {
                                            baselineOffsets.add(new Integer(textLine.baseline));
                                        }
                                        wModes.add(new Integer(currentTextBlock.wMode));
                                    }
                                    else {
                                        int bboxTop = Math.min(prevBbox.y, bboxY);
                                        int bboxBottom = Math.max(prevBbox.y + prevBbox.height, bboxY + bboxH);
                                        prevBbox.y = bboxTop;
                                        prevBbox.height = bboxBottom - bboxTop;
                                        prevBbox.width = bboxX + bboxW - prevBbox.x;
                                    }
                                    if (bBuildString) {
                                        if (bPrefixSpace) {
                                            selBuf.append(' ');
                                        }
                                        selBuf.append(charObj.unicodeValue);
                                        bPrefixSpace = false;
                                        if (charObj == currentWord.lastChar) {
                                            bPrefixSpace = true;
                                        }
                                    }
                                    lastX = bboxX;
                                    minTop = bboxY;
                                }
                            }
                            charObj = charObj.nextChar;
                            ++guaranteeIdx;
                        }
                        currentWord = currentWord.nextWord;
                        ++guaranteeIdx;
                    }
                }
            }
        }
        if (rectVector.size() > 0) {
            pageRect = new PageRect(rectVector, baselineOffsets, wModes, selBuf.toString(), 1);
        }
        else {
            pageRect = new PageRect();
        }
        return pageRect;
    }

    // make a Vector of words that are in specified bounding boxes
    public PageRect getPageRectFromTextRects(Vector textRects, boolean bBuildString,
            boolean bFlow)
    {
        int rectCount = textRects.size();
        PageRect pageRect = null;
        StringBuffer textBuf = new StringBuffer(100);
        Vector rectVector = new Vector();
        Vector baselineOffsets = new Vector();
        Vector wModes = new Vector();
        Enumeration e1 = this.blocks.elements();
        boolean bPrefixSpace = false;
        int minTop = Integer.MIN_VALUE;
        int lastX = Integer.MIN_VALUE;
        while (e1.hasMoreElements()) {
            BlockObj currentTextBlock = (BlockObj)e1.nextElement();
            if (bBuildString && textBuf.length() > 0) {
                textBuf.append('\n');
            }
            Enumeration e2 = currentTextBlock.objs.elements();
            XYRect prevBbox = null;
            while (e2.hasMoreElements()) {
                Object objFromBlock = e2.nextElement();
                if (objFromBlock instanceof TextLineObj) {
                    TextLineObj textLine = (TextLineObj)objFromBlock;
                    WordObj currentWord = textLine.firstWord;
                    if (!bFlow) {
                        prevBbox = null;
                    }
                    while (currentWord != null) {
                        int bboxX;
                        int bboxY;
                        int bboxW;
                        int bboxH;
                        CharObj charObj = currentWord.firstChar;
                        while (charObj != null) {
                            bboxX = (charObj.xBegin + charObj.xEnd) / 2;
                            bboxY = (charObj.yBegin + charObj.yEnd) / 2;
                            boolean bOnRect = false;
                            for (int i = 0; i < rectCount; ++i) {
                                XYRect newBbox = (XYRect)textRects.elementAt(i);
                                if (newBbox.contains(bboxX, bboxY)) {
                                    bOnRect = true;
                                    break;
                                }
                            }
                            if (bOnRect) {
                                boolean bInvisibleChar = false;
                                if (bFlow) {
                                    bInvisibleChar = (0x40 & charObj.flags) != 0;
                                    int charHeightPad = (charObj.reflowYEnd - charObj.reflowYBegin) / 8;
                                    bboxX = charObj.reflowXBegin;
                                    bboxY = charObj.reflowYBegin - charHeightPad;
                                    bboxW = charObj.reflowXEnd - charObj.reflowXBegin;
                                    bboxH = charObj.reflowYEnd - charObj.reflowYBegin + 2 * charHeightPad;
                                }
                                else {
                                    bboxX = charObj.xBegin;
                                    bboxY = charObj.yBegin;
                                    bboxW = charObj.xEnd - charObj.xBegin;
                                    bboxH = charObj.yEnd - charObj.yBegin;
                                }
                                if (!bInvisibleChar) {
                                    if (prevBbox == null || (bFlow && (bboxX < lastX || bboxY < minTop))) {
                                        prevBbox = new XYRect(bboxX, bboxY, bboxW, bboxH);
                                        rectVector.add(prevBbox);
                                        if (bFlow) {
                                            int baseline = bboxY + bboxH * 3 / 4;
                                            baselineOffsets.add(new Integer(baseline));
                                        }
                                        else {
                                            baselineOffsets.add(new Integer(textLine.baseline));
                                        }
                                        wModes.add(new Integer(currentTextBlock.wMode));
                                    }
                                    else {
                                        int bboxTop = Math.min(prevBbox.y, bboxY);
                                        int bboxBottom = Math.max(prevBbox.y + prevBbox.height, bboxY + bboxH);
                                        prevBbox.y = bboxTop;
                                        prevBbox.height = bboxBottom - bboxTop;
                                        prevBbox.width = bboxX + bboxW - prevBbox.x;
                                    }
                                    if (bBuildString) {
                                        if (bPrefixSpace) {
                                            textBuf.append(' ');
                                        }
                                        textBuf.append(charObj.unicodeValue);
                                        bPrefixSpace = false;
                                        if (charObj == currentWord.lastChar) {
                                            bPrefixSpace = true;
                                        }
                                    }
                                }
                                else {
                                    bboxY = minTop;
                                    bboxX = lastX;
                                }
                            }
                            else {
                                bboxY = minTop;
                                bboxX = lastX;
                                prevBbox = null;
                            }
                            lastX = bboxX;
                            minTop = bboxY;
                            charObj = charObj.nextChar;
                        }
                        currentWord = currentWord.nextWord;
                    }
                }
            }
        }
        if (rectVector.size() > 0) {
            pageRect = new PageRect(rectVector, baselineOffsets, wModes, textBuf.toString(), 1);
        }
        else {
            pageRect = new PageRect();
        }
        return pageRect;
    }

    // get the reflow rectangle for a text annotation from the nearest character
    public XYRect getRectFromTextAnnotRect(XYRect annotRect)
    {
        if (this.blocks.size() == 0) {
            return null;
        }
        XYRect annotTextRect = null;
        int minDist = Integer.MAX_VALUE;
        TextLineObj nearestTextLine = null;
        int x = annotRect.x;
        int y = annotRect.y;
        int height = annotRect.height;
        Enumeration blockEnum = this.blocks.elements();
        while (blockEnum.hasMoreElements()) {
            BlockObj block = (BlockObj)blockEnum.nextElement();
            Enumeration lineEnum = block.objs.elements();
            while (lineEnum.hasMoreElements()) {
                Object obj = lineEnum.nextElement();
                if (obj instanceof TextLineObj) {
                    TextLineObj textLineObj = (TextLineObj)obj;
                    int xDist = 0;
                    int yDist = 0;
                    if (textLineObj.xBegin > x || x > textLineObj.xEnd) {
                        xDist = Math.min(Math.abs(textLineObj.xBegin - x), Math.abs(textLineObj.xEnd - x));
                    }
                    if (textLineObj.yBegin > y + height || y + height > textLineObj.yEnd) {
                        yDist = Math.min(Math.abs(textLineObj.yBegin - (y + height)), Math.abs(textLineObj.yEnd - (y + height)));
                    }
                    if (xDist + yDist < minDist) {
                        nearestTextLine = textLineObj;
                        minDist = xDist + yDist;
                    }
                    if (minDist == 0) {
                        break;
                    }
                }
            }
        }
        if (nearestTextLine == null) {
            // the page has no text to attach the annotation to
            return null;
        }
        minDist = Integer.MAX_VALUE;
        CharObj nearestCharObj = null;
        for (WordObj word = nearestTextLine.firstWord; word != null; word = word.nextWord) {
            for (CharObj charObj = word.firstChar; charObj != null; charObj = charObj.nextChar) {
                int xDist = Math.abs(charObj.xEnd - x);
                int yDist = Math.abs(charObj.yBegin - (y + height));
                if (xDist + yDist < minDist) {
                    nearestCharObj = charObj;
                    minDist = xDist + yDist;
                }
            }
        }
        int reflowY = nearestCharObj.reflowYBegin - height;
        annotTextRect = new XYRect(nearestCharObj.reflowXEnd, reflowY, annotRect.width,
                annotRect.height);
        return annotTextRect;
    }

    // get the reflow annotation blocks
    public Vector getReflowAnnotationBlocks()
    {
        return this.reflowAnnotBlocks;
    }

    // get the reflow blocks
    public Vector getReflowBlocks()
    {
        return this.reflowBlocks;
    }

    // find a new reflow point for a given point
    public XYPoint getReflowPoint(int devX, int devY)
    {
        XYPoint safeReflowPt = this.findReflowPoint(devX, devY);
        return safeReflowPt;
    }

    // find a new canvas scroll offset for a given character range
    public XYPoint getScrollOffset(ObjRange safeRange, boolean bReflowed)
    {
        XYPoint safeScrollPos = this.findScrollOffset(safeRange, bReflowed);
        return safeScrollPos;
    }

    // see if there is a character at a given point
    public boolean isTextAtPoint(Point devPt, boolean bReflowed)
    {
        Enumeration e1 = this.blocks.elements();
        while (e1.hasMoreElements()) {
            BlockObj currentTextBlock = (BlockObj)e1.nextElement();
            Enumeration e2 = currentTextBlock.objs.elements();
            while (e2.hasMoreElements()) {
                Object objFromBlock = e2.nextElement();
                if (objFromBlock instanceof TextLineObj) {
                    TextLineObj textLine = (TextLineObj)objFromBlock;
                    WordObj currentWord = textLine.firstWord;
                    while (currentWord != null) {
                        CharObj charObj = currentWord.firstChar;
                        while (charObj != null) {
                            int bboxX;
                            int bboxY;
                            int bboxW;
                            int bboxH;
                            boolean bInvisibleChar = false;
                            if (bReflowed) {
                                bInvisibleChar = (0x40 & charObj.flags) != 0;
                                bboxX = charObj.reflowXBegin;
                                bboxY = charObj.reflowYBegin;
                                bboxW = charObj.reflowXEnd - bboxX;
                                bboxH = charObj.reflowYEnd - bboxY;
                            }
                            else {
                                bboxX = charObj.xBegin;
                                bboxY = charObj.yBegin;
                                bboxW = charObj.xEnd - bboxX;
                                bboxH = charObj.yEnd - bboxY;
                            }
                            if (!bInvisibleChar && devPt.x >= bboxX && devPt.y >= bboxY && devPt.x <= bboxX + bboxW && devPt.y <= bboxY + bboxH) {
                                return true;
                            }
                            charObj = charObj.nextChar;
                        }
                        currentWord = currentWord.nextWord;
                    }
                }
            }
        }
        return false;
    }

    // group the collected text lines, paths and images into blocks
    public void makeBlocks(PDFObserver observer)
    {
        this.mergeTextLines(observer);
        this.fixUpWordsInTextLine();
        if (observer == null || !observer.pdfCancelled()) {
            this.findParagraphs();
            if (observer == null || !observer.pdfCancelled()) {
                this.findTables();
                if (observer == null || !observer.pdfCancelled()) {
                    this.makeTextBlockObjs();
                    if (observer == null || !observer.pdfCancelled()) {
                        this.findBlockBackgrounds();
                        if (observer == null || !observer.pdfCancelled()) {
                            this.findUnderlines();
                            if (observer == null || !observer.pdfCancelled()) {
                                this.findGraphics();
                                if (observer == null || !observer.pdfCancelled()) {
                                    this.sortBlocks(observer);
                                    if (observer == null || !observer.pdfCancelled()) {
                                        this.charValArray = this.getCharValArray();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // make an array of characters for an entire page
    public Vector makeCharObjArray()
    {
        int cIndex = 0;
        Vector tmpCharObjArray = new Vector(100, 100);
        Enumeration e1 = this.blocks.elements();
        while (e1.hasMoreElements()) {
            BlockObj currentTextBlock = (BlockObj)e1.nextElement();
            Enumeration e2 = currentTextBlock.objs.elements();
            while (e2.hasMoreElements()) {
                Object objFromBlock = e2.nextElement();
                if (objFromBlock instanceof TextLineObj) {
                    TextLineObj textLine = (TextLineObj)objFromBlock;
                    WordObj currentWord = textLine.firstWord;
                    while (currentWord != null) {
                        CharObj charObj = currentWord.firstChar;
                        while (charObj != null) {
                            charObj.index = cIndex;
                            ++cIndex;
                            tmpCharObjArray.addElement(charObj);
                            charObj = charObj.nextChar;
                        }
                        // add an empty character to hold the word-break space
                        tmpCharObjArray.addElement(null);
                        ++cIndex;
                        currentWord = currentWord.nextWord;
                    }
                }
            }
        }
        return tmpCharObjArray;
    }

    // make the string for an entire page
    public String makeCharValArray()
    {
        char unicodeValue = '\u0000';
        StringBuffer strBuf = new StringBuffer(100);
        Enumeration e1 = this.blocks.elements();
        while (e1.hasMoreElements()) {
            BlockObj currentTextBlock = (BlockObj)e1.nextElement();
            Vector objs = currentTextBlock.objs;
            int objCount = objs.size();
            int j = 0;
            while (j < objCount) {
                Object objFromBlock = objs.elementAt(j);
                if (objFromBlock instanceof TextLineObj) {
                    TextLineObj textLine = (TextLineObj)objFromBlock;
                    WordObj currentWord = textLine.firstWord;
                    while (currentWord != null) {
                        CharObj charObj = currentWord.firstChar;
                        while (charObj != null) {
                            unicodeValue = charObj.unicodeValue;
                            strBuf.append(unicodeValue);
                            charObj = charObj.nextChar;
                        }
                        currentWord = currentWord.nextWord;
                        if (currentWord == null && j >= objCount - 1) {
                            strBuf.append('\n');
                            continue;
                        }
                        strBuf.append(' ');
                    }
                }
                ++j;
            }
        }
        return strBuf.toString();
    }

    // make a Vector of bounding boxes for all Spannables
    public Vector makeLinkRects(int pageNum, boolean bFlowed)
    {
        Vector rectVector = new Vector();
        try {
            if (this.linkSpans == null) {
                return null;
            }
            URLSpan[] webSpans = this.linkSpans.getSpans(0, this.linkSpans.length(), URLSpan.class);
            int webSpanCount = webSpans.length;
            Vector charObjArray = null;
            if (webSpanCount > 0) {
                charObjArray = this.getCharObjArray();
            }
            for (int i = 0; i < webSpanCount; ++i) {
                if (!this.pdfRender.isFocusPage(pageNum)) {
                    return null;
                }
                String linkStr = webSpans[i].getURL();
                int safeStart = this.linkSpans.getSpanStart(webSpans[i]);
                int safeEnd = this.linkSpans.getSpanEnd(webSpans[i]);
                Vector bboxItems = this.calcSpanRects(charObjArray, safeStart, safeEnd, bFlowed);
                if (linkStr.startsWith("tel")) {
                    if (!this.validPhoneNumber(bboxItems, safeStart, safeEnd)) {
                        continue;
                    }
                }
                rectVector.add(new PageRect(bboxItems, webSpans[i].getURL(), 4));
            }
            LinkSpan[] linkSpans = this.linkSpans.getSpans(0, this.linkSpans.length(), LinkSpan.class);
            int linkSpanCount = linkSpans.length;
            if (linkSpanCount > 0) {
                charObjArray = this.getCharObjArray();
            }
            for (int i = 0; i < linkSpanCount; ++i) {
                if (!this.pdfRender.isFocusPage(pageNum)) {
                    return null;
                }
                LinkSpan linkSpan = linkSpans[i];
                int safeStart = this.linkSpans.getSpanStart(linkSpan);
                int safeEnd = this.linkSpans.getSpanEnd(linkSpan);
                Vector bboxItems = this.calcSpanRects(charObjArray, safeStart, safeEnd, bFlowed);
                rectVector.add(new PageRect(bboxItems, linkSpan.getGoToLink(), 3));
            }
        }
        catch (Exception e) {
        }
        if (this.pdfRender.isFocusPage(pageNum)) {
            return rectVector;
        }
        return null;
    }

    // create the link spans for a page
    public void makeLinkSpans(int pageNum, PDFObserver observer)
    {
        if (Blocker.bLinksEnabled && !observer.pdfCancelled()) {
            String charValArray = this.getCharValArray();
            Spannable linkPDFSpans = Spannable.Factory.getInstance().newSpannable(charValArray);
            this.addLinksFromPDF(linkPDFSpans, pageNum, observer);
            if (!observer.pdfCancelled()) {
                Spannable linkifySpans = Spannable.Factory.getInstance().newSpannable(charValArray);
                Linkify.addLinks(linkifySpans, Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
                if (!observer.pdfCancelled()) {
                    this.filterSpans(linkPDFSpans, linkifySpans);
                    this.linkSpans = this.mergeSpans(linkPDFSpans, linkifySpans);
                }
            }
        }
    }

    // make a Vector of reflow blocks for the annotations on a page
    public void makeReflowAnnotationBlocks(int pageNum, int scaleNumerator, int scaleDenominator)
    {
        this.reflowAnnotBlocks = new Vector();

        // get the annotations for this page
        Vector renderObjs = null;
        Vector annotObjs = this.pdfRender.getAnnotList().getAnnotObjs(pageNum, true);
        if (annotObjs.size() > 0) {

            try {
                this.pdfRender.getPageRotation(pageNum);
            }
            catch (Exception e) {
            }

            // make reflow blocks for the annotations that mark up text
            Enumeration annotEnum1 = annotObjs.elements();
            while (annotEnum1.hasMoreElements()) {
                PdfAnnot annotObj = (PdfAnnot)annotEnum1.nextElement();
                if (annotObj.getType() == PdfAnnot.HIGHLIGHT) {

                    // get the mapping to reflow space for each of the rectangles
                    boolean bReflowAnnot = true;
                    PageRect annotPageRect = this.getPageRectFromTextRects(annotObj.getDevRects(), false, true);
                    Vector reflowRects = annotPageRect.rects;
                    int rectCount = reflowRects.size();

                    // make a reflow block as a path for each of the rectangles
                    PathColl pathColl = null;
                    int minTop = Integer.MAX_VALUE;
                    int minLeft = Integer.MAX_VALUE;
                    int maxBottom = Integer.MIN_VALUE;
                    int maxRight = Integer.MIN_VALUE;

                    for (int i = 0; i < rectCount; ++i) {
                        XYRect reflowRect = (XYRect)reflowRects.elementAt(i);
                        renderObjs = annotObj.createRenderObjs(reflowRect, i, bReflowAnnot);
                        if (pathColl == null) {
                            pathColl = new PathColl(renderObjs, false, false, 0);
                        }
                        else {
                            pathColl.append(renderObjs);
                        }
                        minLeft = Math.min(minLeft, reflowRect.x);
                        maxRight = Math.max(maxRight, reflowRect.x + reflowRect.width);
                        minTop = Math.min(minTop, reflowRect.y);
                        maxBottom = Math.max(maxBottom, reflowRect.y + reflowRect.height);
                    }
                    annotObj.setReflowRects(reflowRects);

                    ReflowBlockObj reflowBlock = new ReflowBlockObj(-1, 4);
                    reflowBlock.AddPathColl(pathColl);
                    reflowBlock.xBegin = minLeft;
                    reflowBlock.yBegin = minTop;
                    reflowBlock.xEnd = maxRight;
                    reflowBlock.yEnd = maxBottom;
                    reflowBlock.scaleNumerator = 1;
                    reflowBlock.scaleDenominator = 1;
                    reflowBlock.translateX = 0;
                    reflowBlock.translateY = 0;
                    this.reflowAnnotBlocks.addElement(reflowBlock);
                }
                else if (annotObj.getType() == PdfAnnot.CROSSOUT || annotObj.getType() == PdfAnnot.UNDERLINE) {

                    // get the mapping to reflow space for each of the rectangles
                    boolean bReflowAnnot = true;
                    PageRect annotPageRect = this.getPageRectFromTextRects(annotObj.getDevRects(), false, true);
                    Vector reflowRects = annotPageRect.rects;
                    int rectCount = reflowRects.size();

                    // make a reflow block as a path for each of the rectangles
                    PathColl pathColl = null;
                    int minTop = Integer.MAX_VALUE;
                    int minLeft = Integer.MAX_VALUE;
                    int maxBottom = Integer.MIN_VALUE;
                    int maxRight = Integer.MIN_VALUE;

                    for (int i = 0; i < rectCount; ++i) {
                        XYRect reflowRect = (XYRect)reflowRects.elementAt(i);
                        renderObjs = annotObj.createRenderObjs(reflowRect, i, bReflowAnnot);
                        if (pathColl == null) {
                            pathColl = new PathColl(renderObjs, false, false, 0);
                        }
                        else {
                            pathColl.append(renderObjs);
                        }
                        minLeft = Math.min(minLeft, reflowRect.x);
                        maxRight = Math.max(maxRight, reflowRect.x + reflowRect.width);
                        minTop = Math.min(minTop, reflowRect.y);
                        maxBottom = Math.max(maxBottom, reflowRect.y + reflowRect.height);
                    }
                    annotObj.setReflowRects(reflowRects);

                    ReflowBlockObj reflowBlock = new ReflowBlockObj(-1, 4);
                    reflowBlock.AddPathColl(pathColl);
                    reflowBlock.xBegin = minLeft;
                    reflowBlock.yBegin = minTop;
                    reflowBlock.xEnd = maxRight;
                    reflowBlock.yEnd = maxBottom;
                    reflowBlock.scaleNumerator = 1;
                    reflowBlock.scaleDenominator = 1;
                    reflowBlock.translateX = 0;
                    reflowBlock.translateY = 0;
                    this.reflowAnnotBlocks.addElement(reflowBlock);
                }
            }

            // make reflow blocks for the text annotations
            Enumeration annotEnum2 = annotObjs.elements();
            while (annotEnum2.hasMoreElements()) {
                PdfAnnot annotObj = (PdfAnnot)annotEnum2.nextElement();
                if (annotObj.getType() == PdfAnnot.STICKY_NOTE) {
                    XYRect annotRect = (XYRect)annotObj.getDevRects().elementAt(0);
                    annotRect = this.getRectFromTextAnnotRect(annotRect);
                    if (annotRect != null) {
                        boolean bReflowAnnot = true;

                        // create an icon PathColl
                        renderObjs = annotObj.createRenderObjs(annotRect, 0, bReflowAnnot);
                        PathColl pathColl = new PathColl(renderObjs, false, false, 0);

                        // save the mapping to reflow space
                        Vector reflowRects = new Vector();
                        reflowRects.addElement(annotRect);
                        annotObj.setReflowRects(reflowRects);

                        // create the path block
                        ReflowBlockObj reflowBlock = new ReflowBlockObj(-1, 4);
                        reflowBlock.AddPathColl(pathColl);
                        reflowBlock.xBegin = annotRect.x;
                        reflowBlock.yBegin = annotRect.y;
                        reflowBlock.xEnd = annotRect.x + annotRect.width;
                        reflowBlock.yEnd = annotRect.y + annotRect.height;
                        reflowBlock.scaleNumerator = scaleNumerator;
                        reflowBlock.scaleDenominator = scaleDenominator;

                        // keep the icon in place when the block is scaled
                        int startX = reflowBlock.xBegin * scaleNumerator / scaleDenominator;
                        int startY = reflowBlock.yEnd * scaleNumerator / scaleDenominator;
                        int endY = (reflowBlock.yEnd - reflowBlock.yBegin) * scaleNumerator / scaleDenominator + 2;

                        reflowBlock.translateX = reflowBlock.xBegin - startX;
                        reflowBlock.translateY = Math.max(reflowBlock.yEnd, endY) - startY;
                        this.reflowAnnotBlocks.addElement(reflowBlock);
                    }
                }
            }
        }
    }

    // lay out the blocks for reflow and return the reflowed page width or height
    public int makeReflowBlocks(int displayWidth, int displayHeight, int borderWidth,
            int scaleNumerator, int scaleDenominator, int displayDensity, int flags)
    {
        int[] guaranteeTrackers = new int[6];
        int contentWidth = displayWidth - borderWidth * 2;
        int contentHeight = displayHeight - borderWidth * 2;
        // start past the right edge so the first word begins a new line
        int curXPos = borderWidth + contentWidth + 1;
        int paraSpacer = scaleNumerator / 10;
        this.reflowBlocks = new Vector(50, 25);
        boolean bHorizontalPaging = (0x10000 & flags) == 65536;
        boolean bExtendWrap = (flags & 2) == 2;
        guaranteeTrackers[3] = 1;
        guaranteeTrackers[0] = 1;
        Enumeration e = this.blocks.elements();
        int pageTop = borderWidth;
        int columnLeft = borderWidth;
        int curTop = borderWidth;
        int baselineY = 0;
        BlockObj prevBlockObj = null;
        boolean bHasToUnicode = true;
        while (e.hasMoreElements()) {
            BlockObj currentBlockObj = (BlockObj)e.nextElement();
            boolean bHorizDir = true;
            if ((currentBlockObj.direction > 45 && currentBlockObj.direction < 315) || currentBlockObj.wMode != 0) {
                bHorizDir = false;
            }
            boolean bVertDir = currentBlockObj.direction == 90 && currentBlockObj.wMode == 1;
            if (currentBlockObj.type == 1 && (bHorizDir || bVertDir)) {
                // text block: collect the words with their reflowed sizes
                int charFontSize = 0;
                Vector words = new Vector(20);
                ReflowWordInfo currentWord = null;
                Enumeration f = currentBlockObj.objs.elements();
                TextObj prevTextObj = null;
                int maxFontSize = 0;
                int spaceSize = 0;
                FontObj itemFontObj = null;
                while (f.hasMoreElements()) {
                    WordObj currentWordObj = ((TextLineObj)f.nextElement()).firstWord;
                    boolean bRemovedDash = false;
                    while (currentWordObj != null) {
                        boolean bLastWordInLine = currentWordObj.nextWord == null;
                        if (currentWord == null) {
                            currentWord = new ReflowWordInfo();
                            words.addElement(currentWord);
                            currentWord.maxFontSize = maxFontSize;
                            currentWord.spaceSize = 0;
                        }
                        CharObj currentCharObj = currentWordObj.firstChar;
                        int numCJKChars = 0;
                        for (; currentCharObj != null; currentCharObj = currentCharObj.nextChar) {
                            if (currentCharObj.nextChar == null && currentCharObj.unicodeValue == '-' && bLastWordInLine
                                    && (currentCharObj.prevChar != null || currentWordObj.prevWord != null)) {
                                // hide a hyphen at the end of a line so the word joins up again
                                currentCharObj.flags |= 0x40;
                                bRemovedDash = true;
                            }
                            else {
                                ReflowCharInfo currentCharInfo = new ReflowCharInfo();
                                currentWord.characters.addElement(currentCharInfo);
                                currentCharInfo.character = currentCharObj;
                                if (currentCharObj.unicodeValue >= CJK_MIN && currentCharObj.unicodeValue <= CJK_MAX) {
                                    ++numCJKChars;
                                }
                                if (prevTextObj == null || currentCharObj.textObj.fontObj != prevTextObj.fontObj) {
                                    prevTextObj = currentCharObj.textObj;
                                    GfxFont gfxFont = prevTextObj.fontObj.gfxFont;
                                    boolean bIsType3Font = gfxFont != null && gfxFont.getType() == GfxFont.fontType3;
                                    bHasToUnicode = (gfxFont != null && gfxFont.charToGlyphTable != null) || bIsType3Font;
                                    charFontSize = Math.max(prevTextObj.fontObj.fontSize * scaleNumerator / scaleDenominator, 1);
                                    if (!bIsType3Font) {
                                        if (displayDensity > 190) {
                                            if (charFontSize > 52) {
                                                maxFontSize = 36;
                                            }
                                            else if (charFontSize > 20) {
                                                maxFontSize = (charFontSize - 20) / 2 + 20;
                                            }
                                            else if (charFontSize < 8) {
                                                maxFontSize = 8;
                                            }
                                            else {
                                                maxFontSize = charFontSize;
                                            }
                                        }
                                        else if (charFontSize > 36) {
                                            maxFontSize = 27;
                                        }
                                        else if (charFontSize > 18) {
                                            maxFontSize = (charFontSize - 18) / 2 + 18;
                                        }
                                        else if (charFontSize < 8) {
                                            maxFontSize = 8;
                                        }
                                        else {
                                            maxFontSize = charFontSize;
                                        }
                                    }
                                    else {
                                        maxFontSize = Math.min(charFontSize, 50);
                                    }
                                    int txtColor = currentCharObj.textObj.getColor() & 0xFFFFFF;
                                    if (txtColor == 16777215 && (this.bNoBackgrounds || (currentBlockObj.backgroundColor & 0xFFFFFF) == 16777215)) {
                                        txtColor = -16777216;
                                    }
                                    int horizRatio = prevTextObj.fontObj.baseTransform[0];
                                    int vertAbsRatio = prevTextObj.fontObj.baseTransform[3];
                                    int vertMult;
                                    if (bIsType3Font && vertAbsRatio < 0) {
                                        vertMult = -1;
                                        vertAbsRatio = -vertAbsRatio;
                                    }
                                    else {
                                        vertMult = 1;
                                    }
                                    if (horizRatio > 0 && vertAbsRatio > 0) {
                                        if ((prevTextObj.fontObj.baseTransform[1] != 0 || prevTextObj.fontObj.baseTransform[2] != 0)
                                                && (Math.abs(prevTextObj.fontObj.baseTransform[1]) > vertAbsRatio
                                                || Math.abs(prevTextObj.fontObj.baseTransform[2]) > horizRatio)) {
                                            horizRatio = vertAbsRatio = 100;
                                        }
                                    }
                                    else {
                                        horizRatio = vertAbsRatio = 100;
                                    }
                                    int charFontHashCode = FontObj.makeHashCode(maxFontSize, txtColor, true, false, 0, 0.0F, horizRatio, 0, 0, vertMult * vertAbsRatio, 0, gfxFont);
                                    itemFontObj = pdfRender.fontObjCacheGet(charFontHashCode);
                                    if (itemFontObj == null) {
                                        itemFontObj = new FontObj(maxFontSize, txtColor, true, false, 0, 0.0F, horizRatio, 0, 0, vertMult * vertAbsRatio, 0, gfxFont, charFontHashCode);
                                        pdfRender.fontObjCachePut(charFontHashCode, itemFontObj);
                                    }
                                    spaceSize = maxFontSize / 3;
                                    if (maxFontSize > currentWord.maxFontSize) {
                                        currentWord.maxFontSize = maxFontSize;
                                    }
                                }
                                currentCharInfo.fontObj = itemFontObj;
                                currentCharInfo.fontSize = maxFontSize;
                                if (!bHorizDir && !bVertDir) {
                                    if (currentBlockObj.direction >= 135 && currentBlockObj.direction <= 225) {
                                        currentCharInfo.width = currentCharObj.xEnd - currentCharObj.xBegin;
                                    }
                                    else {
                                        currentCharInfo.width = currentCharObj.yEnd - currentCharObj.yBegin;
                                    }
                                }
                                else {
                                    currentCharInfo.width = currentCharObj.xEnd - currentCharObj.xBegin;
                                }
                                currentCharInfo.width = currentCharInfo.width * scaleNumerator * maxFontSize / (scaleDenominator * charFontSize);
                                currentWord.width += currentCharInfo.width;
                            }
                        }
                        if (bHasToUnicode) {
                            int wordGap;
                            if (currentWordObj.nextWord != null) {
                                if (bHorizDir) {
                                    wordGap = currentWordObj.nextWord.xBegin - currentWordObj.xEnd;
                                }
                                else if (bVertDir) {
                                    wordGap = currentWordObj.nextWord.yBegin - currentWordObj.yEnd;
                                }
                                else if (currentBlockObj.direction >= 135 && currentBlockObj.direction <= 225) {
                                    wordGap = currentWordObj.xBegin - currentWordObj.nextWord.xEnd;
                                }
                                else if (currentWordObj.nextWord.yBegin >= currentWordObj.yEnd) {
                                    wordGap = currentWordObj.nextWord.yBegin - currentWordObj.yEnd;
                                }
                                else {
                                    wordGap = currentWordObj.yBegin - currentWordObj.nextWord.yEnd;
                                }
                            }
                            else if (currentWordObj.prevWord != null) {
                                if (bHorizDir) {
                                    wordGap = currentWordObj.xBegin - currentWordObj.prevWord.xEnd;
                                }
                                else if (bVertDir) {
                                    wordGap = currentWordObj.yBegin - currentWordObj.prevWord.yEnd;
                                }
                                else if (currentBlockObj.direction >= 135 && currentBlockObj.direction <= 225) {
                                    wordGap = currentWordObj.prevWord.xBegin - currentWordObj.xEnd;
                                }
                                else if (currentWordObj.yBegin >= currentWordObj.prevWord.yEnd) {
                                    wordGap = currentWordObj.yBegin - currentWordObj.prevWord.yEnd;
                                }
                                else {
                                    wordGap = currentWordObj.prevWord.yBegin - currentWordObj.yEnd;
                                }
                            }
                            else {
                                wordGap = maxFontSize / 2;
                            }
                            spaceSize = wordGap * scaleNumerator * maxFontSize / (scaleDenominator * charFontSize);
                            if (spaceSize > maxFontSize) {
                                spaceSize = maxFontSize;
                            }
                            else if (spaceSize < 0) {
                                spaceSize = maxFontSize / 3;
                            }
                        }
                        currentWord.spaceSize = spaceSize;
                        currentWord.numCJKChars = numCJKChars;
                        currentWordObj = currentWordObj.nextWord;
                        // a word broken by a removed hyphen continues on the next line
                        if (!(currentWordObj == null && bRemovedDash)) {
                            currentWord = null;
                        }
                    }
                }

                // lay out the words into lines
                int bgColor = this.bNoBackgrounds ? -1 : currentBlockObj.backgroundColor;
                ReflowBlockObj currentReflowBlock = new ReflowBlockObj(bgColor, currentBlockObj.type);
                boolean bHasUnderline = false;
                int listCount = words.size();
                boolean bFirstLine = true;
                TextObj reflowTextObj = null;
                ReflowTextLineObj reflowLine = null;
                int underlineStart = 0;
                FontObj curFontObj = null;
                ReflowWordInfo nextWordInfo = null;
                int wordIdx = 0;
                while (wordIdx < listCount || nextWordInfo != null) {
                    ReflowWordInfo wordInfo;
                    if (nextWordInfo != null) {
                        wordInfo = nextWordInfo;
                        nextWordInfo = null;
                    }
                    else {
                        wordInfo = (ReflowWordInfo)words.elementAt(wordIdx++);
                    }
                    int wordMaxFontSize = wordInfo.maxFontSize;
                    int wordSpaceSize = wordInfo.spaceSize;
                    boolean bNextLine = false;
                    if (bFirstLine) {
                        bNextLine = true;
                    }
                    if ((bFirstLine && wordInfo.width > contentWidth) || wordInfo.width > contentWidth - (curXPos - columnLeft)) {
                        bNextLine = true;
                        boolean bSplitWord = wordInfo.width > contentWidth;
                        if (!bFirstLine && wordInfo.numCJKChars > 0 && ((ReflowCharInfo)wordInfo.characters.elementAt(0)).width < contentWidth - (curXPos - columnLeft)) {
                            bSplitWord = true;
                            bNextLine = false;
                        }
                        if (bSplitWord) {
                            int numChars = wordInfo.characters.size();
                            int lastCJKIdx = -1;
                            int lineWidth;
                            int numSplitCJK = 0;
                            int c = 0;
                            if (bNextLine) {
                                lineWidth = 0;
                            }
                            else {
                                lineWidth = curXPos - columnLeft;
                            }
                            for (; c < numChars; ++c) {
                                ReflowCharInfo charInfo = (ReflowCharInfo)wordInfo.characters.elementAt(c);
                                if (charInfo.width + lineWidth > contentWidth && c > 0) {
                                    break;
                                }
                                if (charInfo.character.unicodeValue >= CJK_MIN) {
                                    ++numSplitCJK;
                                    lastCJKIdx = c;
                                }
                                lineWidth += charInfo.width;
                            }
                            if (lastCJKIdx < c - 1 && c < numChars && lastCJKIdx > 0) {
                                c = lastCJKIdx + 1;
                                if (((ReflowCharInfo)wordInfo.characters.elementAt(lastCJKIdx + 1)).character.unicodeValue == '.') {
                                    ++c;
                                }
                            }
                            // move the characters that do not fit into a new word
                            nextWordInfo = new ReflowWordInfo();
                            nextWordInfo.characters = new Vector(numChars - c);
                            nextWordInfo.maxFontSize = wordInfo.maxFontSize;
                            nextWordInfo.spaceSize = wordInfo.spaceSize;
                            nextWordInfo.width = 0;
                            nextWordInfo.numCJKChars = wordInfo.numCJKChars - numSplitCJK;
                            for (int d = c; d < numChars; ++d) {
                                ReflowCharInfo charInfo = (ReflowCharInfo)wordInfo.characters.elementAt(d);
                                nextWordInfo.characters.addElement(charInfo);
                                nextWordInfo.width += charInfo.width;
                            }
                            wordInfo.characters.setSize(c);
                        }
                    }
                    if (bNextLine) {
                        if (reflowTextObj != null) {
                            reflowTextObj.finish(curXPos, curTop);
                            if (reflowLine == null) {
                                reflowLine = new ReflowTextLineObj();
                            }
                            reflowLine.AddTextObj(reflowTextObj);
                            if (bHasUnderline) {
                                reflowLine.AddUnderline(underlineStart, curXPos, baselineY);
                                underlineStart = columnLeft;
                            }
                            currentReflowBlock.AddReflowTextLine(reflowLine);
                            reflowTextObj = null;
                            reflowLine = null;
                        }
                        if (bFirstLine) {
                            if (curTop != pageTop) {
                                curTop += paraSpacer;
                            }
                            bFirstLine = false;
                        }
                        int lineSpacing = wordMaxFontSize * 135 / 100;
                        curTop += lineSpacing;
                        if (curTop > contentHeight + pageTop) {
                            if (bHorizontalPaging) {
                                curTop = pageTop + lineSpacing;
                                columnLeft += displayWidth;
                            }
                            else if (bExtendWrap) {
                                pageTop += displayHeight;
                                curTop = pageTop + lineSpacing;
                            }
                        }
                        baselineY = curTop - wordMaxFontSize / 4;
                        curXPos = columnLeft;
                    }
                    int numChars = wordInfo.characters.size();
                    for (int c = 0; c < numChars; ++c) {
                        ReflowCharInfo currentCharInfo = (ReflowCharInfo)wordInfo.characters.elementAt(c);
                        CharObj currentCharObj = currentCharInfo.character;
                        if (reflowTextObj == null || currentCharInfo.fontObj != curFontObj) {
                            if (reflowTextObj != null) {
                                reflowTextObj.finish(curXPos, curTop);
                                if (reflowLine == null) {
                                    reflowLine = new ReflowTextLineObj();
                                }
                                reflowLine.AddTextObj(reflowTextObj);
                            }
                            curFontObj = currentCharInfo.fontObj;
                            XYRect bbox = new XYRect(curXPos, curTop - (wordMaxFontSize + 2), wordMaxFontSize, wordMaxFontSize + 4);
                            reflowTextObj = new TextObj(bbox, curFontObj);
                        }
                        if (!bHasUnderline && (currentCharObj.flags & 0x1) != 0x0) {
                            underlineStart = curXPos;
                            bHasUnderline = true;
                        }
                        currentCharObj.reflowYBegin = baselineY - wordMaxFontSize * 3 / 4;
                        currentCharObj.reflowYEnd = wordMaxFontSize / 4 + baselineY;
                        boolean bSpecialChar = false;
                        // a combining mark drawn before its base character keeps its offset
                        if (((currentCharObj.unicodeValue >= '\u02b0' && currentCharObj.unicodeValue <= '\u0362') || currentCharObj.unicodeValue == '\u00b4') && c < numChars - 1) {
                            CharObj followingCharObj = ((ReflowCharInfo)wordInfo.characters.elementAt(c + 1)).character;
                            if (followingCharObj.xBegin < currentCharObj.xBegin) {
                                int markX = currentCharObj.xBegin + curXPos - followingCharObj.xBegin;
                                currentCharObj.reflowXBegin = markX;
                                currentCharObj.reflowXEnd = currentCharInfo.width + markX;
                                reflowTextObj.addChar(currentCharObj.unicodeValue, currentCharObj.glyphValue, markX, baselineY);
                                bSpecialChar = true;
                            }
                        }
                        if (!bSpecialChar) {
                            currentCharObj.reflowXBegin = curXPos;
                            currentCharObj.reflowXEnd = currentCharInfo.width + curXPos;
                            reflowTextObj.addChar(currentCharObj.unicodeValue, currentCharObj.glyphValue, curXPos, baselineY);
                            curXPos += currentCharInfo.width;
                        }
                        if ((currentCharObj.flags & 0x20) != 0x0) {
                            if (reflowLine == null) {
                                reflowLine = new ReflowTextLineObj();
                            }
                            reflowLine.AddUnderline(underlineStart, curXPos, baselineY);
                            bHasUnderline = false;
                        }
                    }
                    curXPos += wordSpaceSize;
                }
                if (reflowTextObj != null) {
                    reflowTextObj.finish(curXPos, curTop);
                    if (reflowLine == null) {
                        reflowLine = new ReflowTextLineObj();
                    }
                    reflowLine.AddTextObj(reflowTextObj);
                    currentReflowBlock.AddReflowTextLine(reflowLine);
                }
                currentBlockObj.reflowXBegin = currentReflowBlock.xBegin;
                currentBlockObj.reflowYBegin = currentReflowBlock.yBegin;
                currentBlockObj.reflowXEnd = currentReflowBlock.xEnd;
                currentBlockObj.reflowYEnd = currentReflowBlock.yEnd;
                this.reflowBlocks.addElement(currentReflowBlock);
                curXPos = columnLeft;
            }
            else if ((currentBlockObj.type == 2 && !this.bNoGraphics) || currentBlockObj.type == 3) {
                // image or table block: scale it to fit the available width and height
                boolean bNewReflowBlock = true;
                if (prevBlockObj != null && prevBlockObj.type == 2
                        && prevBlockObj.xBegin == currentBlockObj.xBegin
                        && prevBlockObj.xEnd == currentBlockObj.xEnd
                        && currentBlockObj.yBegin <= prevBlockObj.yEnd
                        && currentBlockObj.yBegin >= prevBlockObj.yEnd - 1) {
                    bNewReflowBlock = false;
                }
                int blockWidth = currentBlockObj.xEnd - currentBlockObj.xBegin;
                int imageHeight = currentBlockObj.yEnd - currentBlockObj.yBegin;
                int imageWidth;
                if (blockWidth <= contentWidth && imageHeight <= contentHeight) {
                    imageWidth = blockWidth;
                }
                else if ((float)blockWidth / contentWidth > (float)imageHeight / contentHeight) {
                    imageHeight = imageHeight * contentWidth / blockWidth;
                    imageWidth = contentWidth;
                }
                else {
                    imageWidth = blockWidth * contentHeight / imageHeight;
                    imageHeight = contentHeight;
                }
                if (bNewReflowBlock && curTop != pageTop) {
                    curTop += paraSpacer;
                }
                int newPageTop;
                int blockTop;
                if (curTop + imageHeight > contentHeight + pageTop) {
                    if (bHorizontalPaging) {
                        newPageTop = pageTop;
                        columnLeft += displayWidth;
                        blockTop = pageTop;
                    }
                    else if (bExtendWrap) {
                        blockTop = newPageTop = pageTop + displayHeight;
                    }
                    else {
                        newPageTop = pageTop;
                        blockTop = curTop;
                    }
                }
                else {
                    newPageTop = pageTop;
                    blockTop = curTop;
                }
                ReflowBlockObj imageReflowBlock = new ReflowBlockObj(currentBlockObj.backgroundColor, currentBlockObj.type);
                int imageXOffset = (contentWidth - imageWidth) / 2;
                imageReflowBlock.xBegin = columnLeft;
                imageReflowBlock.yBegin = blockTop;
                imageReflowBlock.xEnd = columnLeft + contentWidth;
                imageReflowBlock.yEnd = imageReflowBlock.yBegin + imageHeight;
                imageReflowBlock.scaleNumerator = imageWidth;
                imageReflowBlock.scaleDenominator = blockWidth;
                int imageShiftLeft = -(currentBlockObj.xBegin * imageWidth / blockWidth);
                imageReflowBlock.translateX = imageXOffset + imageReflowBlock.xBegin + imageShiftLeft;
                imageReflowBlock.translateY = -(currentBlockObj.yBegin * imageWidth / blockWidth) + imageReflowBlock.yBegin;
                currentBlockObj.reflowXBegin = imageReflowBlock.xBegin;
                currentBlockObj.reflowYBegin = imageReflowBlock.yBegin;
                currentBlockObj.reflowXEnd = imageReflowBlock.xEnd;
                currentBlockObj.reflowYEnd = imageReflowBlock.yEnd;
                this.reflowBlocks.addElement(imageReflowBlock);
                Enumeration f = currentBlockObj.objs.elements();
                while (f.hasMoreElements()) {
                    Object objFromBlock = f.nextElement();
                    if (objFromBlock instanceof TextLineObj) {
                        imageReflowBlock.AddTextLine((TextLineObj)objFromBlock);
                    }
                    else if (objFromBlock instanceof PathColl) {
                        imageReflowBlock.AddPathColl((PathColl)objFromBlock);
                    }
                    else if (objFromBlock instanceof ImageColl) {
                        imageReflowBlock.AddImageColl((ImageColl)objFromBlock);
                    }
                }
                curTop = blockTop + imageHeight;
                pageTop = newPageTop;
            }
            prevBlockObj = currentBlockObj;
        }
        if (bHorizontalPaging) {
            return columnLeft + contentWidth + borderWidth;
        }
        return curTop + borderWidth;
    }

    // make a Vector of bounding boxes for all matches of a given string
    public Vector makeSearchRects(String pattern, boolean bMatchCase, boolean bMatchEntireWords,
            boolean bFlowed)
    {
        Vector rectVector = new Vector();
        // 16 = literal match, 18 = literal, case-insensitive match
        Pattern p = Pattern.compile(pattern, bMatchCase ? 16 : 18);
        String text = this.getCharValArray();
        Matcher m = p.matcher(text);
        while (m.find()) {
            if (bMatchEntireWords && ((m.start() > 0 && Character.isLetterOrDigit(text.charAt(m.start() - 1)))
                    || (m.end() < text.length() && Character.isLetterOrDigit(text.charAt(m.end()))))) {
                continue;
            }
            Vector bboxItems = this.calcSpanRects(this.getCharObjArray(), m.start(), m.end(), bFlowed);
            rectVector.add(new PageRect(bboxItems, 2));
        }
        return rectVector;
    }

    // make the text blocks from the paragraphs found in a page
    public void makeTextBlockObjs()
    {
        TextLineObj curLine = this.firstTextLine;
        while (curLine != null) {
            if (curLine.aboveTextLine == null && !curLine.bInBlock) {
                BlockObj blockObj = new BlockObj(curLine.xBegin, curLine.yBegin, curLine.xEnd, curLine.yEnd, curLine.layer, -1, 1, curLine.direction, curLine.wMode);
                this.addBlock(blockObj);
                for (TextLineObj lt = curLine; lt != null; lt = lt.belowTextLine) {
                    blockObj.AddTextLine(lt);
                }
            }
            curLine = curLine.nextTextLine;
        }
    }

    // clean up the data structures
    public void recycleObjs()
    {
        this.blocks.clear();
        this.blocks = null;
        this.pathColls.clear();
        this.pathColls = null;
        this.imageColls.clear();
        this.imageColls = null;
        this.charValArray = null;
        if (this.charObjArray != null) {
            this.charObjArray.clear();
            this.charObjArray = null;
        }
        if (this.linkSpans != null) {
            Object[] linkSpanArray = this.linkSpans.getSpans(0, this.linkSpans.length(), Object.class);
            for (int i = 0; i < linkSpanArray.length; ++i) {
                this.linkSpans.removeSpan(linkSpanArray[i]);
                linkSpanArray[i] = null;
            }
            this.linkSpans = null;
        }
    }
}
