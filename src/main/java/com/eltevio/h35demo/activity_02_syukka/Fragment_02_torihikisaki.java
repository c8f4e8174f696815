package com.eltevio.h35demo.activity_02_syukka;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eltevio.h35demo.R;

/**
 * First step: the customer (取引先) is typed or scanned here. Enter hands over to the host, so a
 * scan with its line-feed suffix goes on to the next step. Stocktaking's shelf step extends it.
 */
public class Fragment_02_torihikisaki extends Fragment {
    public EditText edit02_torihikisaki;

    OnClickListener _clickListener;
    protected int layout = R.layout.fragment_02_torihikisaki;

    public Fragment_02_torihikisaki() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container, false);
        edit02_torihikisaki = view.findViewById(R.id.edit_02_torihikisaki);

        edit02_torihikisaki.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the hardware Enter key as well as the soft keyboard's Done.
                // A hardware Enter comes as a key down and a key up: both are consumed and only the
                // up calls back, so the up does not move focus on in the next step's field.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) _clickListener.onClick_torihikisaki_enter();
                }
                return event != null;
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            _clickListener = (OnClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + "must implement OnClickListener.");
        }
    }

    public interface OnClickListener {
        void onClick_torihikisaki_enter();
    }
}
