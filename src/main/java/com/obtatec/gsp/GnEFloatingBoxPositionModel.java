/*
 * The two corners where the floating box may start: top-left or bottom-left.
 */
package com.obtatec.gsp;

/**
 * 浮框初始位置
 */
public enum GnEFloatingBoxPositionModel {
    LEFT_TOP, LEFT_BOTTOM
}
