/*
 * Supplies a standalone order to create and receives its GnOrderInfo or an error, on a worker
 * thread.
 */
package com.obtatec.gsp.service.account.sdk.listener;

import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.standalone.CreateOrderForStandalone;

/**
 * 单机下单的回调（在工作线程上调用）
 */
public interface IGnCreateOrderListener extends GioneeAccountBaseListener {
    CreateOrderForStandalone getCreateOrderForStandalone();
    void onComplete(GnOrderInfo orderInfo);
}
