/*
 * Holds one record as public fields, filled either by Activity_01 or by Csv_01_manager's parsing,
 * and turns it into a single comma-separated line for the file.
 */
package com.eltevio.h35demo.activity_01_nyuka;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Csv_01_data {
    // 商品ｺｰﾄﾞ       → pricecode
    // コード種別    → codeType
    // 数量           → num
    // 日付（年月日） → yyyyMMdd
    // 時刻           → hhmmss

    // その他
    // デバイスID    → deviceId
    // 日付         → date


    public String deviceId;
    public String pricecode;
    public String codeType;
    public String num;
    public Date date;

    public String yyyyMMdd;
    public String hhmmss;

    public Csv_01_data() {
    }

    /**
     * Used when reading the file back; date is rebuilt by parsing yyyyMMdd followed by hhmmss as
     * yyyyMMddHHmmss, and stays null if that text does not parse.
     */
    public Csv_01_data(String deviceId, String pricecode, String codeType, String num, String yyyyMMdd, String hhmmss) {

        this.deviceId = deviceId;
        this.pricecode = pricecode;
        this.codeType = codeType;
        this.num = num;
        this.yyyyMMdd = yyyyMMdd;
        this.hhmmss = hhmmss;

        // 日付の変換
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN);
        try {
            this.date = simpleDateFormat.parse(yyyyMMdd + hhmmss);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    public String getLineData() {
        // The field order matches the indexes that readFile splits on; values are neither quoted
        // nor escaped, and each line ends with CRLF.
        return this.deviceId + "," + this.pricecode + "," + this.codeType + "," + this.num + "," + this.yyyyMMdd + "," + this.hhmmss + "\r\n";
    }

}
