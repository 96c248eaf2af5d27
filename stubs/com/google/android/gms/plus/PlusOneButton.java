// Stand-in for Google+ com.google.android.gms.plus.PlusOneButton (play-services-plus; Google+ was
// shut down in 2019), written from its caller AboutActivity: a plain "+1" button inflated from
// activity_about; initialize(url, requestCode) keeps the url and a tap opens it.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Button;

public class PlusOneButton extends Button {

    private String url;

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+1");
        setOnClickListener(v -> getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
    }

    public void initialize(String url, int activityRequestCode) {
        this.url = url;
    }
}
