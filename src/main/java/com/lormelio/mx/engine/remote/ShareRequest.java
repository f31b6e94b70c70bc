/*
 * Sends a share request to the server's share path as a JSON POST and reads back a message. The
 * constructor captures every field, and doCreateHttpRequest turns them into the body, with items
 * becoming the content array. The base class then handles the reply: doCall reads the message from
 * a successful response, and processError turns an error object into an MxServerException titled
 * with the share-failed string.
 */
package com.lormelio.mx.engine.remote;

import com.qo.logger.Logger;
import android.content.Context;

import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.exceptions.MxCommException;
import com.lormelio.mx.exceptions.MxServerException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareRequest
  extends RequestBase
{
  /**
   * Each element is expected to be a String[] of exactly two values, an account access value and
   * an id; arrays of any other length are skipped when the body is built.
   */
  private final ArrayList items;
  private final String accountAccess;
  private final Service service;
  private final String accountId;
  private final String subject;
  private final String from;
  private final String to;
  private final String message;
  
  public ShareRequest(Context context, ArrayList items, String accountAccess, Service service, String accountId, String subject, String from, String to, String message)
  {
    super(context);
    this.items = items;
    this.accountAccess = accountAccess;
    this.service = service;
    this.accountId = accountId;
    this.subject = subject;
    this.from = from;
    this.to = to;
    this.message = message;
  }
  
  @Override
  protected String doCall(RequestImpl impl)
  {
    JSONObject response = impl.getResponseJSON();
    String result = null;
    try
    {
      // When the response has no string under message, the JSONException is only logged and doCall
      // returns null.
      result = response.getString("message");
    }
    catch (JSONException e)
    {
      Logger.getLogger().error("Error in ShareRequest", e);
    }
    return result;
  }
  
  @Override
  protected HttpUriRequest doCreateHttpRequest()
  {
    try
    {
      URI uri = ServerData.createRequestUri(ServerData.getSharePath());
      
      HttpPost post = new HttpPost(uri);
      JSONObject request = new JSONObject();
      try
      {
        request.put("account_access", accountAccess);
        
        request.put("service_id", service.getTag());
        request.put("account_id", accountId);
        request.put("subject", subject);
        request.put("from", from);
        request.put("to", to);
        request.put("msg", message);
        JSONArray content = new JSONArray();
        Iterator iterator = items.iterator();
        while (iterator.hasNext())
        {
          String[] item = (String[])iterator.next();
          // Entries that are not exactly two strings are dropped, so an empty or fully malformed
          // list still sends an empty content array.
          if (item.length != 2) {
            continue;
          }
          JSONObject entry = new JSONObject();
          entry.put("account_access", item[0]);
          entry.put("id", item[1]);
          // Only services that report comment metadata get the message copied into every entry, in
          // addition to the top-level msg field.
          if (service.hasMetadata("comment")) {
            entry.put("comment", message);
          }
          content.put(entry);
        }
        request.put("content", content);
        post.setEntity(new StringEntity(request.toString(), ServerData.getCharset()));
      }
      catch (Exception e)
      {
        // Any failure while building the body is wrapped in MxCommException, including a
        // JSONException or a ClassCastException from an item that is not a String[].
        throw new MxCommException(e);
      }
      return post;
    }
    catch (Throwable thrown)
    {
      // Rethrows whatever escaped unchanged, whether MxCommException or a failure from building
      // the URI, so callers see the original type even though the method declares no checked
      // exceptions.
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  protected void processError(int code, JSONObject error)
    throws MxServerException
  {
    try
    {
      // The dialog title comes from the dlg_share_failed string resource, and the text comes from
      // the server's message field.
      String title = m_context.getString(ResourceHelper.getStringId("dlg_share_failed"));
      String errorMessage = error.getString("message");
      throw new MxServerException(code, title, errorMessage);
    }
    catch (JSONException e)
    {
      // If the error object has no message field, nothing is thrown and the method returns
      // normally after logging.
      Logger.getLogger().error("Error in ShareRequest", e);
    }
  }
  
  // Rethrows the given throwable without having to declare it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws T
  {
    throw (T) thrown;
  }
}
