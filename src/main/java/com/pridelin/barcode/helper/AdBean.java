package com.pridelin.barcode.helper;

/** @noinspection unused, JavaDoc */
public class AdBean extends JsonBase {

    /** 广告物料类别 */
    public int type;

    /** 广告标题 */
    public String title;

    /** 广告内容 */
    public String content;

    /** 默认按钮文字 */
    public String buttonText;

    /** 下载包名 */
    public String packageName;

    /** 广告点击下载APP的名称 */
    public String appname;

    /** 下载地址 */
    public String downloadurl;
}
