package com.teltarel.rxpharmacy.config;

import android.content.Context;

import com.rxwikiplus.a6626536441.R;

/**
 * The app's settings, read from resources (values/config.xml) when the application starts.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private String serverUrl;
    private boolean phoneRegistrationEnabled;
    private boolean usesCellPhone;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void load(Context context) {
        serverUrl = context.getString(R.string.server_url);
        phoneRegistrationEnabled = context.getResources().getBoolean(R.bool.phone_registration_enabled);
        usesCellPhone = context.getResources().getBoolean(R.bool.uses_cell_phone);
    }

    /** The pharmacy server's base URL, ending in a slash. */
    public String getServerUrl() {
        return serverUrl;
    }

    public boolean isPhoneRegistrationEnabled() {
        return phoneRegistrationEnabled;
    }

    /** True when the account's contact is its cell phone rather than its e-mail. */
    public boolean usesCellPhone() {
        return usesCellPhone;
    }
}
