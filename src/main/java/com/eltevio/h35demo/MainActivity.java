/*
 * Main menu screen that opens one feature activity per button, picks the first software scanner
 * found by ScannerManager, and asks for storage read permission. onCreate resolves the scanner,
 * binds the buttons and checks permission. Each onResume attaches this activity as barcode
 * listener, initialises the scanner, registers a new ScannerServiceReceiver and broadcasts a
 * serial request; onPause undoes the scanner and receiver steps. The barcode callbacks are left
 * empty, so reads made while this menu is showing have no effect here.
 */
package com.eltevio.h35demo;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.eltevio.h35demo.activity_01_nyuka.Activity_01;
import com.eltevio.h35demo.activity_02_syukka.Activity_02;
import com.eltevio.h35demo.activity_03_tanaorosi.Activity_03;
import com.eltevio.h35demo.activity_04_syogo.Activity_04;
import com.eltevio.h35demo.activity_05_code_checker.Activity_05;
import com.eltevio.h35demo.activity_07_file_delete.Activity_07;
import com.eltevio.h35demo.activity_08_ftp_send.Activity_08;
import com.eltevio.h35demo.activity_10_device_settings.Activity_10;
import com.eltevio.h35demo.activity_12_ocr_test.Activity_12;
import com.eltevio.scannersdk.scanner.BarcodeEventListener;
import com.eltevio.scannersdk.scanner.ReadData;
import com.eltevio.scannersdk.scanner.Scanner;
import com.eltevio.scannersdk.scanner.ScannerInfo;
import com.eltevio.scannersdk.scanner.ScannerManager;
import com.eltevio.scannersdk.scanner.ScannerType;

import java.util.List;

//if the barcode scanner has been set follow below
public class MainActivity extends AppCompatActivity implements BarcodeEventListener {

    private static final int REQUEST_CODE_PICKER = 1;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; other codes go to
     * the superclass.
     */
    private static final int REQUEST_CODE_PERMISSION = 2;

    /**
     * Fields follow the menu order; btn_06 and btn_09 get listeners whose onClick does nothing.
     */
    Button btn_01, btn_02, btn_03, btn_04, btn_05, btn_06, btn_07, btn_08, btn_09, btn_10, btn_11, btn_12;
    /**
     * Assigned only in setReceiver.
     */
    MyReceiver receiver;
    ScannerManager scannerManager;
    /**
     * Stays null when no software scanner is listed; onResume and onPause check for that before
     * using it.
     */
    Scanner scanner;
    BroadcastToScannerService broadcastToScannerService;
    /**
     * Replaced with a new instance on each onResume, so the serial it holds starts empty after
     * every resume.
     */
    ScannerServiceReceiver scannerServiceReceiver;
    final String SEND_SERIAL = "com.eltevio.scannerService.SEND_SERIAL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The loop keeps the first SOFTWARE_SCANNER entry and stops; with an empty list or no
        // match, scanner is left null.
        scannerManager = ScannerManager.getInstance(this);
        List<ScannerInfo> infoList = scannerManager.getScannerInfoList();
        for (ScannerInfo info : infoList) {
            if (info.getType() == ScannerType.SOFTWARE_SCANNER) {
                scanner = scannerManager.getScanner(info);
                break;
            }
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.main_manu));
        }

        btn_01 = findViewById(R.id.btn_01_nyuka);
        btn_02 = findViewById(R.id.btn_02_syukka);
        btn_03 = findViewById(R.id.btn_03_tanaorosi);
        btn_04 = findViewById(R.id.btn_04_syogo);
        btn_05 = findViewById(R.id.btn_05_code_checker);
        btn_06 = findViewById(R.id.btn_06_file_send_receive);
        btn_07 = findViewById(R.id.btn_07_file_delete);
        btn_08 = findViewById(R.id.btn_08_ftp_send);
        btn_09 = findViewById(R.id.btn_09_ftp_receive);
        btn_10 = findViewById(R.id.btn_10_device_settings);
        btn_11 = findViewById(R.id.btn_11_read_settings);
        btn_12 = findViewById(R.id.btn_12_ocr_test);

        // Must run after the findViewById calls above, since it calls setOnClickListener on each
        // button field.
        setEvent();
        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scanner != null) {
            // Listener is added before init here and removed after deinit in onPause, so the pair
            // brackets each foreground period.
            scanner.addBarcodeEventListener(this);
            scanner.init();
        }
        // A new receiver and filter are built on every resume, and onPause unregisters it.
        // setFilter adds only the SEND_SERIAL action.
        scannerServiceReceiver = new ScannerServiceReceiver();

        // The filter starts empty; setFilter adds SEND_SERIAL before it is registered.
        IntentFilter intentFilter = new IntentFilter();
        scannerServiceReceiver.setFilter(intentFilter);
        registerReceiver(scannerServiceReceiver, intentFilter);

        // Unlike the receiver, the sender is created once and reused across resumes.
        if (broadcastToScannerService == null) {
            broadcastToScannerService = new BroadcastToScannerService(this);
        }
        // Sent after registerReceiver so that a SEND_SERIAL reply can already be received.
        broadcastToScannerService.getSerial();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (scanner != null) {
            scanner.deinit();
            scanner.removeBarcodeEventListener();
        }
        // Pairs with the registration in onResume, which always runs before onPause, so the
        // receiver is registered at this point.
        unregisterReceiver(scannerServiceReceiver);
    }

    public void setEvent() {

        btn_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage01();
            }
        });

        btn_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage02();
            }
        });

        btn_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage03();
            }
        });

        btn_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage04();
            }
        });

        btn_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage05();
            }
        });

        btn_06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btn_07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage07();
            }
        });

        btn_08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage08();
            }
        });

        btn_09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btn_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage10();
            }
        });

        btn_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens an activity in a separate package by explicit class name; without that
                // package installed the tap does nothing.
                intent.setClassName("com.eltevio.opticonscan", "com.eltevio.opticonscan.MainActivity");
                // If the other package is missing, the exception is only logged and the menu stays
                // open.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

        btn_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage12();
            }
        });
    }

    /**
     * Each sendMessageNN opens the matching feature activity with an explicit intent built on the
     * application context.
     */
    public void sendMessage01() {
        Intent intent = new Intent(getApplicationContext(), Activity_01.class);
        startActivity(intent); // start the new activity
    }

    public void sendMessage02() {
        Intent intent = new Intent(getApplicationContext(), Activity_02.class);
        startActivity(intent); // start the new activity
    }

    public void sendMessage03() {
        Intent intent = new Intent(getApplicationContext(), Activity_03.class);
        startActivity(intent); // start the new activity
    }

    public void sendMessage04() {
        Intent intent = new Intent(getApplicationContext(), Activity_04.class);
        startActivity(intent); // start the new activity
    }

    public void sendMessage05() {
        Intent intent = new Intent(getApplicationContext(), Activity_05.class);
        startActivity(intent); // start the new activity
    }

    public void sendMessage07() {
        Intent intent = new Intent(getApplicationContext(), Activity_07.class);
        startActivity(intent); // start the new activity
    }

    public void sendMessage08() {
        Intent intent = new Intent(getApplicationContext(), Activity_08.class);
        startActivity(intent); // start the new activity
    }


    public void sendMessage10() {
        Intent intent = new Intent(getApplicationContext(), Activity_10.class);
        startActivity(intent); // start the new activity
    }

    public void sendMessage12() {
        Intent intent = new Intent(getApplicationContext(), Activity_12.class);
        startActivity(intent); // start the new activity
    }

    // if your app needs storage permission, follow
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // Only the first result is read because a single permission is requested; an empty
                // grantResults array also shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "パーミッションが許可されていません。", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Three outcomes: if already granted, nothing happens; if the platform says a rationale should
     * be shown, only a toast appears and no request is made; otherwise the permission dialog is
     * shown with REQUEST_CODE_PERMISSION.
     */
    void checkPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "パーミッションがOFFになっています。", Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE_PERMISSION);
            }
        }
    }

    // if your app has the broadcast receiver, follow
    void setReceiver() {
        // Registers for the decode action with the decode category added to the filter.
        IntentFilter intentFilter = new IntentFilter("com.eltevio.decode.action");
        intentFilter.addCategory("com.eltevio.decode.category");


        // The anonymous subclass replaces MyReceiver's empty onReceive and only logs the intent
        // and its barcode type and data extras.
        receiver = new MyReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("receive intent", intent.toString());

                String type = intent.getStringExtra("com.eltevio.decode.barcode_type");
                Log.e("receive intent", "barcode type:" + type);
                String data = intent.getStringExtra("com.eltevio.decode.barcode_data");

                Log.e("receive intent", "barcode data:" + data);
            }
        };

        // Registered without a matching unregister in this method, so the registration lasts until
        // the receiver is unregistered elsewhere.
        super.registerReceiver(receiver, intentFilter);


    }

    // if your app has the broadcast receiver, register the receiver and follow
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Scanner callbacks from BarcodeEventListener are all empty; connection, timeout, data and
     * image events are ignored on this screen.
     */
    @Override
    public void onConnect() {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onDecodeStart() {

    }

    @Override
    public void onDecodeStop() {

    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onReadData(ReadData readData) {

    }

    @Override
    public void onImageData(Bitmap bitmap, byte[] data, int compressFormat) {

    }
}
