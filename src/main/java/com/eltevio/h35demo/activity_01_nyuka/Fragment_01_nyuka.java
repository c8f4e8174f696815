/*
 * Shows an entry screen with a price-code field and a quantity field, and passes their Enter or
 * Done actions to the host activity. The host must implement the nested OnClickListener. onAttach
 * stores it, and onCreateView relies on it when it wires the editors and clear buttons and then
 * reports that the view exists. Focus listeners keep two flags that mark which field last had a
 * focus change, and each clear button empties its field and focuses it again.
 */
package com.eltevio.h35demo.activity_01_nyuka;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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

public class Fragment_01_nyuka extends Fragment {
public EditText edit01_pricecode;
public EditText edit01_num;
public TextView textViewId;
/**
 * Both parameters are ignored, so this gives the same fragment as the no-argument constructor.
 */
public static Fragment_01_nyuka newInstance(String param1, String param2) {
    return new Fragment_01_nyuka();
}

Button btn_01_pricecode_clear;
Button btn_01_num_clear;

    /**
     * Both flags start false; after either field has a focus change, exactly one of them is true.
     */
    boolean flagPricecode = false;
    boolean flagNum = false;

public Fragment_01_nyuka() {
    // Required empty public constructor
}

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_01_nyuka, container, false);
    fragmentView = view;
        textViewId = view.findViewById(R.id.textViewId);
        edit01_pricecode = view.findViewById(R.id.edit_01_pricecode);
        edit01_num = view.findViewById(R.id.edit_01_num);

        // hasFocus is ignored, so losing focus sets the same flags as gaining it.
        this.edit01_pricecode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                flagPricecode = true ;
                flagNum = false ;
            }
        }) ;
        this.edit01_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                flagPricecode = false ;
                flagNum = true ;
            }
        }) ;

        this.edit01_pricecode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                Log.d("TEST", "" + actionId);
                // IME_NULL also covers the hardware Enter key, so both a soft-keyboard Done and a
                // scanner or keypad Enter trigger the host callback.
                // A hardware Enter comes as a key down and a key up: only the up calls back.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) _clickListener.onClick_pricecode_enter();
                }
                // Both key events are consumed, so a press acts once and moves no focus on its own.
                // Returning false for the soft keyboard's action leaves it unconsumed, so the
                // default editor handling still runs after the callback.
                return event != null;
            }
        }) ;

        this.edit01_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Works like the price-code field: one callback for each hardware Enter, on key
                // up, or for each soft-keyboard Done, and the same return rule.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) _clickListener.onClick_num_enter();
                }
                return event != null;
            }
        }) ;

        btn_01_pricecode_clear = view.findViewById(R.id.btn_01_pricecode_clear);
        btn_01_pricecode_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit01_pricecode.setText("");
                // If focus moves here, the focus listener marks this field in the flags.
                edit01_pricecode.requestFocus();
            }
        });

        btn_01_num_clear = view.findViewById(R.id.btn_01_num_clear);
            btn_01_num_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit01_num.setText("");
                edit01_num.requestFocus();
            }
        });

        // This needs _clickListener, which onAttach sets before onCreateView runs. On first
        // display the host gets this call and then the call from onResume.
        _clickListener.onView01Created();
    return view;
}

/**
 * Holds the host activity; every callback in this class goes through it.
 */
OnClickListener _clickListener;

@Override
public void onAttach(Context context) {
    super.onAttach(context);
    try {
        // A host that does not implement the interface fails here, at attach time, not at its
        // first callback.
        _clickListener = (OnClickListener) context;
    } catch (ClassCastException e) {
        throw new ClassCastException(getActivity().toString() + "must implement OnClickListener.");
    }

}

public interface OnClickListener {
    void onView01Created();
    void onClick_pricecode_enter () ;
    void onClick_num_enter () ;
}

    /**
     * Holds the root view inflated in onCreateView.
     */
    View fragmentView;
    @Override
    public void onResume() {
        super.onResume();
        // The view has been built by this point, so the editors exist when the host handles this
        // call.
        _clickListener.onView01Created();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
