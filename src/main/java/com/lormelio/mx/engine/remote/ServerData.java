package com.lormelio.mx.engine.remote;

import com.qo.logger.Logger;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.URI;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Where the remote file server is and how to talk to it: its address, the request paths, the
 * shared HTTP client, the OAuth consumer that signs every request and the user's server token.
 * <p>
 * The server address is the setting {@code mx.server} (a Java system property), by default
 * http://127.0.0.1:8085, where the stand-in server of stubs/ listens.
 */
public final class ServerData {

    public static final String SERVER_PROPERTY = "mx.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8085";

    private static final String TAG = ServerData.class.getSimpleName();
    private static final String CHARSET = "UTF-8";
    private static final String PREFERENCES = "com.lormelio.preferences.MX_SERVER";
    private static final String KEY_OAUTH_TOKEN = "oauth_token";
    private static final String KEY_OAUTH_SECRET = "oauth_token_secret";
    private static final String KEY_OAUTH_SERVER = "oauth_server";
    private static final String AGENT_VERSION = "1.0";

    private static OAuthConsumer s_oAuthConsumer;
    private static String s_token;
    private static HttpClient s_httpClient;
    private static Context s_httpClientOwner;

    private ServerData() {
    }

    /**
     * The server's base address, read from the setting at each call.
     */
    public static String getServerUrl() {
        String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * The host that answers the login handshake (forAuth) or the file requests; one server
     * answers both here.
     */
    public static HttpHost getHost(boolean forAuth) {
        URI uri = URI.create(getServerUrl());
        return new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
    }

    public static URI createRequestUri(String path) {
        return URI.create(getServerUrl() + path);
    }

    public static String getCharset() {
        return CHARSET;
    }

    public static String getContentType() {
        return "application/json; charset=" + CHARSET;
    }

    public static String getConsumerKey() {
        return "mx-android";
    }

    public static String getConsumerSecret() {
        return "mx-android-secret";
    }

    // Request paths, appended to the server address by createRequestUri

    public static String getInitPath() {
        return "/api/init";
    }

    public static String getServiceListPath() {
        return "/api/services";
    }

    public static String getServiceLoginPath() {
        return "/api/service/login";
    }

    public static String getListDirectory() {
        return "/api/list";
    }

    public static String getGetFile() {
        return "/api/get";
    }

    public static String getUploadUrl() {
        return "/api/upload";
    }

    public static String getCopy() {
        return "/api/copy";
    }

    public static String getMove() {
        return "/api/move";
    }

    public static String getReplace() {
        return "/api/replace";
    }

    public static String getDeleteFile() {
        return "/api/delete";
    }

    public static String getRename() {
        return "/api/rename";
    }

    public static String getCreateFolder() {
        return "/api/folder";
    }

    public static String getRepositoryPropertiesPath() {
        return "/api/properties";
    }

    public static String getSharePath() {
        return "/api/share";
    }

    public static String getSearchPath() {
        return "/api/search";
    }

    // Whole addresses

    public static String getCover() {
        return getServerUrl() + "/api/cover";
    }

    // The user name, password and key go in the request body, not in the address.

    public static String getLogin() {
        return getServerUrl() + "/api/login";
    }

    public static String getCreateAccount() {
        return getServerUrl() + "/api/account";
    }

    public static String getRepositoryRoot(Uri repositoryUri, String[] pathSegments) {
        StringBuilder path = new StringBuilder();
        for (String segment : pathSegments) {
            path.append('/').append(segment);
        }
        return getServerUrl() + "/api/root" + query("uri", repositoryUri.toString(), "path", path.toString());
    }

    public static String getReplaceFiles(Account account, Uri fileUri) {
        return getServerUrl() + "/api/replace_file"
                + query("account_access", account.getAccountAccess(), "id", fileUri.getLastPathSegment());
    }

    public static String getCopyMove(Account sourceAccount, Uri sourceUri, Account targetAccount, Uri targetUri,
            boolean copy) {
        return getServerUrl() + "/api/copymove"
                + query("source_access", sourceAccount.getAccountAccess(), "source", sourceUri.getLastPathSegment(),
                        "target_access", targetAccount.getAccountAccess(), "target", targetUri.getLastPathSegment(),
                        "copy", String.valueOf(copy));
    }

    private static String query(String... namesAndValues) {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            query.append(i == 0 ? '?' : '&').append(namesAndValues[i]).append('=')
                    .append(Uri.encode(namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]));
        }
        return query.toString();
    }

    /**
     * The HTTP client shared by the application's requests, made on first use (the application
     * shuts its connections down when it terminates).
     */
    public static synchronized HttpClient getHttpClient(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (s_httpClient == null || s_httpClientOwner != application) {
            s_httpClientOwner = application;
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 60000);
            PoolingClientConnectionManager connections = new PoolingClientConnectionManager();
            connections.setDefaultMaxPerRoute(8);
            s_httpClient = new DefaultHttpClient(connections, params);
        }
        return s_httpClient;
    }

    // The user's server token, from login

    public static String getToken() {
        return s_token;
    }

    public static void setToken(String token) {
        s_token = token;
    }

    // The OAuth consumer that signs requests

    public static synchronized OAuthConsumer getOAuthConsumer() {
        return s_oAuthConsumer;
    }

    public static synchronized void setOAuthConsumer(OAuthConsumer consumer) {
        s_oAuthConsumer = consumer;
    }

    /**
     * Restores the consumer that saveOAuthConsumer stored for the current server; returns null
     * when none is stored.
     */
    public static synchronized OAuthConsumer loadOAuthConsumer(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_OAUTH_TOKEN, null);
        String secret = preferences.getString(KEY_OAUTH_SECRET, null);
        if (token == null || secret == null || !getServerUrl().equals(preferences.getString(KEY_OAUTH_SERVER, null))) {
            return null;
        }
        OAuthConsumer consumer = new CommonsHttpOAuthConsumer(getConsumerKey(), getConsumerSecret());
        consumer.setTokenWithSecret(token, secret);
        s_oAuthConsumer = consumer;
        return consumer;
    }

    public static synchronized void saveOAuthConsumer(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        if (s_oAuthConsumer == null) {
            editor.remove(KEY_OAUTH_TOKEN).remove(KEY_OAUTH_SECRET).remove(KEY_OAUTH_SERVER);
        } else {
            editor.putString(KEY_OAUTH_TOKEN, s_oAuthConsumer.getToken())
                    .putString(KEY_OAUTH_SECRET, s_oAuthConsumer.getTokenSecret())
                    .putString(KEY_OAUTH_SERVER, getServerUrl());
        }
        editor.commit();
    }

    /**
     * The X-QO-Agent header value: this device and application as JSON.
     */
    public static String getUserAgent(Context context) {
        String hardwareId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String carrierId = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            carrierId = telephony.getNetworkOperatorName();
        }
        String appVersion = null;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.getLogger().error(TAG, "No package info", e);
        }
        return new UserAgent(AGENT_VERSION, hardwareId, carrierId, appVersion, Build.MANUFACTURER).toString();
    }
}
