/*
 * Holds one shipping record and turns it into a comma-separated line ending in CR LF.
 */
package com.eltevio.h35demo.activity_02_syukka;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Csv_02_data {

    public String torihikisaki;
    public String deviceId;
    public String torihikisakiType;
    public String codeType;
    public String pricecode;
    public String num;
    public Date date;
    public String yyyyMMdd;
    public String hhmmss;

    /* コンストラクタ */
    public Csv_02_data(){
    }

    /**
     * Builds a record from CSV fields and parses date from the joined date and time text with
     * pattern yyyyMMddHHmmss. On a ParseException the trace is printed and date stays null.
     */
    public Csv_02_data (String torihikisaki, String torihikisakiType, String pricecode, String codeType, String num, String yyyyMMdd, String hhmmss){

        this.torihikisaki = torihikisaki;
        this.torihikisakiType = torihikisakiType;
        this.pricecode = pricecode;
        this.codeType = codeType;
        this.num = num;
        this.yyyyMMdd = yyyyMMdd;
        this.hhmmss = hhmmss;

        SimpleDateFormat simp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN);
        try {
            this.date = simp.parse(yyyyMMdd + hhmmss);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes seven fields, leaving out deviceId and date; a null field appears as the text null.
     */
    public String getLineData (){
        return "" + torihikisaki + "," + torihikisakiType + "," + pricecode + ","  + codeType + "," + num + "," + yyyyMMdd + "," + hhmmss + "\r\n";
    }

}
