/*
 * Gathers shared constants for other classes. Each String is computed once, when the class is
 * initialized, by its own StringHelper.decode call. An exception thrown by any of those calls
 * therefore fails initialization of the whole class, and every later use of CommonBean then fails
 * too.
 */
package com.dorvizo.bean;

import com.dorvizo.StringHelper;

public class CommonBean {
    public static final String SUCCESS_CODE = StringHelper.decode("");
    public static final String TOKEN_ERROR = StringHelper.decode("");
    public static final String WECHAT_ID = StringHelper.decode("");
    public static final String NEED_BIND = StringHelper.decode("");
    public static final String IS_WECHAT_LOGIN = StringHelper.decode("");
    public static final String WECHAT_REFUSE_LOGIN = StringHelper.decode("");
    public static final String IS_REMEMBER_PASSWORD = StringHelper.decode("");
    public static final String LOGIN_TYPE = StringHelper.decode("");
    public static final String ACCOUNT_INFO = StringHelper.decode("");
    public static final String ACCOUNT_PASSWORD = StringHelper.decode("");
    public static final String PHONE_INFO = StringHelper.decode("");
    public static final String PASSWORD_INFO = StringHelper.decode("");
    public static final String WECHAT_RESPONSE = StringHelper.decode("");
    public static final String FIRST_LOGIN = StringHelper.decode("");
    public static final String IS_RELOGIN = StringHelper.decode("");
    public static final String IS_COMPLETE = StringHelper.decode("");
    public static final String AUTH = StringHelper.decode("");
    /**
     * This is the only constant not produced by decode. Because it is a static final int with a
     * literal value, it is a compile-time constant. Code that reads it gets the value inlined and
     * does not trigger initialization of this class.
     */
    public static final int TIMER_TASK = 0x505;
}
