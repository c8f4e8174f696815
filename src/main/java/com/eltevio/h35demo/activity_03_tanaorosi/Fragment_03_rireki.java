package com.eltevio.h35demo.activity_03_tanaorosi;

import com.eltevio.h35demo.activity_02_syukka.Fragment_02_rireki;

/**
 * History screen of stocktaking: one record of the chosen shelf, shown above it, as the shipping
 * history shows a customer's.
 */
public class Fragment_03_rireki extends Fragment_02_rireki {
}
