// Stand-in for the GDT (com.qq.e) ad SDK's AdError, not the real SDK: why no ad came.
package com.qq.e.comm.util;

public class AdError {

    private final String errorMsg;

    /**
     * Carries only a message; the GDT SDK's AdError also holds an error code read through
     * getErrorCode.
     */
    public AdError(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
