/*
 * An append-only in-memory list of byte arrays: every store method turns its value into bytes and
 * calls store, which hands back the list index as the record number, and every read method fetches
 * the array by that number and decodes it the same way. A byte counter and a disable counter gate
 * stores, and clear drops everything.
 */
package unnamed;

import com.qo.android.filesystem.StorageHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;

/**
 * Records of bytes kept in memory up to a budget, each under a record number. Strings and chars
 * are kept as UTF-8 and UTF-16 bytes, objects in serialized form. A store returns -1 when the
 * budget is spent or storing is disabled; null and empty values get the codes
 * StorageHelper.MEMORY_OBJECT_NULL and MEMORY_OBJECT_EMPTY instead of a record.
 */
public class MemoryStorage {
    /** Bytes kept at most. */
    private static final long BUDGET = 8L * 1024 * 1024;

    /**
     * Record numbers are indices here; records are only appended until clear, so a number stays
     * valid until then.
     */
    private final ArrayList<byte[]> records = new ArrayList<byte[]>();
    private long used;
    private int disabled;

    public static MemoryStorage create() {
        return new MemoryStorage();
    }

    /**
     * Synchronized so the budget check, the add and the returned index belong together. Example:
     * with used at BUDGET - 10, an 11-byte record fails and a 10-byte one fits exactly.
     */
    private synchronized int store(byte[] data) {
        if (disabled > 0 || used + data.length > BUDGET)
            return -1;
        records.add(data);
        used += data.length;
        return records.size() - 1;
    }

    private synchronized byte[] record(int recordNumber) {
        return (recordNumber >= 0 && recordNumber < records.size()) ? records.get(recordNumber) : null;
    }

    public int storeString(String string) {
        // Null and empty values take none of the budget and get their code even while storing is
        // disabled.
        if (string == null)
            return StorageHelper.MEMORY_OBJECT_NULL;
        if (string.length() == 0)
            return StorageHelper.MEMORY_OBJECT_EMPTY;
        return store(string.getBytes(StandardCharsets.UTF_8));
    }

    public int storeChars(char[] b, int length, int offset, byte[] buffer) {
        if (b == null)
            return StorageHelper.MEMORY_OBJECT_NULL;
        if (length == 0)
            return StorageHelper.MEMORY_OBJECT_EMPTY;
        // UTF-16BE costs two bytes per char, so 5 chars make a 10-byte record; readChars decodes
        // with the same charset.
        return store(new String(b, offset, length).getBytes(StandardCharsets.UTF_16BE));
    }

    public int storeBytes(byte[] b, int length, int offset) {
        if (b == null)
            return StorageHelper.MEMORY_OBJECT_NULL;
        if (length == 0)
            return StorageHelper.MEMORY_OBJECT_EMPTY;
        // Copied, so later changes to the caller's array leave the record as stored.
        byte[] data = new byte[length];
        System.arraycopy(b, offset, data, 0, length);
        return store(data);
    }

    public int storeObject(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return store(bytes.toByteArray());
        } catch (IOException e) {
            // A value that cannot be serialized gets the same -1 as a full or disabled store.
            return -1;
        }
    }

    /** Copies the record into b at offset and returns b, or null for an unknown record. */
    public byte[] readBytes(int recordNumber, byte[] b, int offset) {
        byte[] data = record(recordNumber);
        if (data == null)
            return null;
        // b needs room for sizeOf(recordNumber) bytes from offset.
        System.arraycopy(data, 0, b, offset, data.length);
        return b;
    }

    public String readString(int recordNumber, byte[] buffer) {
        if (recordNumber == StorageHelper.MEMORY_OBJECT_EMPTY)
            return "";
        byte[] data = record(recordNumber);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public char[] readChars(int recordNumber, byte[] buffer) {
        if (recordNumber == StorageHelper.MEMORY_OBJECT_EMPTY)
            return new char[0];
        byte[] data = record(recordNumber);
        return data == null ? null : new String(data, StandardCharsets.UTF_16BE).toCharArray();
    }

    public Serializable readObject(int recordNumber) throws IOException, ClassNotFoundException {
        byte[] data = record(recordNumber);
        if (data == null)
            return null;
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            return (Serializable) in.readObject();
        } finally {
            in.close();
        }
    }

    /** Size of a record in bytes, or -1 for an unknown record number. */
    public int sizeOf(int recordNumber) {
        byte[] data = record(recordNumber);
        return data == null ? -1 : data.length;
    }

    /** Stores fail until as many endDisable calls as startDisable calls have been made. */
    public synchronized void startDisable() {
        disabled++;
    }

    public synchronized void endDisable() {
        if (disabled > 0)
            disabled--;
    }

    public synchronized void clear() {
        // Numbers handed out before this now point at nothing, or at records stored after it.
        records.clear();
        used = 0;
    }
}
