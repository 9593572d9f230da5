// Stand-in for the ad service's AdView: a plain solid banner that shows no ad and keeps the
// request it is given.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(AdRequest adRequest) {
        request = adRequest;
    }

    /** The request last given to loadAd; the real view has no such getter. */
    public AdRequest getRequest() {
        return request;
    }
}
