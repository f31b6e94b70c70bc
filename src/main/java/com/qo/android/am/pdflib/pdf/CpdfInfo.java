/*
 * Reads the document information dictionary of a loaded PDF: the named getters pass a fixed key to
 * getInfoString or getInfoDate, which look up "/" + key in the dictionary returned by getDocInfo.
 * Text values are decoded as UTF-16BE when they start with the byte-order mark, otherwise through
 * the PDFDocEncoding table. Dates are parsed from the D:YYYYMMDDHHmmSS form into a
 * GregorianCalendar. A missing dictionary, a missing key or a non-string value gives null, and
 * every lookup throws NullPointerException before a document is loaded.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

public class CpdfInfo extends CpdfCommon {
	
	public CpdfInfo(String setupFileName) {
		super(setupFileName);
	}

    public String getAuthor() {
    		return getInfoString("Author");
    }
 
    public GregorianCalendar getCreationDate() {
		return getInfoDate("CreationDate");
    }

	public String getCreator() {

		return getInfoString("Creator");
	}


    public GregorianCalendar getInfoDate(String key) {

		if (doc == null) {
			throw new NullPointerException();
		}

		Object obj = doc.getDocInfo();
		int year, mon, day, hour, min, sec;
		String s;

        if (!(obj instanceof PDFDict)) {
            return null;
        }
        obj = ((PDFDict)obj).lookup("/" + key);
        if (!(obj instanceof PDFString)) {
            return null;
        }
        s = ((PDFString)obj).getString();
        int i = 0;
        // skip "D:"
	    if (s.startsWith("D:")) {
            i = 2;
        }
        // A year needs four characters; fewer than four after the optional prefix yields null.
        if (i + 4 > s.length()) {
            return null;
        }
        try {
            year = Integer.parseInt(s.substring(i, i+4));
            i += 4;
            // Every later field is two characters and optional: once the string runs out, that
            // field and all after it take defaults, with month and day 1 and time parts 0. For
            // example, six characters after the prefix give year and month only.
            if (i + 2 > s.length()) {
	            mon = 1;
                day = 1;
                hour = 0;
                min = 0;
                sec = 0;
            } else {
                mon = Integer.parseInt(s.substring(i, i+2));
                i += 2;
                if (i + 2 > s.length()) {
                    day = 1;
                    hour = 0;
                    min = 0;
                    sec = 0;
                } else {
                    day = Integer.parseInt(s.substring(i, i+2));
                    i += 2;
                    if (i + 2 > s.length()) {
                        hour = 0;
                        min = 0;
                        sec = 0;
                    } else {
                        hour = Integer.parseInt(s.substring(i, i+2));
                        i += 2;
                        if (i + 2 > s.length()) {
                            min = 0;
                            sec = 0;
                        } else {
                            min = Integer.parseInt(s.substring(i, i+2));
                            i += 2;
                            if (i + 2 > s.length()) {
                                sec = 0;
                            } else {
                                sec = Integer.parseInt(s.substring(i, i+2));
                                i += 2;
                            }
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        // The month is shifted to the 0-based value GregorianCalendar expects. Characters after
        // the seconds, such as a time-zone part, are ignored, so the result uses the default time
        // zone.
        return new GregorianCalendar(year, mon - 1, day, hour, min, sec);
    }

    public Vector getInfoFieldNames() {

		if (doc == null) {
			throw new NullPointerException();
		}

		Vector a = new Vector();
		Object obj;
		String key;

		obj = doc.getDocInfo();
		if (obj instanceof PDFDict) {
			Enumeration keys = ((PDFDict)obj).keys();
			while (keys.hasMoreElements()) {
				key = (String) keys.nextElement();
				// Keys are stored with a leading slash, which is dropped so the names can be
				// passed straight back to getInfoString or getInfoDate.
				a.add(key.substring(1)); // skip leading slash
			}
		}
		return a;
    }

	public String getInfoString(String key) {

		if (doc == null) {
			throw new NullPointerException();
		}

		Object obj = doc.getDocInfo();
		String s;

        if (obj instanceof PDFDict) {
            obj = ((PDFDict)obj).lookup("/" + key);
            if (!(obj instanceof PDFString)) {
                s = null;
            }
	    else {
                s = ((PDFString)obj).getString();
                StringBuffer buffer = new StringBuffer();
                // Chars are read in pairs after the mark, their low bytes forming the high and low
                // halves of one 16-bit char. A trailing odd char is dropped: with length 5, only
                // index 2 and 3 are read.
                if (s.startsWith("\u00fe\u00ff")) { // Unicode big endian
                    for (int i=2; i<s.length()-1;i+=2) {
                        buffer.append((char) (((s.charAt(i) & 0xff) << 8) | (s.charAt(i+1) & 0xff)));
                    }

                }
			    else { // PDF Doc Encoding
				for (int i = 0; i < s.length(); ++i) {
					// Each char's low byte indexes PDFDocEncoding.enc, so chars above 255 are
					// folded into that range.
					buffer.append((char) PDFDocEncoding.enc[s.charAt(i) & 0xff]);
                        }
                    }
                    s = buffer.toString();
                }
            }

	    else {
		s = null;
	    }

	    return s;
	}


    public String getKeywords() {

    	return getInfoString("Keywords");
    }

	
	public String getMetadata() {

		if (doc == null) {
			throw new NullPointerException();
		}
		return doc.readMetadata();
    }
	
	public GregorianCalendar getModDate() {
		
		return getInfoDate("ModDate");
	}
	
	public String getProducer() {

		return getInfoString("Producer");
	}
	
	public String getSubject() {
		
		return getInfoString("Subject");
	}
	
	public String getTitle() {

		return getInfoString("Title");
	}
}
