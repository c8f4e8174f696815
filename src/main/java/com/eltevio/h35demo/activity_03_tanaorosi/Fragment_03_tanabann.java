package com.eltevio.h35demo.activity_03_tanaorosi;

import com.eltevio.h35demo.R;
import com.eltevio.h35demo.activity_02_syukka.Fragment_02_torihikisaki;

/**
 * First step of stocktaking: the shelf number (棚番), entered as shipping's customer is. The host
 * implements OnClickListener, inherited from Fragment_02_torihikisaki.
 */
public class Fragment_03_tanabann extends Fragment_02_torihikisaki {
    public Fragment_03_tanabann() {
        layout = R.layout.fragment_03_tanabann;
    }
}
