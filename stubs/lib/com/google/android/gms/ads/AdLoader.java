// Stand-in for Google's ads SDK: hands the listener as many plain native ads as were asked for.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;
    private int remaining;

    public boolean isLoading() {
        return remaining > 0;
    }

    /**
     * Calls the listener once per requested ad synchronously within this call, unlike the SDK,
     * which delivers ads asynchronously.
     */
    public void loadAds(AdRequest request, int count) {
        remaining = count;
        while (remaining > 0) {
            remaining--;
            listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
        }
    }

    public static class Builder {
        private final AdLoader loader = new AdLoader();

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            loader.listener = listener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
