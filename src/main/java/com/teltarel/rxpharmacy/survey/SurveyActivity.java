package com.teltarel.rxpharmacy.survey;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.teltarel.rxpharmacy.model.NavTo;
import com.rxwikiplus.a6626536441.R;

/**
 * Survey screen opened by NavTo.navigate: shows the NavTo's content title, summary and account
 * message. Without a NavTo there is nothing to show and the screen closes.
 */
public class SurveyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavTo navTo = NavTo.fromIntent(getIntent());
        if (navTo == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_survey);
        ((TextView) findViewById(R.id.survey_title)).setText(navTo.getContentTitle());
        ((TextView) findViewById(R.id.survey_summary)).setText(navTo.getContentSummary());
        ((TextView) findViewById(R.id.survey_account_message)).setText(navTo.getAccountMessage());
    }
}
