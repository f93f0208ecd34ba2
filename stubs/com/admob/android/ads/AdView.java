/*
 * Stand-in for the ad service's banner view: a plain empty view. No ads are requested or shown.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How often the service would fetch a new ad, in seconds; there is no service here. */
    public void setRequestInterval(int seconds) {
    }
}
