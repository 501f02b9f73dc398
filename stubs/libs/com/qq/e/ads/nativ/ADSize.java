// Stand-in for the GDT (com.qq.e) ad SDK's ADSize, not the real SDK: the size asked of an express ad.
package com.qq.e.ads.nativ;

public class ADSize {

    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

}
