/*
 * Builds StorageDefinition objects from an XML resource with a pull parser and exposes their lists
 * through getters. parseStorageDefinitionXML looks only at start tags. Each storage tag opens a
 * new definition, and each match, skip or build tag adds its text to the most recent one. The
 * lists are filled only while parsing, and the getters hand out the live lists.
 */
package com.lormelio.mx.engine;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.qo.android.R;
import com.qo.logger.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * One kind of storage the file manager recognizes in the mount table, read from
 * res/xml/storagedefinition.xml: the texts a mount line must hold (match) and must not hold
 * (skip), the build properties the device must have (NAME=value), and the string and icon
 * resource names it is shown with.
 */
public class StorageDefinition {

    /** The build properties a definition may test. */
    public enum BuildProperties {
        BRAND, DEVICE, DISPLAY, MANUFACTURER, MODEL, PRODUCT
    }

    /**
     * True unless the storage tag says enabled="false" exactly; a missing attribute leaves the
     * definition enabled.
     */
    private boolean enabled = true;
    private final List<String> matchPatterns = new ArrayList<String>();
    private final List<String> skipPatterns = new ArrayList<String>();
    private final List<String> buildPatterns = new ArrayList<String>();
    /**
     * The resource names are kept as text and are null when the storage tag lacks the attribute.
     */
    private String resourceString;
    private String resourceStringItemized;
    private String resourceIcon;

    public boolean isEnabled() {
        return enabled;
    }

    public List getMatchPatterns() {
        return matchPatterns;
    }

    public List getSkipPatterns() {
        return skipPatterns;
    }

    public List getBuildPatterns() {
        return buildPatterns;
    }

    public String getResourceString() {
        return resourceString;
    }

    public String getResourceStringItemized() {
        return resourceStringItemized;
    }

    public String getResourceIcon() {
        return resourceIcon;
    }

    /**
     * Reads every &lt;storage&gt; element in document order; the order sets which definition
     * claims a mount line first. Returns an empty list when the file cannot be read.
     */
    public static List parseStorageDefinitionXML(Context context) {
        List<StorageDefinition> result = new ArrayList<StorageDefinition>();
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(R.xml.storagedefinition);
            StorageDefinition current = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // End tags are not tracked, so a match, skip or build tag belongs to the last
                // storage tag seen, even if it stands outside that element.
                if (event != XmlPullParser.START_TAG)
                    continue;
                String tag = parser.getName();
                if ("storage".equals(tag)) {
                    current = new StorageDefinition();
                    current.enabled = !"false".equals(parser.getAttributeValue(null, "enabled"));
                    current.resourceString = parser.getAttributeValue(null, "string");
                    current.resourceStringItemized = parser.getAttributeValue(null, "stringItemized");
                    current.resourceIcon = parser.getAttributeValue(null, "icon");
                    result.add(current);
                } else if (current != null && "match".equals(tag)) {
                    current.matchPatterns.add(parser.nextText());
                } else if (current != null && "skip".equals(tag)) {
                    current.skipPatterns.add(parser.nextText());
                } else if (current != null && "build".equals(tag)) {
                    current.buildPatterns.add(parser.nextText());
                }
            }
        } catch (Exception e) {
            Logger.getLogger().error("Could not read the storage definitions", e);
            // Any failure drops the definitions read so far, so callers get either all of them or
            // none.
            result.clear();
        } finally {
            // The parser is closed in every case, including after a failure.
            if (parser != null)
                parser.close();
        }
        return result;
    }
}
