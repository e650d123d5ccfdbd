/*
 * Checks under Robolectric that GuestRefillMedicationAdapter lays out one row for each refill item
 * held by the shared GuestRefillManager instance. Each row's selectedMedicationName text must
 * match the name of the item at the same position. The test seeds the manager first, then gives
 * its list to the adapter, then measures and lays out the RecyclerView by hand so that rows are
 * created.
 */
package com.teltarel.rxpharmacy.refill.guest;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.rxwikiplus.a6626536441.R;
import com.teltarel.rxpharmacy.model.RefillItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GuestRefillMedicationAdapterTest {
    @Test
    public void showsARowPerRefillItemOfTheGuestSession() {
        GuestRefillManager.getInstance().setRefillItems(new ArrayList<>(Arrays.asList(
                new RefillItem("Metformin", true, false), new RefillItem("Lisinopril", true, true))));
        GuestRefillMedicationAdapter adapter = new GuestRefillMedicationAdapter();
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        adapter.setItems(GuestRefillManager.getInstance().getRefillItems());
        // A RecyclerView attached to no window creates child views only during a measure and
        // layout pass, so without these two calls getChildCount would stay 0.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(GuestRefillManager.getInstance().getRefillItems().get(i).getName(),
                    ((TextView) list.getChildAt(i).findViewById(R.id.selectedMedicationName)).getText().toString());
        }
    }
}
