/*
 * Integration type, game or common app, mapped to 1 and 2 by getValue.
 */
package com.obtatec.gsp;

/**
 * 接入类型：游戏或普通应用
 */
public enum GnEType {
    GAME(1), COMMON(2);

    private final int mValue;

    GnEType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
