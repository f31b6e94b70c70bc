/*
 * Saves annotation edits by appending to the existing file instead of rewriting it. The original
 * bytes are always copied first. The method stops there when the file is encrypted or nothing
 * changed. Otherwise, for each page with changes, it writes the new or dirty annotation objects,
 * then a rewritten page object. It tracks each object's byte offset in pos so that the
 * cross-reference section written last points at the right places. New annotations get object
 * numbers counting up from the current object count, and the final count becomes the trailer's
 * /Size.
 */
package com.qo.android.am.pdflib.pdf;

import com.qo.android.am.pdflib.cpdf.PdfAnnot;
import com.qo.android.am.pdflib.cpdf.PdfAnnotList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Writes a document with its annotation changes as an incremental update: the file's own bytes,
 * then the new and changed annotations (PdfAnnot.write), each changed page with its new /Annots
 * array (deleted annotations leave it), a cross-reference section for these objects and a trailer
 * that points back (/Prev) at the file's last one. An encrypted file is copied as it stands: its
 * strings would need the file key.
 */
public class AnnotWriter
{
    public static void write(CpdfRender render, OutputStream out) throws IOException
    {
        PDFDoc doc = render.doc;
        // The whole source file is read into memory and written out unchanged, so the output
        // starts as an exact copy.
        byte[] original = readFile(doc.getFileName());
        out.write(original);
        PdfAnnotList list = render.getAnnotList();
        if (doc.isEncrypted() || list == null || !list.hasModifiedAnnots())
            return;
        XRef xref = doc.getXRef();
        long pos = original.length;
        // Makes appended objects start on a new line. The added byte is counted in pos, so
        // recorded offsets stay exact.
        if (original.length > 0 && original[original.length - 1] != '\n')
        {
            out.write('\n');
            pos++;
        }
        // Keyed by object number so the cross-reference entries come out in ascending order. Each
        // value holds the byte offset and the generation number.
        TreeMap<Integer, long[]> offsets = new TreeMap<Integer, long[]>();
        // The first new object number is the current object count. next ends one past the last
        // number handed out.
        int next = xref.getNumObjects();
        int numPages = render.getNumPages();
        for (int page = 1; page <= numPages; page++)
        {
            if (!list.hasModifiedAnnots(page))
                continue;
            StringBuilder annots = new StringBuilder("[");
            Vector objs = list.getAnnotObjs(page, false);
            for (int i = 0; i < objs.size(); i++)
            {
                PdfAnnot annot = (PdfAnnot) objs.elementAt(i);
                // Deleted annotations are left out of the new /Annots array; no object is written
                // for them.
                if (annot.isDeleted())
                    continue;
                // A new annotation gets a fresh object number, which is stored on the annotation
                // itself.
                if (annot.getRef() == null)
                    annot.setRef(new PDFRef(next++, 0));
                // The offset is recorded before the bytes are written, so it marks where the
                // object begins. Unchanged annotations are only referenced, not written again.
                if (annot.isNew() || annot.isDirty())
                {
                    byte[] data = annot.write();
                    offsets.put(annot.getRef().getNum(), new long[] { pos, annot.getRef().getGen() });
                    out.write(data);
                    pos += data.length;
                }
                // Every kept annotation, changed or not, is listed in the page's new /Annots
                // array.
                annots.append(annot.getRef()).append(' ');
            }
            // The page object is written again under its own number and generation, so the new
            // cross-reference entry replaces the old page.
            PDFRef pageRef = doc.getCatalog().getPageRef(page);
            PDFDict pageDict = (PDFDict) xref.fetch(pageRef);
            StringBuilder obj = new StringBuilder();
            obj.append(pageRef.getNum()).append(' ').append(pageRef.getGen()).append(" obj\n<<");
            for (Enumeration keys = pageDict.keys(); keys.hasMoreElements();)
            {
                String key = (String) keys.nextElement();
                // lookupNF keeps indirect references as references, so the copied entries still
                // point at the original objects.
                if (!key.equals("/Annots"))
                    obj.append(key).append(' ').append(pageDict.lookupNF(key)).append(' ');
            }
            // trim drops the trailing space. A page whose annotations were all deleted gets an
            // empty array.
            obj.append("/Annots ").append(annots.toString().trim()).append("]>>\nendobj\n");
            // ISO-8859-1 encodes one byte per character, so data.length matches the offset
            // advance.
            byte[] data = obj.toString().getBytes(StandardCharsets.ISO_8859_1);
            offsets.put(pageRef.getNum(), new long[] { pos, pageRef.getGen() });
            out.write(data);
            pos += data.length;
        }
        StringBuilder tail = new StringBuilder("xref\n");
        // Each object gets its own one-entry subsection. Every entry is 20 bytes: a 10-digit
        // offset, a 5-digit generation and "n". For example, offset 1234 with generation 0 gives
        // 0000001234 00000 n.
        for (Map.Entry<Integer, long[]> e : offsets.entrySet())
            tail.append(e.getKey()).append(" 1\n").append(String.format("%010d %05d n \n", e.getValue()[0], e.getValue()[1]));
        PDFDict trailer = xref.getTrailerDict();
        // /Root, and /Info and /ID when present, are copied unresolved from the existing trailer.
        tail.append("trailer\n<< /Size ").append(next).append(" /Root ").append(trailer.lookupNF("/Root"));
        if (trailer.lookupNF("/Info") != null)
            tail.append(" /Info ").append(trailer.lookupNF("/Info"));
        if (trailer.lookupNF("/ID") != null)
            tail.append(" /ID ").append(trailer.lookupNF("/ID"));
        // /Prev chains this section to the file's previous cross-reference section, so objects not
        // rewritten are still found there.
        if (xref.getLastXRefPos() > 0)
            tail.append(" /Prev ").append(xref.getLastXRefPos());
        // pos now points just past the last object, which is where the xref keyword starts.
        tail.append(" >>\nstartxref\n").append(pos).append("\n%%EOF\n");
        out.write(tail.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /**
     * The array is sized from the file's length. The loop repeats because a read may return fewer
     * bytes than asked, and it stops early at end of stream, leaving any remaining bytes zero.
     */
    private static byte[] readFile(String path) throws IOException
    {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try
        {
            int got = 0;
            int n;
            while (got < data.length && (n = in.read(data, got, data.length - got)) > 0)
                got += n;
        }
        finally
        {
            in.close();
        }
        return data;
    }
}
