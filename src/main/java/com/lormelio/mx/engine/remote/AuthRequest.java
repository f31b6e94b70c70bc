/*
 * Obtains an OAuth consumer in two stages. It first posts an anonymous init request whose JSON
 * reply names the request-token and access-token endpoints. It then runs the OAuth 1.0a exchange
 * against those endpoints with the configured consumer key and secret, the verifier "anonymous"
 * and the agent-header listener. Failures reach the caller as MxCommException, or as
 * MxServerException for a non-OK init status.
 */
package com.lormelio.mx.engine.remote;

import android.content.Context;

import com.lormelio.mx.engine.JSONUtils;
import com.lormelio.mx.exceptions.MxCommException;
import com.lormelio.mx.exceptions.MxServerException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import oauth.signpost.AbstractOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import unnamed.IoUtils;

public class AuthRequest implements Callable<CommonsHttpOAuthConsumer> {
    final Context context;

    public AuthRequest(Context c) {
        context = c;
    }
	/**
	 * Connects to the server to obtain an authenticated OAuth consumer.
	 *
	 * @return an OAuth consumer that the server trusts
	 * @throws Most Exceptions are wrapped in <code>MxCommException</code> or <code>MxServerException</code>
	 *         in order to simplify client side exception handling.
	 */
    @Override
	public CommonsHttpOAuthConsumer call() {
        CommonsHttpOAuthConsumer returnValue;
        HttpPost getRequest = new HttpPost(ServerData.getInitPath());

		try {
			JSONObject jobj = new JSONObject();
			jobj.put("auth_service_id", "anonymous");
			getRequest.setHeader("Content-Type", ServerData.getContentType());
			getRequest.setEntity(new StringEntity(jobj.toString()));
		} catch (UnsupportedEncodingException e) {
			throw new MxCommException("Auth request encoding error", e);
		} catch (JSONException e) {
			throw new MxCommException("Auth request JSON error", e);
		}

		HttpHost host = ServerData.getHost(true);
		HttpClient client = ServerData.getHttpClient(this.context);
		String message = null;
		HttpResponse response = null;

		try {
			response = client.execute(host, getRequest);
		} catch (IOException e) {
			throw new MxCommException(e.toString(), e);
		}

		int status = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
        BufferedReader reader = null;
		JSONObject respJSON = null;
        try {
            // The body is parsed before the status is checked, so a reply that is not JSON ends as
            // MxCommException even when the status is an error.
            reader = new BufferedReader(new InputStreamReader(entity.getContent()));
            respJSON = JSONUtils.parse(reader);
        } catch (IOException e) {
            throw new MxCommException("Could not read JSON response.", e);
        } catch (JSONException e) {
            throw new MxCommException("Invalid JSON response.", e);
        } catch (Throwable e) {
            // Catching Throwable also wraps failures such as a missing entity into
            // MxCommException.
            throw new MxCommException("Error reading response.", e);
        } finally {
            if (reader != null)
                IoUtils.closeQuietly(reader);
        }

        // Any status other than 200 ends in MxServerException carrying that status code.
        if (status != HttpStatus.SC_OK) {
            try {
                JSONObject errObj = respJSON.getJSONObject("error");
                message = errObj.getString("message");

                throw new MxServerException(status, "Connection error", message);
            } catch (Exception e) {
            }

            throw new MxServerException(status, "Connection error", "Connection error");
        }

        try {
            // optString yields an empty string for a missing key, which the isEmpty checks turn
            // into an exception; the catch below rewraps it as MxCommException with only its
            // message.
            String requestTokenEndPoint = respJSON.optString("requestTokenEndpoint");

            if (requestTokenEndPoint.isEmpty()) {
                throw new IllegalStateException("No requestTokenEndpoint in response");
            }

            String accessTokenEndPoint = respJSON.optString("accessTokenEndpoint");

            if (accessTokenEndPoint.isEmpty()) {
                throw new IllegalStateException("No accessTokenEndpoint in response");
            }

            CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(ServerData.getConsumerKey(), ServerData.getConsumerSecret());

            // The authorization URL is empty: no user step happens between getting the request
            // token and exchanging it.
            CommonsHttpOAuthProvider provider = new CommonsHttpOAuthProvider(requestTokenEndPoint, accessTokenEndPoint, "",
                    ServerData.getHttpClient(this.context));

            // The listener is attached after this call, so only the access-token request carries
            // the agent header.
            provider.retrieveRequestToken(consumer, "oob");
            ((AbstractOAuthProvider) provider).setListener(new AuthRequest$1(this));
            // Forcing OAuth 1.0a makes the access-token request send the "anonymous" verifier.
            provider.setOAuth10a(true);
            provider.retrieveAccessToken(consumer, "anonymous");

            // The consumer now holds the access token and secret from the exchange.
            returnValue =  consumer;
        } catch (Exception e) {
            throw new MxCommException(e.getMessage());
        }
		return  returnValue;
	}

}
