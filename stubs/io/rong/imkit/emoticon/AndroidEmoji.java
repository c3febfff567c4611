// Stand-in for RongCloud IMLib/IMKit (not served by Maven Central; needs native code and the vendor IM server):
// emoji detection.
package io.rong.imkit.emoticon;

public class AndroidEmoji {

    /** True when the text contains at least one emoji character. */
    public static boolean isEmoji(String text) {
        if (text == null) return false;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (isEmojiCodePoint(cp)) return true;
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmojiCodePoint(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)   // mahjong .. symbols & pictographs ext-A, flags
                || (cp >= 0x2600 && cp <= 0x27BF)  // misc symbols, dingbats
                || (cp >= 0x2B00 && cp <= 0x2BFF)  // arrows/stars (e.g. U+2B50)
                || (cp >= 0x2190 && cp <= 0x21FF)  // arrows
                || (cp >= 0x2300 && cp <= 0x23FF)  // misc technical (watch, hourglass)
                || cp == 0x00A9 || cp == 0x00AE || cp == 0x203C || cp == 0x2049 || cp == 0x2122
                || cp == 0x3030 || cp == 0x303D || cp == 0x3297 || cp == 0x3299;
    }
}
