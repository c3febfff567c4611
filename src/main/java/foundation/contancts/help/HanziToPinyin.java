/*
 * Tokenizes a name in one pass. ASCII characters other than spaces gather into a LATIN run, which
 * any space or non-ASCII character closes. Each Han character becomes its own PINYIN token, with
 * its uppercased pinyin as target, and every other character becomes an UNKNOWN token. A null
 * input gives an empty list. The shared instance and its transliterator are created lazily under
 * locks.
 */
package foundation.contancts.help;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a name into tokens: runs of Latin text, Chinese characters (each with its pinyin, taken
 * from ICU's Han-Latin transliteration) and other characters.
 */
public class HanziToPinyin {
    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static HanziToPinyin instance;
    private Transliterator transliterator;

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // For example, "Li 小明" gives LATIN "Li", then drops the space, then one PINYIN token
            // each for 小 and 明.
            if (c < 0x80 && c != ' ') {
                latin.append(c);
                continue;
            }
            if (latin.length() > 0) {
                tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
                latin.setLength(0);
            }
            if (c == ' ') {
                continue;
            }
            String source = String.valueOf(c);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                tokens.add(new Token(Token.PINYIN, source, pinyin(source).toUpperCase()));
            } else {
                tokens.add(new Token(Token.UNKNOWN, source, source));
            }
        }
        // Flushes the run that is still open when the input ends in ASCII text.
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
        }
        return tokens;
    }

    private synchronized String pinyin(String hanzi) {
        if (transliterator == null) {
            // The Latin-ASCII step strips the tone marks that Han-Latin produces, leaving plain
            // letters.
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(hanzi).trim();
    }
}
