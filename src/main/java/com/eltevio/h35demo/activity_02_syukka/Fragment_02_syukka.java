/*
 * Shows the shipping input screen: a trading-partner label, an ID label, and price-code and
 * quantity fields, each with a clear button. The host activity must implement OnClickListener;
 * onAttach binds it. All work on the entered values is passed to the host: Enter or Done in either
 * field calls the matching callback, and both view creation and every resume call onView02Created.
 * flagPricecode and flagNum record which field had the latest focus change.
 */
package com.eltevio.h35demo.activity_02_syukka;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eltevio.h35demo.R;

public class Fragment_02_syukka extends Fragment {
    /**
     * The focus listeners set these so that exactly one is true after any focus change; both start
     * false.
     */
    boolean flagPricecode;
    boolean flagNum;
    View fragmentView;

    /**
     * These public views are assigned in onCreateView and stay null until then, so the host can
     * read them only from its callbacks or later.
     */
    public TextView tv02_torihikisaki;                                                                  //読み取り時に利用
    public TextView textViewId;                                                                         //読み取り時に表示
    public EditText edit01_pricecode;                                                                   //読み取り商品バーコード
    public EditText edit01_num;

    OnClickListener _clickListener;
    Button btn_01_pricecode_clear;
    Button btn_01_num_clear;

    public Fragment_02_syukka() {
        // Required empty public constructor
        flagPricecode = false;
        flagNum = false;
    }

    /**
     * Both parameters are ignored; the result is the same as calling the constructor.
     */
    public static Fragment_02_syukka newInstance(String param1, String param2) {
        return new Fragment_02_syukka();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.fragment_02_syukka, container, false);

        tv02_torihikisaki = fragmentView.findViewById(R.id.tv_02_torihikisaki);
        textViewId = fragmentView.findViewById(R.id.textViewId);

        edit01_pricecode = fragmentView.findViewById(R.id.edit_02_pricecode);
        edit01_num = fragmentView.findViewById(R.id.edit_02_num);

        // Runs on any focus change of the field, gained or lost. When focus moves here from the
        // quantity field, the quantity field's loss fires first and this gain sets the final
        // state.
        edit01_pricecode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // フォーカスが変化した場合の処理
                flagPricecode = true;
                flagNum = false;
            }
        });

        edit01_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // フォーカスが変化した場合の処理
                flagPricecode = false;
                flagNum = true;
            }
        });

        edit01_pricecode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {     //決定が押された、enter
                    // A hardware Enter comes as a key down and a key up: both are consumed and
                    // only the up calls back, so a press acts once and moves no focus on its own.
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) _clickListener.onClick_pricecode_enter();
                    result = event != null;
                }
                // Returning false lets the editor's default handling of the soft keyboard's action
                // continue.
                return result;
            }
        });

        // Follows the same rules as the price-code field. The soft keyboard's Done, which carries
        // no event, calls onClick_num_enter once and returns false. A hardware Enter calls it only
        // on key up while consuming both key events.
        edit01_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {     //決定が押された、enter
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) _clickListener.onClick_num_enter();
                    result = event != null;
                }
                return result;
            }
        });

        btn_01_pricecode_clear = fragmentView.findViewById(R.id.btn_02_pricecode_clear);
        btn_01_pricecode_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit01_pricecode.setText("");
                // Requesting focus also fires the focus listener, so clearing a field marks it as
                // the active one.
                edit01_pricecode.requestFocus();
            }
        });

        btn_01_num_clear = fragmentView.findViewById(R.id.btn_02_num_clear);
        btn_01_num_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit01_num.setText("");
                edit01_num.requestFocus();
            }
        });

        // Both calls come after every view above has been found and bound, so the host can use the
        // public views inside them.
        _clickListener.onCreateFragment_syukka();

        // onResume calls onView02Created again, so on first display it runs twice, once here and
        // once on resume, and the host must handle repeated calls.
        _clickListener.onView02Created();        //最初にここで走る

        return fragmentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // onAttach runs before onCreateView, so the listener is set before the first callback.
            // A host that does not implement the interface fails here with a ClassCastException
            // naming the activity.
            _clickListener = (OnClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + "must implement OnClickListener.");
        }
    }

    public interface OnClickListener {
        void onCreateFragment_syukka();

        void onView02Created();

        void onClick_pricecode_enter();

        void onClick_num_enter();
    }

    @Override
    public void onResume() {
        super.onResume();

        _clickListener.onView02Created();
    }


    @Override
    public void onPause(){
        super.onPause();

    }

}
