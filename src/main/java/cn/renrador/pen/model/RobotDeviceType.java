/*
 * Maps each supported board model to the type number it reports, from 1 to 25.
 */
package cn.renrador.pen.model;

/**
 * Board types; the value is the type byte that a board reports in its 0x84 device info reply.
 */
public enum RobotDeviceType {
    T8A(1), T8B(2), T8C(3), T9A(4), T9E(5), T9W_B_KZ(6), T9W_WX(7), X8(8), X8E_A5(9),
    T9B_YD2(10), T9W_TY(11), T9W_H(12), T9W_H_TAL(13), T9W_ZHL(14), T9W_A_TY(15), Y9W_A_XF(16),
    T9W_TAL(17), X9_TAL(18), W9_XF(19), T9W_B(20), T9B_ZXB(21), T9W_YJ(22),
    X10_B(23), C7(24), W7(25);

    private final int value;

    RobotDeviceType(int value) {
        this.value = value;
    }

    /**
     * Values follow declaration order, so getValue() equals ordinal() + 1; there is no reverse
     * lookup here, so a type number has to be matched against values().
     */
    public int getValue() {
        return value;
    }
}
