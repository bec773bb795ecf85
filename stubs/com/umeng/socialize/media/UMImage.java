// Stand-in for Umeng social's share image: remembers the URL or file it was made from.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {

    private final String source;

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, File file) {
        source = file.getPath();
    }

    @Override
    public String toString() {
        return source;
    }
}
