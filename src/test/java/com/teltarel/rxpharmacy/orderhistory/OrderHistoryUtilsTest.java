/*
 * Checks the OrderHistoryUtils helpers directly, with Robolectric supplying one host activity for
 * resources and for the TextViews the setters write into. The parsers take an id string first and
 * server JSON second. The date, profile and address parsers are exercised on well-formed and
 * incomplete input, and the status setters on an unknown code and on a status that has no phone
 * number.
 */
package com.teltarel.rxpharmacy.orderhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.teltarel.rxpharmacy.model.Order;
import com.teltarel.rxpharmacy.model.OrderDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryUtilsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void parsersReadUtcDatesSortMedicationsAndDropIncompleteParts() throws Exception {
        // Dates are read as UTC, so 10:00 on 2024-04-02 gives 1712052000000 ms; any other format
        // yields null rather than an exception.
        assertEquals(Long.valueOf(1712052000000L), OrderHistoryUtils.parseDate("2024-04-02T10:00:00"));
        assertNull(OrderHistoryUtils.parseDate("02/04/2024"));

        // org.json parses leniently, so the unquoted keys and single-quoted strings here are
        // accepted.
        JSONArray profiles = new JSONArray("[{profile_id:'1',profile_name:'Ann',medication_list:["
                + "{medication_id:'a',medication_name:'zinc',prescription_number:'RX1',refill_successful:true},"
                + "{medication_id:'b',medication_name:'Zyrtec',prescription_number:'RX2',refill_successful:false},"
                + "{medication_id:'c',medication_name:'Aspirin',prescription_number:'RX3'},"
                + "{medication_id:'d',prescription_number:'RX4',refill_successful:true}]},"
                + "{profile_id:'2',profile_name:'Bob'}]");
        // The second profile has no medication_list and is dropped, leaving one recipient; of its
        // four medications, the one without refill_successful is dropped while the one without a
        // name is kept.
        List<OrderDetails.OrderRecipient> recipients = OrderHistoryUtils.parseProfiles("9", profiles);
        assertEquals(1, recipients.size());
        List<OrderDetails.MedicationItem> medications = recipients.get(0).getMedications();
        assertEquals(3, medications.size());
        // Expected order is by name with a null name first and case-sensitive after that, so the
        // capitalised Z name comes before the lowercase z name.
        assertNull(medications.get(0).getMedicationName());
        assertEquals("Zyrtec", medications.get(1).getMedicationName());
        assertEquals("zinc", medications.get(2).getMedicationName());

        // An address lacking the street and zip fields parses to null.
        assertNull(OrderHistoryUtils.parseAddress("9", new JSONObject("{city:'Austin',state:'TX'}")));
    }

    @Test
    public void unknownStatusIsHidden() {
        TextView status = new TextView(activity);
        TextView details = new TextView(activity);
        Order order = new Order();
        // 30000 is used as a code outside the known statuses; both views end GONE even though the
        // status text is still set.
        order.statusCode = 30000;
        OrderHistoryUtils.setStatusText(order.statusCode, status, activity);
        OrderHistoryUtils.setStatusDetails(order, details, activity);
        assertEquals(View.GONE, status.getVisibility());
        assertEquals(View.GONE, details.getVisibility());
        assertEquals("Status unknown", status.getText().toString());
    }

    @Test
    public void contactPharmacyWithoutPhoneHasNothingToTap() {
        TextView details = new TextView(activity);
        Order order = new Order();
        // Takes the code from the enum instead of a literal; the details then hold plain text with
        // no ClickableSpan to tap.
        order.statusCode = OrderHistoryUtils.OrderStatus.ContactPharmacyWithoutPhoneNumber.getCode();
        OrderHistoryUtils.setStatusDetails(order, details, activity);
        Spanned text = (Spanned) details.getText();
        assertEquals("Please contact the pharmacy.", text.toString());
        assertEquals(0, text.getSpans(0, text.length(), ClickableSpan.class).length);
    }
}
