/*
 * Turns order history JSON into Order, Address, recipient and medication objects, and fills order
 * list views with summary, recipient, status and status-detail text. Parsers catch JSONException,
 * log through the analytics Logger and return null, a partial object or a shorter list instead of
 * throwing. Status codes map to OrderStatus, which supplies the title, details text and colour for
 * the view setters. For a pharmacy contact status, the phone number is made a tappable span that
 * opens the dialer.
 */
package com.teltarel.rxpharmacy.orderhistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.teltarel.rxpharmacy.analytics.Logger;
import com.teltarel.rxpharmacy.network.JsonUtils;
import com.teltarel.rxpharmacy.common.CollectionUtils;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.Address;
import com.teltarel.rxpharmacy.model.Order;
import com.teltarel.rxpharmacy.model.OrderDetails;
import com.rxwikiplus.a6626536441.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for parsing order history data.
 */
public class OrderHistoryUtils {

   private static final String TAG = "OrderHistoryUtils";

   /**
    * Sorts by the natural String order of the medication name, which is case-sensitive. A missing
    * name sorts as an empty one.
    */
   public static final Comparator<OrderDetails.MedicationItem> MEDICATION_NAME_COMPARATOR =
         new Comparator<OrderDetails.MedicationItem>() {
            @Override
            public int compare(final OrderDetails.MedicationItem o1, final OrderDetails.MedicationItem o2) {
               final String name1 = o1.getMedicationName() != null ? o1.getMedicationName() : "";
               final String name2 = o2.getMedicationName() != null ? o2.getMedicationName() : "";
               return name1.compareTo(name2);
            }
         };

   /**
    * Copies most fields from the already-parsed OrderDetails and the account id, keeping only the
    * raw JSON text of profiles and addresses from orderHistory. A missing "profiles" array throws
    * JSONException, which is logged, and the method returns null. Missing address objects are not
    * errors; both the JSON text and the parsed address are then left unset.
    */
   public static Order parseOrder(final JSONObject orderHistory, final OrderDetails item, final Account account) {
      try {
         final Order order = new Order();
         order.orderId = item.getOrderId();
         order.accountId = account.getId();
         order.statusCode = item.getStatus();
         order.createdDate = parseDate(item.getCreatedDate());
         order.updatedDate = parseDate(item.getUpdatedDate());
         order.pharmacyId = item.getPharmacyId();
         order.profilesJson = orderHistory.getJSONArray("profiles").toString();
         order.recipients = item.getRecipients();
         final JSONObject pharmacyAddress = orderHistory.optJSONObject("pharmacy_address");
         if (pharmacyAddress != null) {
            order.pharmacyAddressJson = pharmacyAddress.toString();
            order.pharmacyAddress = item.getPharmacyAddress();
         }
         final JSONObject deliveryAddress = orderHistory.optJSONObject("delivery_address");
         if (deliveryAddress != null) {
            order.deliveryAddressJson = deliveryAddress.toString();
            order.deliveryAddress = item.getDeliveryAddress();
         }
         order.referenceNumber = item.getReferenceNumber();
         order.customerName = item.getCustomerName();
         return order;
      } catch (final JSONException e) {
         Logger.getInstance().log(TAG, "Cannot parse order history object");
      }

      return null;
   }

   /**
    * Reads a timestamp without a zone, such as "yyyy-MM-dd'T'HH:mm:ss", as UTC and returns epoch
    * milliseconds. A string that does not match logs a message and returns null, so both order
    * dates may be null. A new formatter is built on each call because SimpleDateFormat keeps
    * mutable state.
    */
   public static Long parseDate(final String dateStr) {
      final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
      dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

      try {
         final Date date = dateFormatter.parse(dateStr);
         return date.getTime();
      } catch (final ParseException e) {
         Logger.getInstance().log(TAG, "Cannot parse date object");
      }
      return null;
   }

   /**
    * The Address is created only after "location_id" is read, so a missing id returns null. A
    * later missing field leaves a partly filled Address. All fields except phone_number are
    * required through getString; phone_number may be absent and is then null.
    */
   public static Address parseAddress(final String orderId, final JSONObject addressJson) {
      Address address = null;
      try {
         final String locationId = addressJson.getString("location_id");
         address = new Address(orderId, locationId);
         address.setCity(addressJson.getString("city"));
         address.setCountry(addressJson.getString("country"));
         address.setState(addressJson.getString("state"));
         address.setAddressLineOne(addressJson.getString("street_one"));
         address.setAddressLineTwo(addressJson.getString("street_two"));
         address.setZip(addressJson.getString("zip"));
         address.setPhoneNumber(JsonUtils.getStringOrNull(addressJson, "phone_number"));
      } catch (final JSONException e) {
         Logger.getInstance().log(TAG, "Cannot parse address object");
      }
      return address;
   }

   /**
    * A null or empty array gives an empty list. An entry that fails to parse is logged and
    * skipped, so the result can be shorter than the input. Each item is tagged with orderId, and
    * the list is sorted with MEDICATION_NAME_COMPARATOR before it is returned.
    */
   public static List<OrderDetails.MedicationItem> parseMedications(final String orderId, final JSONArray medicationListArray) {
      List<OrderDetails.MedicationItem> retList = new ArrayList<>();
      if (medicationListArray != null && medicationListArray.length() > 0) {
         for (int i = 0; i < medicationListArray.length(); i++) {
            try {
               JSONObject medicationItem = medicationListArray.getJSONObject(i);
               OrderDetails.MedicationItem newMedicationItem = new OrderDetails.MedicationItem();
               newMedicationItem.setMedicationId(JsonUtils.getString(medicationItem, "medication_id"));
               newMedicationItem.setMedicationName(JsonUtils.getStringOrNull(medicationItem, "medication_name"));
               newMedicationItem.setPrescriptionNumber(JsonUtils.getString(medicationItem, "prescription_number"));
               newMedicationItem.setRefillSuccessful(JsonUtils.getBoolean(medicationItem, "refill_successful"));
               newMedicationItem.setOrderId(orderId);
               retList.add(newMedicationItem);
            } catch (JSONException e) {
               Logger.getInstance().log(TAG, "Cannot parse medications array");
            }
         }
      }

      // Sort retList by medication name
      Collections.sort(retList, MEDICATION_NAME_COMPARATOR);
      return retList;
   }

   /**
    * A profile missing profile_id, profile_name or medication_list throws inside the try and is
    * dropped whole, so the list keeps only profiles whose three keys are all present. Each kept
    * profile's medications are parsed and sorted by parseMedications.
    */
   public static List<OrderDetails.OrderRecipient> parseProfiles(final String orderId, final JSONArray profilesArray) {
      List<OrderDetails.OrderRecipient> orderRecipients = new ArrayList<>();
      if (profilesArray != null && profilesArray.length() > 0) {
         for (int i = 0; i < profilesArray.length(); i++) {
            try {
               final JSONObject profileItem = profilesArray.getJSONObject(i);
               final OrderDetails.OrderRecipient newOrderRecipient = new OrderDetails.OrderRecipient();
               newOrderRecipient.setProfileId(profileItem.getString("profile_id"));
               newOrderRecipient.setProfileName(profileItem.getString("profile_name"));
               newOrderRecipient.setMedications(parseMedications(orderId, profileItem.getJSONArray("medication_list")));
               orderRecipients.add(newOrderRecipient);
            } catch (JSONException e) {
               Logger.getInstance().log(TAG, "Cannot parse profiles array");
            }
         }
      }
      return orderRecipients;
   }

   /**
    * With more than one medication, shows the formatted count. Otherwise shows the first
    * recipient's first medication name, falling back to its prescription number, or an empty
    * string if both are empty.
    */
   public static void setMedicationSummary(final Order order, final TextView summaryView, final Context context) {
      String summary = "";
      final int numberOfMedications = order.medicationCount();
      final boolean multipleMedications = numberOfMedications > 1;
      final Context appContext = context.getApplicationContext();

      if (multipleMedications) {
         summary = appContext.getString(R.string.order_description_multiple_meds, numberOfMedications);
      } else {
         if (CollectionUtils.isEmpty(order.recipients)) {
            // With no recipients or no first medication, the method returns before setText, so the
            // view keeps whatever text it already had.
            return;
         }
         OrderDetails.OrderRecipient recipient = order.recipients.get(0);

         if (CollectionUtils.isEmpty(recipient.getMedications())) {
            return;
         }
         OrderDetails.MedicationItem medicationItem = (OrderDetails.MedicationItem) recipient.getMedications().get(0);
         String medicationName = medicationItem.getMedicationName();
         String medicationNumber = medicationItem.getPrescriptionNumber();

         if (!TextUtils.isEmpty(medicationName)) {
            summary = medicationName;
         } else if (!TextUtils.isEmpty(medicationNumber)) {
            summary = medicationNumber;
         }
      }

      summaryView.setText(summary);
   }

   /**
    * More than one recipient gives a formatted count, and exactly one gives the first profile's
    * name. An empty recipient list leaves the text null, which hides the view through the
    * visibility check.
    */
   public static void setRecipientsText(final Order order, final TextView recipientsView, final Context context) {
      final int numberOfRecipients = order.recipientCount();
      final boolean multipleProfiles = numberOfRecipients > 1;
      String recipients = null;
      final Context appContext = context.getApplicationContext();

      if (multipleProfiles) {
         recipients = appContext.getString(R.string.number_of_order_recipients_multiple_profiles, numberOfRecipients);
      } else if (!CollectionUtils.isEmpty(order.recipients)) {
         recipients = appContext.getString(R.string.number_of_order_recipients_single_profile, order.recipients.get(0).getProfileName());
      }

      boolean visible = !TextUtils.isEmpty(recipients);
      recipientsView.setVisibility(visible ? View.VISIBLE : View.GONE);
      recipientsView.setText(recipients);
   }

   /**
    * An unrecognised code resolves to Unknown; the view is then hidden but still receives
    * Unknown's title and colour.
    */
   public static void setStatusText(final int status, final TextView statusView, final Context context) {
      final OrderStatus orderStatus = OrderStatus.fromCode(status);
      final boolean visible = orderStatus != OrderStatus.Unknown;
      final Context appContext = context.getApplicationContext();
      final String statusText = appContext.getString(orderStatus.getTitleResId());

      statusView.setVisibility(visible ? View.VISIBLE : View.GONE);
      statusView.setText(statusText);
      statusView.setTextColor(orderStatus.getColor(context));
   }

   /**
    * Only ContactPharmacyWithPhoneNumber gets a clickable span; every other status shows its fixed
    * details string. The movement method makes the span respond to taps, and the transparent
    * highlight stops the tapped text from flashing a background colour.
    */
   public static void setStatusDetails(final Order order, final TextView statusDetailsView, final Activity hostActivity) {
      final OrderStatus orderStatus = OrderStatus.fromCode(order.statusCode);
      final boolean visible = orderStatus != OrderStatus.Unknown;
      statusDetailsView.setVisibility(visible ? View.VISIBLE : View.GONE);

      // fromCode never yields ContactPharmacyWithoutPhoneNumber, because it shares code 40000 with
      // the earlier constant. Code 40000 therefore always lands in the first case, and the
      // without-phone text is chosen later in createContactSpan.
      switch (orderStatus) {
         case ContactPharmacyWithPhoneNumber:
            statusDetailsView.setText(createContactSpan(order, hostActivity));
            statusDetailsView.setMovementMethod(LinkMovementMethod.getInstance());
            statusDetailsView.setHighlightColor(Color.TRANSPARENT);
            break;
         default:
            statusDetailsView.setText(orderStatus.getDetailsResId());
            break;
      }
   }

   /**
    * Returns null both when the pharmacy address is missing and when its phone number is empty, so
    * callers only need to test one value.
    */
   private static String getPharmacyPhone(final Order order) {
      return order.pharmacyAddress != null && !TextUtils.isEmpty(order.pharmacyAddress.getPhoneNumber())
            ? order.pharmacyAddress.getPhoneNumber()
            : null;
   }

   private static SpannableString createContactSpan(final Order order, final Activity activity) {
      final String pharmacyPhone = getPharmacyPhone(order);
      final Context appContext = activity.getApplicationContext();
      // An empty phone picks ContactPharmacyWithoutPhoneNumber's details string. Otherwise the
      // phone is formatted into the with-phone details string, so the number appears in the text
      // that the span search below relies on.
      final String statusText = TextUtils.isEmpty(pharmacyPhone)
            ? appContext.getString(OrderStatus.ContactPharmacyWithoutPhoneNumber.getDetailsResId(), pharmacyPhone)
            : appContext.getString(OrderStatus.ContactPharmacyWithPhoneNumber.getDetailsResId(), pharmacyPhone);
      final ClickableSpan clickableSpan = new ClickableSpan() {
         @Override
         public void onClick(View widget) {
            dialNumber(pharmacyPhone, activity);
         }
      };

      SpannableString spannable = new SpannableString(statusText);
      // Without a phone the text stays plain, with no clickable or coloured range.
      if (!TextUtils.isEmpty(pharmacyPhone)) {
         // The span covers the phone number where the text holds it
         final int end = statusText.lastIndexOf(pharmacyPhone) + pharmacyPhone.length();
         // For example, "Call (512) 555-0142." gives start 5 and end 19. The span excludes the
         // final full stop.
         final int start = end - pharmacyPhone.length();
         // The click span and the blue colour span cover the same range, so the part that is
         // tappable is exactly the part that is coloured.
         spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         spannable.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.dodger_blue)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      return spannable;
   }

   /**
    * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
    * user.
    */
   private static void dialNumber(final String phoneNumber, final Activity activity) {
      final Uri uri = Uri.parse("tel:" + phoneNumber);
      activity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
   }

   /**
    * Links each server status code to a title string, a details string and a colour resource. The
    * two contact-pharmacy constants share code 40000 and differ only in their details text.
    */
   public enum OrderStatus {
      Processing(20000, R.string.order_status_processing, R.string.order_status_processing_details, R.color.dodger_blue),
      Ready(20001, R.string.order_status_ready, R.string.order_status_ready_details, R.color.light_green),
      Delivered(20002, R.string.order_status_delivered, R.string.order_status_delivered_details, R.color.form_text),
      PickedUp(20003, R.string.order_status_picked_up, R.string.order_status_picked_up_details, R.color.form_text),
      ContactPharmacyWithPhoneNumber(40000, R.string.order_status_contact_pharmacy, R.string.order_status_contact_pharmacy_details_with_phone_number, R.color.orange),
      ContactPharmacyWithoutPhoneNumber(40000, R.string.order_status_contact_pharmacy, R.string.order_status_contact_pharmacy_details_without_phone_number, R.color.orange),
      /**
       * Serves as the fallback from fromCode for any code that no other constant declares.
       */
      Unknown(-1, R.string.order_status_contact_unknown, R.string.order_status_contact_unknown, R.color.orange);

      private final int code;
      private final int titleResId;
      private final int detailsResId;
      private final int colorResId;

      OrderStatus(final int code, final int titleResId, final int detailsResId, final int colorResId) {
         this.code = code;
         this.titleResId = titleResId;
         this.detailsResId = detailsResId;
         this.colorResId = colorResId;
      }

      public int getCode() {
         return code;
      }

      public int getTitleResId() {
         return titleResId;
      }

      public int getDetailsResId() {
         return detailsResId;
      }

      /**
       * Resolves the colour resource against the given context, so the returned int is a colour
       * value, not a resource id.
       */
      public int getColor(final Context context) {
         return ContextCompat.getColor(context, colorResId);
      }

      /**
       * Scans the constants in declaration order and returns the first match, so 20001 gives Ready
       * and 40000 gives ContactPharmacyWithPhoneNumber. Any other code returns Unknown.
       */
      public static OrderStatus fromCode(final int code) {
         for (OrderStatus status : values()) {
            if (status.getCode() == code) {
               return status;
            }
         }
         return Unknown;
      }
   }

}
