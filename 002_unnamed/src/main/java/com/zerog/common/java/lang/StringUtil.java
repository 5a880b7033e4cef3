package com.zerog.common.java.lang;

import java.awt.Font;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

import unnamed.FlexeraLog;

public class StringUtil {

    public static final String ESCAPED_COPYRIGHT_SYMBOL = "&copy"; // NOT LOCALIZABLE

    public static final String UNICODE_COPYRIGHT_SYMBOL = "\u00A9"; //NOT LOCALIZABLE

    public static final String ASCII_COPYRIGHT_SYMBOL = "(c)"; //NOT LOCALIZABLE

    private static char[] hexDigit = {
        '0', '1', '2', '3', '4',
        '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E',
        'F' };

    /** The non-empty pieces of the string between the delimiter's characters. */
    public static String[] split(String str, String delimiters) {
        java.util.StringTokenizer tokens = new java.util.StringTokenizer(str, delimiters);
        String[] parts = new String[tokens.countTokens()];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = tokens.nextToken();
        }
        return parts;
    }

    public static boolean contains(String str, char toks) {
        return str.indexOf(toks) != -1;
    }

    public static String[] orderStrings(Enumeration unorderedStrings) {
        return orderStrings(unorderedStrings, false);
    }

    public static String[] orderStrings(String[] unorderedStrings) {
        return orderStrings(unorderedStrings, false);
    }

    public static String[] orderStrings(Enumeration unorderedStrings, boolean caseSensitive) {
        Vector unorderedVector = new Vector();
        while (unorderedStrings.hasMoreElements()) {
            unorderedVector.addElement((String)unorderedStrings.nextElement());
        }
        String[] strArray = new String[unorderedVector.size()];
        unorderedVector.copyInto(strArray);
        return orderStrings(strArray, caseSensitive);
    }

    public static String[] orderStrings(String[] unorderedStrings, boolean caseSensitive) {
        Vector orderedVector = new Vector(unorderedStrings.length);
        for (int i = 0; i < unorderedStrings.length; ++i) {
            String str = unorderedStrings[i];
            int j = 0;
            int vectorSize = orderedVector.size();
            for (j = vectorSize; j > 0; --j) {
                String str2 = (String)orderedVector.elementAt(j - 1);
                String newStr1 = null;
                String newStr2 = null;
                int comparison = 0;
                if (caseSensitive) {
                    newStr1 = str;
                    newStr2 = str2;
                } else {
                    newStr1 = str.toLowerCase();
                    newStr2 = str2.toLowerCase();
                }
                
                if (caseSensitive) {
                    comparison = newStr1.compareTo(newStr2);
                } else {
                    comparison = Collator.getInstance().compare(newStr1, newStr2);
                }
                
                if (comparison >= 0) {
                    orderedVector.insertElementAt(str, j);
                    j = -1;
                }
            }
            if (j == 0) {
                orderedVector.insertElementAt(str, 0);
            }
        }
        String[] newStrArray = new String[unorderedStrings.length];
        orderedVector.copyInto(newStrArray);
        return newStrArray;
    }

    private static String getEscUnicodeRepresentation(char c) {
        StringBuffer sb = new StringBuffer();
        appendEscUnicodeRepresentation(c, sb);
        return sb.toString();
    }

    private static void appendEscUnicodeRepresentation(char c, StringBuffer sb) {
        if (c == '\\') {
            sb.append("\\\\"); //NOT LOCALIZABLE
        }
        else {
            sb.append("\\u"); //NOT LOCALIZABLE
            sb.append(hexDigit[(c >> 12) & 0xf]);
            sb.append(hexDigit[(c >> 8) & 0xf]);
            sb.append(hexDigit[(c >> 4) & 0xf]);
            sb.append(hexDigit[(c >> 0) & 0xf]);
        }
    }

    public static boolean containsUnicode(String val) {
        int l = val.length();
        for (int i = 0; i < l; ++i) {
            char c = val.charAt(i);
            if (c > 126 || c < 32 || c == '\\') {
                return true;
            }
        }
        return false;
    }

    public static String convertToEscapedUnicode(String val) {
        StringBuffer sb = new StringBuffer();
        int l = val.length();
        for (int i = 0; i < l; ++i) {
            char c = val.charAt(i);
            if (c > 126 || c < 32 || c == '\\') {
                appendEscUnicodeRepresentation(c, sb);
            }
            else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String convertFromEscapedUnicode(String val) {
        int offset;
        if (val == null) {
            return null;
        }
        int l = val.length();
        StringBuffer sb = new StringBuffer(l);
        char sepChar = '\u0000';
        int cp = -1;
        int i = 0;
        while (i < l) {
            char c = val.charAt(i);
            if (c == '\\') {
                if (++i >= l) continue;
                sepChar = val.charAt(i);
                if (sepChar == 'u') {
                    ++i;
                    cp = 0;
                    // read at most four hex digits
                    int digits = 0;
                    while (digits < 4) {
                        if (i < l && (offset = StringUtil.getOffset(sepChar = val.charAt(i))) != -1) {
                            cp = (cp << 4) + sepChar - offset;
                            ++i;
                            ++digits;
                            continue;
                        }
                        // not a valid escape: copy it through unchanged
                        sb.append("\\u"); //NOT LOCALIZABLE
                        for (; digits > 0; --digits) {
                            sb.append(val.charAt(i - digits));
                        }
                        cp = -1;
                        break;
                    }
                    if (cp == -1) continue;
                    sb.append((char)cp);
                    continue;
                }
                sb.append(sepChar);
                ++i;
                continue;
            }
            sb.append(c);
            ++i;
        }
        return sb.toString();
    }

    private static int getOffset(int ch) {
        if (ch >= 48 && ch <= 57) {
            return 48;
        }
        if (ch >= 65 && ch <= 70) {
            return 55;
        }
        if (ch >= 97 && ch <= 102) {
            return 87;
        }
        return -1;
    }
    
    public static String cutOutExtension(String path) {
        int lastDot = path.lastIndexOf('.');
        if (lastDot > -1) {
            return path.substring(0, lastDot);
        }
        else {
            return path;
        }
    }
    
    public static String xor(String key, String value) {
        if (key == null || key.trim().length() == 0) {
            throw new IllegalArgumentException("The 'key' argument of the StringUtil.xorString method cannot be null, blank or empty.");
        }
        if (value == null || value.equals("")) {
            throw new IllegalArgumentException("The 'value' argument of the StringUtil.xorString method cannot be null or empty.");
        }
        StringBuffer xoredValue = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); ++i) {
            char cryptedChar = (char)(key.charAt(i % key.length()) ^ value.charAt(i));
            xoredValue.append(cryptedChar);
        }
        return xoredValue.toString();
    }
    private static char[] hexvalues = {
        '0', '1', '2', '3', '4',
        '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E',
        'F' };

    public static String byteArrayToHexString(byte[] bytes) {
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < bytes.length; ++i) {
            hex.append(byteToHex(bytes[i]));
        }
        return hex.toString();
    }

    public static char[] byteToHex(byte b) {
        char[] array = new char[2];
        array[0] = hexvalues[(b & 240) >> 4];
        array[1] = hexvalues[b & 15];
        return array;
    }
    
    public static String replaceNonDisplayableChars(String s) {
        if (s == null) {
            return null;
        }
        try {
            RE reNonDisplaybale1 = new RE(UNICODE_COPYRIGHT_SYMBOL);
            s = reNonDisplaybale1.subst(s, ASCII_COPYRIGHT_SYMBOL);
            RE reNonDisplaybale2 = new RE(ESCAPED_COPYRIGHT_SYMBOL);
            s = reNonDisplaybale2.subst(s, ASCII_COPYRIGHT_SYMBOL);
        }
        catch (RESyntaxException rese) {
            FlexeraLog.logDebugWithTrace("StringUtil.replaceNonDisplayableChars: Parse error with regex: " + rese.getMessage(), rese); //NOT LOCALIZABLE
        }
        return s;
    }

    private static boolean hasLineCountInset(Border b) {
        if (!(b instanceof CompoundBorder)) {
            return false;
        }
        Border inside = ((CompoundBorder) b).getInsideBorder();
        return inside instanceof EmptyBorder && ((EmptyBorder) inside).getBorderInsets().equals(new Insets(0, 0, 0, 7));
    }
    
    
    /**
     * Returns the line count of a JTextArea
     * 
     * @param text JTextArea
     * @param width available width, of which 230 pixels are reserved
     * @return the number of wrapped lines, or 4 if the area is empty or measuring fails
     */
    public static int getLineCount(JTextArea text, int width) {
            int iLineCount = 4;
            try {

                    if( text!=null && text.getText().trim().length()>0 ) {

                            if (!hasLineCountInset(text.getBorder())) {
                                text.setBorder( BorderFactory.createCompoundBorder(text.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 7)));
                            }

                            String sText_in = text.getText().trim();
                            text.setText(sText_in);

                            // Get font used in the text area
                            Font fo = text.getFont();

                            // Set the width of the text area (in pixels)
                            text.setCaretPosition(0);
                            text.setSize(width-230, 300);

                            FontRenderContext frc = text.getFontMetrics(text.getFont()).getFontRenderContext();

                            String[] sLines = sText_in.split("\n");

                            int iLines = 0;

                            for( int ii=0; ii<sLines.length; ii++) {
                                String sLine_in = sLines[ii];
                                if (sLine_in.length() == 0) {
                                    iLines++;
                                    continue;
                                }
                                               
                                // Create attributeString with the line
                                AttributedString attrString = new AttributedString(sLine_in);
                                attrString.addAttribute(TextAttribute.FONT, fo);
                                AttributedCharacterIterator charIt  = attrString.getIterator();
                                
                                LineBreakMeasurer measurer = new LineBreakMeasurer(charIt, frc);
                                float formatWidth = (float) text.getSize().getWidth();

                                measurer.setPosition(charIt.getBeginIndex());

                                int noLines = 0;
                                while ( measurer.getPosition() < charIt.getEndIndex() )  {
                                    
                                    measurer.nextLayout(formatWidth);
                                    noLines++;
                                }
                                
                                iLines = iLines + noLines;
                            }

                            iLineCount = iLines;
                            text.setCaretPosition(0);
                    }

                    return iLineCount;
            }
            catch( Throwable re ) {
                    return 4;
            }
    }
}
