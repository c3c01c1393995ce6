/*
 * Carries one flag, needRegister, which is false until it is set from outside.
 */
package com.dorvizo.bean;

/**
 * @description 是否需要注册
 */

public class RegisterBean {

    /**
     * needRegister : true
     */

    private boolean needRegister;

    public boolean isNeedRegister() {
        return needRegister;
    }
}
