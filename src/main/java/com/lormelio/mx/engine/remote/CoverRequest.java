/*
 * Requests a cover image for an MxFile at a given size. The request is a POST to the cover
 * endpoint, and its JSON body names the file URI, the PNG format and the size. The response stream
 * is decoded into a Bitmap.
 */
package com.lormelio.mx.engine.remote;

import com.qo.logger.Logger;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lormelio.mx.engine.MxFile;

import java.io.BufferedInputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.IoUtils;

public class CoverRequest extends RequestBase {
	private static final String LOG_TAG = CoverRequest.class.getSimpleName();
	
	private final MxFile mxFile;
	private final int width;
	private final int height;

	public CoverRequest (Context context, MxFile mxFile, int width, int height) {
		super(context);
		this.mxFile = mxFile;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Returns null when encoding or JSON building fails, after logging, and the POST then goes out
	 * with no body.
	 */
	private HttpEntity refreshOAuthConsumer() {
		StringEntity outputEntity = null;
		
	  try	{
			JSONObject jobj = new JSONObject();
			jobj.put("source", mxFile.getUri().toString());
			jobj.put("format", "image/png");
			// A width of 200 and a height of 300 give the size "200x300".
			jobj.put("size", String.format("%dx%d", width, height));
			
			String thumb = jobj.toString();
			
			outputEntity = new StringEntity(thumb);
			outputEntity.setContentType("application/json; name=com.qo.mx.server.request");
		} catch (UnsupportedEncodingException e) {
			Logger.getLogger().error(LOG_TAG, "Unsupported encoding. Not adding POST entity.", e);
		} catch (JSONException e) {
			Logger.getLogger().error(LOG_TAG, "Not adding POST entity.", e);
		}
	  
	  return (HttpEntity) outputEntity;
	}
	
	@Override
	protected Bitmap doCall(RequestImpl impl) {
		BufferedInputStream bufferedResponse = new BufferedInputStream(impl.getResponseStream(), 8192);
    try {
    	// decodeStream returns null when the data cannot be decoded, so callers may get a null
    	// Bitmap.
    	return BitmapFactory.decodeStream(bufferedResponse);
    }
    finally {
    	// Closing the buffered stream also closes the response stream it wraps.
    	IoUtils.close(bufferedResponse);
    }
	}

	@Override
	protected HttpUriRequest doCreateHttpRequest() {
		HttpPost coverPost = new HttpPost(ServerData.getCover());
		HttpEntity inputEntity = refreshOAuthConsumer();

		coverPost.setEntity(inputEntity);
		return coverPost;
	}


}
