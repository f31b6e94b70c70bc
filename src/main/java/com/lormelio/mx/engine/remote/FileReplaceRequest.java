/*
 * Replaces a remote file by POSTing an upload of a local stream to the replace URL that ServerData
 * builds from the account and the target directory, then returns the item URI from the JSON
 * answer. The upload entity calls back into this request as it sends data, and each call is passed
 * on to the optional progress listener under the file's name.
 */
package com.lormelio.mx.engine.remote;

import android.content.Context;
import android.net.Uri;

import com.lormelio.mx.engine.FileInfo;
import com.lormelio.mx.engine.ProgressListener;
import com.lormelio.mx.exceptions.MxCommException;

import java.io.InputStream;
import java.net.URI;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class FileReplaceRequest extends RequestBase implements InputStreamUploadHttpEntity.UploadProgress{
   
    private final Account account;

    private final Uri fileUri;
    
    private final InputStreamUploadHttpEntity uploadEntity;
        
    private final FileInfo fileInfo;
    
    private final ProgressListener progressListener;
    
    public FileReplaceRequest(Context context, Account account, Uri targetDirectoryUri,
            InputStream uploadInputStream, FileInfo fileInfo, ProgressListener progressListener) {
        super(context);
        this.account = account;
        // The entity gets this request as its progress callback before progressListener is
        // assigned below, so the entity must not report progress while the constructor is still
        // running.
        uploadEntity = new InputStreamUploadHttpEntity(fileInfo, uploadInputStream, this);
        // fileUri holds the target directory URI as given. It is the value handed to
        // ServerData.getReplaceFiles.
        fileUri = targetDirectoryUri;
        this.fileInfo = fileInfo;
        this.progressListener = progressListener;
    }

    @Override
    protected Uri doCall(RequestImpl request) throws MxCommException {
        JSONObject responseJSON = request.getResponseJSON();
        // The new item's URI comes from the top-level "uri" field of the response.
        String responseItemUri = responseJSON.optString("uri");
        if (responseItemUri == null) {
            throw new RuntimeException("Missing file replace response URI field.");
        }
        return Uri.parse(responseItemUri);
    }

    @Override
    protected HttpUriRequest doCreateHttpRequest() {
        HttpPost httpRequest = new HttpPost();
        httpRequest.setURI(URI.create(ServerData.getReplaceFiles(account, fileUri)));        
        httpRequest.setEntity(uploadEntity);
        return httpRequest;
    }

    @Override
    protected boolean isRetryable() {
        // This upload is marked as not retryable.
        return false;
    }

    @Override
    public void updateProgress(FileInfo info, long progress) {
        // The listener is optional, and when it is null no progress is reported. The name always
        // comes from this request's fileInfo, not from the info argument.
        if (progressListener != null) {
            progressListener.update(fileInfo.m_name, progress);
        }        
    }
}
