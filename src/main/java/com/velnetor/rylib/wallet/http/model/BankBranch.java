/*
 * Reply of HttpManager.loadBranch: the branch names of one bank in a province and city, held in
 * bankArea.
 */
package com.velnetor.rylib.wallet.http.model;

import com.velnetor.rylib.common.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/** A bank's branches in a city. */
public class BankBranch extends BaseModel {
    public List<Branch> bankArea;

    public static class Branch implements Serializable {
        public String bankname;
    }
}
