/*
 * Downloads a repository file into a local FileCache and returns its metadata with the downloaded
 * size. doCreateHttpRequest resets progress and posts the file id and access to the get-file
 * endpoint. doCall reads the reply's download URL, access and id, fetches the URL, and hands the
 * body to createResponseFromStream. That method stores the body in the cache and forwards byte
 * counts to the listener. After a successful store, the temporary server copy is deleted via
 * FileDeleteRequest; processError turns server error replies into MxServerException.
 */
package com.lormelio.mx.engine.remote;

import com.qo.logger.Logger;
import android.content.Context;

import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.engine.FileCache;
import com.lormelio.mx.engine.FileCache$Progress;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.ProgressListener;
import com.lormelio.mx.exceptions.FileCreationException;
import com.lormelio.mx.exceptions.MxCommException;
import com.lormelio.mx.exceptions.MxServerException;
import com.lormelio.mx.exceptions.NoDiskSpaceException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.IoUtils;

public class FileOpenRequest extends RepositoryRequestBase {

	private final MxFile file;
	private final FileCache cache;	
	private final String accountAccess;
    /**
     * May be null; every use checks for null first.
     */
    final ProgressListener progressListener;

	public FileOpenRequest(Context context, FileCache cache, MxFile file, String accountAccess, ProgressListener progressListener) {
		super(context);
        this.cache = cache;
		this.file = file;
		this.accountAccess = accountAccess;
        this.progressListener = progressListener;
	}

    /**
     * Receives the entity's content length, which HttpClient reports as negative when the server
     * sends none; that value goes to both the listener and the returned file's size.
     */
    protected MxFile createResponseFromStream(InputStream inputStream, long length) throws FileCreationException, NoDiskSpaceException {

        if (this.progressListener != null) {
            this.progressListener.init(length);
        }
        // add size to file info
        final MxFile responseFile = new MxFile.Builder(file).setSize(length).build();

        // cache.put consumes the stream, and each progress callback reports bytesRead under the
        // file's name.
        cache.put(responseFile, inputStream, new FileCache$Progress() {
            @Override
            public void update(long bytesRead) {
                if (progressListener != null) {
                    progressListener.update(responseFile.getName(), bytesRead);
                }
            }
        });

        return responseFile;
    }

	@Override
	public MxFile doCall(RequestImpl request) {
        MxFile result = null;
        try {
            String fileDownloadUrl;
            // Shadows the field, so the access value from the reply is the one used for the
            // delete.
            String accountAccess;
            String fileIdToDelete;
            JSONObject response = request.getResponseJSON();
            fileDownloadUrl = response.getString("download_url");
            accountAccess = response.getString("account_access");
            fileIdToDelete = response.getString("id");

            // Starts at 0, so a failure before any status arrives, e.g. a connection error, is
            // reported with status 0.
            int statusCode = 0;
            try {
                HttpGet downloadUrl = new HttpGet(fileDownloadUrl);
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResp = httpClient.execute(downloadUrl);
                statusCode = httpResp.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    HttpEntity entity = httpResp.getEntity();
                    if (entity != null) {
                        InputStream downloadedStream = entity.getContent();
                        result = createResponseFromStream(downloadedStream, entity.getContentLength());
                        IoUtils.closeQuietly(downloadedStream);

                        // delete the remote copy
                        try {
                            new FileDeleteRequest(m_context, fileIdToDelete, accountAccess, false).call();
                        } catch (Exception e) {
                            Logger.getLogger().error("Could not remove temporary downloaded file " + fileDownloadUrl);
                        }
                    }
                }
                else {
                    // For a non-200 answer, the status and body are logged and null is returned
                    // without a remote delete.
                    Logger.getLogger().error(statusCode + ": " + RequestImpl.readerToString(new BufferedReader(new InputStreamReader(httpResp.getEntity().getContent()))));
                }
            } catch (Exception e){
                throw new MxServerException(statusCode, m_context.getString(ResourceHelper.getStringId("dlg_title_generic_error")), e.getMessage());
            }
        } catch (JSONException e) {
            Logger.getLogger().error("Error in FileOpenRequest, doCall", e);
        }

        return result;
	}

	@Override
	protected void processError(int httpStatus, JSONObject response) throws MxServerException {
		try {
			// The throw is inside the try, so a reply without "message" only logs the
			// JSONException and returns normally.
			throw new MxServerException(httpStatus, m_context.getString(ResourceHelper.getStringId("dlg_title_generic_error")), response.getString("message"));
		} catch (JSONException e) {
			Logger.getLogger().error("Error in FileOpenRequest", e);
		}
	}

	@Override
	protected HttpUriRequest doCreateHttpRequest() {
        if (this.progressListener != null) {
            // Progress starts at -1 before the metadata round trip; createResponseFromStream calls
            // init again once the download length is known.
            this.progressListener.init(-1L);
        }
		URI uri = ServerData.createRequestUri(ServerData.getGetFile());
		
		HttpPost requestPost = new HttpPost(uri);
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", file.getId());
			obj.put("account_access", accountAccess);
			requestPost.setEntity(new StringEntity(obj.toString(), ServerData.getCharset()));
		} catch (Exception e) {
			throw new MxCommException(e);
		}
		return requestPost;
	}

}
