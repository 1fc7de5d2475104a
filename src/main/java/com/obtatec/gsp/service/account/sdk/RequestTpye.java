/*
 * Two account request kinds: Login and upgrade.
 */
package com.obtatec.gsp.service.account.sdk;

/**
 * 账号请求类型
 */
public enum RequestTpye {
    Login, upgrade
}
