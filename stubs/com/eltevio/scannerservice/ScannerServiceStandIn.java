/*
 * STAND-IN, not part of the app: a plain replacement for the H-35's scanner service, the separate
 * program on the terminal that owns the scan engine. It cannot run here (it is a device), so this
 * class answers the broadcasts the app and the SDK send, keeps the settings and commands it is
 * given, and stands for pulling the trigger with trigger(...). Tests and the start register it on
 * the application; the app never does. It is compiled from stubs/, a test source root.
 */
package com.eltevio.scannerservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;

import com.eltevio.settings.ScannerSettings;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ScannerServiceStandIn extends BroadcastReceiver {
    static final String PREFIX = "com.eltevio.scannerservice.";
    static final String[] HANDLED = {"GET_SERIAL", "GET_ALL_SETTINGS", "SET_ALL_SETTINGS", "SET_SETTINGS",
            "SEND_COMMANDS", "START_SCAN", "STOP_SCAN", "REQUEST_SYSTEM_INFO"};

    final Context context;
    final String serial;
    /** What the last SET_ALL_SETTINGS carried (the settings object and its flat extras), copied. */
    Bundle allSettings;
    /** Single properties set by SET_SETTINGS, by PROPERTY_ID. */
    public final Map<Integer, Object> properties = new HashMap<>();
    /** The command string SEND_COMMANDS left (appended to when APPEND is TRUE). */
    public String commands = "";
    public boolean scanning = false;

    public ScannerServiceStandIn(Context context, String serial) {
        this.context = context.getApplicationContext();
        this.serial = serial;
        resetSettings();
    }

    /** Registers the stand-in on the application and returns it. */
    public static ScannerServiceStandIn register(Context context, String serial) {
        ScannerServiceStandIn service = new ScannerServiceStandIn(context, serial);
        IntentFilter filter = new IntentFilter();
        for (String action : HANDLED) {
            filter.addAction(PREFIX + action);
        }
        service.context.registerReceiver(service, filter);
        return service;
    }

    void resetSettings() {
        allSettings = new Bundle();
        allSettings.putParcelable("ScannerSettings", new ScannerSettings());
        properties.clear();
    }

    /** The settings the service holds now, as a copy the caller may change freely. */
    public ScannerSettings getSettings() {
        return copy(allSettings).getParcelable("ScannerSettings");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction().substring(PREFIX.length())) {
            case "GET_SERIAL":
                send(new Intent("com.eltevio.scannerService.SEND_SERIAL").putExtra("SERIAL", serial));
                break;
            case "GET_ALL_SETTINGS":
                send(new Intent(PREFIX + "ALL_SETTINGS").putExtras(copy(allSettings)));
                break;
            case "SET_ALL_SETTINGS":
                allSettings = copy(intent.getExtras());
                break;
            case "SET_SETTINGS":
                String kind = intent.getStringExtra("PARAM_KIND");
                if ("ALL_RESET".equals(kind)) {
                    resetSettings();
                } else if ("INT".equals(kind) || "STRING".equals(kind)) {
                    properties.put(intent.getIntExtra("PROPERTY_ID", -1), intent.getExtras().get("PARAM_DATA"));
                }
                break;
            case "SEND_COMMANDS":
                String sent = intent.getStringExtra("commands");
                commands = "TRUE".equals(intent.getStringExtra("APPEND")) ? commands + sent : sent;
                break;
            case "START_SCAN":
                scanning = true;
                break;
            case "STOP_SCAN":
                scanning = false;
                break;
            case "REQUEST_SYSTEM_INFO":
                send(new Intent(PREFIX + "SEND_SYSTEM_INFO").putExtra("KEY_PHONE_SERIAL", serial)
                        .putExtra("KEY_CARRIER_1", "").putExtra("KEY_TEL_1", "").putExtra("KEY_SIM_SERIAL_1", "")
                        .putExtra("KEY_IMEI_1", "").putExtra("KEY_CARRIER_2", "").putExtra("KEY_TEL_2", "")
                        .putExtra("KEY_SIM_SERIAL_2", "").putExtra("KEY_IMEI_2", ""));
                break;
        }
    }

    /** Pulling the trigger on a barcode: reads text of the given symbology (a CodeId value). */
    public void trigger(String text, int codeId) {
        trigger(text, codeId, null, null, 0);
    }

    /**
     * Pulling the trigger: sends DATA_RESULT with the text and its settings' suffix, and, when the
     * settings ask for decode images, the image (its whole frame as the symbol area), the OCR JSON
     * and the decoder's exception flags.
     */
    public void trigger(String text, int codeId, Bitmap image, String json, int exceptionFlags) {
        ScannerSettings settings = getSettings();
        String suffix = settings.format.suffix.replace("[LF]", "\n").replace("[CR]", "\r");
        Intent intent = new Intent(PREFIX + "DATA_RESULT").putExtra("DATA", text + suffix).putExtra("CODE_ID", codeId);
        if (settings.softwareScanner.h35.decodeImageIsEnable && image != null) {
            int w = image.getWidth();
            int h = image.getHeight();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, png);
            intent.putExtra("IMAGE", png.toByteArray()).putExtra("IMAGE_TYPE", 0)
                    .putExtra("SYMBOL_AREA_X", new int[]{0, w, w, 0}).putExtra("SYMBOL_AREA_Y", new int[]{0, 0, h, h})
                    .putExtra("JSON", json == null ? "" : json).putExtra("DEC2D_EXCEPTION", exceptionFlags);
        }
        send(intent);
    }

    /** A scan that found nothing before the engine gave up. */
    public void timeout() {
        send(new Intent(PREFIX + "TIMEOUT"));
    }

    void send(Intent intent) {
        context.sendBroadcast(intent);
    }

    /** A deep copy through a Parcel, as a real broadcast between two programs makes. */
    Bundle copy(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            parcel.setDataPosition(0);
            return parcel.readBundle(ScannerSettings.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
