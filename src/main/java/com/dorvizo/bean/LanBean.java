/*
 * Gson target for the language text payload. Each @SerializedName maps a dotted JSON key, which
 * cannot be a Java identifier, onto a plain field. Keys absent from the JSON leave their fields
 * null, and ChooseSiteActivity.onLanguageLoaded replaces null or empty ones with local string
 * resources.
 */
package com.dorvizo.bean;

import com.google.gson.annotations.SerializedName;

public class LanBean {
    @SerializedName("app.ChooseOrganization")
    private String chooseOrganization;
    @SerializedName("app.Cancel")
    private String cancel;
    @SerializedName("app.Confirm")
    private String confirm;
    @SerializedName("app.InputSite")
    private String inputSite;
    @SerializedName("app.noSite")
    private String noSite;
    @SerializedName("app.ShouldConfirm")
    private String shouldConfirm;
    /**
     * Read from the top-level NextStep key, without the app. prefix the other keys carry.
     */
    @SerializedName("NextStep")
    private String nextStep;

    public String getChooseOrganization() { return chooseOrganization; }
    public String getCancel() { return cancel; }
    public String getConfirm() { return confirm; }
    public String getInputSite() { return inputSite; }
    public String getNoSite() { return noSite; }
    public String getShouldConfirm() { return shouldConfirm; }
    public String getNextStep() { return nextStep; }
    public void setChooseOrganization(String v) { chooseOrganization = v; }
    public void setCancel(String v) { cancel = v; }
    public void setConfirm(String v) { confirm = v; }
    public void setInputSite(String v) { inputSite = v; }
    public void setNoSite(String v) { noSite = v; }
    public void setShouldConfirm(String v) { shouldConfirm = v; }
    public void setNextStep(String v) { nextStep = v; }
}
