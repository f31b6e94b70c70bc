/*
 * Converts one JSON file record from a listing reply into an MxFile.Builder, copying only the keys
 * that are present. It also parses the server's fixed-width UTC timestamps. The single static
 * calendar is locked for each parse so that concurrent calls do not interleave.
 */
package com.lormelio.mx.engine.remote;

import com.lormelio.mx.engine.MxFile;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class FileListResponseParser {

	/**
	 * Set to UTC with milliseconds zeroed once here; the set call in parseDate never touches
	 * milliseconds, so every parsed Date falls on a whole second.
	 */
	private final static GregorianCalendar m_calendar;
	static {
        m_calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        m_calendar.set(GregorianCalendar.MILLISECOND, 0);
	}

	
	public static MxFile.Builder deserializeFileInfo(JSONObject fileInfo) {
		if(fileInfo == null) {
			return null;
		}
		// Absent keys leave the builder's defaults; FileListRequest then filters incomplete
		// builders with hasAllRequiredParameters.
		MxFile.Builder fileBuilder = new MxFile.Builder();
		if(fileInfo.has("name")) {
        	fileBuilder.setName(fileInfo.optString("name"));
        }        
        if(fileInfo.has("id")) {
        	fileBuilder.setId(fileInfo.optString("id"));
        }
        if(fileInfo.has("type")) {
            fileBuilder.setMimeType(fileInfo.optString("type"));
        }
        if(fileInfo.has("created")) {
        	fileBuilder.setCreated(parseDate(fileInfo.optString("created")));
        }
        if(fileInfo.has("modified")) {
        	fileBuilder.setModified(parseDate(fileInfo.optString("modified")));
        }
        if(fileInfo.has("size")) {
        	String size = fileInfo.optString("size"); 
        	// A present but non-numeric size, including an empty string, makes the Long
        	// constructor throw NumberFormatException out of this method.
        	fileBuilder.setSize(size != null ? new Long(size) : null);
        }
        if(fileInfo.has("description")) {
        	fileBuilder.setDescription(fileInfo.optString("description"));
        }
        if(fileInfo.has("restrictions")) {
        	String restrictionsStr = fileInfo.optString("restrictions");
        		if(restrictionsStr != null)
        			fileBuilder.setRestrictions(MxFile.restrictionsFromString(restrictionsStr));
        }

        return fileBuilder;
	}

    public static Date parseDate(String date) {
    	if(date == null)
    		return null;
    	// expects a 20-character UTC timestamp laid out as yyyy-MM-ddTHH:mm:ssZ; separators are not checked
    	if(date.length() != 20) {
    		return null;
    	}
    	try {
            // The fields are read at fixed offsets 0, 5, 8, 11, 14 and 17; a non-digit in any of
            // them throws, and the catch returns null.
            int year = Integer.parseInt(date.substring(0, 0 + 4));
            int month = Integer.parseInt(date.substring(5, 5 + 2));
            int day = Integer.parseInt(date.substring(8, 8 + 2));
            int hour = Integer.parseInt(date.substring(11, 11 + 2));
            int minute = Integer.parseInt(date.substring(14, 14 + 2));
            int second = Integer.parseInt(date.substring(17, 17 + 2));

            // set and getTime on the shared calendar must run as one step, or another thread's
            // fields could leak into this result.
            synchronized (m_calendar) {
            	// Calendar months are zero-based, so a month field of "05" is stored as 4;
            	// out-of-range values such as month 13 are rolled over by the default lenient
            	// calendar rather than rejected.
            	m_calendar.set(year, month - 1, day, hour, minute, second);
            	return m_calendar.getTime();
            }
    	} catch (Exception ex) {
    		return null;
    	}
    }

}
