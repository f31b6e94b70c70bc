/*
 * A list instance that stores only the id of its abstract numbering, which is 0 until it is set.
 */
package org.apache.poi.xwpf.model;

import java.io.Serializable;

/** A list instance: it follows the abstract numbering that its id names. */
public class Numbering implements Serializable {

    private int abstractId;

    /** Sets the abstract numbering id. */
    public final void setAbstractId(int abstractId) {
        this.abstractId = abstractId;
    }

    public final int getAbstractId() {
        return abstractId;
    }
}
