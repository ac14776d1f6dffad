package com.brinera.cp.util;

/**
 * String helpers.
 */
public class Misc {
    /**
     * Replaces all occurrences of a <CODE>String</CODE> within another
     * <CODE>String</CODE>.
     * 
     * @param string
     *            source string
     * @param source
     *            the text to be replaced
     * @param target
     *            the replacement text
     * 
     * @return the text with any replacement made.
     */
    static public String replaceAll(String string, String source, String target) {
        String result = "";
        int startPos = 0;
        int endPos;
        // An empty source makes indexOf match at every position without advancing, so the loop
        // never ends; source must be non-empty.
        int replacementLength = source.length();

        // Matching resumes after each replacement, so replacements are never rescanned, e.g.
        // replacing "a" with "aa" in "aa" gives "aaaa".
        while ( (endPos = string.indexOf(source, startPos)) != -1) {
            result += string.substring(startPos, endPos) + target;
            startPos = endPos + replacementLength;
        }
        result += string.substring(startPos);

        return result;
    }

}
