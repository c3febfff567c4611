package com.velnetor.rylib.wallet.c;

/** A bank branch chosen for a withdrawal card: a province code, b province name, c city code, d city name, e branch name. */
public class a {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
}
