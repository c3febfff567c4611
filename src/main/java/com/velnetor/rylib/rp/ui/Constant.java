package com.velnetor.rylib.rp.ui;

public final class Constant {
    /** The UnionPay quick-pay service agreement. */
    public static final int UNION_DL_PROTO = 1;

    private Constant() {
    }
}
