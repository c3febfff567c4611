package com.velnetor.rylib.common.util;

import java.math.BigDecimal;

public final class StringUtil {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";

    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Not empty and not the text "null". */
    public static boolean isNotEmptyAndNull(String s) {
        return isNotEmpty(s) && !"null".equalsIgnoreCase(s.trim());
    }

    /** A card number of 16 to 19 digits whose last digit is its Luhn check digit. */
    public static boolean checkBankCard(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) return false;
        int sum = 0;
        for (int i = cardNo.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = cardNo.charAt(i) - '0';
            if (n % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** An 18-character resident ID number with a valid check character (15-digit old numbers too). */
    public static boolean isIDCard(String id) {
        if (id == null) return false;
        if (id.matches("\\d{15}")) return true;
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        return Character.toUpperCase(id.charAt(17)) == ID_CHECKS.charAt(sum % 11);
    }

    public static boolean isMobile(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** An ID number with all but its first and last characters masked, e.g. 1**************X. */
    public static String replace(String id) {
        if (id == null || id.length() < 3) return id;
        StringBuilder s = new StringBuilder().append(id.charAt(0));
        for (int i = 1; i < id.length() - 1; i++) s.append('*');
        return s.append(id.charAt(id.length() - 1)).toString();
    }

    /** Yuan with two decimals, e.g. 200 -> "200.00". */
    public static String formatMoney(double money) {
        return new BigDecimal(String.valueOf(money)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
