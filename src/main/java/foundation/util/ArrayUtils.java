package foundation.util;

import java.util.ArrayList;

public class ArrayUtils {
    /** Splits a comma-separated value list ("红,蓝" or "红，蓝") into its non-empty items. */
    public static ArrayList<String> getStringList(String values) {
        ArrayList<String> list = new ArrayList<>();
        if (values != null) {
            for (String value : values.split("[,，]")) {
                if (value.trim().length() > 0) {
                    list.add(value.trim());
                }
            }
        }
        return list;
    }
}
