// Stand-in for the analytics consent SDK (AppSettingsInterface) on the desktop: prints each
// consent change on standard output.
package com.zalrirex.pokeapps.desktop;

import com.zalrirex.pokeapps.interfaces.AppSettingsInterface;

public class DesktopAppSettings implements AppSettingsInterface {
    @Override
    public void onAnalyticalCookiesClicked(boolean isChecked) {
        System.out.println("Analytical cookies: " + isChecked);
    }

    @Override
    public void onMarketingCookiesClicked(boolean isChecked) {
        System.out.println("Marketing cookies: " + isChecked);
    }
}
