package org.apache.poi.xwpf.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The definition of a list: its levels, from 0. */
public class AbstractNumbering implements Serializable {

    private final List levels = new ArrayList();

    /** The level at the index; the last level when the list has fewer. */
    public final XListLevel a(int index) {
        return (XListLevel) levels.get(Math.min(index, levels.size() - 1));
    }

    public final List getLevels() {
        return levels;
    }

    public final void addLevel(XListLevel level) {
        levels.add(level);
    }
}
