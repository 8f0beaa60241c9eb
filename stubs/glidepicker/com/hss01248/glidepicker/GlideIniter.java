// Stand-in for hss01248's glidepicker (com.hss01248.glidepicker, not served by Maven Central): the
// image loader that a photo picker is set up with; it shows a picture (file path, content Uri or
// URL) in an ImageView through Glide.
package com.hss01248.glidepicker;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideIniter {
    public void load(ImageView imageView, String path) {
        Glide.with(imageView.getContext()).load(path).centerCrop().into(imageView);
    }
}
