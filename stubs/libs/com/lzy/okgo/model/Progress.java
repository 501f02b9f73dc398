// Stand-in for OkGo's Progress, not the real library: how far a download has come.
package com.lzy.okgo.model;

public class Progress {

    /** From 0 to 1; stays 0 while the total size is unknown and becomes 1 when done. */
    public float fraction;
}
