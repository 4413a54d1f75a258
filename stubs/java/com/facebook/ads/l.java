/* Stand-in for the Facebook Audience Network SDK (under the names the app calls): it loads and shows no ad. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/** Native ad: a(listener), b() load; its texts and icon stay empty, as no ad loads. */
public class l implements a_2 {
    public l(Context context, String placementId) {
    }

    public void a(d listener) {
    }

    public void b() {
    }

    public String f() {
        return "";
    }

    public String g() {
        return "";
    }

    public String h() {
        return "";
    }

    public String i() {
        return "";
    }

    public Object d() {
        return null;
    }

    public static void a(Object image, ImageView view) {
    }

    public void a(View view, List<View> clickableViews) {
    }
}
