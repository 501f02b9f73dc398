// Stand-in for the cmgame SDK's IImageLoader, not the real SDK: how the app loads the game list's
// pictures.
package com.cmcm.cmgame;

import android.content.Context;
import android.widget.ImageView;

public interface IImageLoader {

    void loadImage(Context context, String url, ImageView imageView, int errorImgRes);
}
