package com.eltevio.scannersdk.scanner.softwarescanner;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.eltevio.scannersdk.scanner.BarcodeEventListener;
import com.eltevio.scannersdk.scanner.ReadData;
import com.eltevio.scannersdk.scanner.ReadDataExtra;
import com.eltevio.scannersdk.scanner.Scanner;
import com.eltevio.scannersdk.scanner.ScannerInfo;
import com.eltevio.settings.ScannerSettings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The H-35's scanner. Requests go to the scanner service as broadcasts
 * (BroadcastToScannerService) and its answers come back through ScannerServiceReceiver.
 */
public class SoftwareScanner_H35 implements Scanner, IEltevioScannerService {
    private static final String TAG = "SoftwareScanner_H35";

    /**
     * A single shared instance. Later getInstance calls reuse it with the newest context and info.
     */
    private static SoftwareScanner_H35 INSTANCE = null;

    private Context context;
    private ScannerInfo scannerInfo;
    private BroadcastToScannerService broadcastToScannerService;

    private ScannerServiceReceiver scannerServiceReceiver = null;
    // The receiver is unregistered through the context it was registered with.
    private Context receiverContext = null;

    // Every listener gets each event; the one added last is removed first.
    private final ArrayList<BarcodeEventListener> listeners = new ArrayList<>();

    private ScannerSettings scannerSettings = null;
    private ReadDataExtra readDataExtra = null;
    private boolean connected = false;

    private SoftwareScanner_H35(Context context, ScannerInfo info) {
        setContext(context, info);
    }

    public static SoftwareScanner_H35 getInstance(Context context, ScannerInfo info) {
        if (INSTANCE == null) {
            INSTANCE = new SoftwareScanner_H35(context, info);
        } else {
            INSTANCE.setContext(context, info);
        }
        return INSTANCE;
    }

    private void setContext(Context context, ScannerInfo info) {
        this.context = context;
        this.scannerInfo = info;
        broadcastToScannerService = new BroadcastToScannerService(context);
    }

    /**
     * Listeners are called from a copy, so one may add or remove listeners during its callback.
     */
    private ArrayList<BarcodeEventListener> copyListeners() {
        return new ArrayList<>(listeners);
    }

    @Override
    public ScannerInfo getScannerInfo() {
        return scannerInfo;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean startScan() {
        broadcastToScannerService.startScanIntent();
        return true;
    }

    @Override
    public boolean stopScan() {
        broadcastToScannerService.stopScanIntent();
        return true;
    }

    @Override
    public boolean takePicture(int exposure) {
        broadcastToScannerService.takeSnapshot();
        return true;
    }

    @Override
    public boolean init() {
        // A second init without deinit replaces the receiver, so no read is delivered twice.
        unregisterReceiver();

        scannerServiceReceiver = new ScannerServiceReceiver();
        scannerServiceReceiver.registerCallback(this);
        IntentFilter intentFilter = new IntentFilter();
        scannerServiceReceiver.setFilter(intentFilter);
        context.registerReceiver(scannerServiceReceiver, intentFilter);
        receiverContext = context;

        broadcastToScannerService.getAllSettings();
        return true;
    }

    @Override
    public boolean deinit() {
        unregisterReceiver();
        connected = false;
        for (BarcodeEventListener listener : copyListeners()) {
            listener.onDisconnect();
        }
        return true;
    }

    private void unregisterReceiver() {
        if (scannerServiceReceiver != null) {
            receiverContext.unregisterReceiver(scannerServiceReceiver);
            scannerServiceReceiver = null;
            receiverContext = null;
        }
    }

    @Override
    public boolean addBarcodeEventListener(BarcodeEventListener listener) {
        listeners.add(listener);
        return true;
    }

    @Override
    public boolean removeBarcodeEventListener() {
        if (listeners.isEmpty()) {
            return false;
        }
        listeners.remove(listeners.size() - 1);
        return true;
    }

    @Override
    public ScannerSettings getSettings() {
        return scannerSettings;
    }

    @Override
    public boolean setSettings(ScannerSettings settings) {
        broadcastToScannerService.setSettings(settings);
        scannerSettings = settings;
        return true;
    }

    @Override
    public boolean setDefaultSettings() {
        broadcastToScannerService.resetSettings();
        scannerSettings = new ScannerSettings();
        return true;
    }

    @Override
    public boolean sendCommand(String cmd) {
        broadcastToScannerService.sendCommandIntent(cmd, false);
        return true;
    }

    @Override
    public ReadDataExtra getReadDataExtra() {
        return readDataExtra;
    }

    /**
     * Writes the settings as JSON (UTF-8), the format readFileSettings reads.
     */
    @Override
    public boolean saveFileSettings(String name, ScannerSettings scannerSettings) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(name), StandardCharsets.UTF_8)) {
            gson.toJson(scannerSettings, writer);
            return true;
        } catch (IOException | JsonParseException e) {
            Log.e(TAG, "saveFileSettings:" + name, e);
            return false;
        }
    }

    /**
     * Reads a file written by saveFileSettings and applies it as setSettings does. Null when the
     * file cannot be read or holds no settings.
     */
    @Override
    public ScannerSettings readFileSettings(String name) {
        ScannerSettings settings;
        try (Reader reader = new InputStreamReader(new FileInputStream(name), StandardCharsets.UTF_8)) {
            settings = new Gson().fromJson(reader, ScannerSettings.class);
        } catch (IOException | JsonParseException e) {
            Log.e(TAG, "readFileSettings:" + name, e);
            return null;
        }
        if (settings == null) {
            return null;
        }
        setSettings(settings);
        return settings;
    }

    @Override
    public void onStartedService() {
        // A restarted service may hold other settings, so they are asked for again.
        broadcastToScannerService.getAllSettings();
    }

    @Override
    public void onGetAllSettings(ScannerSettings scannerSettings) {
        this.scannerSettings = scannerSettings;
        connected = true;
        for (BarcodeEventListener listener : copyListeners()) {
            listener.onConnect();
        }
    }

    @Override
    public void onReadData(ReadData readData, ReadDataExtra readDataExtra) {
        // Kept before the listeners run, so they can ask for it with getReadDataExtra.
        this.readDataExtra = readDataExtra;
        for (BarcodeEventListener listener : copyListeners()) {
            listener.onReadData(readData);
        }
    }

    @Override
    public void onTimeout() {
        for (BarcodeEventListener listener : copyListeners()) {
            listener.onTimeout();
        }
    }
}
