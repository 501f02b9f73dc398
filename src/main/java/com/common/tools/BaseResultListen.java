/*
 * Callback pair: success carries any result object, and error carries a message string.
 */
package com.common.tools;

public interface BaseResultListen {
    // 结果返回
    void success(Object object);

    void error(String info);
}
