/*
 * Loads key/value settings once from a fixed properties file and serves them by key. getInstance
 * creates the single instance lazily under the class lock and fills its map before returning it,
 * so the first getProperty call triggers the file read and later calls reuse the map. A missing or
 * unreadable file leaves the map empty, and then every lookup returns null or the given default.
 */
package com.qo.logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class PropertiesHelper {

    public static final String PROPERTIES_PREFIX = "com.qo.android.";

    private static PropertiesHelper instance;

    private HashMap properties = new HashMap();

    /**
     * Returns the shared instance, loading the properties file on first use.
     * @return the shared instance
     */
    public static synchronized PropertiesHelper getInstance() {
        if (instance == null) {
            instance = new PropertiesHelper();
            instance.initPropertiesFromFile();
        }
        return instance;
    }
    
    public static String getProperty(String key) {
        return (String)getInstance().properties.get(key);
    }

    /**
     * With no entry for the key, getProperty(key, "7890") returns "7890"; a stored value wins over
     * the default.
     */
    public static String getProperty(String key, String defaultValue) {
        String out = (String)getInstance().properties.get(key);
        if (out == null) {
            out = defaultValue;
        }
        return out;
    }

    private synchronized void initPropertiesFromFile() {
        File file = new File("/sdcard/.Lormelio/properties.props");
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                Properties props = new Properties();
                props.load(fis);
                // Each value is copied into the map as a string under its key.
                if (props.size() != 0) {
                    Set keys = props.keySet();
                    Iterator it = keys.iterator();
                    while (it.hasNext()) {
                        String key = (String)it.next();
                        properties.put(key, props.getProperty(key));
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
