package com.zerog.ia.installer.util;

/**
 * A label text with an optional mnemonic marker: the character after the first single '&' is the
 * mnemonic and the marker is dropped from the shown text; "&&" stands for a literal '&'. For
 * example "&Next" shows "Next" with mnemonic 'N'.
 */
public class MnemonicString {
    private final String text;
    private char mnemonic = 0;

    public MnemonicString(String raw) {
        if (raw == null) {
            raw = "";
        }
        StringBuffer sb = new StringBuffer(raw.length());
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '&' && i + 1 < raw.length()) {
                char next = raw.charAt(i + 1);
                if (next == '&') {
                    sb.append('&');
                    i++;
                    continue;
                }
                if (mnemonic == 0 && !Character.isWhitespace(next)) {
                    mnemonic = next;
                    continue;
                }
            }
            sb.append(c);
        }
        text = sb.toString();
    }

    public boolean isMnemonicSpecified() {
        return mnemonic != 0;
    }

    /** The mnemonic character, or 0 when the text has none. */
    public char getMnemonicChar() {
        return mnemonic;
    }

    public String toString() {
        return text;
    }
}
