/*
 * Pairs an optional width value with its unit string, both fixed at construction.
 */
package org.apache.poi.xwpf.usermodel;

import java.io.Serializable;

/** A width with its unit: "dxa" (twips), "pct" (fiftieths of a percent) or "auto". */
public class TypedWidth implements Serializable {

    private Integer value;
    private String type;

    public TypedWidth(Integer value, String type) {
        // The value is a boxed Integer and may be null, for instance when the type is "auto".
        this.value = value;
        this.type = type;
    }

    /** The value. */
    public final Integer getValue() {
        return value;
    }

    public final String getType() {
        return type;
    }
}
