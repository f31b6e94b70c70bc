/*
 * Reads the catalog dictionary from the XRef at construction. It flattens the page tree
 * depth-first into two parallel lists, pages and their references, so index n-1 of each describes
 * page n. Construction fails with BadCatalogException when the catalog or the root pages node is
 * not a dictionary, or when no pages are found. Later calls only read the stored dictionary: named
 * destinations go through the /Dests dictionary or the name tree, and the form, outline and
 * metadata are looked up on demand.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.Vector;

/**
 * The document catalog: the page tree read into a list of pages (numbered from 1), the named
 * destinations, the outline, the interactive form and the metadata stream.
 */
public class Catalog {

    private XRef xref;
    private PDFDict dict;
    private Vector pages;
    /**
     * Parallel to pages: entry n-1 is the reference of page n. A kid given inline gets PDFRef(-1,
     * -1) so both lists stay the same length.
     */
    private Vector pageRefs;
    /**
     * Null unless the catalog's /URI dictionary holds a /Base string.
     */
    private String baseURI;

    Catalog(XRef xrefA) throws BadCatalogException {
        xref = xrefA;
        Object obj = xref.getCatalog();
        if (!(obj instanceof PDFDict)) {
            throw new BadCatalogException("Catalog object is wrong type");
        }
        dict = (PDFDict) obj;
        Object pagesObj = dict.lookup("/Pages");
        if (!(pagesObj instanceof PDFDict)) {
            throw new BadCatalogException("Top-level pages object is wrong type");
        }
        pages = new Vector();
        pageRefs = new Vector();
        // seen is shared by the whole walk, so a kid reference met a second time anywhere is
        // skipped, not only on a cycle; a page listed twice appears once.
        readPageTree((PDFDict) pagesObj, null, new Vector());
        // The check must follow the walk; a root with no /Kids array also ends here.
        if (pages.isEmpty()) {
            throw new BadCatalogException("The page tree holds no pages");
        }

        Object uri = dict.lookup("/URI");
        if (uri instanceof PDFDict) {
            Object base = ((PDFDict) uri).lookup("/Base");
            if (base instanceof PDFString) {
                baseURI = ((PDFString) base).getString();
            }
        }
    }

    /**
     * Walks /Kids in order; inherited collects the inheritable attributes of the ancestors. A node
     * seen before (a loop) is skipped.
     */
    private void readPageTree(PDFDict node, PDFDict inherited, Vector seen) {
        // attrs takes each key from this node, else from the ancestors' merged set. It becomes
        // both the inherited set of child nodes and the attributes handed to each page directly
        // under this node; e.g. /Rotate 90 on the root reaches a page two levels down when neither
        // node between sets it.
        PDFDict attrs = new PDFDict(xref);
        String[] keys = { "/MediaBox", "/CropBox", "/Rotate", "/Resources" };
        for (int i = 0; i < keys.length; ++i) {
            Object v = node.lookupNF(keys[i]);
            if (v == null && inherited != null) {
                v = inherited.lookupNF(keys[i]);
            }
            attrs.add(keys[i], v);
        }
        Object kids = node.lookup("/Kids");
        if (!(kids instanceof PDFArray)) {
            return;
        }
        PDFArray a = (PDFArray) kids;
        for (int i = 0; i < a.getLength(); ++i) {
            Object ref = a.getNF(i);
            // Only indirect kids can be tracked; a kid dictionary given inline is never checked
            // for repeats.
            if (ref instanceof PDFRef) {
                if (seen.contains(ref)) {
                    PDFError.error(-1, "Loop in the page tree");
                    continue;
                }
                seen.addElement(ref);
            }
            Object kid = a.get(i);
            if (!(kid instanceof PDFDict)) {
                // pages.size() + 1 is the number the next page would get.
                PDFError.error(-1, "Kid object (page " + (pages.size() + 1) + ") is wrong type");
                continue;
            }
            PDFDict kidDict = (PDFDict) kid;
            // a node with /Kids is an intermediate node, whatever its /Type says
            if (kidDict.lookup("/Kids") instanceof PDFArray) {
                readPageTree(kidDict, attrs, seen);
            } else {
                pages.addElement(new Page(xref, this, pages.size() + 1, kidDict, attrs));
                pageRefs.addElement(ref instanceof PDFRef ? ref : new PDFRef(-1, -1));
            }
        }
    }

    int getNumPages() {
        return pages.size();
    }

    /** Page n, 1 to getNumPages(). */
    Page getPage(int n) {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for n outside 1 to getNumPages().
        return (Page) pages.elementAt(n - 1);
    }

    PDFRef getPageRef(int n) {
        return (PDFRef) pageRefs.elementAt(n - 1);
    }

    /** The number of the page that num gen refers to, 0 if none. */
    int findPage(int num, int gen) {
        // Linear scan; the first match wins, and 0 cannot clash with a real page number because
        // numbering starts at 1.
        for (int i = 0; i < pageRefs.size(); ++i) {
            PDFRef r = (PDFRef) pageRefs.elementAt(i);
            if (r.getNum() == num && r.getGen() == gen) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * The destination of a name, from the catalog's /Dests dictionary or the /Names /Dests name
     * tree; null if it names none.
     */
    LinkDest findDest(String name) {
        Object obj = null;
        Object dests = dict.lookup("/Dests");
        if (dests instanceof PDFDict) {
            // Dictionary keys carry the leading slash, so a name "chap1" is looked up as "/chap1".
            obj = ((PDFDict) dests).lookup(name.startsWith("/") ? name : ("/" + name).intern());
        }
        if (obj == null) {
            Object names = dict.lookup("/Names");
            if (names instanceof PDFDict) {
                Object tree = ((PDFDict) names).lookup("/Dests");
                if (tree instanceof PDFDict) {
                    // Name tree keys are plain strings, so the slash is stripped: "/chap1" is
                    // searched as "chap1".
                    obj = findInNameTree((PDFDict) tree, name.startsWith("/") ? name.substring(1) : name);
                }
            }
        }
        // A destination may be wrapped in a dictionary whose /D entry holds the array.
        if (obj instanceof PDFDict) {
            obj = ((PDFDict) obj).lookup("/D");
        }
        if (obj instanceof PDFArray) {
            try {
                return new LinkDest((PDFArray) obj);
            } catch (SyntaxException e) {
                PDFError.error(-1, e.getMessage());
            }
        } else if (obj != null) {
            PDFError.error(-1, "Bad named destination value");
        }
        return null;
    }

    private Object findInNameTree(PDFDict node, String name) {
        Object names = node.lookup("/Names");
        if (names instanceof PDFArray) {
            PDFArray a = (PDFArray) names;
            // Entries are key, value pairs; a trailing key without a value is ignored.
            for (int i = 0; i + 1 < a.getLength(); i += 2) {
                Object key = a.get(i);
                if (key instanceof PDFString && ((PDFString) key).getString().equals(name)) {
                    return a.get(i + 1);
                }
            }
        }
        Object kids = node.lookup("/Kids");
        if (kids instanceof PDFArray) {
            PDFArray a = (PDFArray) kids;
            for (int i = 0; i < a.getLength(); ++i) {
                Object kid = a.get(i);
                if (!(kid instanceof PDFDict)) {
                    continue;
                }
                Object limits = ((PDFDict) kid).lookup("/Limits");
                // A kid with a well-formed /Limits pair is skipped when name lies outside it under
                // String.compareTo; e.g. "b" is skipped against limits "c" to "f". A kid without
                // usable limits is searched anyway, and the first hit in depth-first order is
                // returned.
                if (limits instanceof PDFArray && ((PDFArray) limits).getLength() == 2
                        && ((PDFArray) limits).get(0) instanceof PDFString
                        && ((PDFArray) limits).get(1) instanceof PDFString) {
                    String lo = ((PDFString) ((PDFArray) limits).get(0)).getString();
                    String hi = ((PDFString) ((PDFArray) limits).get(1)).getString();
                    if (name.compareTo(lo) < 0 || name.compareTo(hi) > 0) {
                        continue;
                    }
                }
                Object found = findInNameTree((PDFDict) kid, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    Object getAcroForm() {
        return dict.lookup("/AcroForm");
    }

    Object getOutline() {
        return dict.lookup("/Outlines");
    }

    PDFDict getDict() {
        return dict;
    }

    String getBaseURI() {
        return baseURI;
    }

    /** The XML of the /Metadata stream, null if there is none. */
    String readMetadata() {
        Object obj = dict.lookup("/Metadata");
        if (!(obj instanceof PDFStream)) {
            return null;
        }
        PDFStream str = (PDFStream) obj;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Reset before reading; bytes are collected until getChar returns -1.
        str.reset();
        int c;
        while ((c = str.getChar()) != -1) {
            out.write(c);
        }
        str.close();
        try {
            // Every Java platform must support UTF-8, so the fallback is not expected to run.
            return out.toString("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return out.toString();
        }
    }
}
