/*
 * Deletes one of four stored work files, chosen by button, after the user confirms. All four
 * buttons share one listener. It maps the pressed view to a name key in the "OPTO_DEMO"
 * preferences and a dialog title, then resolves that name in the app's external Documents
 * directory. An unset name or an absent file shows a "no file" notice. Otherwise a confirm dialog
 * offers deletion and then a result dialog. The dialog on screen is kept in alertDialog so onPause
 * can cancel it.
 */
package com.eltevio.h35demo.activity_07_file_delete;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.eltevio.h35demo.R;

import java.io.File;
import java.util.Objects;

public class Activity_07 extends AppCompatActivity {
    Button btn_01;
    Button btn_02;
    Button btn_03;
    Button btn_04;
    File file;
    /**
     * Holds the most recently created dialog; each new dialog, including the one opened from the
     * delete callback, replaces it.
     */
    AlertDialog alertDialog;
    /**
     * Set to this activity in onCreate; the listener and the dialog callback use it to build
     * dialogs and to find the Documents directory.
     */
    Context context;

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_07);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.activity_07_file_delete));
        }
        btn_01 = findViewById(R.id.btn_01_nyuka);
        btn_02 = findViewById(R.id.btn_02_syukka);
        btn_03 = findViewById(R.id.btn_03_tanaorosi);
        btn_04 = findViewById(R.id.btn_04_syogo);
        btn_01.setOnClickListener(onClickListener_file_delete);
        btn_02.setOnClickListener(onClickListener_file_delete);
        btn_03.setOnClickListener(onClickListener_file_delete);
        btn_04.setOnClickListener(onClickListener_file_delete);
        context = this;
    }
    @Override
    protected void onPause() {
        // Cancelling here keeps a dialog from outliving the screen once it pauses.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
        super.onPause();
    }
    //ファイル削除
    View.OnClickListener onClickListener_file_delete = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String title ;
            String fileName;
            // The field is reset on every click because the delete callback reads this field, not
            // a local, so it must hold the file of the latest click.
            file = null;
            SharedPreferences shared_prefs = getSharedPreferences("OPTO_DEMO", MODE_PRIVATE);
            if(btn_01.equals(view))//01入荷ボタン
            {
                // "NULL" is the fallback when the key was never saved, and the check below treats
                // it as "no file".
                fileName = shared_prefs.getString("FILE_NAME_01", "NULL");
                title = "入荷";
            }
            else if(btn_02.equals(view))//02出荷ボタン
            {
                fileName = shared_prefs.getString("FILE_NAME_02", "NULL");
                title = "出荷";
            }
            else if(btn_03.equals(view))//03棚卸ボタン
            {
                fileName = shared_prefs.getString("FILE_NAME_03", "NULL");
                title = "棚卸";
            }
            else if(btn_04.equals(view))//04照合ボタン
            {
                fileName = shared_prefs.getString("FILE_NAME_04", "NULL");
                title = "照合";
            }
            else
            {
                // A view other than the four buttons gets an empty name and title, which the check
                // below turns into the "no file" notice.
                fileName = "";
                title = "";
            }
            file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName);
            // Any of the three conditions shows the notice and stops. For example, if FILE_NAME_02
            // was never saved, 出荷 gets "NULL" and a notice titled 出荷.
            if(fileName.equals("") || fileName.equals("NULL") || ! file.exists())
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater inflater = getLayoutInflater();
                View view_dialog_file_delete = inflater.inflate(R.layout.dialog_file_delete, null, false);
                TextView tv_message = view_dialog_file_delete.findViewById(R.id.tv_dialog_message);
                tv_message.setText("ファイルがありません");
                builder.setTitle(title);
                builder.setPositiveButton("閉じる", null);
                builder.setView(view_dialog_file_delete);
                alertDialog = builder.create();
                alertDialog.show();
                return;
            }
            if(!file.exists())
            {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = getLayoutInflater();
            View view_dialog_file_delete = inflater.inflate(R.layout.dialog_file_delete, null, false);
            TextView tv_message = view_dialog_file_delete.findViewById(R.id.tv_dialog_message);
            tv_message.setText(title + "業務ファイルを削除しますか？");
            // Deletion happens only when the positive button is pressed; title is final so this
            // inner class can capture it.
            builder.setPositiveButton("削除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The result dialog is built after the delete and takes the place of the
                    // confirm dialog in alertDialog.
                    file.delete();
                    AlertDialog.Builder builder_delete = new AlertDialog.Builder(context);
                    builder_delete.setTitle("ファイル削除")
                            .setMessage(title + "業務ファイルを削除しました")
                            .setPositiveButton("OK", null);
                    alertDialog = builder_delete.create();
                    alertDialog.show();
                }
            });
            // The negative button only closes the dialog and leaves the file in place.
            builder.setNegativeButton("閉じる", null);
            builder.setView(view_dialog_file_delete);
            alertDialog = builder.create();
            alertDialog.show();
        }
    };
}
