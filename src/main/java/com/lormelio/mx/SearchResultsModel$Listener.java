/*
 * Callbacks that a SearchResultsModel sends while its per-file-system searches change or fail
 * authentication.
 */
package com.lormelio.mx;

public interface SearchResultsModel$Listener {

        void notifySearchResultsAuthenticationError();

        void notifySearchResultsChanged(boolean purged);

        void notifySearchResultsChanging();

    }
