package foundation.helper;

public class RegularHelper {
    /** An 11-digit mainland mobile number starting with 1[3-9]. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
