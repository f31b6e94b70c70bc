/*
 * Unchecked error holding the refused Service.Action and the repository name; the message reads
 * like "explore_delete (Docs)", since an enum prints its constant name.
 */
package com.lormelio.mx.exceptions;

import com.lormelio.mx.engine.remote.Service;

/**
 * The repository does not offer this action.
 */
public class UnsupportedActionException extends MxException {
    private final Service.Action action;
    private final String repositoryName;

    public UnsupportedActionException(Service.Action action, String repositoryName) {
        super(action + " (" + repositoryName + ")");
        this.action = action;
        this.repositoryName = repositoryName;
    }

    public Service.Action getAction() {
        return action;
    }

    public String getRepositoryName() {
        return repositoryName;
    }
}
