/*
 * Checks that NavTo turns a navigation object, read from JSON or filled by populateSurvey, into a
 * started SurveyActivity that shows its texts, and that other activity names start nothing. A
 * single plain host activity is reused for every navigate call. Robolectric's shadow records the
 * intent that call starts, and that intent is then used to build the survey screen whose texts are
 * read.
 */
package com.teltarel.rxpharmacy.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.rxwikiplus.a6626536441.R;
import com.teltarel.rxpharmacy.survey.SurveyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavToTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Opens the survey the NavTo leads to and checks its title, summary and account message. */
    private void assertSurveyShows(NavTo navTo, String... texts) {
        navTo.navigate(activity);
        // Takes the next recorded intent, so only the most recent navigate call is checked; if
        // navigate started nothing, started is null and the next line throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SurveyActivity.class.getName(), started.getComponent().getClassName());
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, started).setup().get();
        // texts must hold at least three values, matched in the order title, summary, account
        // message; any further values are ignored.
        int[] ids = {R.id.survey_title, R.id.survey_summary, R.id.survey_account_message};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) survey.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void surveyFromJsonOrPopulatedShowsItsTexts() throws Exception {
        assertSurveyShows(new NavTo(new JSONObject("{\"activity\":\"survey\",\"data\":{\"content_id\":\"7\","
                + "\"content_title\":\"Flu season\",\"content_summary\":\"Two minutes\",\"account_message\":\"Thanks\"}}")),
                "Flu season", "Two minutes", "Thanks");

        NavTo navTo = new NavTo();
        // Fills the survey from string resources rather than JSON, so the expected texts are read
        // from the same resources.
        navTo.populateSurvey(activity, "42");
        assertSurveyShows(navTo, activity.getString(R.string.ahf_urac_title), activity.getString(R.string.ahf_urac_summary),
                activity.getString(R.string.ahf_urac_account_message));
    }

    @Test
    public void otherActivityNamesOpenNothing() throws Exception {
        // The JSON has the same shape as the survey case and differs only in the activity name, so
        // the null check depends on that name alone.
        new NavTo(new JSONObject("{\"activity\":\"coupons\",\"data\":{\"content_id\":\"1\",\"content_title\":\"\","
                + "\"content_summary\":\"\",\"account_message\":\"\"}}")).navigate(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
