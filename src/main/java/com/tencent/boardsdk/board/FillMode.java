/*
 * Three fill modes, each carrying an integer code that getValue returns unchanged.
 */
package com.tencent.boardsdk.board;

public enum FillMode {
    FILL_DEFAULT(0),
    FILL_HORIZONTAL(1),
    FILL_VERTICAL(2);

    private int value = 0;

    private FillMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
