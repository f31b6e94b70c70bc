/*
 * Implements a FreeText text-box annotation. It reads text color, font size and leading from the
 * /DA string, lays the contents out as wrapped lines of TextObj over a filled and stroked box, and
 * writes an appearance stream, /DA and /DS entries and a Helvetica font with its own /Differences
 * encoding. Caret positions are doubled character indices: 2k is before character k and 2k+1 is
 * after it. The CharObj list built during layout answers hit tests and caret rectangles. Editing
 * methods such as insertChar, replaceChars and setFontSize change a field, rebuild the render
 * objects and mark the list modified. A static table keyed by font hash records which font objects
 * are registered across all instances.
 */
package com.qo.android.am.pdflib.cpdf;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.qo.android.am.pdflib.app.Utils;
import com.qo.android.am.pdflib.blocker.CharObj;
import com.qo.android.am.pdflib.pdf.CharCodeToUnicode;
import com.qo.android.am.pdflib.pdf.FontEncodingTables;
import com.qo.android.am.pdflib.pdf.Gfx8BitFont;
import com.qo.android.am.pdflib.pdf.GfxFont;
import com.qo.android.am.pdflib.pdf.PDFArray;
import com.qo.android.am.pdflib.pdf.PDFDict;
import com.qo.android.am.pdflib.pdf.PDFObject;
import com.qo.android.am.pdflib.pdf.PDFRef;
import com.qo.android.am.pdflib.pdf.PDFString;
import com.qo.android.am.pdflib.render.FontObj;
import com.qo.android.am.pdflib.render.PathObj;
import com.qo.android.am.pdflib.render.RenderObj;
import com.qo.android.am.pdflib.render.TextObj;
import com.qo.android.am.pdflib.render.XYPoint;
import com.qo.android.am.pdflib.render.XYRect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class PdfTextBoxAnnot
  extends PdfMarkupAnnot
{
  /**
   * Alignment codes as stored in quadding and /Q: 1 is left, 2 is centre and 3 is right.
   */
  private static final int ALIGN_CENTER = 2;
  private static final int ALIGN_LEFT = 1;
  private static final int ALIGN_RIGHT = 3;
  public static final int BORDER_COLOR = 2;
  public static final int FILL_COLOR = 1;
  public static final int TEXT_COLOR = 3;
  /**
   * Uses PDF /Differences syntax: a starting code followed by the glyph names for consecutive
   * codes. createDifferencesArray parses it, writeFontEncodingObject writes it verbatim, and it is
   * folded into the Helvetica font hash.
   */
  private static String helvDifferences = "24/breve/caron/circumflex/dotaccent/hungarumlaut/ogonek/ring/tilde 39/quotesingle 96/grave 128/bullet/dagger/daggerdbl/ellipsis/emdash/endash/florin/fraction/guilsinglleft/guilsinglright/minus/perthousand/quotedblbase/quotedblleft/quotedblright/quoteleft/quoteright/quotesinglbase/trademark/fi/fl/Lslash/OE/Scaron/Ydieresis/Zcaron/dotlessi/lslash/oe/scaron/zcaron 160/Euro 164/currency 166/brokenbar 168/dieresis/copyright/ordfeminine 172/logicalnot/.notdef/registered/macron/degree/plusminus/twosuperior/threesuperior/acute/mu 183/periodcentered/cedilla/onesuperior/ordmasculine 188/onequarter/onehalf/threequarters 192/Agrave/Aacute/Acircumflex/Atilde/Adieresis/Aring/AE/Ccedilla/Egrave/Eacute/Ecircumflex/Edieresis/Igrave/Iacute/Icircumflex/Idieresis/Eth/Ntilde/Ograve/Oacute/Ocircumflex/Otilde/Odieresis/multiply/Oslash/Ugrave/Uacute/Ucircumflex/Udieresis/Yacute/Thorn/germandbls/agrave/aacute/acircumflex/atilde/adieresis/aring/ae/ccedilla/egrave/eacute/ecircumflex/edieresis/igrave/iacute/icircumflex/idieresis/eth/ntilde/ograve/oacute/ocircumflex/otilde/odieresis/divide/oslash/ugrave/uacute/ucircumflex/udieresis/yacute/thorn/ydieresis";
  /**
   * Shared by every instance. It maps a font hash to the RefInfo of the font object already
   * registered for it, which decides whether this annotation writes its own font objects.
   */
  protected static Hashtable fonts = new Hashtable();
  /**
   * Holds the CharObjs from the last layout; null means they are not built, and getCharObjs
   * rebuilds them on demand.
   */
  private Vector charObjs;
  /**
   * Serves as the key into both the static fonts table and the renderer's FontObj cache;
   * makeFontHashCode computes it.
   */
  private int fontHashCode;
  private String fontName;
  private FontObj fontObj;
  /**
   * Slot 0 is the font object and slot 1 its encoding object, because writeFontObject references
   * the second from the first.
   */
  private PDFRef[] fontRefs;
  /**
   * True only while replaceChars rebuilds the layout. It lets createTextObjs grow the box height
   * instead of dropping lines that overflow.
   */
  private boolean inserting;
  /**
   * Line leading in hundredths of a point: TL 14 is stored as 1400, and 0 means the default
   * spacing is used.
   */
  private int leading;
  private int quadding;
  private PdfAnnot$PdfColor textColor;
  private XYRect textRect;
  /**
   * Size in points. fontObj.fontSize holds this value scaled by 4.1666665 and rounded.
   */
  private float fontSize;
  private PdfAnnot$PdfColor borderColor;
  
  protected PdfTextBoxAnnot(int annotNum, PDFDict dict, PDFRef ref, int pageNum, int pageRotation, PdfAnnotList list)
  {
    super(annotNum, dict, ref, pageNum, pageRotation, list);
    parseFreeTextEntries(dict);
    // Without a /DA string nothing has set the text color, font size or alignment yet.
    if (this.textColor == null) {
      setDefaults();
    }
    // If nothing supplied a font object, the code falls back to the Helvetica-based one built
    // here.
    if (this.fontObj == null) {
      createFontObj("Helv");
    }
  }
  
  protected PdfTextBoxAnnot(int annotNum, String title, Vector coords, int pageNum, int pageRotation, String text, int flags, int textRgb, float lineWidth, PdfAnnotList list)
  {
    super(annotNum, title, coords, pageNum, pageRotation, text, flags, lineWidth, list);
    this.subtype = SUBTYPE_FREETEXT;
    this.textRect = getTextRect();
    // setDefaults runs first so the fill color, quadding and font name are set. The text and
    // border colors it assigns are then replaced with textRgb.
    setDefaults();
    this.textColor = new PdfAnnot$PdfColor(this, textRgb);
    this.borderColor = this.textColor;
    this.fontSize = 12.0F;
    // The font needs textColor and fontSize, and setMinRectSize needs the font's height, so this
    // order must hold.
    createFontObj("Helv");
    setMinRectSize();
  }
  
  private PDFDict createFontDict()
  {
    // Builds a Type1 Helvetica font dictionary named /Helv whose /Encoding dictionary carries the
    // differences from createDifferencesArray; createFontObj passes it to GfxFont.makeFont.
    PDFDict fontDict = new PDFDict(null);
    PDFObject value = new PDFObject();
    value.type = PDFObject.PDFOBJ_STRING;
    value.obj = "/Font";
    fontDict.add("/Type", value);
    value.obj = "/Type1";
    fontDict.add("/Subtype", value);
    value.obj = "/Helvetica";
    fontDict.add("/BaseFont", value);
    value.obj = "/Helv";
    fontDict.add("/Name", value);
    PDFDict encodingDict = new PDFDict(null);
    value.obj = "/Encoding";
    encodingDict.add("/Type", value);
    PDFArray differences = createDifferencesArray();
    value.type = PDFObject.PDFOBJ_ARRAY;
    value.obj = differences;
    encodingDict.add("/Differences", value);
    value.type = PDFObject.PDFOBJ_DICT;
    value.obj = encodingDict;
    fontDict.add("/Encoding", value);
    return fontDict;
  }
  
  private void createFontObj(String shortName)
  {
    // Computes the scaled size: 12 pt gives (int)(0.5 + 49.999998) = 50.
    int size = (int)(0.5F + this.fontSize * 4.1666665F);
    PDFDict fontDict = createFontDict();
    GfxFont font = GfxFont.makeFont(null, '/' + shortName, null, fontDict);
    // Glyphs are mapped before hashing because mapBuiltInFont changes the font source, and the
    // hash includes that source.
    mapBuiltInFont(font);
    this.fontHashCode = makeFontHashCode(font);
    this.fontObj = this.annotList.getPdfRender().fontObjCacheGet(this.fontHashCode);
    // The cache is keyed only by hash, so a cached FontObj of another size is replaced in the
    // cache by the new one.
    if ((this.fontObj == null) || (this.fontObj.fontSize != size))
    {
      FontObj newFontObj = new FontObj(size, this.textColor.intValue(), true, false, 0, 0.0F, 100, 0, 0, 100, 0, font, this.fontHashCode);
      this.fontObj = newFontObj;
      this.annotList.getPdfRender().fontObjCachePut(this.fontHashCode, newFontObj);
    }
  }
  
  private String createTextAppearance()
  {
    // Builds the /DA string from three parts: the fill color operator, an optional TL with
    // leading/100 (1400 gives 14.0), and the font name and size with Tf.
    StringBuffer buffer = new StringBuffer();
    buffer.append(formatColorOperator(this.textColor, false));
    if (this.leading != 0)
    {
      buffer.append(' ');
      buffer.append(this.leading / 100.0F);
      buffer.append(" TL");
    }
    buffer.append(" /");
    buffer.append(this.fontObj.gfxFont.shortName);
    buffer.append(' ');
    buffer.append(fltToNumberString(this.fontSize, 2));
    buffer.append(" Tf");
    return buffer.toString();
  }
  
  private void createTextObjs(Vector textObjs, XYRect rect)
  {
    // Lays the contents out greedily inside rect. Each line becomes one TextObj appended to
    // textObjs, and every character placed also gets a CharObj, so charObjs mirrors exactly what
    // is drawn.
    CharObjArrayBuilder builder = new CharObjArrayBuilder(this);
    String text = this.contents;
    char[] mappedChars = mapFromUnicode(text, true);
    int length = mappedChars.length;
    char[] chars = new char[length];
    char[] codes = new char[length];
    int[] xPositions = new int[length];
    float[] widths = new float[length];
    this.fontObj.gfxFont.getGlyphWidths(mappedChars, 0, length, this.fontObj.fontSize, widths);
    float[] fontBBox = this.fontObj.gfxFont.getFontBBox();
    // Font bbox height in glyph units. charHeight scales it by the device font size over 1000: a
    // bbox from 900 to -200 at size 50 gives a height of 1100 and a charHeight of 55.
    int bboxHeight = (int)(fontBBox[3] - fontBBox[1]);
    int charHeight = this.fontObj.fontSize * bboxHeight / 1000;
    int lineSpacing = getLineSpacing();
    // Places the baseline the scaled ascent below the line top; with the numbers above, (900*50 +
    // 550)/1100 = 41.
    int baseline = (int)((fontBBox[3] * this.fontObj.fontSize + bboxHeight / 2) / bboxHeight) + rect.y;
    int lineTop = rect.y;
    int lineBottom = lineTop + charHeight;
    int right = rect.x + rect.width - 1;
    int bottom = rect.y + rect.height - 1;
    // While inserting, a first line taller than the box stretches the device rect downwards
    // instead of being clipped.
    if ((lineBottom > bottom) && (this.inserting))
    {
      XYRect devRect = getDevRect();
      devRect.height = (lineBottom - bottom + devRect.height);
      assignDevRect(devRect);
      bottom = lineBottom;
    }
    // Taken after any growth so the clip follows the enlarged box.
    XYRect clipRect = getTextRect();
    XYRect lineRect = new XYRect(rect.x, lineTop, rect.width, this.fontObj.fontSize);
    TextObj textObj = new TextObj(lineRect, this.fontObj);
    textObj.color = this.textColor.intValue();
    if (this.opacity != 100)
    {
      textObj.setFillOpacity(this.opacity / 100.0D);
      textObj.setBlendMode(0);
    }
    textObj.setUserClipBox(clipRect);
    CharCodeToUnicode toUnicode = this.fontObj.gfxFont.getToUnicode();
    float x = rect.x;
    int pos = 0;
    int lineStart = 0;
    int breakPos = -1;
    // width used for characters the font reports as zero-width
    float missingWidth = 0.0F;
    while (pos < length)
    {
      char c = text.charAt(pos);
      float charWidth = widths[pos];
      if (charWidth == 0.0F)
      {
        if (missingWidth == 0.0F) {
          // Computed once, at the first zero width met, and reused for the rest of the text.
          missingWidth = getMissingCharWidth(widths);
        }
        charWidth = missingWidth;
      }
      chars[pos] = c;
      // Font code for the original character; it is passed to both the TextObj and the CharObj.
      codes[pos] = ((char)toUnicode.mapFromUnicode(c));
      xPositions[pos] = ((int)(0.5F + x));
      boolean lineBreak = false;
      if (c == '\n')
      {
        lineBreak = true;
        breakPos = pos;
      }
      else if (c == ' ')
      {
        breakPos = pos;
      }
      // A character whose right edge would pass the last usable column forces a wrap.
      if (x + charWidth > right) {
        lineBreak = true;
      }
      // An overflow at position 0 is not a break, so the first character always lands on line one;
      // a newline there still ends that line.
      if ((lineBreak) && ((pos > 0) || (c == '\n')))
      {
        // wrap after the last space or newline, otherwise before the current character
        if (breakPos == -1) {
          // The clamp to lineStart means a lone over-wide character still gets a line of its own,
          // so the loop always advances.
          pos = Math.max(pos - 1, lineStart);
        } else {
          // The space or newline stays at the end of this line. Characters measured after it are
          // laid out again on the next line, because pos restarts from here and x is reset.
          pos = breakPos;
        }
        for (int k = lineStart; k <= pos; k++)
        {
          textObj.addChar(chars[k], codes[k], xPositions[k], baseline);
          float width = widths[k] == 0.0F ? missingWidth : widths[k];
          builder.addChar(xPositions[k], lineTop, (int)(width + 0.5F), charHeight, chars[k], codes[k], textObj);
        }
        textObj.finish((int)(1.0F + x), this.fontObj.fontSize + lineTop);
        textObjs.addElement(textObj);
        x = rect.x;
        // All three values move by the same spacing, for example 60 for size 50 with no leading.
        baseline += lineSpacing;
        lineTop += lineSpacing;
        lineBottom += lineSpacing;
        if (lineBottom > bottom) {
          if (this.inserting)
          {
            XYRect devRect = getDevRect();
            devRect.height = (lineBottom - bottom + devRect.height);
            assignDevRect(devRect);
            clipRect = getTextRect();
            bottom = lineBottom;
          }
          else if (lineTop >= bottom)
          {
            // When not inserting, once a line would start at or below the bottom, the remaining
            // text is neither drawn nor given CharObjs.
            break;
          }
        }
        XYRect nextLineRect = new XYRect(rect.x, lineTop, rect.width, this.fontObj.fontSize);
        textObj = new TextObj(nextLineRect, this.fontObj);
        textObj.color = this.textColor.intValue();
        textObj.setUserClipBox(clipRect);
        if (this.opacity != 100)
        {
          textObj.setFillOpacity(this.opacity / 100.0D);
          textObj.setBlendMode(0);
        }
        // Steps past the break character so the next line starts after it.
        pos++;
        lineStart = pos;
        breakPos = -1;
      }
      else
      {
        pos++;
        x += charWidth;
      }
    }
    // Trailing characters that did not end in a break form the last line, which is placed only if
    // it starts above the bottom.
    if ((lineStart < length) && (lineTop < bottom))
    {
      if ((lineBottom > bottom) && (this.inserting))
      {
        XYRect devRect = getDevRect();
        devRect.height = (lineBottom - bottom + devRect.height);
        assignDevRect(devRect);
        textObj.setUserClipBox(getTextRect());
      }
      else
      {
        // When not inserting, the line is clipped to the box bottom rather than growing it.
        lineBottom = bottom;
      }
      if (lineTop < lineBottom)
      {
        for (int k = lineStart; k <= length - 1; k++)
        {
          textObj.addChar(chars[k], codes[k], xPositions[k], baseline);
          float width = widths[k] == 0.0F ? missingWidth : widths[k];
          builder.addChar(xPositions[k], lineTop, (int)(width + 0.5F), charHeight, chars[k], codes[k], textObj);
        }
        textObj.finish((int)(x + 1.0F), this.fontObj.fontSize + lineTop);
        textObjs.addElement(textObj);
      }
    }
    // getCharObjs and the caret methods rely on this list being replaced after each rebuild.
    this.charObjs = builder.getCharObjArray();
  }
  
  private String createTextStyle()
  {
    // Builds the style string for /DS, for example "font: " plus the font's original name and
    // "12.0pt; text-align:left; color:#" plus the hex color. Quadding 2 gives center and 3 gives
    // right; any other value gives left.
    StringBuffer buffer = new StringBuffer();
    buffer.append("font: ");
    buffer.append(this.fontObj.gfxFont.getOrigName());
    buffer.append(' ');
    buffer.append(this.fontSize);
    buffer.append("pt");
    buffer.append("; text-align:");
    buffer.append(this.quadding == 2 ? "center" : this.quadding == 3 ? "right" : "left");
    buffer.append("; color:#");
    buffer.append(this.textColor.toHexString());
    return buffer.toString();
  }
  
  private String formatColorOperator(PdfAnnot$PdfColor pdfColor, boolean stroke)
  {
    // Grayscale colors use G or g with one component, and other colors use RG or rg; the stroke
    // flag picks the uppercase stroking form.
    StringBuffer buffer = new StringBuffer();
    if (pdfColor.isGrayscale())
    {
      buffer.append(pdfColor.toGrayString());
      if (stroke) {
        buffer.append(" G");
      } else {
        buffer.append(" g");
      }
    }
    else
    {
      buffer.append(pdfColor.toString());
      if (stroke) {
        buffer.append(" RG");
      } else {
        buffer.append(" rg");
      }
    }
    return buffer.toString();
  }
  
  private Vector getCharObjs()
  {
    if (this.charObjs == null)
    {
      // Layout is lazy. If charObjs is still null afterwards, an empty Vector is cached so callers
      // never get null.
      createRenderObjs();
      if (this.charObjs == null) {
        this.charObjs = new Vector();
      }
    }
    return this.charObjs;
  }
  
  private PDFRef getFontRef()
  {
    // Empty contents need no font resource, so returning null here makes getResourceList omit
    // /Font.
    if (this.contents.length() == 0) {
      return null;
    }
    if (this.fontRefs == null)
    {
      this.fontRefs = new PDFRef[1];
      RefInfo refInfo = (RefInfo)fonts.get(this.fontHashCode);
      this.fontRefs[0] = refInfo.ref;
    }
    return this.fontRefs[0];
  }
  
  private int getLineSpacing()
  {
    // Default spacing is 1.2 times the device font size (50 gives 60). A set leading overrides it,
    // scaled from hundredths of a point: 1400 gives (5833.33 + 50)/100, truncated to 58.
    int spacing = this.fontObj.fontSize * 6 / 5;
    if (this.leading != 0) {
      spacing = (int)((this.leading * 4.1666665F + 50.0F) / 100.0F);
    }
    return spacing;
  }
  
  private float getMissingCharWidth(float[] widths)
  {
    // Fallback width for glyphs reported as zero: the font's missing width over 1000. If that is
    // zero, it is the mean of the average width and the largest width, so widths 0, 10 and 20 give
    // (10 + 20)/2 = 15.
    float maxWidth = 0.0F;
    float missingWidth = this.fontObj.gfxFont.getMissingWidth() / 1000;
    if (missingWidth == 0.0F)
    {
      int count = widths.length;
      float totalWidth = 0.0F;
      for (int k = 0; k < count; k++)
      {
        totalWidth += widths[k];
        if (maxWidth < widths[k]) {
          maxWidth = widths[k];
        }
      }
      missingWidth = (totalWidth / count + maxWidth) / 2.0F;
    }
    return missingWidth;
  }
  
  private boolean hasCJKCharacters(String text)
  {
    // True if codePointAt for any index falls in 19968..40959, that is 0x4E00..0x9FFF.
    int length = text.length();
    for (int k = 0; k < length; k++)
    {
      int codePoint = text.codePointAt(k);
      if ((codePoint >= 19968) && (codePoint <= 40959)) {
        return true;
      }
    }
    return false;
  }
  
  private int makeFontHashCode(GfxFont font)
  {
    // Uses a 17/31 hash over short name, name, type, font source and flags. For Helvetica the
    // differences string is mixed in, so that font with this encoding gets its own key.
    int hash = 17;
    hash = 31 * hash + font.shortName.hashCode();
    hash = 31 * hash + font.getName().hashCode();
    hash = 31 * hash + font.getType();
    hash = 31 * hash + font.getFontSrc();
    hash = 31 * hash + font.getFlags();
    if (font.getName().equals("Helvetica")) {
      hash = 31 * hash + helvDifferences.hashCode();
    }
    return hash;
  }
  
  /**
   * Fills charToGlyphTable by finding each encoded glyph name in the built-in table for the font
   * (Symbol, ZapfDingbats or PDFDocEncoding) and storing the slot where it was found.
   */
  private void mapBuiltInFont(GfxFont font)
  {
    font.setFontSrc(4);
    font.charToGlyphTable = new int[256];
    String[] docEncoding = FontEncodingTables.PDFDocEncoding;
    String[] builtInEncoding = font.getName().equals("Symbol") ? FontEncodingTables.symbolEncoding : font.getName().equals("ZapfDingbats") ? FontEncodingTables.zapfDingbatsEncoding : docEncoding;
    String[] encoding = ((Gfx8BitFont)font).getEncoding();
    // A name missing from the built-in table fails the mapping only when the font has
    // /Differences; otherwise it is skipped and its slot stays 0.
    boolean hasDifferences = ((Gfx8BitFont)font).getHasDifferences();
    boolean allMapped = true;
    for (int code = 0; code < 256; code++) {
      if (encoding[code] != null)
      {
        String glyphName = encoding[code];
        boolean found = false;
        for (int glyph = 0; glyph < 256; glyph++)
        {
          String builtInName = builtInEncoding[glyph];
          if ((builtInName != null) && (glyphName.equals(builtInName)))
          {
            font.charToGlyphTable[code] = glyph;
            found = true;
            break;
          }
        }
        if ((found) || (!hasDifferences))
        {
          allMapped = true;
        }
        else
        {
          allMapped = false;
          break;
        }
      }
    }
    // When every name resolved, the font source is set to 2; otherwise the partial table and
    // rgxFont are discarded.
    if (allMapped)
    {
      font.setFontSrc(2);
    }
    else
    {
      font.charToGlyphTable = null;
      font.rgxFont = null;
    }
  }
  
  private char[] mapFromUnicode(String text, boolean allowZero)
  {
    // Characters above 0xFF are replaced by the code the font's ToUnicode reverse map gives. A
    // result of 0 means no mapping and, unless allowZero is set, becomes code 164. Lower
    // characters pass through unchanged.
    char[] chars = text.toCharArray();
    int length = text.length();
    CharCodeToUnicode toUnicode = this.fontObj.gfxFont.getToUnicode();
    for (int k = 0; k < length; k++) {
      if (chars[k] > '\u00ff')
      {
        int code = toUnicode.mapFromUnicode(chars[k]);
        if ((code == 0) && (!allowZero)) {
          chars[k] = 164;
        } else {
          chars[k] = ((char)code);
        }
      }
    }
    return chars;
  }
  
  private void setDefaults()
  {
    // Fills only fields that are still unset: fill 16777215, text color 0, a border equal to the
    // text color, quadding 1, 12 pt and Helvetica.
    if (this.color == null) {
      this.color = new PdfAnnot$PdfColor(this, 16777215);
    }
    if (this.textColor == null) {
      this.textColor = new PdfAnnot$PdfColor(this, 0);
    }
    if (this.borderColor == null) {
      this.borderColor = this.textColor;
    }
    if (this.quadding == 0) {
      this.quadding = 1;
    }
    if (this.fontSize == 0.0F) {
      this.fontSize = 12.0F;
    }
    if (this.fontName == null) {
      this.fontName = "Helvetica";
    }
  }
  
  private void setMinRectSize()
  {
    // Makes each side at least the font height plus four border widths, for example 55 + 2*4 = 63,
    // which covers the double inset getTextRect takes on each side.
    XYRect devRect = getDevRect();
    int minSize = getFontHeight() + getBorderWidth() * 4;
    devRect.width = Math.max(devRect.width, minSize);
    devRect.height = Math.max(devRect.height, minSize);
    assignDevRect(devRect);
  }
  
  @Override
  public void addRenderObj(RenderObj renderObj)
  {
    // An added TextObj supplies the font. Its object ID is registered in fonts with count 1 unless
    // that hash is already registered.
    super.addRenderObj(renderObj);
    if ((renderObj instanceof TextObj))
    {
      this.fontObj = ((TextObj)renderObj).fontObj;
      this.fontHashCode = makeFontHashCode(this.fontObj.gfxFont);
      if (!fonts.containsKey(this.fontHashCode))
      {
        this.fontRefs = new PDFRef[1];
        this.fontRefs[0] = this.fontObj.gfxFont.getID();
        fonts.put(this.fontHashCode, new RefInfo(this, this.fontRefs[0], 1));
      }
    }
  }
  
  @Override
  protected String createAppearanceStream()
  {
    StringBuffer buffer = new StringBuffer();
    // Border width times 100, so 1.5 gives 150. The box path below is inset by half of it so the
    // stroke stays inside the rect.
    int border = (int)(this.borderWidth * 100.0F);
    if (this.color.isValid())
    {
      buffer.append(formatColorOperator(this.color, false));
      buffer.append('\n');
    }
    if (this.borderColor.isValid())
    {
      buffer.append(formatColorOperator(this.borderColor, true));
      buffer.append('\n');
    }
    buffer.append(fltToNumberString(this.borderWidth, 2));
    buffer.append(" w\n");
    XYRect userRect = getUserRect();
    buffer.append(intToFloatString(userRect.x + border / 2, 4, 100));
    buffer.append(' ');
    buffer.append(intToFloatString(userRect.y + border / 2, 4, 100));
    buffer.append(' ');
    buffer.append(intToFloatString(userRect.width - border, 4, 100));
    buffer.append(' ');
    buffer.append(intToFloatString(userRect.height - border, 4, 100));
    buffer.append(" re\n");
    // Chooses the paint operator: B fills and strokes, S only strokes, f only fills and n paints
    // nothing. A border that truncates to 0 never strokes.
    if ((this.color.isValid()) && (this.borderColor.isValid()) && (border != 0)) {
      buffer.append("B\n");
    } else if ((this.borderColor.isValid()) && (border != 0)) {
      buffer.append("S\n");
    } else if (this.color.isValid()) {
      buffer.append("f\n");
    } else {
      buffer.append("n\n");
    }
    // Text is drawn inside q and Q so the rotation, clip, reset colors and line width do not carry
    // into later content.
    buffer.append("q\n");
    int clipWidth;
    int clipHeight;
    // Rotations of 90 and 270 swap the clip width and height, because the text runs along the
    // other axis.
    if (this.rotate == 90)
    {
      clipWidth = userRect.height;
      clipHeight = userRect.width;
      buffer.append("0 1 -1 0 0 0 cm\n");
    }
    else if (this.rotate == 180)
    {
      clipWidth = userRect.width;
      clipHeight = userRect.height;
      buffer.append("-1 0 0 -1 0 0 cm\n");
    }
    else if (this.rotate == 270)
    {
      clipWidth = userRect.height;
      clipHeight = userRect.width;
      buffer.append("0 -1 1 0 0 0 cm\n");
    }
    else
    {
      clipWidth = userRect.width;
      clipHeight = userRect.height;
      buffer.append("1 0 0 1 0 0 cm\n");
    }
    RectF bounds = new RectF(userRect.x, userRect.y, userRect.x + userRect.width - 1, userRect.y + userRect.height - 1);
    Matrix matrix = new Matrix();
    // The negated rotation maps the box corner and each text origin into the frame set by cm.
    matrix.postRotate(-this.rotate);
    matrix.mapRect(bounds);
    // Insets the clip by twice the border on each side, matching the inset getTextRect takes.
    buffer.append(intToFloatString((int)bounds.left + border * 2, 4, 100));
    buffer.append(' ');
    buffer.append(intToFloatString((int)bounds.top + border * 2, 4, 100));
    buffer.append(' ');
    buffer.append(intToFloatString(clipWidth - border * 4, 4, 100));
    buffer.append(' ');
    buffer.append(intToFloatString(clipHeight - border * 4, 4, 100));
    buffer.append(" re\n");
    buffer.append("W\n");
    buffer.append("n\n");
    buffer.append("0 g\n");
    buffer.append("0 G\n");
    buffer.append("1 w\n");
    if (this.contents.length() > 0)
    {
      buffer.append("BT\n");
      buffer.append("/");
      buffer.append(this.fontObj.gfxFont.shortName);
      buffer.append(' ');
      buffer.append(fltToNumberString(this.fontSize, 2));
      buffer.append(" Tf\n");
      buffer.append(formatColorOperator(this.textColor, false));
      buffer.append('\n');
      float[] point = new float[2];
      float[] fontBBox = this.fontObj.gfxFont.getFontBBox();
      int bboxHeight = (int)(fontBBox[3] - fontBBox[1]);
      // Scaled ascent, computed as in createTextObjs, so each Td lands on the line's baseline.
      int ascent = ((int)(fontBBox[3] * this.fontObj.fontSize) + bboxHeight / 2) / bboxHeight;
      int count = this.renderObjs.size();
      // prevX and prevY start at 0, so the first Td is effectively absolute.
      int prevX = 0;
      int prevY = 0;
      int objIndex = 0;
      while (objIndex < count)
      {
        RenderObj renderObj = (RenderObj)this.renderObjs.elementAt(objIndex);
        if ((renderObj instanceof TextObj))
        {
          TextObj textObj = (TextObj)renderObj;
          // Each line's top-left plus the ascent is converted from device to scaled user space
          // before rotation.
          XYPoint userPoint = this.annotList.getPdfRender().cvtDevToScaledUser(textObj.userBBox.x, textObj.userBBox.y + ascent, this.pageNum);
          point[0] = userPoint.x;
          point[1] = userPoint.y;
          matrix.mapPoints(point);
          int x = (int)point[0];
          int y = (int)point[1];
          // text positions are relative to the previous line
          buffer.append(intToNumberString(x - prevX, 4, 100));
          buffer.append(' ');
          buffer.append(intToNumberString(y - prevY, 4, 100));
          buffer.append(" Td\n");
          char[] chars = textObj.getStringBuffer();
          buffer.append(encodeAppearanceText(new String(chars)));
          buffer.append(" Tj\n");
          prevX = x;
          prevY = y;
        }
        objIndex++;
      }
      buffer.append("ET\n");
    }
    buffer.append("Q\n");
    return buffer.toString();
  }
  
  PDFArray createDifferencesArray()
  {
    // Turns helvDifferences into a PDFArray of Integer codes and name strings, so "24/breve/caron"
    // yields 24, "/breve" and "/caron". runEnd marks the space that ends the current run. A slash
    // before it begins a name, and a slash after it closes a number that starts just past that
    // space.
    PDFArray differences = new PDFArray(null);
    int slash = helvDifferences.indexOf('/');
    int nextSlash = helvDifferences.indexOf('/', slash + 1);
    // end of the current run of glyph names, i.e. the next space
    int runEnd = -1;
    while (slash < helvDifferences.length()) {
      if (slash < runEnd)
      {
        if (nextSlash < runEnd) {
          differences.add(helvDifferences.substring(slash, nextSlash));
        } else {
          differences.add(helvDifferences.substring(slash, runEnd));
        }
        int following = helvDifferences.indexOf('/', nextSlash + 1);
        slash = nextSlash;
        if (following == -1) {
          nextSlash = helvDifferences.length();
        } else {
          nextSlash = following;
        }
      }
      else
      {
        runEnd++;
        differences.add(Integer.parseInt(helvDifferences.substring(runEnd, slash)));
        runEnd = helvDifferences.indexOf(' ', slash);
        // The last run has no trailing space, so every remaining slash begins a name until the end
        // of the string.
        if (runEnd == -1) {
          runEnd = Integer.MAX_VALUE;
        }
      }
    }
    return differences;
  }
  
  @Override
  public Vector createRenderObjs(XYRect updateRect, int mode, boolean force)
  {
    Vector renderObjList = new Vector();
    // Scales the border width by the same factor as font sizes; the rect is inset by half of it so
    // the stroke falls inside the box.
    float lineWidth = this.borderWidth * 4.1666665F;
    float halfWidth = lineWidth / 2.0F;
    // Cleared first so that a rebuild which lays out no text leaves no stale CharObjs.
    this.charObjs = null;
    Vector textObjs = new Vector();
    if ((this.contents.length() > 0) && (this.fontObj != null) && (this.textColor.isValid())) {
      createTextObjs(textObjs, getTextRect());
    }
    XYRect devRect = getDevRect();
    float left = devRect.x;
    float top = devRect.y;
    float right = devRect.x + devRect.width - 1;
    float bottom = devRect.y + devRect.height - 1;
    float x0;
    float x1;
    // A negative width or height means the rect runs the other way, so the inset is applied in the
    // opposite direction.
    if (devRect.width >= 0)
    {
      x0 = left + halfWidth;
      x1 = right - halfWidth;
    }
    else
    {
      x0 = left - halfWidth;
      x1 = right + halfWidth;
    }
    float y0;
    float y1;
    if (devRect.height >= 0)
    {
      y0 = top + halfWidth;
      y1 = bottom - halfWidth;
    }
    else
    {
      y0 = top - halfWidth;
      y1 = bottom + halfWidth;
    }
    Path path = new Path();
    path.moveTo(x0, y0);
    path.lineTo(x0, y1);
    path.lineTo(x1, y1);
    path.lineTo(x1, y0);
    path.close();
    XYRect clipBox = createClipBox(x0, y0, x1, y1, halfWidth);
    // Order matters: fill first, then border, then text lines, so the text draws on top.
    if (this.color.isValid())
    {
      PathObj fillObj = new PathObj(clipBox, this.color.intValue(), 0.0F, path, PathObj.PATHFLAG_STYLE_FILL, 3, null, null, null);
      if (this.opacity != 100)
      {
        fillObj.setFillOpacity(this.opacity / 100.0D);
        fillObj.setBlendMode(0);
      }
      renderObjList.addElement(fillObj);
    }
    if ((this.borderColor.isValid()) && (this.borderWidth != 0.0F))
    {
      PathObj borderObj = new PathObj(clipBox, this.borderColor.intValue(), lineWidth, path, PathObj.PATHFLAG_STYLE_STROKE, 3, null, null, null);
      if (this.opacity != 100)
      {
        borderObj.setFillOpacity(this.opacity / 100.0D);
        borderObj.setBlendMode(0);
      }
      renderObjList.addElement(borderObj);
    }
    int count = textObjs.size();
    for (int k = 0; k < count; k++) {
      renderObjList.addElement((RenderObj)textObjs.elementAt(k));
    }
    PdfAnnot$DebugPathObj.addClipBox(renderObjList, clipBox);
    return renderObjList;
  }
  
  public String encodeAppearanceText(String text)
  {
    // Writes text as a PDF string operand. The literal form escapes parentheses, backslash and
    // bytes above 127 as three-digit octal, and turns newlines into spaces, so "a(b" gives
    // (a\050b). If any mapped code exceeds 0xFF, it switches to four hex digits per original
    // UTF-16 unit, so one CJK character gives <4E2D>.
    StringBuffer buffer = new StringBuffer();
    try
    {
      char[] chars = mapFromUnicode(text, false);
      int length = chars.length;
      boolean useHex = false;
      for (int k = 0; k < length; k++) {
        if ((chars[k] & 0xFF00) != 0)
        {
          useHex = true;
          // The hex form encodes the original UTF-16 units, not the mapped font codes.
          text.getChars(0, text.length(), chars, 0);
          break;
        }
      }
      boolean hexString = false;
      for (int k = 0; k < length; k++)
      {
        char c = chars[k];
        int digit;
        if (useHex)
        {
          if (k == 0)
          {
            hexString = true;
            buffer.append('<');
          }
          digit = c >> 12 & 0xF;
          // Adds 48 for 0-9 and 55 for 10-15, which gives uppercase hex digits.
          buffer.append((char)(digit + (digit <= 9 ? 48 : 55)));
          digit = c >> 8 & 0xF;
          buffer.append((char)(digit + (digit <= 9 ? 48 : 55)));
          digit = c >> 4 & 0xF;
          buffer.append((char)(digit + (digit <= 9 ? 48 : 55)));
          digit = c & 0xF;
          buffer.append((char)(digit + (digit <= 9 ? 48 : 55)));
        }
        else
        {
          if (k == 0) {
            buffer.append('(');
          }
          digit = c & 0xFF;
          if ((digit > 127) || (digit == 40) || (digit == 41) || (digit == 92))
          {
            buffer.append('\\');
            buffer.append((char)((digit >> 6 & 0x7) + 48));
            buffer.append((char)((digit >> 3 & 0x7) + 48));
            buffer.append((char)((digit & 0x7) + 48));
          }
          else if (digit == 10)
          {
            buffer.append(' ');
          }
          else
          {
            buffer.append((char)digit);
          }
        }
      }
      if (hexString) {
        buffer.append('>');
      } else {
        buffer.append(')');
      }
      return buffer.toString();
    }
    catch (Exception e)
    {
      // If encoding throws, the raw text is returned with parentheses escaped and newlines as \r,
      // without enclosing delimiters.
      text = Utils.replace(text, "(", "\\050");
      text = Utils.replace(text, ")", "\\051");
      text = Utils.replace(text, "\n", "\\r");
    }
    return text;
  }
  
  public int getCharObjPos(int x, int y)
  {
    // Hit test that returns a doubled position. Characters are scanned in order, and those whose
    // bottom lies above y are skipped as earlier lines. If nothing matches, the result is count*2,
    // the end of the text.
    Vector charObjList = getCharObjs();
    int count = charObjList.size();
    int result = count * 2;
    if (count > 0)
    {
      CharObj previous = null;
      int k = 0;
      while (k < count)
      {
        CharObj current = (CharObj)charObjList.elementAt(k);
        if (y <= current.yEnd)
        {
          // When y is in the gap above this character, the caret goes before it, unless y is still
          // above the previous character's bottom; then it goes after that one.
          if (y < current.yBegin)
          {
            if ((previous == null) || (y >= previous.yEnd)) {
              return k * 2;
            }
            return (k - 1) * 2 + 1;
          }
          if (x <= current.xBegin)
          {
            result = k * 2;
            // Left of the character the caret stays before it, unless the previous character is
            // not a newline, y is not below it, and it is nearer to x.
            if ((previous == null) || (previous.unicodeValue == '\n') || (x - previous.xEnd >= current.xBegin - x) || (y > previous.yEnd)) {
              break;
            }
            return (k - 1) * 2 + 1;
          }
          if (x <= current.xEnd)
          {
            result = k * 2;
            // Inside the character the nearer half decides: with xBegin 10, xEnd 20 and x 16, 6 >
            // 4, so the caret goes after it.
            if (x - current.xBegin > current.xEnd - x) {
              result++;
            }
            break;
          }
          // A point right of a newline means the end of that line, so the caret goes before the
          // newline.
          if (current.unicodeValue == '\n') {
            return k * 2;
          }
        }
        previous = current;
        k++;
      }
    }
    return result;
  }
  
  public XYRect getCharObjRect(int pos)
  {
    Vector charObjList = getCharObjs();
    // Without characters, the caret is a 1-wide rect at the text rect's top-left, one font size
    // tall.
    if (charObjList.size() == 0)
    {
      XYRect rect = getTextRect();
      return new XYRect(rect.x, rect.y, 1, getFontSize());
    }
    int charIndex = pos / 2;
    if (charIndex < charObjList.size())
    {
      CharObj charObj = (CharObj)charObjList.elementAt(charIndex);
      TextObj textObj = charObj.textObj;
      int height = textObj.userBBox.height;
      // After a newline the caret moves to the next line, at the first character's x and one line
      // spacing lower.
      if ((charObj.unicodeValue == '\n') && (pos % 2 != 0))
      {
        CharObj first = (CharObj)charObjList.elementAt(0);
        int lineSpacing = getLineSpacing();
        return new XYRect(first.xBegin, textObj.userBBox.y + lineSpacing, 1, height);
      }
      return new XYRect(charObj.xBegin, textObj.userBBox.y, charObj.xEnd - charObj.xBegin + 1, height);
    }
    // Past the end, the caret goes after the last character, or at the start of a new line if that
    // character is a newline.
    CharObj last = (CharObj)charObjList.elementAt(charObjList.size() - 1);
    TextObj textObj = last.textObj;
    int height = textObj.userBBox.height;
    if (last.unicodeValue == '\n')
    {
      CharObj first = (CharObj)charObjList.elementAt(0);
      int lineSpacing = getLineSpacing();
      return new XYRect(first.xBegin, textObj.userBBox.y + lineSpacing, 1, height);
    }
    return new XYRect(last.xEnd, textObj.userBBox.y, 1, height);
  }
  
  public XYRect getCharRect(int pos)
  {
    // Even positions give a 1-wide caret at the character's left edge. Odd ones give it at x +
    // width, which is xEnd + 1 for character rects.
    XYRect charRect = getCharObjRect(pos);
    if (pos % 2 == 0) {
      return new XYRect(charRect.x, charRect.y, 1, charRect.height);
    }
    return new XYRect(charRect.x + charRect.width, charRect.y, 1, charRect.height);
  }
  
  @Override
  public int getColor()
  {
    return this.textColor.intValue();
  }
  
  @Override
  public int getFillColor()
  {
    return this.color.intValue();
  }
  
  public int getFontHeight()
  {
    // Rounded bbox height at the device size: 1100 at size 50 gives (55000 + 500)/1000 = 55.
    float[] fontBBox = this.fontObj.gfxFont.getFontBBox();
    return ((int)((fontBBox[3] - fontBBox[1]) * this.fontObj.fontSize) + 500) / 1000;
  }
  
  /**
   * Returns null when this hash is already registered in fonts; otherwise it returns the
   * annotation's own references.
   */
  @Override
  public PDFRef[] getFontRefs()
  {
    if (fonts.containsKey(Integer.valueOf(this.fontHashCode))) {
      return null;
    }
    return this.fontRefs;
  }
  
  public int getFontSize()
  {
    return this.fontObj.getFontSize();
  }
  
  @Override
  public int getNumFontRefs()
  {
    // Two references, for the font object and the encoding object, are requested only for
    // non-empty text whose font hash is not yet registered.
    if (this.contents.length() == 0) {
      return 0;
    }
    return fonts.containsKey(Integer.valueOf(this.fontHashCode)) ? 0 : 2;
  }
  
  @Override
  protected String getResourceList()
  {
    // Produces /ProcSet[/PDF] alone, or /ProcSet[/PDF/Text] followed by a /Font entry that names
    // the font by its short name and reference.
    StringBuffer buffer = new StringBuffer();
    buffer.append("/ProcSet[/PDF");
    PDFRef fontRef = getFontRef();
    if (fontRef == null)
    {
      buffer.append(']');
    }
    else
    {
      buffer.append("/Text]");
      buffer.append("/Font<<");
      buffer.append('/');
      buffer.append(this.fontObj.gfxFont.shortName);
      buffer.append(' ');
      buffer.append(fontRef.toString());
      buffer.append(">>");
    }
    return buffer.toString();
  }
  
  @Override
  protected int getSubtype(int type)
  {
    return 3;
  }
  
  @Override
  protected String getSubtypeName()
  {
    return "FreeText";
  }
  
  public XYRect getTextRect()
  {
    // Insets the device rect by twice the border width per side, so border 2 on a 100-wide box
    // gives x + 4 and width 92.
    XYRect devRect = getDevRect();
    int inset = getBorderWidth() * 2;
    return new XYRect(devRect.x + inset, devRect.y + inset, devRect.width - inset * 2, devRect.height - inset * 2);
  }
  
  @Override
  protected int getType(int type)
  {
    if (this.intent == INTENT_TYPEWRITER) {
      return TYPEWRITTEN_TEXT;
    }
    if (this.intent == INTENT_CALLOUT) {
      return CALLOUT;
    }
    return TEXT_BOX;
  }
  
  public int insertChar(char c, int pos)
  {
    // pos is doubled: the character goes in at (pos+1)/2, so 2k inserts before character k and
    // 2k+1 inserts after it. The returned pos+2 sits just after the new character. Unlike
    // replaceChars, inserting stays false here, so the box does not grow.
    StringBuffer buffer = new StringBuffer(this.contents == null ? "" : this.contents);
    buffer.insert((pos + 1) / 2, c);
    this.contents = buffer.toString();
    createRenderObjs();
    this.state |= 0x6;
    this.annotList.markAnnotsModified();
    return pos + 2;
  }
  
  @Override
  public boolean isSupported()
  {
    // Only the plain FreeText intent counts as supported; typewriter and callout intents do not.
    return (this.intent != INTENT_TYPEWRITER) && (this.intent != INTENT_CALLOUT);
  }
  
  protected void parseDefaultAppearances(String appearance)
  {
    try
    {
      GraphicsParser parser = new GraphicsParser(this, appearance);
      for (GraphicsCommand command = parser.getNextCommand(); command != null; command = parser.getNextCommand())
      {
        String operation = command.getOperation();
        if (operation.equals("rg"))
        {
          // Operands come back last-first, so rg pops blue, then green, then red; both Integer and
          // Float operands are accepted.
          Object blue = command.getPrevOperand();
          Object green = command.getPrevOperand();
          Object red = command.getPrevOperand();
          this.textColor = new PdfAnnot$PdfColor(this, red instanceof Integer ? (double)((Integer)red).intValue() : ((Float)red).floatValue(), green instanceof Integer ? (double)((Integer)green).intValue() : ((Float)green).floatValue(), blue instanceof Integer ? (double)((Integer)blue).intValue() : ((Float)blue).floatValue());
          this.borderColor = this.textColor;
        }
        else if (operation.equals("g"))
        {
          Object gray = command.getPrevOperand();
          // Gray in 0..1 becomes a byte copied into all three channels with full alpha, so 0.5
          // gives 127 and 0xFF7F7F7F.
          int level = (int)((gray instanceof Integer ? ((Integer)gray).intValue() : ((Float)gray).floatValue()) * 255.0F);
          level |= 0xFF000000 | level << 16 | level << 8;
          this.textColor = new PdfAnnot$PdfColor(this, level);
          this.borderColor = this.textColor;
        }
        else if (operation.equals("Tf"))
        {
          // Tf pops the size before the font name, and the name's leading slash is dropped.
          Object size = command.getPrevOperand();
          this.fontSize = (size instanceof Integer ? ((Integer)size).intValue() : ((Float)size).floatValue());
          String name = (String)command.getPrevOperand();
          if (name.startsWith("/")) {
            this.fontName = name.substring(1);
          }
        }
        else if (operation.equals("TL"))
        {
          Object lineLeading = command.getPrevOperand();
          // Stored in hundredths, so TL 14 gives 1400.
          this.leading = ((int)((lineLeading instanceof Integer ? ((Integer)lineLeading).intValue() : ((Float)lineLeading).floatValue()) * 100.0F));
        }
      }
      // If no color operator was seen, the text color becomes -16777216 and the border color 0.
      if (this.textColor == null)
      {
        this.textColor = new PdfAnnot$PdfColor(this, -16777216);
        this.borderColor = new PdfAnnot$PdfColor(this, 0);
      }
    }
    catch (Exception e)
    {
      // A malformed string, such as one with a missing operand, keeps what was parsed so far and
      // fills the rest from setDefaults.
      setDefaults();
    }
  }
  
  protected void parseDefaultStyle(String style) {}
  
  protected void parseFreeTextEntries(PDFDict dict)
  {
    Object entry = dict.lookup("/DA");
    if ((entry instanceof PDFString)) {
      parseDefaultAppearances(((PDFString)entry).getString());
    }
    entry = dict.lookup("/DS");
    if ((entry instanceof PDFString)) {
      parseDefaultStyle(((PDFString)entry).getString());
    }
    entry = dict.lookup("/Q");
    if ((entry instanceof Integer)) {
      this.quadding = ((Integer)entry).intValue();
    }
    try
    {
      // /RD is read as a rect and converted to device coordinates; any failure falls back to the
      // inset box from getTextRect.
      this.textRect = parseRect(dict, "/RD");
      this.textRect = userToDevRect(this.textRect);
      this.textRect = makeScalarRect(this.textRect);
    }
    catch (Exception e)
    {
      this.textRect = getTextRect();
    }
  }
  
  @Override
  protected int parseIntent(String intentName)
  {
    // Unknown intent names fall back to plain FreeText; only the typewriter name is matched
    // ignoring case.
    return intentName.equals("/FreeText") ? INTENT_FREETEXT : intentName.equals("/FreeTextCallout") ? INTENT_CALLOUT : intentName.equalsIgnoreCase("/FreeTextTypeWriter") ? INTENT_TYPEWRITER : INTENT_FREETEXT;
  }
  
  public int replaceChars(int start, int count, String text)
  {
    // start and count are plain character indices, not doubled positions. inserting is true only
    // around the rebuild, so growing text can enlarge the box. The result is the odd position
    // after the last inserted character: start 3 with "ab" gives 5*2-1 = 9. An empty result at 0
    // gives -1, which is clamped to 0.
    StringBuffer buffer = new StringBuffer(this.contents);
    buffer.replace(start, start + count, text);
    this.contents = buffer.toString();
    this.inserting = true;
    createRenderObjs();
    this.inserting = false;
    this.state |= 0x6;
    this.annotList.markAnnotsModified();
    int pos = (start + text.length()) * 2 - 1;
    return pos == -1 ? 0 : pos;
  }
  
  @Override
  public void setBorderWidth(float borderWidth)
  {
    this.borderWidth = borderWidth;
    createRenderObjs();
    this.state |= 0x6;
    this.annotList.markAnnotsModified();
  }
  
  @Override
  public void setColor(int argb)
  {
    this.textColor = new PdfAnnot$PdfColor(this, argb);
    this.borderColor = this.textColor;
    // Opacity as a percentage of the alpha byte, so 0x80 gives 128*100/255 = 50.
    this.opacity = ((argb >> 24 & 0xFF) * 100 / 255);
    this.state |= 0x6;
    updateRenderObjsColor();
    this.annotList.markAnnotsModified();
  }
  
  @Override
  public void setFillColor(int argb)
  {
    // Goes through the inherited setColor because this class's override sets the text color.
    super.setColor(argb);
  }
  
  @Override
  public void setFontRefs(PDFRef[] fontRefs)
  {
    this.fontRefs = fontRefs;
    // Clearing the references also drops this hash from the shared fonts table, so getNumFontRefs
    // asks for two references again.
    if (this.fontRefs == null) {
      fonts.remove(Integer.valueOf(this.fontHashCode));
    }
  }
  
  public void setFontSize(float fontSize)
  {
    this.fontSize = fontSize;
    // The font object must be rebuilt at the new size before layout, because layout measures with
    // fontObj.fontSize.
    createFontObj(this.fontObj.gfxFont.shortName);
    createRenderObjs();
    this.state |= 0x6;
    this.annotList.markAnnotsModified();
  }
  
  public void setLineSpacing(int leading)
  {
    this.leading = leading;
    createRenderObjs();
    this.state |= 0x6;
    this.annotList.markAnnotsModified();
  }
  
  @Override
  protected void updateRenderObjsColor()
  {
    // Text and box colors are baked into the render objects, so a color change needs a full
    // rebuild.
    createRenderObjs();
  }
  
  protected byte[] writeFontEncodingObject()
    throws IOException
  {
    // Writes the encoding object under fontRefs[1], with helvDifferences as its /Differences
    // array.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeBytes(Integer.toString(this.fontRefs[1].getNum()));
    out.write(32);
    out.writeBytes(Integer.toString(this.fontRefs[1].getGen()));
    out.writeBytes(" obj\n");
    out.writeBytes("<<");
    out.writeBytes("/Type/Encoding");
    out.writeBytes("/Differences[");
    out.writeBytes(helvDifferences);
    out.write(93);
    out.writeBytes(">>\n");
    out.writeBytes("endobj\n");
    out.flush();
    out.close();
    bytes.flush();
    bytes.close();
    return bytes.toByteArray();
  }
  
  protected byte[] writeFontObject()
    throws IOException
  {
    // Writes the Helvetica Type1 font object under fontRefs[0] with /Encoding pointing at
    // fontRefs[1], so fontRefs needs both slots.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeBytes(Integer.toString(this.fontRefs[0].getNum()));
    out.write(32);
    out.writeBytes(Integer.toString(this.fontRefs[0].getGen()));
    out.writeBytes(" obj\n");
    out.writeBytes("<<");
    out.writeBytes("/Type/Font");
    out.writeBytes("/Subtype/Type1");
    out.writeBytes("/Name/Helv");
    out.writeBytes("/BaseFont/Helvetica");
    out.writeBytes("/Encoding ");
    out.writeBytes(this.fontRefs[1].toString());
    out.writeBytes(">>\n");
    out.writeBytes("endobj\n");
    out.flush();
    out.close();
    bytes.flush();
    bytes.close();
    return bytes.toByteArray();
  }
  
  @Override
  public byte[] writeFontObject(int part)
    throws IOException
  {
    byte[] data;
    // Part 0 registers this hash in fonts with count 2 before writing the font object; any other
    // part writes the encoding object.
    if (part == 0)
    {
      fonts.put(this.fontHashCode, new RefInfo(this, this.fontRefs[0], 2));
      data = writeFontObject();
    }
    else
    {
      data = writeFontEncodingObject();
    }
    return data;
  }
  
  @Override
  protected void writeSubtypeEntries(DataOutputStream stream)
    throws IOException
  {
    // /DA and /DS are always written. /BS is written only for a border other than 1, /Q only for
    // quadding other than 1, and /Rotate only when nonzero; superclass entries follow.
    stream.writeBytes("/DA(");
    stream.writeBytes(createTextAppearance());
    stream.write(41);
    if (this.borderWidth != 1.0F)
    {
      stream.writeBytes("/BS<<");
      stream.writeBytes("/W ");
      stream.writeBytes(fltToNumberString(this.borderWidth, 3));
      stream.writeBytes(">>");
    }
    if (this.quadding != 1)
    {
      stream.writeBytes("/Q ");
      stream.writeBytes(Integer.toString(this.quadding));
    }
    stream.writeBytes("/DS(");
    stream.writeBytes(createTextStyle());
    stream.write(41);
    if (this.rotate != 0)
    {
      stream.writeBytes("/Rotate ");
      stream.writeBytes(Integer.toString(this.rotate));
    }
    super.writeSubtypeEntries(stream);
  }
}
