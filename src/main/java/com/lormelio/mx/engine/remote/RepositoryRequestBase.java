package com.lormelio.mx.engine.remote;

import com.qo.logger.Logger;
import android.content.Context;

import com.lormelio.mx.MxApplication;
import com.lormelio.mx.exceptions.MxServerException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base class for requests to the repository service.
 * 
 */
public abstract class RepositoryRequestBase extends RequestBase {
    public RepositoryRequestBase(Context context) {
        super(context);
    }

    /**
     * Executes the request with additional request options.
     * 
     * @throws MxServerException on server error
     * @throws MxCommException on communication error
     * @return the request result data
     */
    @Override
    public Object call() {
        try {
            int attempt = 0;

            // Retries only on code 1057 (the storage service is not authenticated); every other
            // exception is rethrown unchanged.
            while (true) {
                try {
                    return super.call();
                } catch (Exception ex) {
                    // super.call() rethrows checked exceptions without declaring them
                    if (!(ex instanceof MxServerException)) {
                        throw ex;
                    }
                    MxServerException e = (MxServerException) ex;
                    // 1057: the storage service is not authenticated
                    if (e.getCode() == 1057) {
                        String service_id = e.getDescription();
                        if (service_id == null || service_id.isEmpty()) {
                            throw e;
                        }
                        // Try to log in to the service
                        if (service_id != null) {
                            // Try to authenticate just once
                            if (attempt > 0) {
                                throw e;
                            }

                            ((MxApplication) m_context).getEngine().serviceLogin(m_context, service_id,
                                    new RepositoryRequestBase$1(this, service_id));
                        }
                        // attempt counts up after each login, so a second 1057 is rethrown.
                        ++attempt;
                    } else {
                        throw e;
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Closes the request implementation and updates account access tokens.
     */
    @Override
    protected void closeRequestImpl() {
        try {
            // Retrieve account access tokens from header
            if (m_requestImpl != null) {
                // The server may send refreshed tokens in this header as a JSON array of
                // {account_id, service_id, account_access}; each is stored before the response is
                // closed.
                Header[] headers = m_requestImpl.getHttpHeaders("X-QO-RefreshAccountAccess");
                if (headers != null && headers.length > 0) {
                    String accountAccessBody = headers[0].getValue();
                    if (accountAccessBody != null) {
                        JSONArray bodyAttr = new JSONArray(accountAccessBody);
                        String accountId;
                        String serviceId;
                        String accountAccess;

                        // save tokens
                        for (int i = 0; i < bodyAttr.length(); i++) {
                            JSONObject accountInfo = bodyAttr.getJSONObject(i);
                            if (accountInfo != null) {
                                accountId = accountInfo.getString("account_id");
                                serviceId = accountInfo.getString("service_id");
                                accountAccess = accountInfo.getString("account_access");

                                if (accountId != null && serviceId != null && accountAccess != null) {
                                    ((MxApplication) m_context).getAccountManager().updateAccountAccess(accountId,
                                            serviceId, accountAccess);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A bad header is only logged so that the close below still runs.
            Logger.getLogger().error("Error while updating account access", e);
        }

        super.closeRequestImpl();
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
