/*
 * Supplies the trade-data order to create and receives the resulting GnOrderInfo or an error, on a
 * worker thread.
 */
package com.obtatec.gsp.service.account.sdk.listener;

import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.standalone.CreateOrderForStandaloneByTradeData;

/**
 * 按交易数据下单的回调（在工作线程上调用）
 */
public interface IGnCreateOrderByTradeDataListener extends GioneeAccountBaseListener {
    CreateOrderForStandaloneByTradeData getCreateOrderForStandaloneByTradeData();
    void onComplete(GnOrderInfo orderInfo);
}
