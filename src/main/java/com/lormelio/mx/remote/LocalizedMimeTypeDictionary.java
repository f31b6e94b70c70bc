package com.lormelio.mx.remote;

import android.content.Context;

import com.qo.android.R;

import java.util.LinkedHashMap;

/**
 * Maps MIME type strings to string resource ids so a file type can be shown in the user's
 * language. Several types share one label, e.g. text/csv and text/tab-separated-values both use
 * the plain-text string.
 */
public class LocalizedMimeTypeDictionary
{
    private static LinkedHashMap m_map;

    static
    {
        // A LinkedHashMap keeps the insertion order, so iterating the map yields types in the
        // order they are listed here.
        m_map = new LinkedHashMap();

        // Add all of the known MIME types and their resource ids
        m_map.put("application/vnd.oasis.opendocument.text", R.string.text_application_vnd_oasis_opendocument_text);
        m_map.put("application/vnd.sun.xml.writer", R.string.text_application_vnd_sun_xml_writer);
        m_map.put("application/vnd.ms-excel", R.string.text_application_vnd_ms_excel);
        m_map.put("text/csv", R.string.text_text_plain);
        m_map.put("application/vnd.ms-word", R.string.text_application_vnd_ms_word);
        m_map.put("application/x-vnd.oasis.opendocument.spreadsheet", R.string.text_application_x_vnd_oasis_opendocument_spreadsheet);
        m_map.put("application/vnd.ms-powerpoint", R.string.text_application_vnd_ms_powerpoint);
        m_map.put("image/png", R.string.text_image_png);
        m_map.put("image/jpeg", R.string.text_image_jpeg);
        m_map.put("text/plain", R.string.text_text_plain);
        m_map.put("text/tab-separated-values", R.string.text_text_plain);
        m_map.put("application/vnd.oasis.opendocument.spreadsheet", R.string.text_application_vnd_oasis_opendocument_spreadsheet);
        m_map.put("image/gif", R.string.text_image_gif);
        m_map.put("application/msword", R.string.text_application_vnd_ms_word);
        m_map.put("text/html", R.string.text_text_html);
        m_map.put("application/rtf", R.string.text_application_rtf);
        m_map.put("application/pdf", R.string.text_application_pdf);
        m_map.put("audio/mpeg", R.string.text_audio_mpeg);
        m_map.put("video/mpeg", R.string.text_video_mpeg);
    }

    /**
     * Gets the localized human-readable string for a MIME type
     * @param ctxt Application context
     * @param mimeType The MIME type to translate to a human-readable string
     * @param default_type If not <code>null</code>, returned if the <code>mimeType</code> isn't known
     * @return The human-readable string corresponding to <code>mimeType</code> or <code>default_type</code>
     *         if the <code>mimeType</code> cannot be translated, or the <code>mimeType</code> if
     *         <code>default_type</code> is <code>null</code>.
     */
    public static String getHumanReadableMimeType(Context ctxt, String mimeType, String default_type)
    {
        // A null or unknown mimeType gets no entry here and falls through to the fallback
        // branches.
        Integer string_id = (Integer)m_map.get(mimeType);
        if (string_id != null)
        {
            return ctxt.getString(string_id.intValue());
        }
        else
        {
            // The type was not found in the dictionary
            if (default_type != null)
            {
                return default_type;
            }
            else
            {
                // This may return null when both mimeType and default_type are null.
                return mimeType;
            }
        }
    }
}
