/*
 * Copies a repository file into a destination file system using two server round trips.
 * doCreateHttpRequest posts the file id and account access to the get-file endpoint. doCall reads
 * the reply's download URL, account access and id, downloads that URL, and writes the body through
 * fileSystem.createFile under destinationUri. After the write, the server-side copy named by the
 * reply id is removed with a FileDeleteRequest, and a failed removal is only logged. processError
 * turns a server error reply into an MxServerException carrying the reply's message.
 */
package com.lormelio.mx.engine.remote;

import com.qo.logger.Logger;
import android.content.Context;
import android.net.Uri;

import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.ApplicationUtils;
import com.lormelio.mx.engine.FileInfo;
import com.lormelio.mx.engine.FileSystem;
import com.lormelio.mx.engine.LocalFileSystem;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.ProgressListener;
import com.lormelio.mx.exceptions.FileAlreadyExistsException;
import com.lormelio.mx.exceptions.MxCommException;
import com.lormelio.mx.exceptions.MxException;
import com.lormelio.mx.exceptions.MxServerException;

import java.io.InputStream;
import java.net.URI;
import java.util.Date;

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

public class FileCopyRequest extends RepositoryRequestBase {

	private final MxFile file;
	private final Uri destinationUri;
	/**
	 * Access value sent with the first request; the reply carries its own access value, and doCall
	 * uses that one for the delete instead.
	 */
	private final String accountAccess;
	private final FileSystem fileSystem;
	private final boolean overwrite;
	private final ProgressListener progressListener;

	public FileCopyRequest(Context context, String accountAccess, MxFile file, Uri uri, FileSystem fileSystem, boolean overwrite, ProgressListener progressListener) {
		super(context);
		this.accountAccess = accountAccess;
		this.file = file;
		this.destinationUri =uri;
		this.fileSystem = fileSystem;
		this.progressListener = progressListener;
		this.overwrite = overwrite;

	}

	@Override
	protected Uri doCall(RequestImpl request) {
        // Stays null when the download does not answer 200 or has no body, and when the reply
        // lacks download_url, account_access or id.
        Uri result = null;
		try {
			String fileDownloadUrl;
			// Shadows the field, so the access value from the reply is the one passed to
			// FileDeleteRequest below.
			String accountAccess;
			String fileIdToDelete;
			JSONObject response = request.getResponseJSON();
			fileDownloadUrl = response.getString("download_url");
			accountAccess = response.getString("account_access");
			fileIdToDelete = response.getString("id");

            // download the file
            try {
                HttpGet downloadUrl = new HttpGet(fileDownloadUrl);
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResp = httpClient.execute(downloadUrl);
                // Any other status falls through with no write and no remote delete, and the
                // method returns null.
                if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = httpResp.getEntity();
                    if (entity != null) {

                        InputStream downloadedStream = entity.getContent();

                        String fileName;
                        String fileMime;
                        Date fileModified;
                        Long fileSize;

                        // Files that are not local get a name normalized for their MIME type;
                        // local files keep their own name.
                        if (!file.getUri().getScheme().equals("file")) {
                            fileName = ApplicationUtils.getNormalizedFileName(file.getName(), file.getMimeType());
                        } else {
                            fileName = file.getName();
                        }
                        fileMime = file.getMimeType();
                        fileModified = file.getModified();
                        fileSize = file.getSize();

                        FileInfo fileInfo = new FileInfo(fileName, fileMime, fileModified, fileSize);
                        // Existence is checked here only for a local destination; for other file
                        // systems a name clash is left to createFile along with the overwrite
                        // flag.
                        if (fileSystem instanceof LocalFileSystem) {
                            // The target is the destination folder URI with the file name appended
                            // as one more path segment, e.g. folder .../Docs and name a.pdf give
                            // .../Docs/a.pdf.
                            if (fileSystem.fileExists(destinationUri.buildUpon().appendPath(fileInfo.m_name).build()) && !overwrite) {
                                throw new FileAlreadyExistsException(fileInfo.m_name);
                            }
                        }

                        // The stream is closed even if createFile throws; the remote copy is then
                        // deleted only when the error is not an MxException.
                        try {
                            result = fileSystem.createFile(destinationUri, fileInfo, downloadedStream, overwrite, progressListener, true);
                        } finally {
                            IoUtils.closeQuietly(downloadedStream);
                        }

                        // delete the remote copy
                        try {
                            // trash is false, so the delete request carries no trash field.
                            new FileDeleteRequest(m_context, fileIdToDelete, accountAccess, false).call();
                        } catch (Exception e) {
                            Logger.getLogger().error("Could not remove temporary downloaded file " + fileDownloadUrl);
                        }
                    }
                }
            } catch (MxException e) {
                // MxExceptions, including those thrown by createFile, pass out unchanged and skip
                // the remote delete below.
                throw e;
            } catch (Exception e){
                Logger.getLogger().error("Error downloading file", e);
                try {
                    new FileDeleteRequest(m_context, fileIdToDelete, accountAccess, false).call();
                } catch (Exception deleteError) {
                    Logger.getLogger().error("Could not remove temporary downloaded file " + fileDownloadUrl);
                }
                throw new MxCommException(e);
            }
		} catch (JSONException e) {
			Logger.getLogger().error("Error in FileCopyRequest", e);
		}
        return result;
	}

	@Override
	protected HttpUriRequest doCreateHttpRequest() {
		URI uri = ServerData.createRequestUri(ServerData.getGetFile());

		HttpPost request = new HttpPost(uri);
		try {
			JSONObject params = new JSONObject();
			// The body is a JSON object with the repository id of the file and the access value
			// given to the constructor.
			params.put("id", file.getId());
			params.put("account_access", accountAccess);
			request.setEntity(new StringEntity(params.toString()));

		} catch (Exception e) {
			// JSON or entity construction failures surface as the unchecked MxCommException.
			throw new MxCommException(e);
		}
		return request;

	}

	@Override
	protected void processError(int httpStatus, JSONObject response) throws MxServerException {
		try {
			// The throw is inside the try, so if the reply has no "message" the JSONException is
			// logged and the method returns without throwing.
			throw new MxServerException(httpStatus, m_context.getString(ResourceHelper.getStringId("dlg_title_generic_error")), response.getString("message"));
		} catch (JSONException e) {
			Logger.getLogger().error("Error in FileCopyRequest", e);
		}
	}

}
