/*
 * Runs a barcode matching check on a software scanner. It scans two or three codes in turn, shows
 * whether they are equal in a short-lived colored dialog, plays a sound on a mismatch and appends
 * each result as a CSV row to a file in the app's documents folder. onResume registers the
 * activity as the scanner's listener and resets the check to wait for the first code. Scan results
 * then arrive in onReadData, which moves through flagCode1, flagCode2 and flagCode3 and calls
 * onChangeFlag to repaint the fields. The mode button cycles between a two-code check, a
 * three-code check and a mode that keeps the first code and compares each later scan to it.
 */
package com.eltevio.h35demo.activity_04_syogo;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.eltevio.h35demo.R;
import com.eltevio.scannersdk.scanner.BarcodeEventListener;
import com.eltevio.scannersdk.scanner.CodeId;
import com.eltevio.scannersdk.scanner.ReadData;
import com.eltevio.scannersdk.scanner.Scanner;
import com.eltevio.scannersdk.scanner.ScannerInfo;
import com.eltevio.scannersdk.scanner.ScannerManager;
import com.eltevio.scannersdk.scanner.ScannerType;
import com.eltevio.settings.ScannerSettings;
import com.eltevio.settings.softwarescanner.H35;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * The activity is its own BarcodeEventListener, so scan callbacks read and write the view fields
 * and flag state directly; only onReadData and onConnect do work, and the other callbacks are
 * empty.
 */
public class Activity_04 extends AppCompatActivity implements BarcodeEventListener {

    /**
     * Set in onCreate from the first entry in the manager's scanner list whose type is
     * SOFTWARE_SCANNER; it stays null if no such entry exists, and then onResume and onPause skip
     * the scanner calls.
     */
    ScannerManager scannerManager;
    Scanner scanner;

    TextView tv_04_mode;
    TextView tv_04_code1;
    TextView tv_04_code2;
    TextView tv_04_code3;
    TextView tv_04_code3_title;
    Button btn_04_mode;
    Button btn_04_rev;

    /**
     * Holds dialogs in the order they were shown. Each result appends one dialog and posts one
     * closeOldestDialog run, which takes from the front, so the list works as a queue.
     */
    ArrayList<AlertDialog> dialogList;

    /**
     * 0 compares two codes, 1 compares three, and 2 keeps the first code and compares each later
     * scan against it; the mode button steps 0, 1, 2 and back to 0.
     */
    int mode = 0;

    /**
     * Every state change sets exactly one of these three flags to true; it names the field the
     * next scan fills, and onChangeFlag colors that field with input_wait.
     */
    boolean flagCode1 = false;
    boolean flagCode2 = false;
    boolean flagCode3 = false;

    File file;
    /**
     * The CSV file name is created once and kept in the OPTO_DEMO preferences under FILE_NAME_04,
     * so later sessions append to the same file while that entry exists.
     */
    String fileName;
    /**
     * Holds the last four characters of DEVICE_SERIAL while onCreate builds the file name, but
     * saveFile overwrites it with the full stored value before writing each row's first column.
     */
    String serial;
    /**
     * Symbol names from CodeId for each scanned field, written next to the code text in the CSV
     * row.
     */
    String code1_type;
    String code2_type;
    String code3_type;

    // Closes the oldest result dialog
    private final Runnable closeOldestDialog = new Runnable() {
        @Override
        public void run() {

            // The size check lets runs still pending after onPause has cleared the list do
            // nothing. Because it removes index 0, it closes the oldest dialog even when a newer
            // one posted this run: an NG dialog (2000 ms) followed half a second later by an OK
            // dialog (1000 ms) is closed by the OK's run at 1.5 s, and the NG's run then closes
            // the OK dialog at 2 s.
            if (dialogList.size() > 0) {
                AlertDialog dialog = dialogList.get(0);
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                }
                // The entry is removed whether or not it was still showing, so each posted run
                // consumes exactly one entry.
                dialogList.remove(0);
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The up arrow enabled in onCreate finishes the activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_04);

        // The loop stops at the first software scanner, and entries of other types are ignored.
        scannerManager = ScannerManager.getInstance(this);
        ArrayList<ScannerInfo> scannerInfoList = scannerManager.getScannerInfoList();

        for (ScannerInfo info : scannerInfoList) {
            if (info.getType() == ScannerType.SOFTWARE_SCANNER) {
                scanner = scannerManager.getScanner(info);
                break;
            }
        }

        dialogList = new ArrayList<>();


        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);

        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.activity_04_syogo));
        }

        tv_04_mode = findViewById(R.id.tv_04_mode);
        tv_04_code1 = findViewById(R.id.tv_04_code1);
        tv_04_code2 = findViewById(R.id.tv_04_code2);
        tv_04_code3 = findViewById(R.id.tv_04_code3);
        tv_04_code3_title = findViewById(R.id.tv_04_code3_title);
        // The mode starts at 0, the two-code check, so the third field and its title start hidden
        // to match.
        tv_04_code3.setVisibility(View.GONE);
        tv_04_code3_title.setVisibility(View.GONE);

        btn_04_mode = findViewById(R.id.btn_04_mode);
        btn_04_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The value wraps to 0 after 2, giving the cycle 0, 1, 2, 0.
                mode += 1;

                if(mode==3) {
                    mode = 0;
                }

                switch (mode) {
                    case 0:
                        tv_04_mode.setText("１：１");
                        tv_04_code3.setVisibility(View.GONE);
                        tv_04_code3_title.setVisibility(View.GONE);
                        break;

                    case 1:
                        tv_04_mode.setText("１：１：１");
                        tv_04_code3.setVisibility(View.VISIBLE);
                        tv_04_code3_title.setVisibility(View.VISIBLE);
                        break;

                    case 2:
                        tv_04_mode.setText("１：Ｎ");
                        tv_04_code3.setVisibility(View.GONE);
                        tv_04_code3_title.setVisibility(View.GONE);
                        break;

                    default:
                        break;
                }

                // Changing the mode discards any partly scanned set and waits for the first code
                // again.
                flagCode1 = true;
                flagCode2 = false;
                flagCode3 = false;

                onChangeFlag();
            }
        });

        btn_04_rev = findViewById(R.id.btn_12_rev);
        btn_04_rev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This button first undoes a set in progress by returning to the first field, and
                // it finishes the activity only when already waiting for the first code. Mode 2
                // stays on the second field after each comparison, so in that mode this is also
                // how a new reference code is chosen.
                if ((flagCode2 == true) || (flagCode3 == true)) {

                    flagCode1 = true;
                    flagCode2 = false;
                    flagCode3 = false;

                    onChangeFlag();
                } else {
                    finish();
                }
            }
        });


        // Both the file name and DEVICE_SERIAL come from the OPTO_DEMO preferences; DEVICE_SERIAL
        // is read here but not written.
        SharedPreferences preferences = this.getSharedPreferences("OPTO_DEMO", MODE_PRIVATE);
        fileName = preferences.getString("FILE_NAME_04", "NULL");

        // A missing entry reads as "NULL". The contains test also regenerates the name if a stored
        // name happens to contain that text.
        if (fileName.contains("NULL")) {
            fileName = "DAT4";
            fileName += "_" ;

            serial = preferences.getString("DEVICE_SERIAL", "0000");
            // The default "0000" is used as is, and any other serial is cut to its last four
            // characters. For example, a serial ending in 5678 gives DAT4_5678_ followed by the
            // fourteen-digit yyyyMMddHHmmss timestamp and .csv.
            if (!serial.equals("0000")) {
                int len = serial.length();
                serial = serial.substring(len - 4, len);
            }
            fileName += serial;
            fileName += "_";

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String strDate = sdf.format(new Date(System.currentTimeMillis()));
            fileName += strDate;
            fileName += ".csv";


            preferences.getAll();

            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("FILE_NAME_04", fileName);
            // apply writes the preference asynchronously; this session already holds the name in
            // the field, so it does not wait for the write.
            editor.apply();
        }

        // This only sets the path; nothing is written until saveFile opens the file for appending.
        file = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Adding the listener and calling init here is paired with deinit and listener removal in
        // onPause.
        if(scanner != null) {
            scanner.addBarcodeEventListener(this);
            scanner.init();
        }

        // Every resume starts a fresh set, dropping any partial scans made before the pause.
        flagCode1 = true;
        flagCode2 = false;
        flagCode3 = false;
        onChangeFlag();
    }

    @Override
    protected void onPause() {

        // Open dialogs are cancelled before the activity leaves the screen. After clear,
        // closeOldestDialog runs still queued on the handler find the list empty.
        if (dialogList.size() > 0) {
            for (AlertDialog dialog : dialogList) {
                dialog.cancel();
            }
        }
        dialogList.clear();

        if(scanner != null){
            scanner.deinit();
            scanner.removeBarcodeEventListener();
        }

        super.onPause();
    }

    /**
     * Repaints the three fields from the flags. Waiting for the first code clears all three texts,
     * waiting for the second clears only field two so the first code stays visible, and waiting
     * for the third clears only field three.
     */
    void onChangeFlag() {

        if (flagCode1 == true) {
            tv_04_code1.setText("");
            tv_04_code1.setBackgroundColor(getColor(R.color.input_wait));
            tv_04_code2.setText("");
            tv_04_code2.setBackgroundColor(getColor(R.color.white));
            tv_04_code3.setText("");
            tv_04_code3.setBackgroundColor(getColor(R.color.white));

        } else if (flagCode2 == true) {
            tv_04_code1.setBackgroundColor(getColor(R.color.white));

            tv_04_code2.setText("");
            tv_04_code2.setBackgroundColor(getColor(R.color.input_wait));

            tv_04_code3.setBackgroundColor(getColor(R.color.white));

        } else if (flagCode3 == true) {
            tv_04_code1.setBackgroundColor(getColor(R.color.white));
            tv_04_code2.setBackgroundColor(getColor(R.color.white));

            tv_04_code3.setText("");
            tv_04_code3.setBackgroundColor(getColor(R.color.input_wait));
        }
    }

    /**
     * Handles one scan by storing the cleaned text and symbol name in the field the current flag
     * names. When the last field for the mode is filled, it compares the fields, sounds on a
     * mismatch, appends a CSV row, shows the result dialog and advances the flags.
     */
    @Override
    public void onReadData(ReadData readData) {

        // flag ends as the match result; it stays false for scans that only fill a field and start
        // no comparison.
        boolean flag = false;
        // The result dialog's auto-close delay in milliseconds.
        int closeDelay = 0;
        String code = "照合OK";

        // Modes 0 and 2 share this two-field path, and mode 1 takes the three-field path below.
        if((mode == 0) || (mode == 2)) {

            if (flagCode1 == true) {

                Log.d("TEST", "0 or 2 : 1");

                String data = readData.getText();

                // Stripping both line-break characters removes the [LF] suffix set in
                // changeSettings, so it takes no part in the comparison or the CSV.
                data = data.replace("\r", "");
                data = data.replace("\n", "");

                tv_04_code1.setText(data);

                code1_type = CodeId.getSymbolName(readData.getCodeID());

                flagCode1 = false;
                flagCode2 = true;
                flagCode3 = false;

            } else if (flagCode2 == true) {

                Log.d("TEST", "0 or 2 : 2");

                String data = readData.getText();

                data = data.replace("\r", "");
                data = data.replace("\n", "");

                tv_04_code2.setText(data);

                code2_type = CodeId.getSymbolName(readData.getCodeID());

                // The comparison reads the codes back from the text fields, so field one must
                // still hold the first scan; onChangeFlag leaves that field untouched while
                // waiting for the second code.
                String code1 = tv_04_code1.getText().toString();
                String code2 = tv_04_code2.getText().toString();

                flag = code1.equals(code2);

                if(flag == false){
                    wavPlay();
                }

                // saveFile also reads the fields, so it must run after the second code has been
                // set above.
                saveFile(flag);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = getLayoutInflater().inflate(R.layout.dialog_okng, null, false);

                ConstraintLayout cl_okng = view.findViewById(R.id.cl_okng);
                TextView tv_dialog_okng = view.findViewById(R.id.tv_dialog_okng);

                if (flag == true) {
                    cl_okng.setBackgroundColor(getColor(R.color.ok));
                    code = "照合OK";
                    // OK dialogs close after 1 s and NG dialogs after 2 s.
                    closeDelay = 1000;

                } else {
                    cl_okng.setBackgroundColor(getColor(R.color.ng));
                    code = "照合NG";
                    closeDelay = 2000;
                }
                tv_dialog_okng.setText(code);

                builder.setView(view);

                AlertDialog dialog = builder.create();

                dialog.show();
                dialogList.add(dialog);
                // Posts one close run per dialog; closeOldestDialog decides which dialog each run
                // closes.
                new Handler().postDelayed(closeOldestDialog, closeDelay);

                // Mode 0 starts a new pair. Mode 2 stays on the second field, so the first code
                // remains the reference and each next scan is compared to it.
                if(mode==0) {
                    flagCode1 = true;
                    flagCode2 = false;
                    flagCode3 = false;
                } else if(mode==1){
                    flagCode1 = true;
                    flagCode2 = false;
                    flagCode3 = false;
                } else if(mode==2) {
                    flagCode1 = false;
                    flagCode2 = true;
                    flagCode3 = false;
                }
            }
        }else {

            if (flagCode1 == true) {

                Log.d("TEST", "1 : 1");

                String data = readData.getText();

                data = data.replace("\r", "");
                data = data.replace("\n", "");

                tv_04_code1.setText(data);

                code1_type = CodeId.getSymbolName(readData.getCodeID());

                flagCode1 = false;
                flagCode2 = true;
                flagCode3 = false;

            } else if (flagCode2 == true) {

                Log.d("TEST", "1 : 2");

                String data = readData.getText();

                data = data.replace("\r", "");
                data = data.replace("\n", "");

                tv_04_code2.setText(data);

                code2_type = CodeId.getSymbolName(readData.getCodeID());

                // The second code is only stored here; the comparison waits for the third.
                flagCode1 = false;
                flagCode2 = false;
                flagCode3 = true;

            } else if (flagCode3 == true) {

                Log.d("TEST", "1 : 3");

                String data = readData.getText();

                data = data.replace("\r", "");
                data = data.replace("\n", "");

                tv_04_code3.setText(data);

                code3_type = CodeId.getSymbolName(readData.getCodeID());

                String code1 = tv_04_code1.getText().toString();
                String code2 = tv_04_code2.getText().toString();
                String code3 = tv_04_code3.getText().toString();

                // The set matches only when all three texts are equal; for example, A, A, B fails.
                if (code1.equals(code2) && code1.equals(code3) && code2.equals(code3)) {
                    flag = true;
                }

                if(flag == false){
                    wavPlay();
                }

                saveFile(flag);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = getLayoutInflater().inflate(R.layout.dialog_okng, null, false);

                ConstraintLayout cl_okng = view.findViewById(R.id.cl_okng);
                TextView tv_dialog_okng = view.findViewById(R.id.tv_dialog_okng);

                if (flag == true) {
                    cl_okng.setBackgroundColor(getColor(R.color.ok));
                    code = "照合OK";
                    closeDelay = 1000;

                } else {
                    cl_okng.setBackgroundColor(getColor(R.color.ng));
                    code = "照合NG";
                    closeDelay = 2000;
                }
                tv_dialog_okng.setText(code);

                builder.setView(view);

                AlertDialog dialog = builder.create();

                dialog.show();
                dialogList.add(dialog);
                new Handler().postDelayed(closeOldestDialog, closeDelay);

                // The mode is 1 on this path, so it returns to the first field and the next scan
                // starts a new set of three.
                if(mode==0) {
                    flagCode1 = true;
                    flagCode2 = false;
                    flagCode3 = false;
                } else if(mode==1){
                    flagCode1 = true;
                    flagCode2 = false;
                    flagCode3 = false;
                } else if(mode==2) {
                    flagCode1 = false;
                    flagCode2 = true;
                    flagCode3 = false;
                }

            }
        }

        // The fields are repainted after every scan so the next field to fill is highlighted.
        onChangeFlag();

    }

    @Override
    public void onConnect() {

        // The settings are pushed each time the scanner reports a connection.
        changeSettings();
    }

    @Override
    public void onDecodeStart() {

    }

    @Override
    public void onDecodeStop() {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onImageData(Bitmap bitmap, byte[] bytes, int i) {

    }

    @Override
    public void onTimeout() {

    }


    /**
     * Appends one line per comparison: the full serial, code1 and its symbol, code2 and its
     * symbol, in three-code mode code3 and its symbol, then OK or NG, the date as yyyy/MM/dd and
     * the time as HH:mm:ss, ending in CR LF. Write errors are only printed, so a failed save does
     * not stop the check.
     */
    public void saveFile(boolean flag){

        SharedPreferences preferences = this.getSharedPreferences("OPTO_DEMO", MODE_PRIVATE);

        serial = preferences.getString("DEVICE_SERIAL", "0000");

        file = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName);

        // The true argument opens the file in append mode, and try-with-resources closes the
        // stream after each row.
        try (FileOutputStream fos = new FileOutputStream(file.getAbsoluteFile(), true)) {

            String code = "OK";

            if (!flag) {
                code = "NG";
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);
            String strDate = sdf.format(new Date(System.currentTimeMillis()));

            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss", Locale.JAPAN);
            String strTime = sdf2.format(new Date(System.currentTimeMillis()));

            String data1 = tv_04_code1.getText().toString();
            String data2 = tv_04_code2.getText().toString();
            String data3 = "";
            // The third column pair is added only when the third field is visible, as in mode 1;
            // an empty third code also falls back to the short row.
            if (tv_04_code3.getVisibility() == View.VISIBLE) {
                data3 = tv_04_code3.getText().toString();
            }

            if (data3.equals("")) {
                data1 += "," + code1_type + "," + data2 + "," + code2_type + "," + code + "," + strDate + "," + strTime + "\r\n";
            } else {
                data1 += "," + code1_type + "," + data2 + "," + code2_type + "," + data3 + "," + code3_type + "," + code + "," + strDate + "," + strTime + "\r\n";
            }

            String res = serial + "," + data1;

            // getBytes encodes the line with the platform default charset.
            fos.write(res.getBytes());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns on the wedge's intent output with fixed action, category and extra keys, sets the
     * suffix to [LF] and chooses INPUT_METHOD_SERVICE key events. The settings are read, changed
     * and written back only if the scanner returns a settings object.
     */
    void changeSettings() {
        ScannerSettings settings = scanner.getSettings();
        if (settings != null) {
            settings.softwareScanner.h35.wedge.intentIsEnable = true;
            settings.softwareScanner.h35.wedge.intentAction = "com.eltevio.decode.action";
            settings.softwareScanner.h35.wedge.intentCategory = "com.eltevio.decode.category";
            settings.softwareScanner.h35.wedge.intentBarcodeType = "com.eltevio.decode.barcode_type";
            settings.softwareScanner.h35.wedge.intentBarcodeData = "com.eltevio.decode.barcode_data";
            settings.softwareScanner.h35.wedge.intentPackageName = "com.example.scannersdksample";
            // onReadData strips this line feed before using the text.
            settings.format.suffix = "[LF]";
            settings.softwareScanner.h35.keyEventType = H35.KeyEventType.INPUT_METHOD_SERVICE;
            scanner.setSettings(settings);
        }
    }

    /**
     * Plays the raw badread resource as the mismatch alert through a new AudioTrack on each call.
     */
    private void wavPlay(){
        InputStream in = null;
        byte [] data = null;
        try {
            in = getResources().openRawResource(R.raw.badread);

            // The value from available() is taken as the whole resource length, and a single read
            // fills the buffer; the log shows how many bytes that read returned.
            data = new byte[in.available()];
            int tmp = in.read(data);
            Log.d("debug", String.format(Locale.US, "read bytes = %d", tmp));
            in.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("debug", "error");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The data is played as 44.1 kHz 16-bit stereo whatever the WAV header says. At 4 bytes
        // per frame, an 88,244-byte file gives 88,200 sample bytes and 22,050 frames, which is
        // half a second of sound, and the release marker lands on frame 22,050.
        int minBufferSize = AudioTrack.getMinBufferSize(
                44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT
        );
        // Create a new AudioTrack object using the specified parameters
        AudioTrack audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        // The purpose of the audio playback, such as USAGE_MEDIA, USAGE_GAME, etc.
                        .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                        // The type of content, such as CONTENT_TYPE_MUSIC, CONTENT_TYPE_SPEECH, etc.
                        .build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        // The encoding of the audio data, such as ENCODING_PCM_16BIT, ENCODING_AC3, etc.
                        .setSampleRate(44100)
                        // The sample rate of the audio data
                        .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                        // The channel mask of the audio data, such as CHANNEL_OUT_STEREO, CHANNEL_OUT_MONO, etc.
                        .build())
                .setBufferSizeInBytes(minBufferSize)
                .build();

        // The track is released once its last frame (4 bytes) has played, so tracks do not pile up.
        audioTrack.setNotificationMarkerPosition((data.length - 44) / 4);
        // The Builder's default stream mode makes write block until all samples are queued into
        // the minimum-size buffer, so play is called first and the data sounds as it is fed in.
        audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioTrack track) {
                // Releasing here frees each call's track once the marker is reached.
                track.release();
            }

            @Override
            public void onPeriodicNotification(AudioTrack track) {
            }
        });

        // Start playing the stream
        audioTrack.play();

        // Write the samples to the stream, skipping the 44-byte WAV header
        audioTrack.write(data, 44 , data.length - 44);
    }
}
