package org.apache.poi.xslf.usermodel;

import java.util.Iterator;
import java.util.List;

import org.apache.poi.xslf.model.xfrm.Transform;

import org.xmlpull.v1.XmlPullParser;

import unnamed.Bullet;
import unnamed.BulletColor;
import unnamed.BulletColorElement;
import unnamed.BulletColorProperty;
import unnamed.BorderFormat;
import unnamed.ElementNames;
import unnamed.ListProperties;
import unnamed.QualifiedName;
import unnamed.TextBody;
import unnamed.XmlNode;
import unnamed.XmlProperties;

/**
 * Paragraph properties.
 */
public class ParagraphProperties extends XmlProperties {

    /**
     * Value, used, if paragraph is the last in the list.
     */
    public static final int LAST_PARAGRAPH = 1;

    /**
     * Value, used, if paragraph is the first in the list.
     */
    public static final int FIRST_PARAGRAPH = LAST_PARAGRAPH + 1;

    /**
     * Divider for values given in percents.
     */
    public static final int PERCENT_DIVIDER = 10000;

    /**
     * Default level size in points.
     */
    public static final int DEFAULT_LVL_POINTS =  36;

    /**
     * Indent attribute in points.
     */
    private int indentAttr;

    /**
     * Margin left attribute in points.
     */
    private int marginLeftAttr;

    /**
     * Line spacing.
     */
    private int spacingLine = 0;

    /**
     * Spacing before the paragraph.
     */
    private int spacingBefore = 0;

    /**
     * Spacing after the paragraph.
     */
    private int spacingAfter = 0;

    /**
     * Paragraph's level.
     */
    private int paraLevel;

    /**
     * If this paragraph has alignment parameter.
     */
    private boolean isAlignment;

    /**
     * If this paragraph has indent parameter.
     */
    private boolean isIndent;

    /**
     * If this paragraph has margin left parameter.
     */
    private boolean isMarginLeft;

    /**
     * Whether the last read spacing value was given in percents.
     */
    private boolean isInPercents;

    /**
     * Is spacing before of the paragraph presented in percents?.
     */
    private boolean isBeforeInPercents;

    /**
     * Is spacing after the paragraph presented in percents?.
     */
    private boolean isAfterInPercents;

    /**
     * Is line spacing of the paragraph presented in percents?.
     */
    private boolean isSpacingInPercents;

    /**
     * Is line spacing presented?.
     */
    private boolean isSpacingLine = false;

    /**
     * Is spacing before presented?.
     */
    private boolean isSpacingBefore = false;

    /**
     * Is spacing after presented?.
     */
    private boolean isSpacingAfter = false;

    /**
     * Is level presented?.
     */
    private boolean isParaLevel = false;

    /**
     * Is presented in this paragraph bullet?.
     */
    private boolean isBullet = false;

    /**
     * Is present this paragraph without bullet?.
     */
    private boolean noBullet = false;


    /**
     * Object, storing bullet formatting for the paragraph.
     */
    private Bullet bullet;

    /**
     * Text body object.
     */
    private TextBody textBody;

    /**
     * Aligment of this paragraph.
     */
    private String alignment;

    /**
     * Creates new ParagraphProperties object.
     */
    public ParagraphProperties() {
        // The parent is given the pPr element name.
        super(ElementNames.pPr);
    }

    /**
     * Creates new ParagraphProperties object as a copy of copyParaProps.
     */
    public ParagraphProperties(
            final ParagraphProperties copyParaProps) {

        // The presence flags are copied together with their values. The isSet checks then give the
        // same answers on the copy.
        this.isAlignment = copyParaProps.isAlignment;
        this.alignment = copyParaProps.alignment;
        this.isIndent = copyParaProps.isIndent;
        this.indentAttr = copyParaProps.indentAttr;
        this.isMarginLeft = copyParaProps.isMarginLeft;
        this.marginLeftAttr = copyParaProps.marginLeftAttr;
        this.isInPercents = copyParaProps.isInPercents;
        this.isSpacingInPercents = copyParaProps.isSpacingInPercents;
        this.isBeforeInPercents = copyParaProps.isBeforeInPercents;
        this.isAfterInPercents = copyParaProps.isAfterInPercents;
        this.isSpacingLine = copyParaProps.isSpacingLine;
        this.spacingLine = copyParaProps.spacingLine;
        this.isSpacingBefore = copyParaProps.isSpacingBefore;
        this.spacingBefore = copyParaProps.spacingBefore;
        this.isSpacingAfter =  copyParaProps.isSpacingAfter;
        this.spacingAfter = copyParaProps.spacingAfter;
        this.isParaLevel = copyParaProps.isParaLevel;
        this.paraLevel = copyParaProps.paraLevel;
        this.isBullet = copyParaProps.isBullet;
        // The bullet is copied into a new Bullet, so changes to it do not reach the source object.
        if (copyParaProps.bullet != null) {
            this.bullet = new Bullet(copyParaProps.bullet);
        }
        this.noBullet = copyParaProps.noBullet;

        // The attribute, value and child collections are assigned by reference. Both objects
        // therefore share the same collections, and a change through one is seen by the other.
        super.attributes = copyParaProps.attributes;
        super.values = copyParaProps.values;
        super.children = copyParaProps.children;
        super.m_FullName = copyParaProps.m_FullName;
    }

    /**
     * Creates new ParagraphProperties object.
     *
     * @param parser used parser.
     */
    public ParagraphProperties(final XmlPullParser parser) {
        // The parent reads the element from the parser. Fields here are filled only later, by
        // init.
        super(parser);
    }

    /**
     * Returns the attribute's value converted from EMU to points.
     *
     * @param attributeName name of the attribute.
     *
     * @return the attribute's value in points.
     */
    private float getAttributeAsPoints(final String attributeName) {
        // Divides by 12700, the number of EMUs in one point. This is integer division, so the
        // result is truncated before it is widened to float. For example, 19050 EMU gives 1 point,
        // not 1.5. If the attribute text is not an integer, parseInt throws NumberFormatException.
        return Integer.parseInt(getAttribute(attributeName)) / Transform.EMU_PER_POINT;
    }

    /**
     * Reads spacing value from 'spcPct' or 'spcPts' child of the node.
     * Sets isInPercents if the value is given in percents.
     *
     * @param node spacing node.
     *
     * @return spacing value, or 0 if none found.
     */
    private int readSpacingValue(final XmlNode node) {
        // A node with no children yields 0. The same value comes back when neither spcPct nor
        // spcPts is present, so callers cannot tell "absent" from "zero".
        if (node.getChildren() == null) {
            return 0;
        }
        Iterator iterator = node.getChildren().iterator();
        // Only the first spcPct or spcPts child found counts. Later siblings are ignored.
        while (iterator.hasNext()) {
            XmlNode child = (XmlNode) iterator.next();
            String name = child.getFullName().getLocalName();
            if (name.equals("spcPct")) {
                int value = Integer.parseInt(child.getAttribute("val"));
                // This only ever sets the shared isInPercents flag and never clears it. The caller
                // in init must copy the flag into the per-field flag and reset it before reading
                // the next spacing node.
                isInPercents = true;
                return value;
            }
            // A spcPts value is returned as read, in the units stored in the file. It is not
            // converted to points here.
            if (name.equals("spcPts")) {
                return Integer.parseInt(child.getAttribute("val"));
            }
        }
        return 0;
    }

    /**
     * Returns value of 'algn' property.
     *
     * @return value of 'algn' property.
     */
    public String getAlignment() {
        // This is null until an algn attribute is read or setAlignment is called.
        return alignment;
    }

    /**
     * Returns the cloned object.
     *
     * @return the cloned object.
     *
     * @throws CloneNotSupportedException if clone is not supported.
     */
    @Override
    public Object clone()
    throws CloneNotSupportedException {

        // This cast is the only work done here; the copy itself is made by the parent's clone.
        return (ParagraphProperties) super.clone();
    }

    /**
     * Returns the back color of the paragraph.
     *
     * @return the back color of the paragraph.
     */
    public String getBackColor() {
        return null;
    }

    /**
     * Returns value of backward flag.
     *
     * @return value of backward flag.
     */
    public Boolean getBackward() {
        return null;
    }

    /**
     * Returns border format of border bars.
     *
     * @return boder format of border bars.
     */
    public BorderFormat getBorderBar() {
        return null;
    }

    /**
     * Returns border format between two paragraphs.
     *
     * @return boder format between two paragraphs.
     */
    public BorderFormat getBorderBetween() {
        return null;
    }

    /**
     * Returns border format of the bottom line.
     *
     * @return boder format of the bottom line.
     */
    public BorderFormat getBorderBottom() {
        return null;
    }

    /**
     * Returns border format of the left line.
     *
     * @return boder format of the left line.
     */
    public BorderFormat getBorderLeft() {
        return null;
    }

    /**
     * Returns border format of the right line.
     *
     * @return boder format of border right line.
     */
    public BorderFormat getBorderRight() {
        return null;
    }

    /**
     * Returns boder format of the top line.
     *
     * @return boder format of the top line.
     */
    public BorderFormat getBorderTop() {
        return null;
    }

    /**
     * Returns 'brakeAfter' property's value.
     *
     * @return 'brakeAfter' property's value.
     */
    public Boolean getBreakAfter() {
        return null;
    }

    /**
     * Returns 'brakeBefore' property's value.
     *
     * @return 'brakeBefor' property's value.
     */
    public Boolean getBreakBefore() {
        return null;
    }

    /**
     * Returns the bullet of the paragraph.
     *
     * @return the bullet of the paragraph.
     */
    public Bullet getBullet() {
        // This may be null when the paragraph has no bullet, or when only the flag was set through
        // setBullet(boolean).
        return bullet;
    }

    /**
     * Returns the character properties, applied to the symbols.
     *
     * @return the character properties, applied to the symbols.
     */
    public CharacterRunProperties getCharacterProperties() {
        return null;
    }

    /**
     * Returns the 'cnfStyle' attribute's value.
     *
     * @return the 'cnfStyle' attribute's value.
     */
    public String getCnfStyle() {
        return null;
    }

    /**
     * Returns value of 'contextualSpacing' property.
     *
     * @return value of 'contextualSpacing' property.
     */
    public Boolean getContextualSpacing() {
        return null;
    }

    /**
     * Return id of 'divId' property.
     *
     * @return value of id of 'divId' property.
     */
    public String getDivID() {
        return null;
    }

    /**
     * Returns value of 'dropCap' property.
     *
     * @return value of 'dropCap' property.
     */
    public String getDropCap() {
        return null;
    }

    /**
     * Returns attribute of font aligment.
     *
     * @return attribute of font aligment.
     */
    public String getFontAlignment() {
        return null;
    }

    /**
     * Returns value of indent attribute (in points).
     *
     * @return value of indent attribute (in points).
     */
    public int getIndentAttribute() {
        // The value is in whole points, truncated from EMU when it was read from the file.
        return indentAttr;
    }

    /**
     * Returns value of keepLines flag.
     *
     * @return value of keepLines flag.
     */
    public Boolean getKeepLines() {
        return null;
    }

    /**
     * Returns value of keepOnePage flag.
     *
     * @return value of keepOnePage flag.
     */
    public Boolean getKeepOnPage() {
        return null;
    }

    /**
     * Returns value of keepWithNext flag.
     *
     * @return value of keepWithNext flag.
     */
    public Boolean getKeepWithNext() {
        return null;
    }

    /**
     * Returns list of mumbered properties.
     *
     * @return list of mumbered properties.
     */
    public ListProperties getListProperties() {
        return null;
    }

    /**
     * Returns marginLeft attribute in points.
     *
     * @return marginLeft attribute in points.
     */
    public int getMarginLeftAttribute() {
        // The value is in whole points, truncated from EMU when it was read from the file.
        return marginLeftAttr;
    }

    /**
     * Returns value LoutLvl element.
     *
     * @return LoutLvl element.
     */
    public String getOutlineLvl() {
        return null;
    }

    /**
     * Returns value of pageBreakBefore element.
     *
     * @return value of pageBreakBefore element.
     */
    public Boolean getPageBreakBefore() {
        return null;
    }

    /**
     * Returns this paragraph level.
     *
     * @return this paragraph level.
     */
    public int getParaLevel() {
        return paraLevel;
    }

    /**
     * Returns shading for the paragraph's text.
     *
     * @return shading for the paragraph's text.
     */
    public BorderFormat getShading() {
        return null;
    }

    /**
     * Returns the spacing value after this paragraph.
     *
     * @return the spacing value after this paragraph.
     */
    public int getSpacingAfter() {
        // The value may be in points or in percent units. Check isAfterInPercents before using it.
        return spacingAfter;
    }

    /**
     * Returns the spacing value before this paragraph.
     *
     * @return the spacing value before this paragraph.
     */
    public int getSpacingBefore() {
        // The value may be in points or in percent units. Check isBeforeInPercents before using
        // it.
        return spacingBefore;
    }

    /**
     * Returns the line spacing value, reduced by the text body's
     * line spacing reduction if given in percents.
     *
     * @return the line spacing value.
     */
    public int getSpacingLine() {
        // A line spacing of zero means none was read or set. It is then replaced by 100000, which
        // is 100% in the thousandths-of-a-percent unit DrawingML uses for spcPct. The replacement
        // is stored in the fields, so this getter changes the object on its first call. Afterwards
        // isSpacingInPercents reports true even if it was false before.
        if (spacingLine == 0) {
            spacingLine = 100000;
            isSpacingInPercents = true;
        }

        int spacingReduction = 0;

        // The text body's reduction is subtracted only from percentage spacing. A point value
        // would be in a different unit. For example, 90000 with a reduction of 10000 gives 80000,
        // which is 80%.
        if ((textBody != null) && isSpacingInPercents) {
            spacingReduction = textBody.properties.lnSpcReduction;
        }
        return spacingLine - spacingReduction;
    }

    /**
     * Returns the line spacing rule.
     *
     * @return the line spacing rule.
     */
    public String getSpacingLineRule() {
        return null;
    }

    /**
     * Returns the 'styleId' property of paragraph's style.
     *
     * @return the 'styleId' property of paragraph's style.
     */
    public String getStyleId() {
        return null;
    }

    /**
     * Returns the 'styleName' property of paragraph's style.
     *
     * @return the 'styleName' property of paragraph's style.
     */
    public String getStyleName() {
        return null;
    }

    /**
     * Returns the 'vertical' value.
     *
     * @return the 'vertical' value.
     */
    public Boolean getVertical() {
        return null;
    }

    /**
     * Returns the value of type of vertical aligment.
     *
     * @return the value of type of vertical aligment.
     */
    public String getVerticalAlignment() {
        return null;
    }

    /**
     * Returns the value of page's widow control.
     *
     * @return the value of page's widow control.
     */
    public Boolean getWidow() {
        return null;
    }

    /**
     * Returns the 'wordWrapped' value.
     *
     * @return the 'wordWrapped' value.
     */
    public Boolean getWordWrapped() {
        return null;
    }

    /**
     * Returns whether has spacing values.
     *
     * @return whether has spacing values.
     */
    public boolean hasSpacingProperties() {
        // This is true only when all three spacing values are non-zero.
        return (spacingBefore != 0) && (spacingAfter != 0)
                        && (spacingLine != 0);
    }

    /**
     * Initializes ParagraphProperties object
     */
    @Override
    public void init() {

        // The parent's init runs first. The attribute and child lookups below read what it has
        // collected.
        super.init();

        // The text body is looked up two levels up, because the paragraph properties sit under a
        // paragraph, which sits under the body. If that ancestor is not a TextBody, textBody stays
        // as it was, and getSpacingLine then applies no reduction.
        XmlNode parent = getParent().getParent();
        if (parent instanceof TextBody) {
            this.textBody = (TextBody) parent;
        }

        if (hasAttribute("algn")) {
            alignment = getAttribute("algn");
            isAlignment = true;
        }
        // The indent and marL attributes are in EMU and are stored as whole points. Going through
        // the setters also raises the matching presence flags.
        if (hasAttribute("indent")) {
            setIndentAttribute((int) getAttributeAsPoints(
                    "indent"));
        }
        if (hasAttribute("marL")) {
            setMarginLeftAttribute((int) getAttributeAsPoints(
                    "marL"));
        }
        // The level is parsed as a plain integer. A non-numeric lvl throws NumberFormatException.
        if (hasAttribute("lvl")) {
            setParaLevel(Integer.parseInt(
                    getAttribute("lvl")));
        }

        // The spacing children are matched by qualified name. Each branch reads the value and then
        // moves the shared percent flag into the flag for that kind of spacing.
        if (children != null) {
            for (XmlNode item : (List<XmlNode>) children) {
                QualifiedName name = item.getFullName();
                if (name.equals(ElementNames.lnSpc)) {
                    // lnSpc is written to the field directly rather than through setSpacingLine.
                    // The presence flag is set by hand just below.
                    spacingLine = readSpacingValue(item);
                    if (isInPercents) {
                        isSpacingInPercents = true;
                        isInPercents = false;
                    }
                    // Line spacing is marked present even when readSpacingValue returned 0 because
                    // no value child was found.
                    isSpacingLine = true;
                } else if (name.equals(ElementNames.spcBef)) {
                    setSpacingBefore(readSpacingValue(item));
                    if (isInPercents) {
                        isBeforeInPercents = true;
                        isInPercents = false;
                    }
                    // Spacing-before is marked present even when readSpacingValue returned 0
                    // because no value child was found.
                    isSpacingBefore = true;
                } else if (name.equals(ElementNames.spcAft)) {
                    setSpacingAfter(readSpacingValue(item));
                    if (isInPercents) {
                        isAfterInPercents = true;
                        isInPercents = true;
                    }
                    // Spacing-after is marked present even when readSpacingValue returned 0
                    // because no value child was found.
                    isSpacingAfter = true;
                }
            }
        }


        // This is a second pass over the same children. It picks up the bullet colour either from
        // a BulletColorElement node or from a buClr property node that carries a colour.
        if (getChildren() != null) {
            for (XmlNode item : (List<XmlNode>) getChildren()) {
                if (item instanceof BulletColorElement) {
                    setBulletColor(((BulletColorElement) item));
                } else {
                    if (item.getFullName().equals(ElementNames.buClr)) {
                        // The child is cast to BulletColorProperty solely on the basis of its
                        // buClr name. A buClr node of any other class would throw
                        // ClassCastException.
                        setBulletColor((((BulletColorProperty) item).color));
                    }
                }
            }
        }
    }

    /**
     * Returns value of adjust right indent flag.
     *
     * @return value of adjust right indent flag.
     */
    public boolean isAdjustRightInd() {
        return false;
    }

    /**
     * Returns whether to use percents for spacing after.
     *
     * @return whether to use percents for spacing after.
     */
    public boolean isAfterInPercents() {
        return isAfterInPercents;
    }

    /**
     * Returns value of alignment flag.
     *
     * @return value of alignment flag.
     */
    public boolean isAlignment() {
        return isAlignment;
    }

    /**
     * Returns whether space between east asian text and latin text is auto.
     *
     * @return whether space between east asian text and latin text is auto.
     */
    public boolean isAutoSpaceDE() {
        return false;
    }

    /**
     * Returns whether space between east asian text and latin numbers is auto.
     *
     * @return whether space between east asian text and latin numbers is auto.
     */
    public boolean isAutoSpaceDN() {
        return false;
    }

    /**
     * Returns value of backward flag.
     *
     * @return backward flag.
     */
    public boolean isBackward() {
        return false;
    }

    /**
     * Returns wheter to use percents for spacing before.
     *
     * @return wheter to use percents for spacing before.
     */
    public boolean isBeforeInPercents() {
        return isBeforeInPercents;
    }

    /**
     * Returns value of bidi Flag.
     *
     * @return value of bidi Flag.
     */
    public boolean isBidi() {
        return false;
    }

    /**
     * Returns value of breakAfter.
     *
     * @return breakAfter.
     */
    public boolean isBreakAfter() {
        return false;
    }

    /**
     * Returns value of breakBefor.
     *
     * @return breakBefore.
     */
    public boolean isBreakBefore() {
        return false;
    }

    /**
     * Returns value of bullet flag.
     *
     * @return value of bullet flag.
     */
    public boolean isBullet() {
        return isBullet;
    }

    /**
     * Returns value of contextualSpacing flag.
     *
     * @return value of contextualSpacing flag.
     */
    public boolean isContextualSpacing() {
        return false;
    }

    /**
     * Returns value of indent flag.
     *
     * @return value of indent flag.
     */
    public boolean isIndent() {
        return isIndent;
    }

    /**
     * Returns value of keep lines flag.
     *
     * @return value of keep lines flag.
     */
    public boolean isKeepLines() {
        return false;
    }

    /**
     * Returns value of keepOnPage flag.
     *
     * @return value of keepOnPage flag.
     */
    public boolean isKeepOnPage() {
        return false;
    }

    /**
     * Returns value of keepWithNext flag.
     *
     * @return value of keepWithNext flag.
     */
    public boolean isKeepWithNext() {
        return false;
    }

    /**
     * Returns value of kinsoku flag.
     *
     * @return value of kinsoku flag.
     */
    public boolean isKinsoku() {
        return false;
    }

    /**
     * Returns value of marginLeft flag.
     *
     * @return value of marginLeft flag.
     */
    public boolean isMarginLeft() {
        return isMarginLeft;
    }

    /**
     * Return valud of mirrorIndent flag.
     *
     * @return mirrorIndent flag.
     */
    public boolean isMirrorIndents() {
        return false;
    }

    /**
     * Returns value of noBullet flag.
     *
     * @return noBullet flag.
     */
    public boolean isNoBullet() {
        return noBullet;
    }

    /**
     * Returns value of overflowPunct flag.
     *
     * @return value of overflowPunct flag.
     */
    public boolean isOverflowPunct() {
        return false;
    }

    /**
     * Returns value of pageBreakBefore flag.
     *
     * @return value of pageBreakBefore flag.
     */
    public boolean isPageBreakBefore() {
        return false;
    }

    /**
     * Returns whether level was set.
     *
     * @return whether level was set.
     */
    public boolean isParaLevel() {
        return isParaLevel;
    }

    /**
     * Returns value of saveSectionDescription flag.
     *
     * @return value of saveSectionDescription flag.
     */
    public boolean isSaveSectionDescription() {
        return false;
    }

    /**
     * Returns whether to use spacing after.
     *
     * @return whether to use spacing after.
     */
    public boolean isSpacingAfter() {
        return isSpacingAfter;
    }

    /**
     * Returns whether to use spacing before.
     *
     * @return whether to use spacing before.
     */
    public boolean isSpacingBefore() {
        return isSpacingBefore;
    }

    /**
     * Returns whether to use percents for line spacing.
     *
     * @return whether to use percents for line spacing.
     */
    public boolean isSpacingInPercents() {
        return isSpacingInPercents;
    }
    /**
     * Returns whether to use spacing for line spacing.
     *
     * @return whether to use spacing for line spacing.
     */
    public boolean isSpacingLine() {
        return isSpacingLine;
    }

    /**
     * Returns value of isVertical flag.
     *
     * @return value of isVertical flag.
     */
    public boolean isVertical() {
        return false;
    }

    /**
     * Returns value of paga's widow control.
     *
     * @return value of paga's widow control.
     */
    public boolean isWidow() {
        return false;
    }

    /**
     * Returns value of word wrapped flag.
     *
     * @return value of word wrapped flag.
     */
    public boolean isWordWrapped() {
        return false;
    }

    /**
     * Sets whether to use percents for spacing after.
     *
     * @param afterPercents whether to use percents for spacing after.
     */
    public void setAfterPercents(
            final boolean afterPercents) {
        // This changes only how spacingAfter is interpreted, not its value.
        this.isAfterInPercents = afterPercents;
    }

    /**
     * Sets value of 'algn' property.
     *
     * @param algn value of 'algn' property.
     */
    @Override
    public void setAlignment(final String algn) {
        // Any string, including null, marks the alignment as present.
        this.alignment = algn;
        isAlignment = true;
    }

    /**
     * Sets value of backward flag.
     *
     * @param flag value of backward flag.
     */
    public void setBackward(final boolean flag) {
    }

    /**
     * Sets whether to use percents for spacing before.
     *
     * @param beforeInPercents whether to use percents for spacing before.
     */
    public void setBeforePercents(final boolean beforeInPercents) {
        // This changes only how spacingBefore is interpreted, not its value.
        this.isBeforeInPercents = beforeInPercents;
    }

    /**
     * Sets value of 'breakAfter' property.
     *
     * @param flag value of breakAfter flag.
     */
    public void setBreakAfter(final boolean flag) {
    }

    /**
     * Sets value of 'brakeBefor' property.
     *
     * @param flag value of breakBefore flag.
     */
    public void setBreakBefore(final boolean flag) {
    }

    /**
     * Sets the bullet of the paragraph.
     *
     * @param bullet the bullet of the paragraph.
     */
    public void setBullet(final Bullet bullet) {
        // Storing a bullet object also marks the paragraph as bulleted. setBulletColor relies on
        // that to skip creating a fresh Bullet.
        this.bullet = bullet;
        isBullet  = true;
    }

    /**
     * Sets whether to use bullet.
     *
     * @param isBullet whether to use bullet.
     */
    public void setBullet(final boolean isBullet) {
        // Only the flag changes here; the bullet object is left as it is.
        this.isBullet  = isBullet;
    }

    /**
     * Sets color of the bullet of the paragraph.
     *
     * @param bulletColor color of the bullet of the paragraph.
     */
    public void setBulletColor(final BulletColor bulletColor) {
        // A colour arriving before any bullet creates an empty Bullet and marks the paragraph as
        // bulleted. The colour then always has an object to land on. A missing Bullet is also
        // created when only the flag was set.
        if (!isBullet() || bullet == null) {
            bullet = new Bullet();
            isBullet  = true;
        }
        bullet.bulletColor = bulletColor;
    }

    /**
     * Sets value of contextualSpacing flag.
     *
     * @param flag value of contextualSpacing flag.
     */
    public void setContextualSpacing(final boolean flag) {

    }

    /**
     * Sets value of dropCap property.
     *
     * @param dropCap value of dropCap property.
     */
    public void setDropCap(final String dropCap) {
    }

    /**
     * Sets the font alignment value.
     *
     * @param fontAlignment the font alignment value.
     */
    public void setFontAlignment(final String fontAlignment) {
    }

    /**
     * Sets indentation attribute of the paragraph.
     *
     * @param indentAttr indentation attribute of the paragraph.
     */
    public void setIndentAttribute(final int indentAttr) {
        // Any call, including one with zero, marks the indent as present.
        this.indentAttr = indentAttr;
        isIndent = true;
    }

    /**
     * Sets value of 'keepLines' parameter.
     *
     * @param keepLines value of 'keepLines' parameter.
     */
    public void setKeepLines(final boolean keepLines) {
    }

    /**
     * Sets value of 'keepOnPage' parameter.
     *
     * @param keepOnPage value of 'keepOnPage' parameter.
     */
    public void setKeepOnPage(final boolean keepOnPage) {
    }

    /**
     * Sets value of 'keepWithNext' parameter.
     *
     * @param keepWithNext value of 'keepWithNext' parameter.
     */
    public void setKeepWithNext(final boolean keepWithNext) {
    }

    /**
     * Sets list properties, such a bullets and etc.
     *
     * @param listProperties list properrties of the paragraph.
     */
    public void setListProps(
            final ListProperties listProperties) {
    }

    /**
     * Sets margin left attribute of the paragraph.
     *
     * @param marginLeftAttr margin left attribute of the paragraph.
     */
    public void setMarginLeftAttribute(final int marginLeftAttr) {
        // Any call, including one with zero, marks the left margin as present.
        this.marginLeftAttr = marginLeftAttr;
        isMarginLeft = true;
    }

    /**
     * Sets whether the paragraph has no bullet.
     *
     * @param isNoBullet whether the paragraph has no bullet.
     */
    public void setNoBullet(final boolean isNoBullet) {
        // This flag is kept apart from isBullet, and neither setter changes the other.
        this.noBullet  = isNoBullet;
    }

    /**
     * Sets the value of pageBreakBefore element.
     *
     * @param pageBreakBefore the value of pageBreakBefore element.
     */
    public void setPageBreakBefore(final boolean pageBreakBefore) {
    }

    /**
     * Sets the level of the paragraph.
     *
     * @param paraLevel the number of level.
     */
    public void setParaLevel(final int paraLevel) {
        // The level and its presence flag are set together. setParaLevel(boolean) can later clear
        // the flag without touching the number.
        this.paraLevel = paraLevel;
        isParaLevel = true;
    }

    /**
     * Sets whether level was set.
     *
     * @param isParaLevel whether level was set.
     */
    public void setParaLevel(
            final boolean isParaLevel) {
        // This changes only the flag and leaves the stored level number as it is.
        this.isParaLevel = isParaLevel;
    }

    /**
     * Sets value of saveSectionDescription flag.
     *
     * @param saveSectionDescription value of saveSectionDescription flag.
     */
    public void  setSaveSectionDescription(final boolean saveSectionDescription) {
    }

    /**
     * Sets the spacing value after this paragraph.
     *
     * @param spacingAfter the spacing value after this paragraph.
     */
    public void setSpacingAfter(final int spacingAfter) {
        // Setting a value marks spacing-after as present. The percent flag is separate and is set
        // through setAfterPercents.
        this.spacingAfter = spacingAfter;
        isSpacingAfter = true;
    }

    /**
     * Sets the spacing value before this paragraph.
     *
     * @param spacingBefore the spacing value before this paragraph.
     */
    public void setSpacingBefore(final int spacingBefore) {
        // Setting a value marks spacing-before as present. The percent flag is separate and is set
        // through setBeforePercents.
        this.spacingBefore = spacingBefore;
        isSpacingBefore = true;
    }

    /**
     * Sets the line spacing value of this paragraph.
     *
     * @param spacingLine1 the line spacing value of this paragraph.
     */
    public void setSpacingLine(final int spacingLine1) {
        // Setting zero here still marks line spacing as present. getSpacingLine will nevertheless
        // replace the zero with 100000.
        this.spacingLine = spacingLine1;
        isSpacingLine = true;
    }

    /**
     * Sets the line spacing rule.
     *
     * @param spacingLineRule the line spacing rule.
     */
    public void setSpacingLineRule(
            final String spacingLineRule) {
    }

    /**
     * Sets whether to use percents for line spacing.
     *
     * @param spacingPercents whether to use percents for line spacing.
     */
    public void setSpacingPercents(final boolean spacingPercents) {
        // This flag decides whether getSpacingLine subtracts the text body's reduction.
        this.isSpacingInPercents = spacingPercents;
    }

    /**
     * Sets the 'styleId' property of paragraph's properties.
     *
     * @param styleId the 'styleId' property of paragraph's properties.
     */
    @Override
    public void setStyleId(final String styleId) {
    }

    /**
     * Sets the 'styleName' property of paragraph's properties.
     *
     * @param styleName the 'styleName' property of paragraph's properties.
     */
    @Override
    public void setStyleName(
            final String styleName) {
    }

    /**
     * Sets the text body.
     *
     * @param textBody2 text body.
     */
    public void setTextBody(final TextBody textBody2) {
        // An explicitly set body supplies the line spacing reduction. init may replace it when it
        // finds a TextBody two levels up.
        this.textBody = textBody2;
    }

    /**
     * Sets the 'vertical' parameter of the paragraph.
     *
     * @param isVertical the 'vertical' parameter of the paragraph.
     */
    public void setVertical(final boolean isVertical) {
    }

    /**
     * Sets vertical aligment type.
     *
     * @param verticalAlignment vertical aligment type.
     */
    @Override
    public void setVerticalAlignment(
                final String verticalAlignment) {
    }
    /**
     * Setd value of page's widow control.
     *
     * @param widow value of page's widow control.
     */
    public void setWidow(final boolean widow) {
    }

    /**
     * Sets whether we can wordwrap paragraph's text.
     *
     * @param isWordWrapped whether we can wordwrap paragraph's text.
     */
    public void setWordWrapped(final boolean isWordWrapped) {
    }
}
