/*
 * One areacode and areaname entry of a province or city list.
 */
package com.velnetor.rylib.wallet.http.model;

import java.io.Serializable;

public class City implements Serializable {
    public String areacode;
    public String areaname;
}
