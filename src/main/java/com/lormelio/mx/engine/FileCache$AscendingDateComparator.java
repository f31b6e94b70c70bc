package com.lormelio.mx.engine;

import java.io.File;
import java.util.Comparator;

/**
 * Compares two files based on the last modified date, earlier first.
 */
class FileCache$AscendingDateComparator implements
        Comparator<File> {
    @Override
    public int compare(File lhs, File rhs) {
        long lms = lhs.lastModified();
        long rms = rhs.lastModified();
        // Compares directly and does not subtract, which could overflow when narrowed to int.
        return lms < rms ? -1 : lms == rms ? 0 : 1;
    }
}
