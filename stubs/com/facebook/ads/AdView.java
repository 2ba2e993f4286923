/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the
 * members this app calls. No ad is ever served.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * An empty banner slot: a View the screens can add, which stays blank.
 */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
