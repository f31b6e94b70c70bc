/*
 * Runs one form POST to a web service on a background thread and reports the reply to the user.
 * register fills in the request name and fields, opens a cancellable progress dialog with a
 * Handler bound to the calling thread, and starts the thread. It must therefore be called on a
 * thread with a Looper, and only once per object, since a Thread starts only once. run sends
 * device details plus the caller's fields and parses the XML reply into a flat name-to-text map.
 * It then always signals the Handler, which closes the dialog and shows any "msg" value unless the
 * user cancelled.
 */
package com.qo.android.am.pdflib.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.qo.android.base.ResourceHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ServiceRequest extends Thread
{
	private static String	SERVICE_END_POINT	= "https://www.reader-service.example/service/reader/api/";

	public static final String	SAPI_ACTIVATE			= "activate";
	public static final String	SAPI_DEACTIVATE			= "deactivate";
	public static final String	SAPI_REGISTER			= "register";
	public static final String	SAPI_CHECK_FOR_UPDATES	= "checkForUpdates";

	public static final String	SR_ERROR	= "Error";
	public static final String	SR_SUCCESS	= "Success";

	ProgressDialog	_progress;
	/**
	 * Set by the dialog's cancel listener; once true, run skips parsing and the Handler skips the
	 * alert, but the request itself still completes.
	 */
	boolean	_cancelled;
	Context	_ctx;
	String	_request;
	/**
	 * Request-specific fields, sent after the fixed device fields; Hashtable order is unspecified,
	 * so their order in the body may vary.
	 */
	Hashtable<String, String> _nvp = new Hashtable<String, String>();
	/**
	 * Stays null when the request fails or is cancelled before parsing, which the Handler treats
	 * as nothing to show.
	 */
	Hashtable<String, String> _response;

	Handler	_handler;

	private UrlEncodedFormEntity getPostEntity()
	{
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("appver", Utils.getAppVersionName(_ctx)));
		nvps.add(new BasicNameValuePair("devname", android.os.Build.MODEL));
		nvps.add(new BasicNameValuePair("jdever", "3.4.1"));
		nvps.add(new BasicNameValuePair("lang", Locale.getDefault().getLanguage()));
		if (Locale.getDefault().getCountry() != null)
			nvps.add(new BasicNameValuePair("locale", Locale.getDefault().getCountry()));
		nvps.add(new BasicNameValuePair("osplat", "an"));
		nvps.add(new BasicNameValuePair("osver", android.os.Build.VERSION.RELEASE));
		Enumeration e = _nvp.keys();
		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			String val = _nvp.get(key);
			nvps.add(new BasicNameValuePair(key, val));
		}
		UrlEncodedFormEntity entity = null;
		try
		{
			entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		}
		catch (UnsupportedEncodingException e1)
		{
		}
		return entity;
	}

	/**
	 * Keeps only the root's direct children that hold exactly one text node:
	 * <r><msg>Hi</msg><id>7</id></r> yields msg=Hi and id=7. Elements that are empty or nest other
	 * nodes, and whitespace between tags, are skipped. A repeated name keeps its last value, and
	 * any parse error returns the entries gathered so far.
	 */
	private Hashtable<String, String> parseContent(byte[] buf)
    {
	    Hashtable<String, String> nvp = new Hashtable<String, String>();
	    try
	    {
	    	InputStream is = new ByteArrayInputStream(buf);
	        DocumentBuilderFactory dbf;
	        DocumentBuilder db;
	        Document doc;
	        dbf = DocumentBuilderFactory.newInstance();
	        db = dbf.newDocumentBuilder();
	        // never resolve external entities from the response
	        db.setEntityResolver(new EntityResolver()
	        {
	        	public InputSource resolveEntity(String publicId, String systemId)
	        	{
	        		return new InputSource(new StringReader(""));
	        	}
	        });
	        doc = db.parse(is);
	        Element root = doc.getDocumentElement();
	        root.normalize();
	        Node node = root.getFirstChild();
	        int len,
	            i;
	        String nodeName,
	               nodeVal;
	        while (node != null)
	        {
	        	NodeList tags      = node.getChildNodes();
	        	len		   		   = tags.getLength();
	        	int type           = -1;
	        	i                  = 0;
	        	Node ele     = null;

	        	if (len == 1)
	        	{
	        		ele    = tags.item(i++);
	        		type = ele.getNodeType();
	        	}
	        	if ((len == 1) && (type == Node.TEXT_NODE))
	        	{
	        		nodeName = node.getNodeName();
					nodeVal  = ele.getNodeValue();
					nvp.put(nodeName, nodeVal);
	        	}
	        	node = node.getNextSibling();
	        }
	    }
	    catch (Exception e)
	    {
	        System.err.println("Exception in parseContent.");
	    }
	    return nvp;
    }

	private void showProgress(Context ctx, int resId)
	{
		// Created here on the caller's thread, so the message sent from run is handled there and
		// the dialog is touched only on that thread.
		_handler = new Handler()
		{
			public void handleMessage(Message msg) {
				if (_progress != null)
				{
					_progress.dismiss();
					_progress = null;
				}

				if (!_cancelled && _response != null)
				{
					String m = _response.get("msg");
					if (m != null)
						Utils.showAlertDlg(_ctx, m, false);
				}
			}
		};

		// Indeterminate and cancellable; cancelling only sets _cancelled.
		_progress = ProgressDialog.show(ctx, null, ctx.getResources().getString(resId), true, true, new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				_cancelled = true;
			}
		});
	}

	public void register(Context ctx, String firstName, String lastName, String email)
	{
		_ctx = ctx;
		_request = SAPI_REGISTER;
		_nvp.put("firstname", firstName);
		_nvp.put("lastname", lastName);
		_nvp.put("email", email);
		showProgress(ctx, ResourceHelper.getStringId("cer_progress_registering"));
		start();
	}

	@Override
	public void run()
	{
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		// The request name becomes the last path segment; "register" gives the endpoint followed
		// by "register/".
		String uri = SERVICE_END_POINT + _request + "/";
		HttpPost httpReq = new HttpPost(uri);
		httpReq.setEntity(getPostEntity());
		DefaultHttpClient httpClient  = new DefaultHttpClient();
		try
		{
			HttpResponse httpResp = httpClient.execute(httpReq);
			HttpEntity entity     = httpResp.getEntity();
			// A missing body takes the failure path, leaving _response null.
			if (entity == null)
				throw new IOException("No response body.");
			is = entity.getContent();
			baos = new ByteArrayOutputStream();
			byte[] buf = new byte[256];
			int len;
			while ((len = is.read(buf)) != -1)
			{
				baos.write(buf, 0, len);
			}
			if (!_cancelled)
				_response = parseContent(baos.toByteArray());
		}
		catch (IOException ioe)
		{
			System.err.println("IOException in ServiceRequest.");
		}
		finally
		{
			try
			{
	            if (is   != null) is.close();
	            if (baos != null) baos.close();
            }
            catch (IOException ioe) { /* ignore */ }
            // Sent after success, failure or cancel alike, so the dialog is always dismissed;
            // register sets _handler before start().
            if (_handler != null)
            	_handler.sendEmptyMessage(0);
		}
    }
}
