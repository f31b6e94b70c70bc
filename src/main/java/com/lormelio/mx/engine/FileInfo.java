/*
 * An immutable value handed to file systems when they write a file; MxFile.getInfo builds one from
 * a listed file, and the constructor checks none of its arguments.
 */
package com.lormelio.mx.engine;

import java.util.Date;

/**
 * What a file system needs to know to write a new file: its name, type, modification time and
 * size (null when unknown).
 */
public class FileInfo {
    public final String m_name;
    public final String m_mimeType;
    public final Date m_modified;
    public final Long m_size;

    public FileInfo(String name, String mimeType, Date modified, Long size) {
        m_name = name;
        m_mimeType = mimeType;
        m_modified = modified;
        m_size = size;
    }
}
