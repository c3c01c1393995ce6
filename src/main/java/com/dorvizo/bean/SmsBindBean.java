package com.dorvizo.bean;

public class SmsBindBean {

    private long mobile;
    private String smsCode;
    private String wechatId;
    private int terminalType;
    private String languageCode;

}
