package com.lormelio.mx.engine.remote;

/**
 * A remote storage service that accounts sign in to. Here: the actions a service or a file may
 * allow, as the server names them.
 */
public class Service {

    /** Actions on remote files and folders, named as in the server's answers. */
    public enum Action {
        explore_addFolder, explore_copy, explore_delete, explore_download, explore_list, explore_move,
        explore_preview, explore_read, explore_rename, explore_searchFilename, explore_write,
        explore_write_locked
    }
}
