/*
 * Sub-components a feature depends on, each with a fixed integer id returned by getValue.
 */
package com.obtatec.gsp;

/**
 * 依赖的子部件，值与gn_component_config.json中的id一致
 */
public enum GnEDependComponent {
    ACCOUNT(1), PAY(2);

    private final int mValue;

    GnEDependComponent(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
