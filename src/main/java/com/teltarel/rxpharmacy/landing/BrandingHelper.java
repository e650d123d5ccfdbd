package com.teltarel.rxpharmacy.landing;

import android.content.Context;
import android.widget.ImageView;

import com.teltarel.rxpharmacy.db.ImageLoader;
import com.teltarel.rxpharmacy.model.PatientInfo;

/**
 * Shows the pharmacy's branding: loads the logo named by the patient info into an ImageView.
 */
public class BrandingHelper {
    private final Context context;
    private final ImageView logoView;

    public BrandingHelper(Context context, ImageView logoView) {
        this.context = context;
        this.logoView = logoView;
    }

    public void loadLogo(PatientInfo patientInfo) {
        ImageLoader.with(context).load(patientInfo.getLogoUrl()).into(logoView);
    }
}
