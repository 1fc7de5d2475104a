package com.obtatec.gsp.service.account.sdk.listener;

/**
 * 钱包界面的回调：只报告插件安装失败
 */
public interface IGnCommonListener extends GioneeAccountBaseListener {
}
