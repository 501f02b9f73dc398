package com.pridelin.barcode.base.web;

/**
 * Plain holder with public fields and no checks; any field may be null.
 */
public class WVJBMessage {

    public String responseId;//回应id
    public Object responseData;//回应数据
    public Object data;//wvjb数据
    public String handlerName;//回调方法名称
    public String callbackId;//回调id

}
