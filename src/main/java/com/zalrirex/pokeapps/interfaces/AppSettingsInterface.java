/*
 * Callbacks that report each cookie consent toggle with its new checked state.
 */
package com.zalrirex.pokeapps.interfaces;

public interface AppSettingsInterface {
    void onAnalyticalCookiesClicked(boolean isChecked);
    void onMarketingCookiesClicked(boolean isChecked);
}
