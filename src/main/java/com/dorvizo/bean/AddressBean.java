package com.dorvizo.bean;

/**
 * 签到地点，由SigningBean携带
 */
public class AddressBean {
}
