// Stand-in for HappyBubble's Auto, not the real library: how BubbleDialog picks its side by itself.
package com.xujiaji.happybubble;

/**
 * Has only UP_AND_DOWN here; the library's Auto also offers AROUND and LEFT_AND_RIGHT.
 */
public enum Auto {
    /** Below the clicked view when the content fits there, else above it. */
    UP_AND_DOWN
}
