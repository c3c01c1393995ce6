/*
 * Mutable record of one sign-in session. It holds a title, start and end times (each kept both as
 * text and as a Long timestamp), an AddressBean, a SigningToken, area, points, state and the ids
 * trainProjectId and signingTimeId. An instance can be built empty and filled through setters, or
 * built in one step by the thirteen-argument constructor. toString joins most fields with pieces
 * returned by StringHelper.decode.
 */
package com.dorvizo.bean;

import com.dorvizo.StringHelper;

public class SigningBean {
    // 标题
    private String            title;
    // 上课时间字符串
    private String            startTimeString;
    // 上课时间戳
    private Long              startTime;
    private AddressBean       addressBean;
    private Long              trainProjectId;
    private Long              signingTimeId;
    private String            signingTime;
    private SigningToken      token;                         //签到口令
    private int               signingArea;                   //签到区域
    private int               signingPoints;                 //积分值
    private int               state;                         //签到状态
    //下课时间字符串
    private String            endTimeString;
    //下课时间戳
    private Long              endTime;

    /**
     * Leaves every reference and Long field null and every int field 0. Callers that unbox
     * getStartTime, getEndTime or the id getters must check for null first.
     */
    public SigningBean() {}

    /**
     * Parameter order differs from field order: the end-time pair follows the start-time pair, and
     * signingArea and signingPoints come before the two ids. Several neighbouring parameters share
     * a type (two ints, two Longs), so swapped arguments compile silently. Each value is stored as
     * given, without checks, and the AddressBean and SigningToken references are shared with the
     * caller.
     */
    public SigningBean(String title,
                       String startTimeString,
                       Long startTime,
                       String endTimeString,
                       Long endTime,
                       AddressBean addressBean,
                       int signingArea,
                       int signingPoints,
                       Long trainProjectId,
                       Long signingTimeId,
                       SigningToken token,
                       int state,
                       String signingTime
                       ) {
        this.title = title;
        this.startTimeString = startTimeString;
        this.startTime = startTime;
        this.endTimeString = endTimeString;
        this.endTime = endTime;
        this.addressBean = addressBean;
        this.signingArea = signingArea;
        this.signingPoints = signingPoints;
        this.trainProjectId = trainProjectId;
        this.signingTimeId = signingTimeId;
        this.token = token;
        this.state = state;
        this.signingTime = signingTime;
      }

    public AddressBean getAddressBean() {
        return addressBean;
    }

    /**
     * Returns the boxed Long as stored; it may be null. Unboxing it into a long throws
     * NullPointerException in that case.
     */
    public Long getEndTime() {
        return endTime;
    }

    public String getEndTimeString() {
        return endTimeString;
    }

    public int getSigningArea() {
        return signingArea;
    }

    public int getSigningPoints() {
        return signingPoints;
    }

    public String getSigningTime() {
        return signingTime;
    }

    public Long getSigningTimeId() {
        return signingTimeId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public SigningToken getToken() {
        return token;
    }

    public Long getTrainProjectId() {
        return trainProjectId;
    }

    /**
     * None of the setters validate or copy their argument. A null or shared reference is stored
     * exactly as passed.
     */
    public void setAddressBean(AddressBean addressBean) {
        this.addressBean = addressBean;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }

    public void setSigningArea(int signingArea) {
        this.signingArea = signingArea;
    }

    public void setSigningPoints(int signingPoints) {
        this.signingPoints = signingPoints;
    }

    public void setSigningTime(String signingTime) {
        this.signingTime = signingTime;
    }

    public void setSigningTimeId(Long signingTimeId) {
        this.signingTimeId = signingTimeId;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setStartTimeString(String startTimeString) {
        this.startTimeString = startTimeString;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(SigningToken token) {
        this.token = token;
    }

    public void setTrainProjectId(Long trainProjectId) {
        this.trainProjectId = trainProjectId;
    }

    @Override
    public String toString() {
        // Joins decode results with field values; token, state and signingTime are omitted. A
        // quote character is appended only after title, startTimeString and endTimeString, and the
        // text ends with a closing brace. Null fields print as "null" under string concatenation,
        // and addressBean contributes its own toString output.
        return StringHelper.decode("") + title + '\'' + StringHelper.decode("")
                + startTimeString + '\'' + StringHelper.decode("") + startTime + StringHelper.decode("")
                + endTimeString + '\'' + StringHelper.decode("") + endTime + StringHelper.decode("")
                + addressBean + StringHelper.decode("") + signingArea + StringHelper.decode("")
                + signingPoints + StringHelper.decode("") + trainProjectId + StringHelper.decode("")
                + signingTimeId + '}';
    }
}
