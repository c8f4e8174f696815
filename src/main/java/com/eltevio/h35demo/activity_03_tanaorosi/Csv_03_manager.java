/*
 * Keeps the rows of one per-device CSV file in memory and writes them back. The constructor fixes
 * the file name once in SharedPreferences, builds the file under the app's external Documents
 * directory, and loads it into dataList. pickDataList filters dataList by tanabann into
 * dataListPick and dataListPickOrder. saveFile rewrites the file from dataList and rereads it,
 * which replaces the row objects that the pick lists still hold.
 */
package com.eltevio.h35demo.activity_03_tanaorosi;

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

public class Csv_03_manager {

    /**
     * Every row of the file, in file order; readFile clears and refills it.
     */
    public ArrayList<Csv_03_data> dataList;
    /**
     * Rows whose tanabann matched the last pickDataList call; null until that call.
     */
    public ArrayList<Csv_03_data> dataListPick;
    /**
     * Parallel to dataListPick: entry k is the dataList index of dataListPick entry k.
     */
    public ArrayList<Integer> dataListPickOrder;

    Context context;

    File file;
    String fileName;

    public Csv_03_manager(Context context) {
        this.context = context;

        dataList = new ArrayList<Csv_03_data>();

        // ファイル名
        SharedPreferences shareP = context.getSharedPreferences("OPTO_DEMO", Context.MODE_PRIVATE);
        fileName = shareP.getString("FILE_NAME_03", "NULL");
        // When no name is stored, or the stored name contains NULL, a new name is built and saved,
        // so later instances reuse the same file. Example: serial AB123456 gives DAT3_3456_, then
        // the yyyyMMddHHmmss time and .csv.
        if(fileName.contains("NULL")){
            fileName = "DAT3";
            fileName += "_";

            String serial = shareP.getString("DEVICE_SERIAL", "0000");
            // Any serial other than the default must have at least four characters, because only
            // its last four are kept.
            if(!serial.equals("0000")){
                int nChar = serial.length();
                serial = serial.substring(nChar - 4, nChar );
            }
            fileName += serial;

            fileName += "_";

            Date currentTime = new Date(System.currentTimeMillis());
            SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMddHHmmss");
            String date_time = date_format.format(currentTime);
            fileName += date_time;

            fileName += ".csv";

            shareP.getAll();
            SharedPreferences.Editor editor = shareP.edit();
            editor.putString("FILE_NAME_03", fileName);
            editor.apply();
        }

        // ファイルオブジェクト
        file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName);

        // If the file does not exist yet, dataList stays empty.
        readFile();
    }

    public void pickDataList(String tanabann){

        dataListPick = new ArrayList<Csv_03_data>();
        dataListPickOrder = new ArrayList<Integer>();
        // Example: if rows 0 and 2 match, dataListPick holds those two rows and dataListPickOrder
        // holds 0 and 2.
        for (int i = 0; i < dataList.size(); i++) {
            Csv_03_data data = dataList.get(i);
            if(data.tanabann.equals(tanabann)){
                dataListPick.add(data);
                dataListPickOrder.add(i);
            }
        }
    }

    /**
     * Overwrites the whole file with dataList, then rereads it so dataList matches what was
     * written. An IOException is only printed, and dataList is then kept as it is, unsaved rows
     * included.
     */
    public void saveFile(){

        file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName);

        try (FileOutputStream fileOutputStream = new FileOutputStream(file.getAbsoluteFile(), false)){

            for (Csv_03_data data : dataList) {

                fileOutputStream.write(data.getLineData().getBytes());
            }

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        readFile();
    }

    public void readFile(){

        if(!file.exists()){
            return;
        }

        try (FileInputStream fileInputStream = new FileInputStream(file.getAbsoluteFile());
             BufferedReader br = new BufferedReader(
                     new InputStreamReader(fileInputStream, StandardCharsets.UTF_8))){

            // The list is cleared only after the file opens; an error partway through leaves the
            // rows read so far.
            dataList.clear();

            String line = "";
            while ((line = br.readLine()) != null)
            {
                if(line.equals("")){
                    continue;
                }

                // Each line needs seven fields and a non-empty last field, since split drops
                // trailing empty strings.
                String[] lineSplitArray = line.split(",");

                Csv_03_data data = new Csv_03_data(
                        lineSplitArray[0],
                        lineSplitArray[1],
                        lineSplitArray[2],
                        lineSplitArray[3],
                        lineSplitArray[4],
                        lineSplitArray[5],
                        lineSplitArray[6]);

                dataList.add(data);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
