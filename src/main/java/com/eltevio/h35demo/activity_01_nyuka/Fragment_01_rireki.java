package com.eltevio.h35demo.activity_01_nyuka;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eltevio.h35demo.R;

/**
 * History screen: shows one registered record. The host activity must implement
 * OnFragment_01_edit_Listener; it fills the views in onCreate_fragment. The shipping and
 * stocktaking histories extend it with their own layout and views.
 */
public class Fragment_01_rireki extends Fragment {
    public TextView tv01_order;
    public TextView tv01_pricecode;
    public TextView tv01_num;

    OnFragment_01_edit_Listener _listener;
    protected int layout = R.layout.fragment_01_rireki;

    public Fragment_01_rireki() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container, false);
        bindViews(view);

        // The views exist now, so the host can show the record at its current position.
        _listener.onCreate_fragment();
        return view;
    }

    protected void bindViews(View view) {
        tv01_order = view.findViewById(R.id.tv_01_order);
        tv01_pricecode = view.findViewById(R.id.tv_01_pricecode);
        tv01_num = view.findViewById(R.id.tv_01_num);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            _listener = (OnFragment_01_edit_Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + "must implement OnFragment_01_edit_Listener.");
        }
    }

    public interface OnFragment_01_edit_Listener {
        void onCreate_fragment();

        void onClick_pricecode_enter_edit();

        void onClick_num_enter_edit();
    }
}
