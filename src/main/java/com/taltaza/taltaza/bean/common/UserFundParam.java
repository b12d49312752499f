/*
 * Groups the inputs of a fund operation: the paying and receiving user ids, a mode id and type, a
 * payment type, an amount held in userFund, an IP address string and a free-form extend string.
 */
package com.taltaza.taltaza.bean.common;

import java.io.Serializable;

public class UserFundParam implements Serializable {

	/**
	 * Fixed at 1 so that serialized forms stay compatible while the set of fields is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private Long payUserId;
	/**
	 * receiveUserId and modeId start at 0L instead of null, so they stay non-null unless a setter
	 * is passed null; every other boxed field starts as null.
	 */
	private Long receiveUserId = 0L;
	private Long modeId = 0L;
	private Integer modeType;
	private String extend;
	private String ipAddress;
	private Integer payType;
	private Long userFund;
	public Long getPayUserId() {
		return payUserId;
	}
	public Long getReceiveUserId() {
		return receiveUserId;
	}
	public Long getModeId() {
		return modeId;
	}
	public Integer getModeType() {
		return modeType;
	}
	public String getExtend() {
		return extend;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public Integer getPayType() {
		return payType;
	}
	public Long getUserFund() {
		return userFund;
	}
	public void setPayUserId(Long payUserId) {
		this.payUserId = payUserId;
	}
	public void setReceiveUserId(Long receiveUserId) {
		this.receiveUserId = receiveUserId;
	}
	public void setModeId(Long modeId) {
		this.modeId = modeId;
	}
	public void setModeType(Integer modeType) {
		this.modeType = modeType;
	}
	public void setExtend(String extend) {
		this.extend = extend;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public void setPayType(Integer payType) {
		this.payType = payType;
	}
	public void setUserFund(Long userFund) {
		this.userFund = userFund;
	}
	
}
