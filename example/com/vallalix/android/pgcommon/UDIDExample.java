/*
 * Gives a device its identifiers through Robolectric: an IMEI on TelephonyManager, a MAC on
 * WifiManager's connection info, Build.SERIAL by reflection and ANDROID_ID in Settings.Secure. It
 * then prints what UDID, Identifiers and UserPreferences return from them. UDID.setContext comes
 * after the values are set, because UDIDTest shows that getUDID keeps its result until setContext
 * is called again. The run ends by saving a referrer from an Intent extra, reading it back,
 * removing it and reading again.
 */
package com.vallalix.android.pgcommon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Example: plays a device, through Robolectric's shadows, and an app that asks it for its ids
 * and keeps its install referrer.
 */
@RunWith(RobolectricTestRunner.class)
public class UDIDExample {

  @Test
  public void run(){
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
    WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
    shadowOf(wifiInfo).setMacAddress("00:11:22:33:44:55");
    shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
    // Build.SERIAL is a static final field with no setter, hence the reflection helper.
    ReflectionHelpers.setStaticField(Build.class, "SERIAL", "R58M12ABCDE");
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9f3c2a71b04e6d58");

    UDID.setContext(app);
    System.out.println("UDID: " + UDID.getUDID());
    System.out.println("hardware UDID: " + UDID.getHardwareUDID());
    System.out.println("identifiers: " + UDID.getIdentifiersJSON());
    System.out.println("UDID as number: " + new UDID().getUDIDAsBigInteger());
    System.out.println("ODIN-1: " + new Identifiers(app).getODIN());

    UserPreferences preferences = new UserPreferences(app);
    preferences.setReferrerUrl(new Intent().putExtra("referrer", "utm_source=store&utm_medium=banner"));
    System.out.println("referrer: " + preferences.getReferrerUrl());
    preferences.removeInstallReferrer();
    System.out.println("referrer after removal: " + preferences.getReferrerUrl());
  }
}
