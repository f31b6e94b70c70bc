/*
 * Builds the JSON description of the device and client that identifies this app to the server.
 * toJson gathers the model, form factor, versions and ids, and passes nearly every value through
 * putSanitized so only letters, digits, spaces and a small set of punctuation reach the server.
 * toString serializes that object through JSONUtils.
 */
package com.lormelio.mx.engine.remote;

import android.os.Build;

import com.lormelio.mx.engine.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceFeatures;

public class UserAgent
{
  public static final String UA_PREFIX = "com.qo.mx.ua";
  private final String agentVersion;
  private final String hardwareId;
  private final String carrierId;
  private final String appVersion;
  private final String oem;
  
  public UserAgent(String agentVersion, String hardwareId, String carrierId, String appVersion, String oem)
  {
    this.agentVersion = agentVersion;
    this.hardwareId = hardwareId;
    this.carrierId = carrierId;
    this.appVersion = appVersion;
    this.oem = oem;
  }
  
  private static String getPlatformString()
  {
    return "Android/" + Build.VERSION.RELEASE;
  }
  
  // Puts the value with all characters removed except letters, digits, spaces and a few punctuation marks
  private static void putSanitized(JSONObject json, String key, String value)
    throws JSONException
  {
    StringBuilder builder = new StringBuilder();
    // A null value is stored as an empty string rather than being left out.
    if (value == null)
    {
      value = "";
    }
    else
    {
      for (int i = 0; i < value.length(); i++)
      {
        char c = value.charAt(i);
        // For example, "Nexus 7 (2013)!" is stored as "Nexus 7 (2013)", because the exclamation
        // mark is outside the allowed set.
        if ((Character.isLetterOrDigit(c)) || (Character.isSpaceChar(c)) || (".-\\/()[];|".indexOf(c) >= 0)) {
          builder.append(c);
        }
      }
      value = builder.toString();
    }
    json.put(key, value);
  }
  
  public JSONObject toJson()
    throws JSONException
  {
    JSONObject json = new JSONObject();
    
    putSanitized(json, "model", Build.MODEL);
    
    // The tablet flag changes both this platform value and the application suffix built below.
    String value = DeviceFeatures.isTablet ? "android-tablet" : "android-phone";
    putSanitized(json, "platform", value);
    
    value = "mxlib/" + agentVersion;
    putSanitized(json, "agent", value);
    
    value = "android/" + Build.VERSION.RELEASE;
    putSanitized(json, "os", value);
    
    // For example, a tablet with appVersion "5.0" yields "com.qo.android.tablet/5.0", and a phone
    // yields "com.qo.android/5.0".
    value = "com.qo.android" + (DeviceFeatures.isTablet ? ".tablet" : "") + "/" + appVersion;
    putSanitized(json, "application", value);
    
    // software_platform and build_os both receive the same Android/<release> string.
    putSanitized(json, "software_platform", getPlatformString());
    
    putSanitized(json, "build_os", getPlatformString());
    
    putSanitized(json, "license_type", "perpetual");
    
    putSanitized(json, "hardware_id", hardwareId);
    
    putSanitized(json, "carrier_id", carrierId);
    
    value = DeviceFeatures.isAm ? "am" : "oem";
    // deployment and oem are stored without sanitizing; oem is lower-cased and sent only when the
    // am flag is off.
    json.put("deployment", value);
    if (!DeviceFeatures.isAm) {
      json.put("oem", oem.toLowerCase());
    }
    return json;
  }
  
  @Override
  public String toString()
  {
    try
    {
      return JSONUtils.toString(toJson());
    }
    catch (JSONException e)
    {
      // The JSONException is rethrown unchecked so toString can keep its plain signature.
      throw new RuntimeException(e);
    }
  }
}
