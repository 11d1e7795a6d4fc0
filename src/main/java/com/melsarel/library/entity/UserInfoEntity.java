/*
 * Carries basic user account details as plain strings, through one getter and one setter per
 * field. Nothing is validated or converted, and every field starts out null until it is set.
 */
package com.melsarel.library.entity;

/**
 * 用户基本信息对象
 */
public class UserInfoEntity {

    private String bindPhoneNum;
    private String bindEmail;
    /**
     * The registration and expiry times are kept as whatever strings were passed in; no date
     * format is parsed or enforced here.
     */
    private String rgtTime;
    private String expandTime;
    private String packageName;
    
    public String getBindPhoneNum() {
        return bindPhoneNum;
    }
    public void setBindPhoneNum(String bindPhoneNum) {
        this.bindPhoneNum = bindPhoneNum;
    }
    public String getBindEmail() {
        return bindEmail;
    }
    public void setBindEmail(String bindEmail) {
        this.bindEmail = bindEmail;
    }
    public String getRgtTime() {
        return rgtTime;
    }
    public void setRgtTime(String rgtTime) {
        this.rgtTime = rgtTime;
    }
    public String getExpandTime() {
        return expandTime;
    }
    public void setExpandTime(String expandTime) {
        this.expandTime = expandTime;
    }
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

}
