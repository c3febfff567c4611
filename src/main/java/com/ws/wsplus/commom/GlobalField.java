/*
 * Holds app-wide constants: a preferences file name and an API base URL.
 */
package com.ws.wsplus.commom;

public class GlobalField {

    /** SP的名称 */
    public static final String USERINFO_SP_NAME  = "userinfo";

    public static final String MOVIE_TOP250_URL = "https://api.douban.com/";


}
