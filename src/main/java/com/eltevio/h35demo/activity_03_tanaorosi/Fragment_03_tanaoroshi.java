/*
 * Shows the stock-count screen: a price-code field and a quantity field, a clear button for each,
 * and labels that the host activity fills. The host activity must implement OnClickListener, and
 * onAttach stores it before any view exists. onCreateView wires the views, then calls
 * onCreateFragment_tanaoroshi and onView03Created in that order. Enter in either field calls the
 * matching enter callback once per press, and onResume calls onView03Created again.
 */
package com.eltevio.h35demo.activity_03_tanaorosi;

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

public class Fragment_03_tanaoroshi extends Fragment {

    public static Fragment_03_tanaoroshi newInstance(
            String torihikisaki, String tanabann) {

        return new Fragment_03_tanaoroshi();
    }

    View fragmentView ;

    /**
     * The host activity, set in onAttach; every callback below goes through it, so it must be set
     * before onCreateView runs.
     */
    OnClickListener _clickListener;

    public interface OnClickListener {
        public void onView03Created();
        public void onCreateFragment_tanaoroshi();
        public void onClick_pricecode_enter();
        public void onClick_num_enter();
    }

    /**
     * Public views, assigned in onCreateView and null before it runs.
     */
    public TextView tv02_torihikisaki;

    public TextView textViewId;
    public EditText edit01_pricecode;
    public EditText edit01_num;
    Button btn_01_pricecode_clear;
    Button btn_01_num_clear;

    /**
     * Both flags are set on every focus change, gained or lost, so together they name the editor
     * whose focus changed last. When focus moves between the two editors, the new editor's gain
     * runs after the old editor's loss and decides the result.
     */
    boolean flagPricecode = false;
    boolean flagNum = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentView =
                inflater.inflate(R.layout.fragment_03_tanaoroshi,container,false);

        View view = fragmentView;

        tv02_torihikisaki  = view.findViewById(R.id.tv_02_torihikisaki);
        textViewId  = view.findViewById(R.id.textViewId);
        edit01_pricecode = view.findViewById(R.id.edit_02_pricecode);
        edit01_num = view.findViewById(R.id.edit_02_num);

        edit01_pricecode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                flagPricecode = true;
                flagNum = false;

            }
        });
        edit01_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                flagPricecode = false;
                flagNum = true;

            }
        });

        //改行を押した時の動作
        edit01_pricecode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean processed = false;
                // A hardware Enter arrives with actionId IME_NULL, which equals
                // IME_ACTION_UNSPECIFIED, so both the soft keyboard's Done and the physical key
                // reach this branch.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_UNSPECIFIED)//Enterキー
                {
                    // A hardware Enter comes as a key down and a key up: both are consumed and
                    // only the up calls back, so a press acts once and moves no focus on its own.
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP)
                        _clickListener.onClick_pricecode_enter();

                    // Returning false leaves the soft keyboard's action unconsumed, so the
                    // editor's default handling still runs after the callback.
                    processed = event != null;
                }

                return processed;
            }
        });
        edit01_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean processed = false;

                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_UNSPECIFIED)//Enterキー
                {
                    // Same event rule as the price-code field: one callback per press, on key up
                    // or on a soft-keyboard action.
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP)
                        _clickListener.onClick_num_enter();

                    processed = event != null;
                }

                return processed;
            }
        });


        btn_01_pricecode_clear = view.findViewById(R.id.btn_02_pricecode_clear);
        btn_01_pricecode_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // requestFocus after clearing also fires this field's focus listener when focus
                // moves here, so the flags then point at this field.
                edit01_pricecode.setText("");
                edit01_pricecode.requestFocus();
            }
        });

        btn_01_num_clear = view.findViewById(R.id.btn_02_num_clear);
        btn_01_num_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                edit01_num.setText("");
                edit01_num.requestFocus();
            }
        });

        // Runs after every view field above is assigned, so the host can fill them, but before the
        // view is returned to the framework.
        _clickListener.onCreateFragment_tanaoroshi();

        _clickListener.onView03Created();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try
        {
            // If the host does not implement OnClickListener, a ClassCastException with a message
            // is thrown.
            _clickListener = (OnClickListener) context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString()+ "must implement OnClickListener.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On first display the host gets onView03Created twice: once from onCreateView and once
        // here.
        _clickListener.onView03Created();
    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
