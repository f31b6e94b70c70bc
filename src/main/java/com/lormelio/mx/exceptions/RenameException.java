/*
 * Unchecked error holding both names of a failed rename; the message joins them, so "a.txt" and
 * "b.txt" give "a.txt -> b.txt".
 */
package com.lormelio.mx.exceptions;

/**
 * A rename failed.
 */
public class RenameException extends MxException {
    private final String oldName;
    private final String newName;

    public RenameException(String oldName, String newName) {
        super(oldName + " -> " + newName);
        this.oldName = oldName;
        this.newName = newName;
    }

    public String getOldName() {
        return oldName;
    }

    public String getNewName() {
        return newName;
    }
}
