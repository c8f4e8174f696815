package com.eltevio.h35demo.activity_02_syukka;

import android.view.View;
import android.widget.TextView;

import com.eltevio.h35demo.R;
import com.eltevio.h35demo.activity_01_nyuka.Fragment_01_rireki;

/**
 * History screen of shipping: one record of the chosen customer, shown above it. The host
 * implements OnFragment_01_edit_Listener, inherited from Fragment_01_rireki.
 */
public class Fragment_02_rireki extends Fragment_01_rireki {
    public TextView tv02_torihikisaki;

    public Fragment_02_rireki() {
        layout = R.layout.fragment_02_rireki;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        tv02_torihikisaki = view.findViewById(R.id.tv_02_torihikisaki);
    }
}
