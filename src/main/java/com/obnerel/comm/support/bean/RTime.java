/*
 * Response envelope pairing a status flag, error code and message with an RData payload.
 */
package com.obnerel.comm.support.bean;

public class RTime {
	public RData resultData;
	public String errorCode;
	public String errorMessage;
	public boolean resultStatus;
}
