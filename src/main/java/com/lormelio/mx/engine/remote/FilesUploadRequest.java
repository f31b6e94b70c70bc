/*
 * Uploads one file's bytes in two steps and returns the server's access value and file id.
 * doCreateHttpRequest posts the name, MIME type and size to the upload-URL endpoint. doCall reads
 * upload_url, account_access and id from the reply, then PUTs the caller's stream, wrapped in
 * InputStreamUploadHttpEntity, to that URL. The entity reports progress back through
 * updateProgress, which forwards the name and byte count to the optional ProgressListener.
 */
package com.lormelio.mx.engine.remote;

import com.qo.logger.Logger;
import android.content.Context;

import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.engine.FileInfo;
import com.lormelio.mx.engine.ProgressListener;
import com.lormelio.mx.exceptions.MxCommException;
import com.lormelio.mx.exceptions.MxServerException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class FilesUploadRequest extends RepositoryRequestBase implements MultipartUploadHttpEntity.UploadProgress {

	/**
	 * Length of the array doCall returns: the access value at index 0 and the file id at index 1.
	 */
	public static final int RESPONSE_DATA_SIZE = 2;

    private final FileInfo fileInfo;
    private final InputStreamUploadHttpEntity entity;
    private final ProgressListener progressListener;

	public FilesUploadRequest(Context context, FileInfo fileInfo, InputStream data, ProgressListener progressListener) {
		super(context);
        // The entity is built once around the caller's stream, with this object as its progress
        // sink.
        this.entity = new InputStreamUploadHttpEntity(fileInfo, data, this);
        this.fileInfo = fileInfo;
        this.progressListener = progressListener;
	}

	@Override
	protected String[] doCall(RequestImpl request) {
        String uploadUrl, accountAccess, fileId;
        
        JSONObject response = request.getResponseJSON();
        try {
            uploadUrl = response.getString("upload_url");
            accountAccess = response.getString("account_access");
            fileId = response.getString("id");
        } catch (JSONException e) {
             // A missing field makes getString throw JSONException, which is rethrown unchecked
             // with the parse message.
             throw new RuntimeException("Error parsing Json:" + e);
        }
        if(uploadUrl == null || accountAccess == null || fileId == null) {
            throw new RuntimeException("Missing response field.");
        }
        
        // The PUT is executed here with the client from ServerData.getHttpClient, outside the
        // request passed in.
        HttpClient client = ServerData.getHttpClient(m_context);
        HttpResponse httpResponse = null;
        HttpPut uploadRequest = new HttpPut(uploadUrl);
        uploadRequest.setEntity(entity);
        uploadRequest.addHeader("Content-Type", "");
        try {
            try {
                httpResponse = client.execute(uploadRequest);
            } catch (IOException e) {
                // Transport errors during the PUT are wrapped in MxCommException.
                throw new MxCommException("Error uploading file", e);
            }

            if (httpResponse == null) {
                throw new MxCommException("Error uploading file. Did not get response.");
            }

            int respStatusCode = httpResponse.getStatusLine().getStatusCode();
            // Builds a diagnostic line of the URL, status, reason and every header; it is used
            // only in the error log below.
            StringBuffer responseMessage = new StringBuffer();
            responseMessage.append("url: '").append(uploadUrl).append("', ");
            Header[] headers = httpResponse.getAllHeaders();
            responseMessage.append("status: " + respStatusCode + ", ");
            responseMessage.append("reason: '" + httpResponse.getStatusLine().getReasonPhrase() + "', headers: ");
            for (Header h : headers) {
                responseMessage.append(h.getName() + "=" + h.getValue() + "; ");
            }
            // Only 200 counts as success; any other status, e.g. 201 or 204, raises
            // MxServerException with the reason phrase.
            if (respStatusCode == HttpStatus.SC_OK) {
                // proceed with processing
            } else {
                // server responded with error
                // log debug information
                Logger.getLogger().error("Error Response message: " + responseMessage.toString());
                throw new MxServerException(respStatusCode, m_context.getString(ResourceHelper.getStringId("dlg_title_generic_error")), "Error uploading file: " + httpResponse.getStatusLine().getReasonPhrase());
            }
        } finally {
            try {
                // Runs on every exit, success or failure, so the connection is released without
                // reading the response body; errors from abort are ignored.
                uploadRequest.abort();
            } catch (Exception ex) {
            }

        }
        
        //upload-complete
		return new String[]{accountAccess, fileId};
	}

	@Override
	protected boolean isRetryable() {
	    // The upload entity wraps one input stream, and the PUT reads it once.
	    return false;
	}

	@Override
	protected void processError(int httpStatus, JSONObject response) throws MxServerException {
		try {
			throw new MxServerException(httpStatus, m_context.getString(ResourceHelper.getStringId("dlg_title_generic_error")), response.getString("message"));
		} catch (JSONException e) {
			Logger.getLogger().error("Error in FileUploadRequest", e);
		}
		
	}

	@Override
	protected HttpUriRequest doCreateHttpRequest() {
		URI uri = ServerData.createRequestUri(ServerData.getUploadUrl());
		
		HttpPost requestPost = new HttpPost(uri);
		JSONObject obj = new JSONObject();
		try {
			obj.put("filename", fileInfo.m_name);
			obj.put("mimetype", fileInfo.m_mimeType);
			// The declared size comes from FileInfo.m_size and is sent as given.
			obj.put("filesize", fileInfo.m_size);
			requestPost.setEntity(new StringEntity(obj.toString(),  ServerData.getCharset()));
		} catch (Exception e) {
			throw new MxCommException(e);
		}
		return requestPost;
	}

    @Override
    public void updateProgress(FileInfo info, long length) {
        if (this.progressListener != null) {
            this.progressListener.update(info.m_name, length);
        }
    }
}
