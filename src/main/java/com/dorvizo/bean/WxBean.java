/*
 * Read-only holder of a wechatId string and a needBind flag; it has no setters.
 */
package com.dorvizo.bean;

public class WxBean {
    private String wechatId;
    private boolean needBind;
    public String getWechatId(){return wechatId;}
    public boolean isNeedBind(){return needBind;}
}
