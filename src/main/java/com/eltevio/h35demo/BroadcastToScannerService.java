/*
 * Sends one-way broadcasts that ask a scanner service to start or stop scanning, stream or take
 * snapshots, send raw commands, change or read settings, and report its serial or OCR activation.
 * Each method builds a fresh Intent with one of the action strings below, adds extras, and sends
 * it through the Context given to the constructor. Nothing comes back through this class; any
 * reply has to arrive as a separate broadcast, as MainActivity does by registering
 * ScannerServiceReceiver for SEND_SERIAL. All settings requests share the SET_SETTINGS action and
 * differ only in their PARAM_KIND extra.
 */
package com.eltevio.h35demo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BroadcastToScannerService {
    /**
     * Action strings the receiving service must match exactly, case included; the "message" extra
     * that most methods add repeats the action's last segment.
     */
    final String START_SCAN = "com.eltevio.scannerservice.START_SCAN";
    final String STOP_SCAN = "com.eltevio.scannerservice.STOP_SCAN";
    final String SEND_COMMANDS = "com.eltevio.scannerservice.SEND_COMMANDS";
    final String SET_SETTINGS = "com.eltevio.scannerservice.SET_SETTINGS";
    final String GET_ALL_SETTINGS = "com.eltevio.scannerservice.GET_ALL_SETTINGS";
    final String TAKE_SNAPSHOT = "com.eltevio.scannerservice.TAKE_SNAPSHOT";
    final String TAKE_SNAPSHOT_STREAM = "com.eltevio.scannerservice.TAKE_SNAPSHOT_STREAM";
    final String GET_SERIAL = "com.eltevio.scannerservice.GET_SERIAL";
    final String OCR_ACTIVATION = "com.eltevio.scannerservice.GET_OCR_ACTIVATION";
    /**
     * Records only the last start or stop request made through this instance, not whether the
     * service is actually streaming.
     */
    boolean isStreaming = false;

    /**
     * Used for every sendBroadcast; MainActivity passes itself, so an instance lives as long as
     * that activity.
     */
    Context context;

    public BroadcastToScannerService(Context context) {
        this.context = context;
    }

    public boolean isStreaming() {
        return isStreaming;
    }

    public void startStreaming() {
        // The flag is set before sending, so it changes even if no service receives the broadcast.
        isStreaming = true;

        Intent intent = new Intent();
        intent.setAction(TAKE_SNAPSHOT_STREAM);
        // Start and stop use the same action and differ only in this extra, sent as the string
        // "true" or "false" rather than a boolean.
        intent.putExtra("STREAM", "true");
        context.sendBroadcast(intent);
    }

    public void stopStreaming() {
        isStreaming = false;

        Intent intent = new Intent();
        intent.setAction(TAKE_SNAPSHOT_STREAM);
        intent.putExtra("STREAM", "false");
        context.sendBroadcast(intent);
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

    public void sendCommandIntent(String cmd) {
        Intent intent = new Intent();
        intent.putExtra("message", "SEND_COMMANDS");
        // The command string is sent unchanged in "commands"; this class does no parsing or
        // validation.
        intent.putExtra("commands", cmd);
        intent.setAction(SEND_COMMANDS);
        context.sendBroadcast(intent);
    }

    public void setSettings(int id, int data) {
        Intent intent = new Intent();
        intent.putExtra("message", "SET_SETTINGS");
        // PARAM_KIND tells the receiver how to read PARAM_DATA; for example setSettings(5, 1)
        // sends PROPERTY_ID=5, PARAM_KIND="INT" and PARAM_DATA as an int extra 1.
        intent.putExtra("PARAM_KIND", "INT");
        intent.putExtra("PROPERTY_ID", id);
        intent.putExtra("PARAM_DATA", data);
        intent.setAction(SET_SETTINGS);
        context.sendBroadcast(intent);
    }

    public void setSettings(int id, String data) {
        Intent intent = new Intent();
        intent.putExtra("message", "SET_SETTINGS");
        // Same keys as the int overload, but PARAM_KIND="STRING" and PARAM_DATA is a String extra.
        intent.putExtra("PARAM_KIND", "STRING");

        intent.putExtra("PROPERTY_ID", id);
        intent.putExtra("PARAM_DATA", data);
        intent.setAction(SET_SETTINGS);
        context.sendBroadcast(intent);
    }

    public void takeSnapshot() {
        Intent intent = new Intent();
        // A single snapshot request with no extras, separate from the TAKE_SNAPSHOT_STREAM action
        // used by start/stopStreaming.
        intent.setAction(TAKE_SNAPSHOT);
        context.sendBroadcast(intent);
    }

    public void getAllSettings() {
        Log.d("start broadcast", "GET_SETTINGS");
        Intent intent = new Intent();
        intent.putExtra("message", "GET_ALL_SETTINGS");
        // The settings are not returned here; only the request is broadcast.
        intent.setAction(GET_ALL_SETTINGS);
        context.sendBroadcast(intent);
    }

    public void resetSettings() {
        Intent intent = new Intent();
        intent.putExtra("message", "SET_SETTINGS");
        // Reset and enable/disable requests carry PARAM_KIND alone, with no PROPERTY_ID or
        // PARAM_DATA.
        intent.putExtra("PARAM_KIND", "ALL_RESET");
        intent.setAction(SET_SETTINGS);
        context.sendBroadcast(intent);
    }

    public void resetCodeSettings() {
        Intent intent = new Intent();
        intent.putExtra("message", "SET_SETTINGS");
        intent.putExtra("PARAM_KIND", "CODE_SETTINGS_RESET");
        intent.setAction(SET_SETTINGS);
        context.sendBroadcast(intent);
    }

    public void disableAllCode() {
        Intent intent = new Intent();
        intent.putExtra("message", "SET_SETTINGS");
        intent.putExtra("PARAM_KIND", "DISABLE_1D2D_CODE");
        intent.setAction(SET_SETTINGS);
        context.sendBroadcast(intent);
    }

    public void enableAllCode() {
        Intent intent = new Intent();
        intent.putExtra("message", "SET_SETTINGS");
        intent.putExtra("PARAM_KIND", "ENABLE_1D2D_CODE");
        intent.setAction(SET_SETTINGS);
        context.sendBroadcast(intent);
    }

    public void writeOntimeSettings(){
        Intent intent = new Intent();
        intent.putExtra("message", "SET_SETTINGS");
        intent.putExtra("PARAM_KIND", "WRITE_ONETIME_SETTINGS");
        intent.setAction(SET_SETTINGS);
        context.sendBroadcast(intent);
    }

    public void readOntimeSettings(){
        Intent intent = new Intent();
        intent.putExtra("message", "SET_SETTINGS");
        intent.putExtra("PARAM_KIND", "READ_ONETIME_SETTINGS");
        intent.setAction(SET_SETTINGS);
        context.sendBroadcast(intent);
    }

    public void getSerial(){
        Intent intent = new Intent();
        // MainActivity registers ScannerServiceReceiver for SEND_SERIAL just before calling this,
        // so a serial sent back on that action can be stored.
        intent.setAction(GET_SERIAL);
        context.sendBroadcast(intent);
    }

    public void getOcrActivation(){
        Intent intent = new Intent();
        intent.setAction(OCR_ACTIVATION);
        context.sendBroadcast(intent);
    }
}
