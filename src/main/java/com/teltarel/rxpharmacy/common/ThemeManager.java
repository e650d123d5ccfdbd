package com.teltarel.rxpharmacy.common;

/**
 * The pharmacy's colours, set from the patient info whenever it loads. Null until then.
 */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    private Integer primaryColor;
    private Integer secondaryColor;

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public Integer getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(Integer primaryColor) {
        this.primaryColor = primaryColor;
    }

    public Integer getAccentColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(Integer secondaryColor) {
        this.secondaryColor = secondaryColor;
    }
}
