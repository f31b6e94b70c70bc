/*
 * Records a paragraph's numbering id and level, with the document and its lists attached later
 * through setters. The static getListLevels looks up the numbering by id, then its abstract
 * definition, and returns that definition's level 0 and the requested level as a two-element
 * array, growing the definition's level list when it is too short.
 */
package org.apache.poi.xwpf.usermodel;

import java.io.Serializable;

/** Marks a paragraph as a list item: the numbering it follows and its level in the list. */
public class XListProperties implements Serializable {

    private int numberingId;
    private int level;
    /** The document the list stands in, and its lists (set as a paragraph joins a list). */
    private transient unnamed.TableSource body;
    /**
     * Both references are transient, so a deserialized instance has them null until setBody and
     * setLists run again.
     */
    private transient unnamed.FootnoteSettings lists;

    /**
     * The first level of a list instance's definition and the one at the level (a copy of the
     * last is added where the definition has fewer levels).
     */
    public static org.apache.poi.xwpf.model.XListLevel[] getListLevels(int numberingId, int level, unnamed.TableSource body) {
        // Resolves the numbering instance by id, then its definition by the instance's abstract
        // id; each lookup's result is used without a null check.
        org.apache.poi.xwpf.model.Numbering numbering = body.getNumbering(Integer.valueOf(numberingId));
        org.apache.poi.xwpf.model.AbstractNumbering definition = body.getAbstractNumbering(Integer.valueOf(numbering.getAbstractId()));
        // Loops while the definition has no entry at index level, adding to the definition itself,
        // so the change persists for later callers.
        while (definition.getLevels().size() <= level) {
            definition.addLevel(definition.copy().getLevel(level));
        }
        // Index 0 holds the list's first level and index 1 the requested level; for level 0 both
        // entries are the same object.
        return new org.apache.poi.xwpf.model.XListLevel[] {definition.getLevel(0), definition.getLevel(level)};
    }

    public final void setBody(unnamed.TableSource body) {
        this.body = body;
    }

    public final void setLists(unnamed.FootnoteSettings lists) {
        this.lists = lists;
    }

    public XListProperties() {
    }

    public XListProperties(int numberingId, int level) {
        this.numberingId = numberingId;
        // The level counts from 0, and neither value is checked against the numbering definitions.
        this.level = level;
    }

    /** The numbering id. */
    public final int getNumberingId() {
        return numberingId;
    }

    /** The level, from 0. */
    public final int getLevel() {
        return level;
    }

    /** Sets the level. */
    public final void setLevel(int level) {
        this.level = level;
    }

    /** Sets the numbering id. */
    public final void setNumberingId(int numberingId) {
        this.numberingId = numberingId;
    }
}
