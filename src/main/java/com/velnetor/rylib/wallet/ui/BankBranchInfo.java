package com.velnetor.rylib.wallet.ui;

/** A bank branch chosen for a withdrawal card: its province and city (code and name) and the branch's name. */
public class BankBranchInfo {
    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;
    public String branchName;
}
