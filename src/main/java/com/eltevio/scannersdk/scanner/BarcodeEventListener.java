package com.eltevio.scannersdk.scanner;

import android.graphics.Bitmap;

/**
 * Receives the events of a Scanner. Only onReadData must be implemented; every other event is
 * ignored unless overridden.
 */
public interface BarcodeEventListener {

    default void onConnect() {
    }

    default void onDisconnect() {
    }

    default void onDecodeStart() {
    }

    default void onDecodeStop() {
    }

    default void onTimeout() {
    }

    default void onImageData(Bitmap bitmap, byte[] bytes, int typeNumber) {
    }

    void onReadData(ReadData readData);
}
