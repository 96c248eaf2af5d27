// Stand-in for AdMob's Native Templates view com.google.android.ads.nativetemplates.TemplateView
// (shipped by Google as a module to import, not as a package), written from its callers: a
// FrameLayout inflated from XML (ad_frame) that shows the native ad AdUtils.refreshAd gives it.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        removeAllViews();
        TextView headline = new TextView(getContext());
        headline.setText(nativeAd.getHeadline());
        addView(headline);
    }
}
