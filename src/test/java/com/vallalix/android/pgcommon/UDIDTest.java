/*
 * Checks UDID, Identifiers and UserPreferences under Robolectric by giving the device its ids
 * through shadows and Settings, then comparing what comes back. The tests show the order of
 * sources getUDID tries and that it keeps its result until setContext. They also show that
 * getHardwareUDID falls back from IMEI to serial, which ids the identifiers JSON holds, and how
 * the referrer is saved and cleared. Because device() ends in setContext, each call changes what
 * later calls in the same test see.
 */
package com.vallalix.android.pgcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.math.BigInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UDIDTest {

  private static final String IMEI = "356938035643809";
  private static final String ANDROID_ID = "1234567890abcdef";

  private final Application app = RuntimeEnvironment.getApplication();

  /** Gives the device its identifiers, then calls setContext as an app does. */
  private void device(String imei, String mac, String serial, String androidId){
    shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(imei);
    WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
    shadowOf(wifiInfo).setMacAddress(mac);
    shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
    ReflectionHelpers.setStaticField(Build.class, "SERIAL", serial);
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    UDID.setContext(app);
  }

  @Test
  public void getUDIDTriesSavedThenAndroidIdThenImeiThenGenerated(){
    device(IMEI, null, null, ANDROID_ID);
    assertEquals(ANDROID_ID, UDID.getUDID());
    // The emulators' shared Android ID is rejected.
    device(IMEI, null, null, "9774d56d682e549c");
    assertEquals(IMEI, UDID.getUDID());
    // Neither the IMEI nor the Android ID given here is used, so getUDID falls back to a generated
    // id: "ff" followed by 32 lower-case hex digits.
    device("000000000000000", null, null, "unknown");
    String generated = UDID.getUDID();
    assertTrue(generated, generated.matches("ff[0-9a-f]{32}"));
    // The generated id was saved, and now comes before every other one.
    device(IMEI, null, null, ANDROID_ID);
    assertEquals(generated, UDID.getUDID());
  }

  @Test
  public void getUDIDIsKeptUntilSetContext(){
    device(null, null, null, ANDROID_ID);
    assertEquals(ANDROID_ID, UDID.getUDID());
    // Changing ANDROID_ID alone leaves the result as it was; only setContext makes getUDID read
    // the sources again.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abcdef");
    assertEquals(ANDROID_ID, UDID.getUDID());
    UDID.setContext(app);
    assertEquals("abcdef", UDID.getUDID());
  }

  @Test
  public void getHardwareUDIDIsImeiElseSerialElseNull(){
    device(IMEI, null, "SERIAL1", ANDROID_ID);
    assertEquals(IMEI, UDID.getHardwareUDID());
    device(null, null, "SERIAL1", ANDROID_ID);
    assertEquals("SERIAL1", UDID.getHardwareUDID());
    // A serial of "unknown" is rejected just as a missing IMEI is, so nothing is left and the
    // result is null.
    device(null, null, "unknown", ANDROID_ID);
    assertNull(UDID.getHardwareUDID());
  }

  @Test
  public void identifiersJsonHoldsWhatCanBeReadElseNull() throws Exception{
    device(IMEI, "00:11:22:33:44:55", "SERIAL1", ANDROID_ID);
    JSONObject json = new JSONObject(UDID.getIdentifiersJSON());
    assertEquals(IMEI, json.getString("imei"));
    // The MAC is stored without its colons.
    assertEquals("001122334455", json.getString("mac_address"));
    assertEquals("SERIAL1", json.getString("android_serial"));
    assertEquals(ANDROID_ID, json.getString("android_id"));
    // Exactly four keys, so nothing besides these ids is added.
    assertEquals(4, json.length());
    // With every id absent, the whole JSON is null rather than an empty object.
    device(null, null, null, null);
    assertNull(new Identifiers(app).getIdentifiersJson());
  }

  @Test
  public void udidAsBigIntegerReadsTheIdAsHex(){
    device(null, null, null, ANDROID_ID);
    // The Android ID is sixteen hex digits, so the number equals parsing it in base 16.
    assertEquals(new BigInteger(ANDROID_ID, 16), new UDID().getUDIDAsBigInteger());
  }

  @Test
  public void odinIsSha1OfTheMacBytesOnlyForTwelveHexDigits(){
    device(null, "AA:BB:CC:DD:EE:FF", null, null);
    assertEquals("1bac77b2c94d3cee1ec9632be651c3b68f7a78bc", new Identifiers(app).getODIN());
    // Five bytes give only ten hex digits, so no ODIN is made and the result is null.
    device(null, "AA:BB:CC:DD:EE", null, null);
    assertNull(new Identifiers(app).getODIN());
  }

  @Test
  public void referrerIsSavedReadAndRemoved(){
    UserPreferences preferences = new UserPreferences(app);
    preferences.setReferrerUrl(new Intent().putExtra("referrer", "utm_source=store"));
    assertEquals("utm_source=store", preferences.getReferrerUrl());
    preferences.removeInstallReferrer();
    assertNull(preferences.getReferrerUrl());
    preferences.setReferrerUrl(new Intent().putExtra("referrer", "utm_source=store"));
    // An Intent without a referrer extra clears the saved value instead of leaving it in place.
    preferences.setReferrerUrl(new Intent());
    assertNull(preferences.getReferrerUrl());
  }
}
