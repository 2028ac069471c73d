/*
 * Platform hooks for sharing, banner, interstitial and rewarded ads, ad removal and purchase
 * verification. Loading and showing are separate calls, paired with boolean queries for the
 * loaded, failed, closed or watched state.
 */
package com.zalrirex.pokeapps.interfaces;

public interface UIInterface {
    void shareData(String message);

    void initializeBannerAd();

    void showBannerAd(boolean show);

    void loadInterstitialAd();

    void showInterstitialAd();

    void removeAdsPurchased(boolean purchased);

    boolean isBannerShown();

    boolean interstitialAdLoaded();

    boolean interstitialAdFailed();

    void loadRewardedAd();

    boolean isRewardedAdLoaded();

    boolean isRewardedAdFailed();

    boolean isRewardedAdClosed();

    void showRewardedAd();

    boolean isRewardedAdWatched();

    boolean verifyPurchase(String signedData, String signature);

    void hideBannerAd();

    void initAds();
}
