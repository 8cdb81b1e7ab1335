package com.vallalix.android.pgcommon;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Fetches identifiers from an Android system.
 */
public class Identifiers {

  private Context context;

  public Identifiers(Context context){
    this.context = context;
  }

  public String getIdentifiersJson(){
    JSONObject jsonObject = new JSONObject();
    safeAdd(jsonObject, "imei", getIMEI());
    safeAdd(jsonObject, "mac_address", getMacAddress());
    safeAdd(jsonObject, "android_serial", getAndroidSerial());
    safeAdd(jsonObject, "android_id", getAndroidID());
    // Returns null rather than "{}" when no identifier could be read.
    return (jsonObject.length() > 0) ? jsonObject.toString() : null;
  }

  public String getAndroidID(){
    String androidID = null;
    try{
      // Any failure yields null.
      androidID = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }catch (Throwable t){

    }
    return androidID;
  }

  private void safeAdd(JSONObject jsonObject, String key, String value){
    // A null value leaves the key out.
    if (value != null){
      try{
        jsonObject.put(key, value);
      }catch(Throwable t){
      }
    }
  }

  public String getAndroidSerial(){
    // Build.SERIAL is only read from Gingerbread on.
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) ? simpleIdFilter(Build.SERIAL) : null;
  }

  private String getRawMacAddress(){
    String macAddress = null;
    try{
      WifiManager wifiMan = (WifiManager) context.getSystemService(
          Context.WIFI_SERVICE);
      WifiInfo wifiInf = (wifiMan == null) ? null : wifiMan.getConnectionInfo();
      if (wifiInf != null){
        macAddress = simpleIdFilter(wifiInf.getMacAddress());
      }
    }catch (Throwable t){

    }
    return macAddress;
  }

  /**
   * @return The MAC address of the wireless device without delimiters, or null
   *         if there is an error. Example: {@code 001122334455}
   */
  public String getMacAddress(){
    return getStrippedMacAddress(getRawMacAddress());
  }

  /**
   * @return a ODIN 1.0 UDID
   */
  protected String ODIN1(final String deviceId){
    String hexENCODEDSha1 = null;
    // Only exactly 12 hex digits, a MAC without colons, are hashed. Anything else gives null.
    if (deviceId != null && deviceId.matches("[A-Fa-f0-9]{12}")) {
      try{
        // For example "001122334455" becomes the 6 bytes 0x00, 0x11, 0x22, 0x33, 0x44, 0x55.
        final byte[] data = new byte[deviceId.length() / 2];
        for (int i = 0; i < data.length; i++) {
          // parse as int so that bytes above 0x7f do not overflow
          data[i] = (byte) Integer.parseInt(deviceId.substring(i*2, (i*2)+2), 16);
        }
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(data);
        byte[] sha1hash = md.digest();
        // The 20-byte SHA-1 digest becomes 40 lowercase hex characters.
        hexENCODEDSha1 = convertToHex(sha1hash);
      } catch(Throwable e) {
      }
    }
    return hexENCODEDSha1;
  }


  public String getODIN(){
    return ODIN1(getMacAddress());
  }


  /**
   * Convert a byte[] containing a sha1 digest into a hex encoded string
   *
   * @param data
   *            byte array to encode Returns hex encoded version of the byte
   *            array
   */
  private String convertToHex(byte[] data){
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < data.length; i++){
      // The high nibble comes first, then the low one, so the loop runs twice per byte: 0xA5 gives
      // "a5". Masking drops the sign bits that the byte gains when it is widened to int.
      int halfByte = (data[i] >>> 4) & 0x0F;
      int two_halfs = 0;
      do{
        if ((0 <= halfByte) && (halfByte <= 9)){
          buf.append((char) ('0' + halfByte));
        }else{
          buf.append((char) ('a' + (halfByte - 10)));
        }
        halfByte = data[i] & 0x0F;
      } while (two_halfs++ < 1);
    }
    return buf.toString();
  }

  /**
   * Android provides the mac address with ":" symbols inside. Thus,
   * {@code 00:11:22:33:44:55} is returned instead of {@code 001122334455}.
   * This method removes the delimiters.
   *
   * @return The mac address without any delimiters
   */
  private String getStrippedMacAddress(final String macAddress){
    return (macAddress == null) ? null : macAddress.replace(":", "");
  }

  public String getIMEI(){
    String imei = null;
    try{
      TelephonyManager tMgr = (TelephonyManager) context.getSystemService(
          Context.TELEPHONY_SERVICE);
      if (tMgr != null){
        imei = simpleIdFilter(tMgr.getDeviceId());
      }
    }catch (Throwable t){

    }
    return imei;
  }

  /**
   * @return id or null if an "invalid" Identifier
   */
  private String simpleIdFilter(final String id){
    String ret;
    // Empty strings, all-zero strings and "unknown" count as absent.
    if (id == null || id.length() == 0 || id.matches("0+")
        || id.equals("unknown")){
      ret = null;
    }else{
      ret = id;
    }
    return ret;
  }

  private UserPreferences userPreferences;

  private UserPreferences getUserPreferences(){
    if (userPreferences == null){
      userPreferences = new UserPreferences(context);
    }
    return userPreferences;
  }

  public String getSavedUDID(){
    return getUserPreferences().getGeneratedUDID();
  }

  public String getGeneratedUDID(){
    // "ff" plus 32 hex digits gives 34 hex characters, which still parse as hex. Each call makes a
    // new value and overwrites the saved one.
    final String generatedUDID = "ff" + UUID.randomUUID().toString().replace("-", "");
    getUserPreferences().setGeneratedUDID(generatedUDID);
    return generatedUDID;
  }

}
