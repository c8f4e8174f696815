/*
 * Receives SEND_SERIAL broadcasts, cuts the serial to its last four characters, keeps it in a
 * public field and saves it in SharedPreferences file OPTO_DEMO under DEVICE_SERIAL. setFilter has
 * to be applied to the IntentFilter before registration, as MainActivity does, or no SEND_SERIAL
 * broadcasts reach this receiver.
 */
package com.eltevio.h35demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.eltevio.settings.ScannerSettings;

public class ScannerServiceReceiver extends BroadcastReceiver {
    final String TAG = "ScannerServiceReceiver";
    final String SEND_SERIAL = "com.eltevio.scannerService.SEND_SERIAL";
    /**
     * Empty until a serial arrives; afterwards it holds the shortened value.
     */
    public String serial = "";
    ScannerSettings resScannerSettings;
    boolean getRes = false;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "action:" + action);
        // Only SEND_SERIAL is handled; any other action is logged and ignored.
        switch (action){
            case SEND_SERIAL : {

                String receivedSerial = intent.getStringExtra("SERIAL");
                // A missing SERIAL extra leaves the previous value and the stored preference
                // unchanged.
                if (receivedSerial == null) {
                    break;
                }
                serial = receivedSerial;

                // keep only the last four characters of a real serial
                if(!serial.equals("0000") && serial.length() > 4){
                    int serialLength = serial.length();
                    serial = serial.substring(serialLength - 4, serialLength);
                }

                SharedPreferences pf = context.getSharedPreferences("OPTO_DEMO", Context.MODE_PRIVATE);
                pf.getAll();
                SharedPreferences.Editor editor = pf.edit();
                editor.putString("DEVICE_SERIAL", serial);
                // apply() writes asynchronously, while the serial field is already updated for
                // getSerial.
                editor.apply();

                break;
            }
        }
    }

    public void setFilter(IntentFilter intentFilter) {
        // Adds only SEND_SERIAL to the caller's filter.
        intentFilter.addAction(SEND_SERIAL);
    }

    public ScannerSettings getResScannerSettings(){
        getRes = false;
        return resScannerSettings;
    }

    public String getSerial(){
        return this.serial;
    }
}
