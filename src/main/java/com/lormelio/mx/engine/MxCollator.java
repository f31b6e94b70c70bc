/*
 * Process-wide singleton that compares MxFile names with a java.text.Collator for the default
 * locale.
 */
package com.lormelio.mx.engine;

import java.text.Collator;
import java.util.Locale;

public class MxCollator {
    private static MxCollator instance;
    
    private Collator collator = Collator.getInstance();
    
    private MxCollator() {
        //Singleton
    }

    public static synchronized MxCollator getInstance(){
        if (instance == null){
            instance = new MxCollator();
        }
        return instance;
    }
    
    public int compare(MxFile file1, MxFile file2) {
        return collator.compare(file1.getName(), file2.getName());
    }
    /**
     * Replaces the collator for every later compare call, from any caller.
     */
    public void setLocale(Locale locale) {
        collator = Collator.getInstance(locale);
    }
}
