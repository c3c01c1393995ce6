package com.dorvizo.bean;

/**
 * 签到口令，由SigningBean携带
 */
public class SigningToken {
}
