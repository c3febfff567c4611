/*
 * A province for the branch picker, copied from a City entry.
 */
package com.velnetor.rylib.wallet.http.model;

import java.io.Serializable;

public class ProviceModel implements Serializable {
    public String areacode;
    public String areaname;
}
