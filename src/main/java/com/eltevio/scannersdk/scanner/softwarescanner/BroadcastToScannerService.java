/*
 * Sends commands and settings to a separate scanner service as broadcast intents. Each public
 * method builds an Intent with one of the action strings below, adds extras and sends it through
 * the Context given at construction. Most methods also put a "message" extra that repeats the
 * action's short name. Streaming is a shared flag plus a background loop: isStreaming(true) sets
 * the flag and starts a StreamingTask, which keeps calling takeSnapshot until isStreaming(false)
 * clears the flag. Replies from the service arrive separately, through ScannerServiceReceiver.
 */
package com.eltevio.scannersdk.scanner.softwarescanner;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.eltevio.settings.ScannerSettings;

public class BroadcastToScannerService {

    /**
     * The receiving service matches on these exact action strings, so any change here has to be
     * made on the service side too.
     */
    final String START_SCAN = "com.eltevio.scannerservice.START_SCAN";
    final String STOP_SCAN = "com.eltevio.scannerservice.STOP_SCAN";
    final String SEND_COMMANDS = "com.eltevio.scannerservice.SEND_COMMANDS";
    final String SET_SETTINGS = "com.eltevio.scannerservice.SET_SETTINGS";
    final String GET_ALL_SETTINGS = "com.eltevio.scannerservice.GET_ALL_SETTINGS";
    final String SET_ALL_SETTINGS = "com.eltevio.scannerservice.SET_ALL_SETTINGS";
    final String SET_APPEND_SETTINGS = "com.eltevio.scannerservice.SET_APPEND_SETTINGS";
    final String TAKE_SNAPSHOT = "com.eltevio.scannerservice.TAKE_SNAPSHOT";

    /**
     * Written on the caller's thread and read in StreamingTask's background loop; volatile lets
     * the loop see a false value and stop.
     */
    volatile boolean isStreaming = false;
    public boolean isStreaming() {return isStreaming;}
    /**
     * The flag is set before the task starts, so the loop sees true on its first check. Each call
     * with true starts another task, and every running task checks this same flag.
     */
    public void isStreaming(boolean is){
        isStreaming = is;
        if (is) {
            startStreaming();
        }
    }

    private void startStreaming() {
        new StreamingTask().execute(0);
    }

    // Keeps requesting snapshots for as long as streaming is on.
    public class StreamingTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            while(isStreaming){
                takeSnapshot();

            }
            // Returns the value startStreaming passed in, which is 0; the empty onPostExecute
            // ignores it.
            return params[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }

    /**
     * Every send method calls sendBroadcast on this context, so it must be non-null before any of
     * them runs.
     */
    Context context;
    public BroadcastToScannerService(Context context){
        this.context = context;
    }

    public void startScanIntent() {
        Intent intent = new Intent();
        intent.putExtra("message", "START_SCAN");
        intent.setAction(START_SCAN);
        context.sendBroadcast(intent);
    }

    public void stopScanIntent() {
        Intent intent = new Intent();
        intent.putExtra("message", "STOP_SCAN");
        intent.setAction(STOP_SCAN);
        context.sendBroadcast(intent);
    }

    /**
     * APPEND travels as the string "TRUE" or "FALSE", not as a boolean extra, so the receiving
     * side must compare strings.
     */
    public void sendCommandIntent(String commands, boolean isAppend) {
        Intent intent = new Intent();
        intent.putExtra("message", "SEND_COMMANDS");
        intent.putExtra("commands", commands);
        if (isAppend)  intent.putExtra("APPEND", "TRUE");
        else  intent.putExtra("APPEND", "FALSE");
        intent.setAction(SEND_COMMANDS);
        context.sendBroadcast(intent);
    }

    /**
     * PARAM_KIND tells the service how to read PARAM_DATA: "INT" here, and "STRING" in the String
     * overload that follows.
     */
    public void setSettings(int propertyId, int param) {
        Intent intent = new Intent();
        intent.putExtra("message", "SET_SETTINGS");
        intent.putExtra("PARAM_KIND", "INT");
        intent.putExtra("PROPERTY_ID", propertyId);
        intent.putExtra("PARAM_DATA", param);
        intent.setAction(SET_SETTINGS);
        context.sendBroadcast(intent);
    }

    public void setSettings(int propertyId, String param) {
        Intent intent = new Intent();
        intent.putExtra("message", "SET_SETTINGS");
        intent.putExtra("PARAM_KIND", "STRING");
        intent.putExtra("PROPERTY_ID", propertyId);
        intent.putExtra("PARAM_DATA", param);
        intent.setAction(SET_SETTINGS);
        context.sendBroadcast(intent);
    }

    /**
     * Sends the whole settings object as a Parcelable and also copies selected OCR and read-option
     * fields as flat extras. Enum fields go out as their getId() ints. ScannerServiceReceiver
     * reads the same keys back in its ALL_SETTINGS case, so a key renamed here must be renamed
     * there too.
     */
    public void setSettings(ScannerSettings scannerSettings) {
        Intent intent = new Intent();
        intent.setAction(SET_ALL_SETTINGS);
        intent.putExtra("ScannerSettings", scannerSettings);

        intent.putExtra("ocr.enableAlertWindow", scannerSettings.ocr.enableAlertWindow);
        intent.putExtra("ocr.ocrAlertLevel", scannerSettings.ocr.ocrAlertLevel.getId());
        intent.putExtra("ocr.expiryDateOcr.enableExpiryDate", scannerSettings.ocr.expiryDateOcr.enableExpiryDate);
        intent.putExtra("ocr.expiryDateOcr.enableTargetSeparator", scannerSettings.ocr.expiryDateOcr.enableTargetSeparator);
        intent.putExtra("ocr.expiryDateOcr.enableAlphabeticMonth", scannerSettings.ocr.expiryDateOcr.enableAlphabeticMonth);
        intent.putExtra("ocr.expiryDateOcr.dateFormat", scannerSettings.ocr.expiryDateOcr.dateFormat.getId());
        intent.putExtra("ocr.expiryDateOcr.enableFullDate", scannerSettings.ocr.expiryDateOcr.enableFullDate);
        intent.putExtra("ocr.expiryDateOcr.enableOmitDate", scannerSettings.ocr.expiryDateOcr.enableOmitDate);
        intent.putExtra("ocr.expiryDateOcr.enableOcrCenterRead", scannerSettings.ocr.expiryDateOcr.enableOcrCenterRead);
        intent.putExtra("ocr.expiryDateOcr.enableDotChar", scannerSettings.ocr.expiryDateOcr.enableDotChar);
        intent.putExtra("ocr.expiryDateOcr.enableReverse180", scannerSettings.ocr.expiryDateOcr.enableReverse180);
        intent.putExtra("ocr.expiryDateOcr.enableReverseBlackWhite", scannerSettings.ocr.expiryDateOcr.enableReverseBlackWhite);
        intent.putExtra("ocr.expiryDateOcr.limitMinDate", scannerSettings.ocr.expiryDateOcr.limitMinDate);
        intent.putExtra("ocr.expiryDateOcr.limitMaxDate", scannerSettings.ocr.expiryDateOcr.limitMaxDate);
        intent.putExtra("ocr.expiryDateOcr.outputFormat", scannerSettings.ocr.expiryDateOcr.outputFormat.getId());
        intent.putExtra("ocr.expiryDateOcr.outputSeparator", scannerSettings.ocr.expiryDateOcr.outputSeparator.getId());
        intent.putExtra("ocr.expiryDateOcr.start20", scannerSettings.ocr.expiryDateOcr.start20.getId());
        intent.putExtra("ocr.expiryDateOcr.startMD0", scannerSettings.ocr.expiryDateOcr.startMD0.getId());
        intent.putExtra("readOption.enableDoubleReading", scannerSettings.readOption.enableDoubleReading);

        context.sendBroadcast(intent);
        Log.d("BroadcastToScannerService", "enableDoubleReading:" + scannerSettings.readOption.enableDoubleReading);
    }

    /**
     * Unlike the other methods, this sends no "message" extra; the action string alone identifies
     * the request.
     */
    public void takeSnapshot() {
        Intent intent = new Intent();
        intent.setAction(TAKE_SNAPSHOT);
        context.sendBroadcast(intent);
    }

    /**
     * Only asks for the settings. The answer comes back as an ALL_SETTINGS broadcast, which
     * ScannerServiceReceiver hands to onGetAllSettings.
     */
    public void getAllSettings() {
        Log.d("broadcast", "GET_SETTINGS");
        Intent intent = new Intent();
        intent.putExtra("message", "GET_ALL_SETTINGS");
        intent.setAction(GET_ALL_SETTINGS);
        context.sendBroadcast(intent);
    }
    /**
     * Uses the SET_SETTINGS action with PARAM_KIND "ALL_RESET" and no PROPERTY_ID or PARAM_DATA,
     * so the service tells a reset apart from a single setting by PARAM_KIND alone.
     */
    public void resetSettings() {
        Intent intent = new Intent();
        intent.putExtra("message", "SET_SETTINGS");
        intent.putExtra("PARAM_KIND", "ALL_RESET");
        intent.setAction(SET_SETTINGS);
        context.sendBroadcast(intent);
    }
}
