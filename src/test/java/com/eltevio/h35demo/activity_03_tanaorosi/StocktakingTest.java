package com.eltevio.h35demo.activity_03_tanaorosi;

import com.eltevio.h35demo.HistoryScreenTestCase;
import com.eltevio.scannersdk.scanner.CodeId;

import org.junit.Test;

/** Stocktaking (棚卸) per shelf into the DAT3 work file, with the shelf's history. */
public class StocktakingTest extends HistoryScreenTestCase {
    @Test
    public void registersPerShelfAndTheHistoryShowsEditsAndDeletesOnlyThatShelfsRecords() throws Exception {
        registersPerFirstStepAndItsHistoryEditsAndDeletes(Activity_03.class, CodeId.CODE_39, "FILE_NAME_03");
    }
}
