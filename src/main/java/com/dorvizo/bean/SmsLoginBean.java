package com.dorvizo.bean;

public class SmsLoginBean {

    private String mobile;
    private String password;
    private long orgId;
    private int terminalType;
    private String languageCode;
}
