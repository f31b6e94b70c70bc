package com.lormelio.mx.engine.remote;

import com.qo.logger.Logger;
import android.content.Context;

import com.lormelio.mx.exceptions.MxCommException;
import com.lormelio.mx.exceptions.MxServerException;

import java.util.concurrent.Callable;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

import oauth.signpost.OAuthConsumer;

/**
 * Sends a request to the server over HTTP. Handles authentication and
 * communication errors. Inheriting classes should implement request creation
 * and response processing.
 * 
 */
public abstract class RequestBase implements Callable {

    protected final Context m_context;
    protected final RequestImpl m_requestImpl;

    public RequestBase(Context context) {
        this.m_context = context;

        // create the request
        m_requestImpl = new RequestImpl(context);
    }

    /**
     * Performs the request call.
     * 
     * @return Request type depended result
     * @throws MxServerException on server error
     * @throws MxCommException on communication error
     */
    @Override
    public Object call() {
        try {
            // Check if need to refresh the token.
            if (ServerData.getOAuthConsumer() == null && ServerData.loadOAuthConsumer(m_context) == null) {
                refreshOAuthConsumer();
            }

            // i counts attempts; only a 1084 (expired token) causes a retry, and only once.
            for (int i = 0;; ++i) {
                try {
                    try {
                        long startTime = System.currentTimeMillis();

                        HttpUriRequest httpRequest = doCreateHttpRequest();

                        int execStatus = m_requestImpl.execute(httpRequest);

                        if (execStatus < 200 || execStatus >= 300) {
                            // parse the error
                            JSONObject jsonError = null;
                            try {
                                jsonError = m_requestImpl.getResponseJSON().getJSONObject("error");
                            } catch (Exception e) {
                                Logger.getLogger().error("Can't parse server response with status " + execStatus, e);
                            }

                            // Statuses 500 to 506 become an MxServerException carrying the server
                            // message, or the HTTP reason phrase when there is none.
                            if (execStatus >= 500 && execStatus < 507) {
                                String statusReason = m_requestImpl.getHttpStatusReason();
                                String serverMessage = null;
                                String serverDebug = null;
                                if (jsonError != null) {
                                    serverMessage = jsonError.optString("message");
                                    serverDebug = jsonError.optString("debug");
                                }

                                Logger.getLogger().error("Server error. status: " + execStatus + "\n reason: " + statusReason
                                        + "\n message: " + serverMessage + "\n debug: " + serverDebug);

                                throw new MxServerException(execStatus, "Server error", serverMessage != null
                                        ? serverMessage : statusReason);
                            }

                            if (execStatus >= 400 && execStatus < 500) {
                                // process the error; the server's error code (1007 not found,
                                // 1077 exists...) stands for the status when the error has one
                                processError(jsonError != null ? jsonError.optInt("code", execStatus) : execStatus, jsonError);
                            } else {
                                // Statuses 300 to 399 and status 507 and above are treated as
                                // communication errors.
                                String message = "Unsupported request result " + execStatus;
                                Logger.getLogger().error(message);
                                throw new MxCommException(message);
                            }
                        }

                        return doCall(m_requestImpl);
                    } finally {
                        // Runs on every path, so the response is released and any refreshed tokens
                        // are saved before a retry or a throw.
                        closeRequestImpl();
                    }
                } catch (MxServerException e) {
                    // 1084: the OAuth token has expired
                    if (e.getCode() == 1084) {
                        // Clear old expired token.
                        ServerData.setOAuthConsumer(null);
                        // Request an updated token once
                        if (i > 0) {
                            throw e;
                        }
                        refreshOAuthConsumer();
                    } else {
                        throw e;
                    }
                }
            } // end for(int i = 0;; ++i)
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Creates the HTTP request object.
     * 
     * @return the new HTTP request
     */
    protected abstract HttpUriRequest doCreateHttpRequest();

    /**
     * Performs the actual request process.
     * 
     * @param request the sent HTTP request
     * @return the result of the request
     */
    protected abstract Object doCall(RequestImpl request) throws MxCommException, MxServerException;

    protected void closeRequestImpl() {
        if (m_requestImpl != null) {
            m_requestImpl.close();
        }
    }

    protected boolean isRetryable() {
        return true;
    }

    /**
     * Reads the server error.
     * 
     * @param status the HTTP status code
     * @param jsonError the parsed server error
     * @throws MxServerException when there is a server error
     */
    protected void processError(int status, JSONObject jsonError) throws MxServerException {
        // log the error
        String message = "Request failed. status: " + status + "\n response:\n";
        String jsonMessage = jsonError != null ? jsonError.toString() : "null";
        Logger.getLogger().error(message + jsonMessage);

        // throw server exception
        throw new MxServerException(status, "Request failed", "Request failed");
    }

    /**
     * Gets whether the current request requires token.
     * 
     * @return true if the request requires token
     */
    protected boolean requiresToken() {
        return true;
    }

    /**
     * Asks the server for a new OAuth consumer token. Saves it if successful.
     * 
     * @throws MxServerException on server error
     * @throws MxCommException on communication error
     */
    private void refreshOAuthConsumer() {
        // get the new token
        AuthRequest authRequest = new AuthRequest(m_context);
        // AuthRequest is itself a request, so this call can throw; those errors reach the caller
        // through call().
        OAuthConsumer consumer = authRequest.call();

        // save it for later reuse
        ServerData.setOAuthConsumer(consumer);
        ServerData.saveOAuthConsumer(m_context);
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
