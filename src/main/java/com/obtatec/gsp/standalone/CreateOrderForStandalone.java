/*
 * Order number, subject and total fee of a standalone order, kept as the strings given and set
 * only by the constructor.
 */
package com.obtatec.gsp.standalone;

/**
 * 单机下单的订单数据
 */
public class CreateOrderForStandalone {
    private String mOutOrderNo;
    private String mSubject;
    private String mTotalFee;

    public CreateOrderForStandalone(String outOrderNo, String subject, String totalFee) {
        mOutOrderNo = outOrderNo;
        mSubject = subject;
        mTotalFee = totalFee;
    }

    public String getOutOrderNo() {
        return mOutOrderNo;
    }

    public String getSubject() {
        return mSubject;
    }

    public String getTotalFee() {
        return mTotalFee;
    }
}
