package com.vallalix.android.pgcommon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * This class is used as a store for common preferences, kept in shared
 * preferences.
 */
public class UserPreferences {
  public static final String SHARED_PREFERENCES_ID = "com.vallalix.android.common";
  public static final String REFERRER_PREF = "REFERRER";
  public static final String REFERRER_INTENT_KEY = "referrer";
  public static final String UDID_PREF = "GENERATED_UDID";
  /**
   * Created on first use by getPreferences.
   */
  protected SharedPreferences preferences;
  private final Context context;

  public UserPreferences(Context context){
    this.context = context;
  }

  private SharedPreferences getPreferences(){
    if (preferences == null){
      // The application context keeps the store from being tied to one Activity.
      preferences = context.getApplicationContext().getSharedPreferences(
          SHARED_PREFERENCES_ID, Context.MODE_PRIVATE);
    }
    return preferences;
  }

  /**
   * Gets the raw referrer url that was set using {@link
   * #setReferrerUrl(android.content.Intent)}.
   *
   * @return the saved referrer, or null if none is set
   */
  public String getReferrerUrl(){
    return readPreferencesKey(REFERRER_PREF);
  }

  /**
   * Sets the referrer to be used.
   *
   * @param intent Sets and saves the referrer to be used as an extra with the
   *               name "referrer".
   */
  public void setReferrerUrl(Intent intent){
    // A missing extra stores null, which removes the saved referrer.
    writePreferencesKeyValue(REFERRER_PREF, intent
        .getStringExtra(REFERRER_INTENT_KEY));
  }

  /**
   * Removes the referrer url set with {@link #setReferrerUrl(android.content.Intent)}.
   */
  public void removeInstallReferrer(){
    removePreferencesKey(REFERRER_PREF);
  }

  public void setGeneratedUDID(String udidString){
    writePreferencesKeyValue(UDID_PREF, udidString);
  }

  public String getGeneratedUDID(){
    return readPreferencesKey(UDID_PREF);
  }

  private String readPreferencesKey(String key){
    return getPreferences().getString(key, null);
  }

  private void writePreferencesKeyValue(String key, String value){
    try{
      // Uses the same file name and mode as getPreferences, so reads see this value.
      SharedPreferences settings = context.getSharedPreferences(
          SHARED_PREFERENCES_ID, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();
      editor.putString(key, value);
      // commit writes synchronously. Any failure is swallowed and the value is simply not saved.
      editor.commit();
    }catch (Throwable t){

    }
  }

  private void removePreferencesKey(String key){
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.remove(key);
    // Unlike writes, errors here are not caught.
    editor.commit();
  }
}
