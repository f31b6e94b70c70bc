/*
 * Runs and tracks one search on a single file system for SearchResultsModel. search cancels any
 * running engine request and starts a new one, with this object as both response and result
 * listener. Each found file that passes the owner's MIME filter is added to the result list; with
 * no filter, every file is added. Each arrival is bracketed by the owner's changing and changed
 * notifications. A response or an error marks the search finished and notifies the owner, and an
 * error is kept for getException.
 */
package com.lormelio.mx;

import com.qo.logger.Logger;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MxEngine$Request;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.MxResponseListener;
import com.lormelio.mx.engine.SearchListener;
import com.lormelio.mx.exceptions.MxServerException;

import java.util.ArrayList;

import com.lormelio.mx.engine.NetworkUtils;

class SearchResultsModel$FsSearch implements MxResponseListener, SearchListener {

        private SearchResultsModel owner;
        private ArrayList results;
        private boolean finished;
        private Exception error;
        private MxEngine$Request request;

        final FileSystemInfo fileSystem;

        public SearchResultsModel$FsSearch(SearchResultsModel owner, FileSystemInfo fileSystem) {
            this.owner = owner;
            this.finished = false;
            this.fileSystem = fileSystem;
            results = new ArrayList();
        }

        public void cancel() {
            if(request != null) {
                request.cancel();
            }
        }

        public Exception getException() {
            return error;
        }

        /*
         * (non-Javadoc)
         * @see com.lormelio.mx.engine.MxResponseListener#handleError(java.lang.Exception)
         */
        public void handleError(Exception error) {
            Logger.getLogger().debug(SearchResultsModel.TAG, "Search failed. FS = " + fileSystem + " Exception = " + error);
            finished = true;
            this.error = error;

            // Only a server exception flagged as a credentials error reaches the listener's
            // authentication callback. Every error still ends with a change notification.
            if (error instanceof MxServerException && ((MxServerException) error).isEcomCredentialsError()) {
                if(owner.listener != null) {
                    owner.listener.notifySearchResultsAuthenticationError();
                }
            }

            owner.notifyResultsChanged(false);
        }

        public void handleResponse(Object result) {
            handleResponse((Void) result);
        }

        /*
         * (non-Javadoc)
         * @see
         * com.lormelio.mx.engine.MxResponseListener#handleResponse(java
         * .lang.Object)
         */
        public void handleResponse(Void result) {
            finished = true;

            owner.notifyResultsChanged(false);
        }

        /*
         * (non-Javadoc)
         * @see
         * com.lormelio.mx.engine.SearchListener#handleSearchResult(com.
         * lormelio.mx.engine.MxFile)
         */
        public void handleSearchResult(MxFile file) {
            // The change is announced even when the filter then rejects the file, so every result
            // yields a changing/changed pair.
            owner.notifyResultsChanging();

            if (owner.mimeFilter != null) {
                if (owner.mimeFilter.accept(file.getMimeType())) {
                    results.add(file);
                }
            } else {
                results.add(file);
            }
            owner.notifyResultsChanged(false);
        }

        public boolean isFinished() {
            return finished;
        }

        public ArrayList results() {
            return results;
        }

        public void search(String query) {
            cancel();
            error = null;


            // A remote file system with no network connection is completed at once through
            // handleResponse(null), without an engine request. finished is reset only when a
            // request is actually started.
            if (fileSystem.isRemoteFs() && !NetworkUtils.isNetworkConnectionAvailable(owner.context)) {
                this.handleResponse(null);
            }
            else {
            finished = false;

            request = owner.engine.search(fileSystem.m_rootUri, query, this, this);
            }
        }

        public void setResults(ArrayList results) {
            // A null list is replaced by an empty one, so results() and the owner's loops never
            // see null.
            this.results = results != null ? results : new ArrayList();
        }

    }
