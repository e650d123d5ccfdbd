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

    private SurveyActivity openSurvey(NavTo navTo) {
        navTo.navigate(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SurveyActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SurveyActivity.class, started).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void surveyFromJsonShowsItsTexts() throws Exception {
        NavTo navTo = new NavTo(new JSONObject("{\"activity\":\"survey\",\"data\":{\"content_id\":\"7\","
                + "\"content_title\":\"Flu season\",\"content_summary\":\"Two minutes\",\"account_message\":\"Thanks\"}}"));
        SurveyActivity survey = openSurvey(navTo);
        assertEquals("Flu season", text(survey, R.id.survey_title));
        assertEquals("Two minutes", text(survey, R.id.survey_summary));
        assertEquals("Thanks", text(survey, R.id.survey_account_message));
    }

    @Test
    public void populatedSurveyShowsTheSurveyStrings() {
        NavTo navTo = new NavTo();
        navTo.populateSurvey(activity, "42");
        SurveyActivity survey = openSurvey(navTo);
        assertEquals(activity.getString(R.string.ahf_urac_title), text(survey, R.id.survey_title));
        assertEquals(activity.getString(R.string.ahf_urac_summary), text(survey, R.id.survey_summary));
        assertEquals(activity.getString(R.string.ahf_urac_account_message), text(survey, R.id.survey_account_message));
    }

    @Test
    public void otherActivityNamesOpenNothing() throws Exception {
        new NavTo(new JSONObject("{\"activity\":\"coupons\",\"data\":{\"content_id\":\"1\",\"content_title\":\"\","
                + "\"content_summary\":\"\",\"account_message\":\"\"}}")).navigate(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
