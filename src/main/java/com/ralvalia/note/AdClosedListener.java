/*
 * Ad listener that keeps its AdController and answers the ad-closed callback with an empty body.
 */
package com.ralvalia.note;

import com.google.android.gms.ads.AdListener;

class AdClosedListener extends AdListener {
    final AdController adOwner;

    AdClosedListener(AdController adOwner) {
        this.adOwner = adOwner;
    }

    @Override
    public void onAdClosed() {
    }
}
