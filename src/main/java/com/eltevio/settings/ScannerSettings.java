package com.eltevio.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.eltevio.settings.ocr.Ocr;
import com.eltevio.settings.softwarescanner.H35;
import com.google.gson.Gson;

/**
 * All settings of the scanner. A new object holds the defaults, which are the fallbacks the
 * SDK's ScannerServiceReceiver reads with. It travels in intents as its Gson JSON text, the same
 * JSON the settings files hold.
 */
public class ScannerSettings implements Parcelable {

    public Ocr ocr = new Ocr();
    public ReadOption readOption = new ReadOption();
    public Format format = new Format();
    public SoftwareScanner softwareScanner = new SoftwareScanner();

    public ScannerSettings() {
    }

    public static class ReadOption {
        public boolean enableDoubleReading = false;
        // Scanner commands applied with these settings; "" sends none.
        public String decodeCommand = "";
    }

    public static class Format {
        // Appended to every read, for example "[LF]".
        public String suffix = "";
    }

    public static class SoftwareScanner {
        public H35 h35 = new H35();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson skips static fields, so CREATOR is not written.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<ScannerSettings> CREATOR = new Creator<ScannerSettings>() {
        @Override
        public ScannerSettings createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), ScannerSettings.class);
        }

        @Override
        public ScannerSettings[] newArray(int size) {
            return new ScannerSettings[size];
        }
    };
}
