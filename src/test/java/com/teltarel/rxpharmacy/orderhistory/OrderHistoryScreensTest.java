/*
 * Exercises the order history list and details screens against a local server whose orders are
 * seeded with OrderRoutes. setUp starts the server and creates an account on it for the guest
 * patient; signIn stores only an account id locally, and tests that skip it stay guests. Each test
 * adds orders with a date, a status code and a total, adds items per profile, then builds the
 * screen and polls until loading has finished. Views are read from the window's decor view, which
 * is why text() and shown() take any root. The expected labels, colors, row order and dialed
 * number all follow from the seeded values.
 */
package com.teltarel.rxpharmacy.orderhistory;

import static com.teltarel.rxpharmacy.TestData.db;
import static com.teltarel.rxpharmacy.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltarel.rxpharmacy.TestData;
import com.rxwikiplus.a6626536441.R;
import com.teltarel.rxpharmacy.common.CollectionUtils;
import com.teltarel.rxpharmacy.db.OrderQueries;
import com.teltarel.rxpharmacy.model.Account;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import server.OrderRoutes;
import server.PharmacyServer;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryScreensTest {
    private PharmacyServer server;
    private JSONObject account;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestData.startServer();
        // The returned JSON supplies the account id and the first profile that the tests read.
        account = server.newAccount(TestData.guest(server), "alice@example.com", "Secret123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Saves an Account carrying only an id; the screens read it back to choose between guest and
     * account views, and the unknown id in the error test shows that this id is what the order
     * request is made for.
     */
    private void signIn(String accountId) {
        Account stored = new Account();
        stored.setId(accountId);
        OrderQueries.saveAccount(db(), stored);
    }


    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Waits for the empty state, a hidden spinner and a filled message all at once, so assertions
     * run only after loading has ended on an empty state.
     */
    private View showList() throws Exception {
        View list = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> shown(list, R.id.empty_state) && !shown(list, R.id.loadingSpinner)
                && text(list, R.id.empty_state_message).length() > 0);
        return list;
    }

    @Test
    public void guestSeesSignInAndGuestMessage() throws Exception {
        View list = showList();
        assertTrue(shown(list, R.id.sign_in_button));
        assertEquals(context.getString(R.string.order_history_guest_state_message), text(list, R.id.empty_state_message));
    }

    @Test
    public void accountWithoutOrdersSeesNoOrdersMessage() throws Exception {
        signIn(account.getString("account_id"));
        View list = showList();
        assertTrue(!shown(list, R.id.sign_in_button));
        assertEquals(context.getString(R.string.order_status_no_orders_message), text(list, R.id.empty_state_message));
    }

    @Test
    public void ordersFromServerShowInRowsAndOpenTheirDetails() throws Exception {
        JSONObject alice = account.getJSONArray("profiles").getJSONObject(0);
        // This profile is not added to the account's profiles array; it exists only as the
        // recipient of items, under a new server id.
        JSONObject sam = new JSONObject().put("profile_id", server.newId()).put("name", "Sam");
        // The older order has the larger status code but the earlier date; rows are expected
        // newest first, so the April order is row 0.
        JSONObject older = OrderRoutes.addOrder(server, account, "2024-03-01T10:00:00", 20001, 12.5);
        OrderRoutes.addItem(server, older, alice, "Amoxicillin", true);
        JSONObject newer = OrderRoutes.addOrder(server, account, "2024-04-02T10:00:00", 20000, 30);
        OrderRoutes.addItem(server, newer, alice, "Zyrtec", true);
        OrderRoutes.addItem(server, newer, sam, "Lisinopril", true);
        OrderRoutes.addItem(server, newer, sam, "Metformin", false);
        signIn(account.getString("account_id"));

        Activity activity = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        View list = activity.getWindow().getDecorView();
        ViewGroup rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() == 2);
        assertTrue(shown(list, R.id.recyclerView) && !shown(list, R.id.empty_state));

        View first = rows.getChildAt(0);
        // Row 0 has three items across two profiles, so it shows a medication count and a people
        // count; row 1 has one item for one profile and shows the medication name and that
        // profile's name instead.
        assertEquals("3 medications", text(first, R.id.orderDescription));
        assertEquals("For 2 people", text(first, R.id.orderRecipient));
        // 1712052000000 is the epoch-millisecond value of 2024-04-02T10:00:00 read as UTC, the
        // same pairing OrderHistoryUtilsTest asserts for parseDate.
        assertEquals(CollectionUtils.formatDate(context, 1712052000000L), text(first, R.id.orderDate));
        assertEquals("Processing", text(first, R.id.orderStatus));
        // The status text color follows the status; the newer order's code is expected to give
        // dodger_blue.
        assertEquals(ContextCompat.getColor(context, R.color.dodger_blue),
                ((TextView) first.findViewById(R.id.orderStatus)).getCurrentTextColor());
        View second = rows.getChildAt(1);
        assertEquals("Amoxicillin", text(second, R.id.orderDescription));
        assertEquals("For alice", text(second, R.id.orderRecipient));
        assertEquals("Ready", text(second, R.id.orderStatus));

        second.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderHistoryDetailsActivity.class.getName(), started.getComponent().getClassName());
        // The extra key must match the one the details screen reads; showDetails sends the same
        // key.
        assertEquals(older.getString("order_id"), started.getStringExtra("OrderHistoryIdIntent"));
    }

    @Test
    public void serverErrorShowsTheErrorMessage() throws Exception {
        // The server does not know this id, so the order request fails, the list ends on the empty
        // state and the latest toast is the server-error text.
        signIn("unknown-account");
        showList();
        assertEquals(context.getString(R.string.order_history_server_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Signs in first so the details screen has an account; the order id goes in the same extra the
     * list sets on a tap.
     */
    private View showDetails(JSONObject order) throws Exception {
        signIn(account.getString("account_id"));
        Intent intent = new Intent(context, OrderHistoryDetailsActivity.class)
                .putExtra("OrderHistoryIdIntent", order.getString("order_id"));
        View details = Robolectric.buildActivity(OrderHistoryDetailsActivity.class, intent).setup().get().getWindow().getDecorView();
        // A filled status and a hidden spinner together mark that the details response has been
        // applied.
        waitFor(() -> text(details, R.id.orderStatus).length() > 0 && !shown(details, R.id.loadingSpinner));
        return details;
    }

    @Test
    public void detailsShowRecipientsWithTheirMedicationsAndTheDeliveryAddress() throws Exception {
        JSONObject alice = account.getJSONArray("profiles").getJSONObject(0);
        JSONObject sam = new JSONObject().put("profile_id", server.newId()).put("name", "Sam");
        // Items are added out of name order; the details are expected sorted by name within each
        // recipient, with the unavailable item drawn in the form_error color.
        JSONObject order = OrderRoutes.addOrder(server, account, "2024-04-02T10:00:00", 20002, 42.5);
        OrderRoutes.addItem(server, order, alice, "Zyrtec", true);
        OrderRoutes.addItem(server, order, sam, "Metformin", false);
        OrderRoutes.addItem(server, order, sam, "Lisinopril", true);
        OrderRoutes.deliverTo(server, order, new JSONObject().put("street_one", "9 Elm Street").put("street_two", "")
                .put("city", "Austin").put("state", "TX").put("zip", "78702"));

        View details = showDetails(order);
        assertEquals("Ordered on " + CollectionUtils.formatDate(context, 1712052000000L), text(details, R.id.orderedDate));
        // The 42.5 total is formatted with two decimals and followed by the count of the order's
        // three items.
        assertEquals("Order total: $42.50 (3 items)", text(details, R.id.orderTotal));
        assertEquals("Delivered", text(details, R.id.orderStatus));
        assertEquals("Your order was delivered.", text(details, R.id.orderStatusDetails));

        ViewGroup blocks = details.findViewById(R.id.orderItemsLinearLayout);
        assertEquals(2, blocks.getChildCount());
        assertEquals("For alice", text(blocks.getChildAt(0), R.id.orderRecipient));
        ViewGroup samMeds = blocks.getChildAt(1).findViewById(R.id.medicationListLinearLayout);
        assertEquals("For Sam", text(blocks.getChildAt(1), R.id.orderRecipient));
        assertEquals("Lisinopril", ((TextView) samMeds.getChildAt(0)).getText().toString());
        TextView unavailable = (TextView) samMeds.getChildAt(1);
        assertEquals("Metformin", unavailable.getText().toString());
        assertEquals(ContextCompat.getColor(context, R.color.form_error), unavailable.getCurrentTextColor());

        assertTrue(shown(details, R.id.orderDeliveryMethodLinearLayout) && !shown(details, R.id.addressNotAvailableLinearLayout));
        assertEquals("Deliver to", text(details, R.id.orderDeliveryLocation));
        assertEquals("9 Elm Street", text(details, R.id.orderDeliveryLocationAddress1));
        // An empty second street line hides its view instead of showing a blank line.
        assertTrue(!shown(details, R.id.orderDeliveryLocationAddress2));
        // City, state and zip are joined as city, a comma and space, the state, a space, then the
        // zip.
        assertEquals("Austin, TX 78702", text(details, R.id.orderDeliveryLocationCityStateZip));
    }

    @Test
    public void contactPharmacyStatusDialsThePharmacy() throws Exception {
        // This order has a zero total and, below, a null delivery address; the checks at the end
        // expect the total hidden and the address-not-available block shown.
        JSONObject order = OrderRoutes.addOrder(server, account, "2024-04-02T10:00:00", 40000, 0);
        OrderRoutes.addItem(server, order, account.getJSONArray("profiles").getJSONObject(0), "Zyrtec", false);
        OrderRoutes.deliverTo(server, order, null);

        View details = showDetails(order);
        assertEquals("Contact pharmacy", text(details, R.id.orderStatus));
        TextView status = details.findViewById(R.id.orderStatusDetails);
        // The status details are a Spanned whose first ClickableSpan covers the pharmacy phone
        // number; clicking it must start a dial intent whose tel: URI holds that exact text.
        Spanned spanned = (Spanned) status.getText();
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals("(512) 555-0142", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
        spans[0].onClick(status);
        // The span click starts the activity from the TextView's context, which is the details
        // activity, so that activity's shadow records the intent.
        Intent dial = shadowOf((Activity) status.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:(512) 555-0142", dial.getData().toString());

        assertTrue(!shown(details, R.id.orderTotal) && shown(details, R.id.addressNotAvailableLinearLayout));
        assertEquals("The delivery address is not available.", text(details, R.id.addressNotFoundDeliveryType));
    }
}
