/*
 * Loads game-SDK images through Glide, using errorImgRes as both the placeholder and the error
 * image and disk-caching only the final resource.
 */
package com.pridelin.barcode;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cmcm.cmgame.IImageLoader;

public class CmGameImageLoader implements IImageLoader {

    @Override
    public void loadImage(Context context, String url, ImageView imageView, int errorImgRes) {
        Glide.with(context).load(url).placeholder(errorImgRes).error(errorImgRes).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
    }
}
