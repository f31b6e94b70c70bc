/*
 * A list definition whose levels are kept in order, starting at 0. copy builds a new definition
 * level by level, copying text, format, start and indentation, and getLevel falls back to the last
 * level for deeper indexes.
 */
package org.apache.poi.xwpf.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The definition of a list: its levels, from 0. */
public class AbstractNumbering implements Serializable {

    private final List levels = new ArrayList();

    /** A copy of the definition, its levels (with their indentation) copied. */
    public final AbstractNumbering copy() {
        AbstractNumbering copy = new AbstractNumbering();
        // Every level gets a new XListLevel and, when indentation is present, new
        // IndentationProperties. Changing the copy's indentation therefore leaves this definition
        // unchanged.
        for (int i = 0; i < levels.size(); i++) {
            XListLevel level = (XListLevel) levels.get(i);
            XListLevel copied = new XListLevel();
            copied.setText(level.getText());
            copied.setFormat(level.getFormat());
            copied.setStart(level.getStart());
            org.apache.poi.xwpf.usermodel.IndentationProperties indentation = level.getIndentation();
            if (indentation != null) {
                org.apache.poi.xwpf.usermodel.IndentationProperties copiedIndent = new org.apache.poi.xwpf.usermodel.IndentationProperties();
                copiedIndent.setLeft(indentation.getLeft());
                copiedIndent.setRight(indentation.getRight());
                copiedIndent.setFirstLine(indentation.getFirstLine());
                copiedIndent.setHanging(indentation.getHanging());
                copied.setIndentation(copiedIndent);
            }
            copy.addLevel(copied);
        }
        return copy;
    }

    /** The level at the index; the last level when the list has fewer. */
    public final XListLevel getLevel(int index) {
        // Indexes past the end are held to the last level. For example, with 3 levels, index 5
        // gives level 2. The list must hold at least one level, because an empty list turns any
        // index into -1 and get throws.
        return (XListLevel) levels.get(Math.min(index, levels.size() - 1));
    }

    public final List getLevels() {
        return levels;
    }

    public final void addLevel(XListLevel level) {
        levels.add(level);
    }
}
