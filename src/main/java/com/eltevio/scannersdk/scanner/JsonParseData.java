/*
 * Parses one decoder JSON result into public fields that callers read directly: the read and
 * output text, per-character corner points and match rates, and, when both date keys exist, the
 * two date lists.
 */
package com.eltevio.scannersdk.scanner;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields read from one decoder JSON result. A JSONException is only printed, so any field not
 * reached before it keeps its default: an empty text, list or array.
 */
public class JsonParseData {

    // 定義
    public String readData = "";
    public String outputData = "";
    public boolean differentOrder;
    public ArrayList<String[]> orderDatesArray = new ArrayList<>();
    /**
     * Indexed as [character][corner 0 to 3][x or y]; it starts with no characters.
     */
    public int[][][] charPoints = new int[0][4][2];    // x,y
    /**
     * Uses the same index as charPoints when both keys are present.
     */
    public int[] matchRates = new int[0];

    // コンストラクタ
    public JsonParseData(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            differentOrder = false;
            orderDatesArray = new ArrayList<>();

            // getString throws when either key is missing; the catch then leaves every later field
            // at its default.
            readData = jsonObject.getString("read_data");
            outputData = jsonObject.getString("output_data");
            Log.d("TEST", outputData);

            // The keys below are optional: an absent one is skipped and the later ones are still read.
            if(jsonObject.has("ocr_region")) {
                JSONArray array = jsonObject.getJSONArray("ocr_region");
                // ocr_region is a flat list of [x, y] pairs, four per character: with 8 pairs,
                // pair i = 5 goes to character 1, corner 1.
                charPoints = new int[array.length() / 4][4][2];
                for (int i = 0; i < array.length(); i++) {
                    JSONArray arrayPoint = array.getJSONArray(i);
                    charPoints[i / 4][i % 4][0] = arrayPoint.getInt(0);
                    charPoints[i / 4][i % 4][1] = arrayPoint.getInt(1);
                }
            }
            if(jsonObject.has("ocr_match_rate")) {
                JSONArray array = jsonObject.getJSONArray("ocr_match_rate");
                matchRates = new int[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    matchRates[i] = array.getInt(i);
                }
            }

            if( jsonObject.has("date_order") && jsonObject.has("output_date_data")) {
                JSONArray dates = jsonObject.getJSONArray("date_order");
                String[] dateStrings = new String[dates.length()];
                for (int i = 0; i < dates.length(); i++) {
                    dateStrings[i] = dates.getString(i);
                }
                dates = jsonObject.getJSONArray("output_date_data");
                String[] outputDateStrings = new String[dates.length()];
                for (int i = 0; i < dates.length(); i++) {
                    outputDateStrings[i] = dates.getString(i);
                }
                // differentOrder becomes true as soon as any output_date_data entry differs from
                // the first: A, A, B sets it, while A, A leaves it false.
                for(int i = 1, n = outputDateStrings.length; i<n; i++){
                    if(!outputDateStrings[0].equals(outputDateStrings[i])) {
                        differentOrder = true;
                        break;
                    }
                }
                // Index 0 of orderDatesArray holds the date_order list and index 1 holds the
                // output_date_data list.
                orderDatesArray.add(dateStrings);
                orderDatesArray.add(outputDateStrings);
                // The first output date replaces the output_data text.
                outputData = outputDateStrings[0];

                Log.d("TEST_OCR", outputData);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
