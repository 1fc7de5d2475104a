/*
 * Standalone order that also carries a payment channel string, set once in the constructor.
 */
package com.obtatec.gsp.standalone;

/**
 * 按交易数据下单的订单数据：单机订单加支付渠道
 */
public class CreateOrderForStandaloneByTradeData extends CreateOrderForStandalone {
    private String mChannel;

    public CreateOrderForStandaloneByTradeData(String outOrderNo, String subject, String totalFee, String channel) {
        super(outOrderNo, subject, totalFee);
        mChannel = channel;
    }

    public String getChannel() {
        return mChannel;
    }
}
