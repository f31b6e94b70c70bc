/*
 * Callback passed to FileSystem.doSearch that receives matching MxFile results.
 */
package com.lormelio.mx.engine;

public interface SearchListener {
    void handleSearchResult(MxFile result);
}
