/*
 * Immutable result of a rename, holding the renamed item's Uri and its new name.
 */
package com.lormelio.mx.engine;

import android.net.Uri;

public class MxEngine$RenameResult {
    public final Uri uri;
    public final String name;   
    public MxEngine$RenameResult(Uri uri, String name) {
        this.uri  = uri;
        this.name = name;       
    }        
}
