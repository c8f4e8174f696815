/*
 * Asks the scanner service for phone, carrier, SIM and IMEI details and stores the reply in public
 * string fields. The constructor registers an inner receiver for SEND_SYSTEM_INFO and then
 * broadcasts REQUEST_SYSTEM_INFO. When the reply arrives, the receiver copies the values into the
 * fields, unregisters itself and sets isGettable. Until then every field stays "", so callers
 * check isGettable before reading them.
 */
package com.eltevio.scannersdk.scanner.softwarescanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

public class SystemInfo {
    final String TAG = "System_Info";
    final String REQUEST_SYSTEM_INFO = "com.eltevio.scannerservice.REQUEST_SYSTEM_INFO";
    final String SEND_SYSTEM_INFO = "com.eltevio.scannerservice.SEND_SYSTEM_INFO";

    SystemInfoReceiver systemInfoReceiver;

    final String KEY_PHONE_SERIAL = "KEY_PHONE_SERIAL";
    final String KEY_CARRIER_1 = "KEY_CARRIER_1";
    final String KEY_TEL_1 = "KEY_TEL_1";
    final String KEY_SIM_SERIAL_1 = "KEY_SIM_SERIAL_1";
    final String KEY_IMEI_1 = "KEY_IMEI_1";
    final String KEY_CARRIER_2 = "KEY_CARRIER_2";
    final String KEY_TEL_2 = "KEY_TEL_2";
    final String KEY_SIM_SERIAL_2 = "KEY_SIM_SERIAL_2";
    final String KEY_IMEI_2 = "KEY_IMEI_2";

    public String phoneSerial = "";
    public String carrier1 = "";
    public String telephoneNum1 = "";
    public String simSerial1 = "";
    public String imei1 = "";
    public String carrier2 = "";
    public String telephoneNum2 = "";
    public String simSerial2 = "";
    public String imei2 = "";

    /**
     * Set to true once a broadcast with extras reaches the receiver; with the filter from
     * setFilter, only SEND_SYSTEM_INFO can reach it.
     */
    public boolean isGettable = false;

    public SystemInfo(Context context){
        systemInfoReceiver = new SystemInfoReceiver();
        IntentFilter intentFilter = new IntentFilter();
        systemInfoReceiver.setFilter(intentFilter);
        // The receiver is registered before the request goes out, so an immediate reply is not
        // missed.
        context.registerReceiver(systemInfoReceiver, intentFilter);

        Intent intent = new Intent();
        intent.putExtra("message", "REQUEST_SYSTEM_INFO");
        intent.setAction(REQUEST_SYSTEM_INFO);
        context.sendBroadcast(intent);
    }

    public class SystemInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int actionVal = -1;
            String action ="";
            if(intent != null){
                action = intent.getAction();
            }
            // An intent with no extras returns early, so isGettable stays false and the receiver
            // stays registered.
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }

            Log.d(TAG, "receive:" + action);
            switch(action){
                case SEND_SYSTEM_INFO:
                    actionVal = 0;
                    break;
            }

            switch(actionVal){
                case 0:
                    // Bundle.getString returns null for a missing key, so a field can become null
                    // instead of keeping its "" start value.
                    phoneSerial = bundle.getString(KEY_PHONE_SERIAL);
                    carrier1 = bundle.getString(KEY_CARRIER_1);
                    telephoneNum1 = bundle.getString(KEY_TEL_1);
                    simSerial1 = bundle.getString(KEY_SIM_SERIAL_1);
                    imei1 = bundle.getString(KEY_IMEI_1);
                    carrier2 = bundle.getString(KEY_CARRIER_2);
                    telephoneNum2 = bundle.getString(KEY_TEL_2);
                    simSerial2 = bundle.getString(KEY_SIM_SERIAL_2);
                    imei2 = bundle.getString(KEY_IMEI_2);
                    // One answer per request: the receiver goes with it.
                    context.unregisterReceiver(this);
                    break;
            }
            // Placed outside the switch, so it runs for any action that passed the extras check,
            // not only case 0.
            isGettable = true;
        }

        public void setFilter(IntentFilter intentFilter){
            intentFilter.addAction(SEND_SYSTEM_INFO);
        }
    }


}
