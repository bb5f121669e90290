// Stand-in for Umeng's shared image: an app resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String name;

    public UMImage(Context context, int resId) {
        // Only the resource's name is kept and no image is loaded, unlike Umeng.
        name = context.getResources().getResourceEntryName(resId);
    }

    @Override
    public String toString() {
        return name;
    }
}
