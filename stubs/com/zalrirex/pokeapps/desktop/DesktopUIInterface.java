// Stand-in for the phone's ad and share services (UIInterface) on the desktop: ads are always
// ready and end as watched, shared text goes to standard output, and purchases verify only when a
// test's own call says so.
package com.zalrirex.pokeapps.desktop;

import com.zalrirex.pokeapps.GamePoke;
import com.zalrirex.pokeapps.interfaces.UIInterface;

public class DesktopUIInterface implements UIInterface {
    private GamePoke game;
    private boolean bannerShown = false;
    private boolean interstitialAdLoaded = false;
    private boolean rewardedAdLoaded = false;
    private boolean rewardedAdWatched = false;
    private boolean removeAdsPurchased = false;
    private boolean purchasesVerified = false;

    public void setGame(GamePoke game) {
        this.game = game;
    }

    /**
     * For tests only: whether verifyPurchase lets a purchase pass.
     */
    public void setPurchasesVerified(boolean purchasesVerified) {
        this.purchasesVerified = purchasesVerified;
    }

    public boolean isRemoveAdsPurchased() {
        return removeAdsPurchased;
    }

    @Override
    public void shareData(String message) {
        System.out.println(message);
    }

    @Override
    public void initializeBannerAd() {
    }

    @Override
    public void showBannerAd(boolean show) {
        bannerShown = show;
    }

    @Override
    public void loadInterstitialAd() {
        interstitialAdLoaded = true;
    }

    @Override
    public void showInterstitialAd() {
        game.setInterstitialAdShown(true);
    }

    @Override
    public void removeAdsPurchased(boolean purchased) {
        removeAdsPurchased = purchased;
    }

    @Override
    public boolean isBannerShown() {
        return bannerShown;
    }

    @Override
    public boolean interstitialAdLoaded() {
        return interstitialAdLoaded;
    }

    @Override
    public boolean interstitialAdFailed() {
        return false;
    }

    @Override
    public void loadRewardedAd() {
        rewardedAdLoaded = true;
        rewardedAdWatched = false;
    }

    @Override
    public boolean isRewardedAdLoaded() {
        return rewardedAdLoaded;
    }

    @Override
    public boolean isRewardedAdFailed() {
        return false;
    }

    @Override
    public boolean isRewardedAdClosed() {
        return false;
    }

    @Override
    public void showRewardedAd() {
        rewardedAdWatched = true;
    }

    @Override
    public boolean isRewardedAdWatched() {
        return rewardedAdWatched;
    }

    @Override
    public boolean verifyPurchase(String signedData, String signature) {
        return purchasesVerified;
    }

    @Override
    public void hideBannerAd() {
        bannerShown = false;
    }

    @Override
    public void initAds() {
        loadInterstitialAd();
        loadRewardedAd();
    }
}
