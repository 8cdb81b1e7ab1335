package com.vallalix.android.pgcommon;

import android.content.Context;

import java.math.BigInteger;

public class UDID {

  public static String getIdentifiersJSON(){
    return new UDID().identifiers.getIdentifiersJson();
  }

  private final Identifiers identifiers;

  /**
   * constructor requires context.
   * Context can be an Activity or a Service. Be sure to call setContext(context)
   * before instantiating UDID.
   */
  public UDID(){
    this(new Identifiers(context));
  }

  /**
   * constructor DOES NOT initialize context. Use static factory setContext
   */
  protected UDID(Identifiers identifiers){
    this.identifiers = identifiers;
  }

  /**
   *
   * @return a String representation of the UDID
   */
  public String getID(){
    // Tried in this order: the saved generated ID, the Android ID, the IMEI, then a newly
    // generated ID. The new ID is saved, so later calls find it first.
    String udid = identifiers.getSavedUDID();
    if ( !isGoodUDID(udid) ) {
      udid = identifiers.getAndroidID();
      if ( !isGoodUDID(udid) ){
        udid = identifiers.getIMEI();
        if (!isGoodUDID(udid)){
          udid = identifiers.getGeneratedUDID();
        }
      }
    }
    return udid;
  }

  /**
   * @return the IMEI, else the serial number if available, or null
   */
  public String getHardwareID(){
    String udid = identifiers.getIMEI();
    if ( !isGoodUDID(udid) ){
      udid = identifiers.getAndroidSerial();
      if (!isGoodUDID(udid)){
        udid = null;
      }
    }

    return udid;
  }

  /**
   * Algorithm to determine if UDID is any "good".
   * Subclasses may override this.
   * @return true if udid is acceptable, false if not
   */
  protected boolean isGoodUDID(final String udid){
    // An empty string passes, because "0+" needs at least one zero.
    return (udid != null) && (!udid.equals("9774d56d682e549c")) && (!udid.equals("unknown")) && (!udid.matches("0+"));
  }

  private static Context context;

  /**
   * Use this to update the application context.
   * You must call this in your Activities and Services!!
   */
  public static void setContext(Context c){
    context = c;
    // Clears the cache so the next getUDID reads through the new context.
    cachedUdid = null;
  }

  private static String cachedUdid = null;

  /**
   * static convenience API
   */
  public static String getUDID(){
    // Kept for the life of the process until setContext is called again.
    if(cachedUdid == null){
      cachedUdid = new UDID().getID();
    }

    return cachedUdid;
  }

  public static String getHardwareUDID(){
    return new UDID().getHardwareID();
  }

  public BigInteger getUDIDAsBigInteger(){
    String udidString = getID();
    // Parsed as base 16. Any non-hex character throws NumberFormatException.
    udidString = udidString.replace("-", "");
    return new BigInteger(udidString, 16);
  }

  public static Context getContext() {
    return context;
  }

}
