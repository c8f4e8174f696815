/*
 * Holds one stocktaking record and turns it into a CSV line. New entries fill the public fields
 * directly, while the full constructor rebuilds a record from stored text.
 */
package com.eltevio.h35demo.activity_03_tanaorosi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Csv_03_data {
	public String tanabann;

	public String tanabannType;

	public String pricecode;

	public String codeType;

	public String num;

	public Date date;
	public String deviceId;
	public String yyyyMMdd;
	public String hhmmss;

	public Csv_03_data() {

	}

	public Csv_03_data(
			String tanabann
			, String tanabannType
			, String pricecode
			, String codeType
			, String num
			, String yyyyMMdd
			, String hhmmss
	) {
		this.tanabann = tanabann;
		this.tanabannType = tanabannType;
		this.pricecode = pricecode;
		this.codeType = codeType;
		this.num = num;
		this.yyyyMMdd = yyyyMMdd;
		this.hhmmss = hhmmss;
		// date is parsed from the two stored strings joined with pattern yyyyMMddHHmmss; on
		// ParseException the trace is printed and date stays null.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss", Locale.JAPAN
		);
		try {
			date = simpleDateFormat.parse(yyyyMMdd + hhmmss);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public String getLineData() {
		// Seven comma-separated fields ending in CRLF; date and deviceId are not written.
		return tanabann + "," + tanabannType + "," + pricecode + "," + codeType + "," + num + "," + yyyyMMdd + "," + hhmmss + "\r\n";
	}
}
