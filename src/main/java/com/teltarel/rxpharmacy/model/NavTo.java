/*
 * A navigation target, naming a screen and the content to show on it, that can travel inside an
 * Intent. It is filled from JSON, where "activity" sits at the top level and the content fields
 * sit under a "data" object, or by populateSurvey from string resources. navigate wraps it in a
 * Bundle inside the Intent and starts the matching activity, which uses fromIntent to read it back
 * under the same two keys. Only the name "survey" leads anywhere, to SurveyActivity.
 */
package com.teltarel.rxpharmacy.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.teltarel.rxpharmacy.network.JsonUtils;
import com.teltarel.rxpharmacy.survey.SurveyActivity;
import com.rxwikiplus.a6626536441.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NavTo implements Parcelable {
    private String activityName;
    private String contentId;
    private String contentSummary;
    private String contentTitle;
    private String accountMessage;

    public NavTo(JSONObject json) throws JSONException {
        this.activityName = JsonUtils.getString(json, "activity");
        // The name is read before json is reassigned to the nested "data" object; getJSONObject
        // throws JSONException if that object is missing.
        json = json.getJSONObject("data");
        this.contentId = JsonUtils.getString(json, "content_id");
        this.contentSummary = JsonUtils.getString(json, "content_summary");
        this.contentTitle = JsonUtils.getString(json, "content_title");
        this.accountMessage = JsonUtils.getString(json, "account_message");
    }

    public NavTo() {

    }

    /**
     * Returns null when the bundle is absent or holds anything other than a NavTo; the instanceof
     * test also covers a missing value.
     */
    public static NavTo fromIntent(Intent activityStartingIntent) {
        Bundle dataBundle = activityStartingIntent.getBundleExtra("rxpharmacy.model.EXTRA_NAVTO_BUNDLE");
        if (dataBundle == null) {
            return null;
        }
        Parcelable data = dataBundle.getParcelable("rxpharmacy.model.EXTRA_NAVTO_DATA");
        if (!(data instanceof NavTo)) {
            return null;
        }
        return (NavTo) data;
    }


    /**
     * Fields must be read in the same order writeToParcel writes them.
     */
    protected NavTo(Parcel in) {
        activityName = in.readString();
        contentId = in.readString();
        contentSummary = in.readString();
        contentTitle = in.readString();
        accountMessage = in.readString();
    }

    public static final Creator<NavTo> CREATOR = new Creator<NavTo>() {
        @Override
        public NavTo createFromParcel(Parcel in) {
            return new NavTo(in);
        }

        @Override
        public NavTo[] newArray(int size) {
            return new NavTo[size];
        }
    };

    @Override
    public int describeContents() {
        // Holds only strings and no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityName);
        dest.writeString(contentId);
        dest.writeString(contentSummary);
        dest.writeString(contentTitle);
        dest.writeString(accountMessage);
    }

    /**
     * Turns this instance into a survey target for the given content id, with title, summary and
     * message taken from resources.
     */
    public void populateSurvey(Context context, String aContentId) {
        this.activityName = "survey";
        this.contentId = aContentId;

        Resources resources = context.getResources();
        this.contentSummary = resources.getString(R.string.ahf_urac_summary);
        this.contentTitle = resources.getString(R.string.ahf_urac_title);
        this.accountMessage = resources.getString(R.string.ahf_urac_account_message);
    }

    public String getContentId() {
        return this.contentId;
    }

    public String getContentSummary() {
        return this.contentSummary;
    }

    public String getContentTitle() {
        return this.contentTitle;
    }

    public String getAccountMessage() {
        return this.accountMessage;
    }

    public void navigate(Activity activityStartingNavTo) {
        if (activityStartingNavTo == null || TextUtils.isEmpty(this.activityName)) {
            return;
        }

        Class<? extends Activity> targetActivityClass;

        // Unknown names leave the class null, so the method returns without navigating.
        switch (this.activityName) {
            case "survey":
                targetActivityClass = SurveyActivity.class;
                break;
            default:
                targetActivityClass = null;
                break;
        }

        if (targetActivityClass == null) {
            return;
        }

        Intent navToIntent = new Intent(activityStartingNavTo, targetActivityClass);
        Bundle dataBundle = new Bundle();
        // The instance is nested in a Bundle under the keys that fromIntent expects.
        dataBundle.putParcelable("rxpharmacy.model.EXTRA_NAVTO_DATA", this);
        navToIntent.putExtra("rxpharmacy.model.EXTRA_NAVTO_BUNDLE", dataBundle);
        activityStartingNavTo.startActivity(navToIntent);
    }
}
