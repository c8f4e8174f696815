package com.eltevio.h35demo.activity_02_syukka;

import com.eltevio.h35demo.HistoryScreenTestCase;
import com.eltevio.scannersdk.scanner.CodeId;

import org.junit.Test;

/** Shipping (出荷) per customer into the DAT2 work file, with the customer's history. */
public class ShippingTest extends HistoryScreenTestCase {
    @Test
    public void registersPerCustomerAndTheHistoryShowsEditsAndDeletesOnlyThatCustomersRecords() throws Exception {
        registersPerFirstStepAndItsHistoryEditsAndDeletes(Activity_02.class, CodeId.CODE_128, "FILE_NAME_02");
    }
}
