/*
 * Keeps the outgoing-goods rows of one CSV file in memory and on device storage. The constructor
 * reuses the file name stored under FILE_NAME_02, or builds and stores a new one, and then loads
 * the file into dataList. saveFile overwrites the file with dataList and reloads it. pickDataList
 * filters the rows by trading partner.
 */
package com.eltevio.h35demo.activity_02_syukka;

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

public class Csv_02_manager {
    Context context;
    public ArrayList<Csv_02_data>           dataList;
    public ArrayList<Csv_02_data>           dataListPick;
    /**
     * For each entry of dataListPick, holds its index in dataList at the time of the pick; both
     * lists are null until pickDataList runs.
     */
    public ArrayList<Integer>               dataListPickOrder;

    File                    file;           //雛形ファイルを生成
    String                  fileName;       //ファイル名

    //コンストラクタ
    public Csv_02_manager(Context con){
        context = con;
        dataList = new ArrayList<>();

        //sharedPreferenceからファイル名を読み取る
        SharedPreferences pref = context.getSharedPreferences("OPTO_DEMO", Context.MODE_PRIVATE );

        // A missing key yields the default "NULL", and any stored name containing NULL also causes
        // a new name to be built below.
        fileName=pref.getString("FILE_NAME_02", "NULL");

        //ファイル名設定処理
        if(fileName.contains("NULL")){
            //ファイル名設定
            fileName = "DAT2";

            fileName = fileName + "_";

            //端末固有IDを取得
            String serial_device = pref.getString("DEVICE_SERIAL", "0000");

            //serial_deviceの下４桁の数値を表示
            if(!serial_device.equals("0000")){
                // The new name has the form DAT2_<last four characters of the
                // serial>_<yyyyMMddHHmmss>.csv; an eight-character serial has length 8, so
                // substring(4, 8) keeps its last four, while the default "0000" is used as it is.
                int serial_device_count_all = serial_device.length();            //serial_deviceは全部で何桁？
                serial_device = serial_device.substring(serial_device_count_all - 4, serial_device_count_all);
            }

            //fileNameに端末固有IDを配置
            fileName = fileName + serial_device;

            fileName = fileName + "_";

            //年月日を取得
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            //現在日時を表示
            String currentDateandTime = sdf.format(new Date(System.currentTimeMillis()));

            //fileNameに年月日を配置
            fileName = fileName + currentDateandTime;

            fileName = fileName + ".csv";

            //デバッグ用
            pref.getAll();      //保存したもの全部呼び出し

            //新たにfileNameをSharedPreferenceに保存
            SharedPreferences.Editor editor = pref.edit();   // エディターを取得
            // Later instances read this key, so they reuse the same file.
            editor.putString("FILE_NAME_02", fileName);   // キーと値のペアを保存
            editor.apply(); // 保存を実行。
        }

        //雛形ファイルを生成
        file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName);   //ストレージ\Android\data\xxxxx\files\

        // If the file does not exist yet, readFile leaves dataList empty.
        readFile();
    }

    //取引先名でリストからピックアップ
    public void pickDataList(String strName){
        dataListPick = new ArrayList<>();
        dataListPickOrder = new ArrayList<>();
        // Matching is exact and case-sensitive; the picked rows are the same objects held in
        // dataList, so edits to them are kept by a later saveFile.
        for(int i = 0; i < dataList.size(); i++){
            Csv_02_data tmp_data = dataList.get(i);
            if(tmp_data.torihikisaki.equals(strName)){
                dataListPick.add(tmp_data);
                dataListPickOrder.add(i);
            }
        }
    }

    //ファイル保存
    public void saveFile() {
        //ファイル生成
        file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName);
        try (FileOutputStream fos = new FileOutputStream(file.getAbsoluteFile(), false)) {//falseは上書き（デフォルト）だがtrueに設定すると追記。ファイルがない場合は新規作成
            for (Csv_02_data itemData : dataList) {    //全部のリストを保存
                fos.write(itemData.getLineData().getBytes());      //書き込み
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write keeps dataList as it is: rereading would drop the rows not saved.
            return;
        }

        // Reading back rebuilds dataList with new row objects, so earlier picks and their indexes
        // no longer match it and pickDataList must run again.
        readFile();
    }

    //ファイル読み込み
    public void readFile(){
        //ファイル存在チェック
        if(file.exists()){

            //ファイル読み込み
            try(FileInputStream fis = new FileInputStream(file.getAbsoluteFile()))
            {

                try(BufferedReader reader = new BufferedReader(new InputStreamReader(fis, StandardCharsets.UTF_8)))
                {
                    String line = null;

                    // The list is cleared only after the file has opened, so a failed open keeps
                    // the current rows.
                    dataList.clear();

                    while((line = reader.readLine()) != null){
                        // Blank lines are skipped; every other line is split on commas, and its
                        // first seven fields become one row.
                        if(!line.equals("")) {
                            //カンマで分割
                            String[] result = line.split(",");
                            //データ保存
                            dataList.add(new Csv_02_data(result[0], result[1], result[2],result[3], result[4], result[5], result[6]));
                        }
                    }
                }
            } catch (IOException e) {
                //fail
                e.printStackTrace();
            }
        }
    }

}
