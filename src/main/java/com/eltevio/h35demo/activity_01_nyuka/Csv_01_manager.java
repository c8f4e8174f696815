/*
 * Picks one CSV file name, keeps it in shared preferences, and loads that file's records on
 * construction. The name is built only once, from a fixed prefix, the last four characters of a
 * stored device serial (or 0000), and the creation time, and later runs reuse it. Callers change
 * dataList directly and then call saveFile.
 */
package com.eltevio.h35demo.activity_01_nyuka;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds every record of one CSV file in dataList. Each save rewrites the file and, when the write
 * succeeds, reloads the list from it.
 */
public class Csv_01_manager {

    File file;
    String fileName;

    public ArrayList<Csv_01_data> dataList;

    Context context;

    public Csv_01_manager(Context context) {

        this.context = context;

        this.dataList = new ArrayList<>();

        // 保存場所の選定（sharedPreference）
        SharedPreferences preferences = context.getSharedPreferences("OPTO_DEMO", Context.MODE_PRIVATE);
        // The NULL default marks a name not yet stored; any stored name containing NULL is treated
        // the same way.
        fileName = preferences.getString("FILE_NAME_01", "NULL");
        // ファイル名設定（初回のみ）
        if (fileName.contains("NULL")) {
            // ファイル名が未設定のとき
            fileName = "DAT1";
            fileName += "_";

            // シリアル番号
            String serial = preferences.getString("DEVICE_SERIAL", "0000");
            // シリアル末尾4桁
            if (!serial.equals("0000")) {
                // 固定値（"0000"）ではないときのみ
                int srlLength = serial.length();
                // Keeps the last four characters, so a serial ending in 2345 contributes 2345.
                serial = serial.substring((srlLength - 4), srlLength);
            }
            fileName += serial;

            fileName += "_";

            // 日時
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String dateString = sdf.format(new Date(System.currentTimeMillis()));
            fileName += dateString;

            // The result has the form DAT1_<serial>_<yyyyMMddHHmmss>.csv.
            fileName += ".csv";

            // ファイル名の保存
            preferences.getAll();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("FILE_NAME_01", fileName);
            // apply writes the preference in the background, while fileName is already set for
            // this instance.
            editor.apply();
        }

        // 保存場所の選定（外部ストレージ）
        file = new File(this.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName);

        // 読み出し
        this.readFile();

    }

    public void saveFile() {
        // 保存場所の選定（外部ストレージ）
        file = new File(this.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName);

        // The false flag truncates the file, so each save rewrites it from the whole list.
        try (FileOutputStream fos = new FileOutputStream(file.getAbsoluteFile(), false); ) {
            for (Csv_01_data data : this.dataList) {
                fos.write(data.getLineData().getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write keeps dataList as it is: rereading would drop the rows not saved.
            return;
        }

        this.readFile();
    }


    public void readFile() {
        try {
            // A missing file leaves dataList as it is, which is empty on a first run.
            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file.getAbsoluteFile());
                     BufferedReader br = new BufferedReader(new InputStreamReader(fis, StandardCharsets.UTF_8))) {

                    // 読み出したデータをリストに変換
                    this.dataList.clear();
                    String line;
                    while ((line = br.readLine()) != null) {
                        if (line.equals("")) {
                            continue;
                        }
                        // Every non-blank line must split into at least six fields; String.split
                        // drops trailing empty fields.
                        String[] data = line.split(",");
                        this.dataList.add(new Csv_01_data(data[0], data[1], data[2], data[3], data[4], data[5]));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
