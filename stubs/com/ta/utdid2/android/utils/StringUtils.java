// Stand-in for UTDID's StringUtils (com.ta.utdid2, bundled inside the Alipay SDK jar; not on Maven Central).
package com.ta.utdid2.android.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
