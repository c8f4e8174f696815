/*
 * Shows a device-settings screen with one button that opens a dialog for editing FTP connection
 * values kept in the "OPTO_DEMO" shared preferences. On first launch, onCreate writes default
 * host, port and path values. The button listener reads the five stored values into an FTP_DATA,
 * fills the dialog's fields from it, and Save writes the fields back with apply. The listener
 * builds the dialog with the context field, which onCreate sets before any tap can reach the
 * button. onPause cancels a dialog that is still showing, so it does not outlive the paused
 * screen.
 */
package com.eltevio.h35demo.activity_10_device_settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.eltevio.h35demo.R;

import java.util.Objects;

import org.apache.commons.net.ftp.FTP;

public class Activity_10 extends AppCompatActivity {

    Button btn_ftp;
    /**
     * Holds the most recent FTP dialog so onPause can cancel it; it is null until the button is
     * first pressed.
     */
    AlertDialog alertDialog;

    /**
     * Set to this activity in onCreate and used as the dialog builder's context.
     */
    Context context;

    //FTP設定
    View.OnClickListener onClickListener_ftp = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            SharedPreferences data = getSharedPreferences("OPTO_DEMO", MODE_PRIVATE);

            // These defaults differ from the "NULL" sentinel used in onCreate: a missing key shows
            // as an empty field, and a missing port shows as 0.
            FTP_DATA ftpData = new FTP_DATA();
            ftpData.host       = data.getString("FTP_HOST",   "");
            ftpData.port       = data.getInt(   "FTP_PORT",   0);
            ftpData.userName   = data.getString("FTP_USER_NAME", "");
            ftpData.password   = data.getString("FTP_PASSWORD",  "");
            ftpData.path       = data.getString("FTP_PATH", "");

            AlertDialog.Builder dlg = new AlertDialog.Builder(context);
            View view = getLayoutInflater().inflate(R.layout.dialog_ftp_settings, null, false);

            final EditText editText_host      = view.findViewById(R.id.edit_10_host);
            final EditText editText_port      = view.findViewById(R.id.edit_10_port);
            final EditText editText_userName  = view.findViewById(R.id.edit_10_user_name);
            final EditText editText_password  = view.findViewById(R.id.edit_10_password);
            final EditText editText_path      = view.findViewById(R.id.edit_10_path);

            editText_host.setText(ftpData.host);
            // Appending "" turns the int into text, so a port that was never saved appears as "0".
            editText_port.setText(ftpData.port + "");
            editText_userName.setText(ftpData.userName);
            editText_password.setText(ftpData.password);
            editText_path.setText(ftpData.path);

            dlg.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SharedPreferences data = getSharedPreferences("OPTO_DEMO", MODE_PRIVATE);
                    // 書き込むためのオブジェクト取得
                    SharedPreferences.Editor editor = data.edit();

                    editor.putString("FTP_HOST", editText_host.getText().toString());
                    // An empty or non-numeric port keeps the stored one; the other four values are
                    // still stored.
                    try {
                        editor.putInt("FTP_PORT",    Integer.parseInt(editText_port.getText().toString()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    editor.putString("FTP_USER_NAME", editText_userName.getText().toString());
                    editor.putString("FTP_PASSWORD",  editText_password.getText().toString());
                    editor.putString("FTP_PATH",    editText_path.getText().toString());


                    // apply writes to disk asynchronously, but the in-memory preferences already
                    // hold the new values, so reopening the dialog at once shows them.
                    editor.apply();
                }
            });

            // A null listener means Cancel only closes the dialog and writes nothing.
            dlg.setNegativeButton("キャンセル", null);

            dlg.setView(view);

            alertDialog = dlg.create();
            alertDialog.show();

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.homeはActionBarの左上にある戻る矢印のID
            case android.R.id.home:
                finish(); // 今のActivityを終了し、前に戻る
                return true;
        }

        // Any item other than the up arrow falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_10);

        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);

        // タイトルをセット
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.activity_10_device_settings));
        }

        btn_ftp = findViewById(R.id.btn_10_ftp);
        btn_ftp.setOnClickListener(onClickListener_ftp);

        context = this;

        // SharedPreferencesオブジェクトを取得
        SharedPreferences data = getSharedPreferences("OPTO_DEMO", MODE_PRIVATE);

        // "NULL" marks a key that was never written; user name and password are neither checked
        // nor seeded.
        String host = data.getString("FTP_HOST", "NULL");
        int    port = data.getInt(   "FTP_PORT", 0);

        String path = data.getString("FTP_PATH", "NULL");

        //最初の起動時は初期値セット
        if(host.equals("NULL") == true) {
            if(port == 0) {
                if (path.equals("NULL") == true) {
                    // 書き込むためのオブジェクト取得
                    SharedPreferences.Editor editor = data.edit();

                    editor.putString("FTP_HOST", "files.sample-host.example");
                    // FTP.DEFAULT_PORT is Apache Commons Net's constant for the standard FTP
                    // control port.
                    editor.putInt("FTP_PORT", FTP.DEFAULT_PORT);
                    editor.putString("FTP_PATH", "Import");

                    editor.apply();
                }
            }
        }
    }

    @Override
    protected void onPause() {

        // alertDialog stays set after the dialog closes, so isShowing decides whether a cancel is
        // needed.
        if(alertDialog != null) {
            if(alertDialog.isShowing() == true) {
                alertDialog.cancel();
            }
        }
        super.onPause();
    }
}
