/*
 * Wraps one HTTP exchange for RequestBase. execute adds locale and content-type headers, signs the
 * request with the shared OAuth consumer, sends it and keeps the HttpResponse; the read methods
 * then decode its entity. A 401 reply is turned into MxServerException 1084 (expired token) or
 * 1057 (service login needed), which RequestBase and RepositoryRequestBase catch in order to
 * retry. The calls must go execute, then one read of the body, then close, because the entity
 * stream is consumed as it is read and close releases it and drops the response.
 */
package com.lormelio.mx.engine.remote;

import com.qo.logger.Logger;
import android.content.Context;

import com.lormelio.mx.engine.JSONUtils;
import com.lormelio.mx.exceptions.MxCommException;
import com.lormelio.mx.exceptions.MxServerException;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthException;

import unnamed.IoUtils;

/**
 * This class is used internally by the RequestBase. It handles the actual
 * communication and response errors by parsing the request response.
 */
public class RequestImpl implements Closeable {
    private final Context context;
    /**
     * Set by execute and cleared by close; while it is null, getters report no response and the
     * entity read fails.
     */
    private HttpResponse httpResponse;

    /**
     * Holds the last status from execute and is not reset by close.
     */
    private int statusCode;

    public RequestImpl(Context context) {
        this.context = context;
    }

    /**
     * Both failures are MxCommException, so callers see a missing response or an empty body as a
     * communication error.
     */
    private HttpEntity getResponseEntity() throws MxCommException {
        if (httpResponse == null) {
            throw new MxCommException("No response received.");
        }

        HttpEntity entity = httpResponse.getEntity();
        if (entity == null) {
            throw new MxCommException("No response entity received");
        }

        return entity;
    }

    /**
     * Line terminators are dropped, so the lines {"a": and 1} join to {"a":1}; JSON allows this
     * because its strings cannot hold raw newlines.
     */
    public static String readerToString(BufferedReader reader) throws IOException {
        StringBuilder data = new StringBuilder();
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }

            data.append(line);
        }

        return data.toString();
    }

    @Override
    public void close() {

        if (httpResponse != null) {
            try {
                // Consuming the remaining content lets HttpClient release the connection; errors
                // are ignored so that close never throws.
                getResponseEntity().consumeContent();
            } catch (MxCommException e) {
                // Ignore
            } catch (IOException e) {
                // Ignore
            }
            // Clearing the response makes a second close a no-op, and later reads then fail with
            // "No response received."
            httpResponse = null;
        }
    }

    /**
     * Executes the given request.
     * 
     * @param request the request to execute
     * @return the status code
     */
    public int execute(HttpUriRequest request) {
        String applicationLanguage = context.getResources().getConfiguration().locale.toString();
        // Locale toString gives values such as en_US; addHeader appends, while setHeader replaces
        // any Content-Type the subclass already set.
        request.addHeader("Accept-Language", applicationLanguage);
        request.setHeader("Content-Type", ServerData.getContentType());

        // sign the request
        OAuthConsumer oAuthConsumer = ServerData.getOAuthConsumer();
        if (oAuthConsumer != null) {
            // The consumer is shared through ServerData, so signing is serialized on it; a signing
            // failure is only logged and the request is still sent.
            synchronized (oAuthConsumer) {
                try {
                    oAuthConsumer.sign(request);
                } catch (OAuthException e) {
                    Logger.getLogger().error("Failed to sign request", e);
                }
            }
        } else {
            Logger.getLogger().error("No OAuthConsumer to sign request");
        }

        // execute request
        HttpClient httpClient = ServerData.getHttpClient(context);
        try {
            httpResponse = httpClient.execute(request);
        } catch (IOException e) {
            // Network failures become an MxCommException thrown without a declaration.
            throw sneakyThrow(new MxCommException(e.toString(), e));
        }

        statusCode = getHttpStatusCode();

        if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
            // 1084: the OAuth token has expired
            if (httpResponse.getEntity() == null) {
                // A 401 with no body is treated as an expired token, so RequestBase fetches a new
                // OAuth consumer and retries once.
                throw sneakyThrow(new MxServerException(1084, "Token expired", "Token expired"));
            }

            try {
                // Reading the body here consumes it; getString throws a JSONException when "error"
                // or "service_id" is absent, and that maps to 1084 below.
                String service_id = getResponseJSON().getJSONObject("error").getString("service_id");

                // 1057: the storage service is not authenticated
                if (service_id != null && !service_id.equals("")) {
                    // The service id travels as the exception description, and
                    // RepositoryRequestBase reads it to start that service's login.
                    throw sneakyThrow(new MxServerException(1057, service_id, "Service authentication failed"));
                }
            } catch (JSONException e) {
                // Assume it is expired token if no response
                throw sneakyThrow(new MxServerException(1084, "Token expired", "Token expired"));
            }
        }

        // Non-401 statuses return here, and so does a 401 whose service_id is an empty string.
        return this.statusCode;
    }

    /**
     * Gets the values of all the specified headers fields.
     * 
     * @param headerName the name of the header fields
     * @return the values of the header fields
     */
    public Header[] getHttpHeaders(String headerName) {
        return httpResponse == null ? null : httpResponse.getHeaders(headerName);
    }

    public int getHttpStatusCode() {
        // A status of 0 and an empty reason stand for no response, for example after close.
        return httpResponse == null ? 0 : httpResponse.getStatusLine().getStatusCode();
    }

    public String getHttpStatusReason() {
        return httpResponse == null ? "" : httpResponse.getStatusLine().getReasonPhrase();
    }

    /**
     * Gets the JSON object form the response string.
     * 
     * @return the JSON object
     */
    public JSONObject getResponseJSON() {

        // The reader is closed in finally, so this call consumes the body.
        BufferedReader responseReader = getResponseReader();
        try {
            return JSONUtils.parse(readerToString(responseReader));
        } catch (IOException e) {
            throw sneakyThrow(new MxCommException("Could not read JSON response.", e));
        } catch (JSONException e) {
            throw sneakyThrow(new MxCommException("Invalid JSON response.", e));
        } finally {
            IoUtils.closeReader(responseReader);
        }
    }

    public long getResponseLength() {
        try {
            HttpEntity entity = getResponseEntity();
            // May be negative when the length is unknown, as HttpEntity reports it.
            return entity.getContentLength();
        } catch (MxCommException e) {
            throw sneakyThrow(e);
        }
    }

    public BufferedReader getResponseReader() {
        InputStream responseStream = getResponseStream();
        try {
            // getContentCharSet returns null when the response names no charset; the server's
            // own charset is used then.
            String charset = EntityUtils.getContentCharSet(getResponseEntity());
            if (charset == null) {
                charset = ServerData.getCharset();
            }
            InputStreamReader responseReader;
            try {
                responseReader = new InputStreamReader(responseStream, charset);
            } catch (UnsupportedEncodingException e) {
                throw new MxCommException("Can't read response encoding.", e);
            }
            return new BufferedReader(responseReader, 1024);
        } catch (Throwable e) {
            // On any failure the stream is closed before the rethrow; on success the caller owns
            // the reader and must close it.
            IoUtils.closeStream(responseStream);
            throw sneakyThrow(e);
        }
    }

    public InputStream getResponseStream() {
        try {
            HttpEntity entity = getResponseEntity();
            return entity.getContent();
        } catch (IllegalStateException e) {
            // getContent throws IllegalStateException when a one-shot entity was already consumed,
            // for example by getResponseJSON.
            throw sneakyThrow(new MxCommException("Response data already read.", e));
        } catch (IOException e) {
            throw sneakyThrow(new MxCommException("Could not read response data.", e));
        } catch (MxCommException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
