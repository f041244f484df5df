/*
 * Scans text with one regex for decimal, hex and five named references and replaces each match in
 * place through Matcher.appendReplacement. Numeric references go through codePoint, which keeps
 * the original text when the number is invalid.
 */
package com.norrovel.dating.lib.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns HTML character references in message text back into characters.
 */
public class HtmlEncode {
    /**
     * References outside this list, such as "&copy;", do not match and stay as written.
     */
    private static final Pattern REFERENCE = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|amp|lt|gt|quot|apos|nbsp);");

    /** "&#128512;", "&#x1F600;", "&amp;", "&lt;"... become the characters they stand for. */
    public static String EncodeCesToChars(String text) {
        // Text without '&' cannot hold a reference, so it is returned unchanged, as is null.
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        Matcher matcher = REFERENCE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String ref = matcher.group(1);
            String replacement;
            // Checked before the decimal case because both start with '#'.
            if (ref.startsWith("#x") || ref.startsWith("#X")) {
                replacement = codePoint(ref.substring(2), 16, matcher.group());
            } else if (ref.startsWith("#")) {
                replacement = codePoint(ref.substring(1), 10, matcher.group());
            } else if ("amp".equals(ref)) {
                replacement = "&";
            } else if ("lt".equals(ref)) {
                replacement = "<";
            } else if ("gt".equals(ref)) {
                replacement = ">";
            } else if ("quot".equals(ref)) {
                replacement = "\"";
            } else if ("apos".equals(ref)) {
                replacement = "'";
            } else {
                // Only nbsp is left here, and it becomes an ordinary space.
                replacement = " ";
            }
            // quoteReplacement stops a "$" or "\" in the result from being read as a group
            // reference.
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static String codePoint(String digits, int radix, String original) {
        try {
            // Too many digits make parseInt throw NumberFormatException, and a value above the
            // Unicode range makes toChars throw; both are IllegalArgumentException. A value above
            // 0xFFFF becomes a surrogate pair of two chars.
            int cp = Integer.parseInt(digits, radix);
            return new String(Character.toChars(cp));
        } catch (IllegalArgumentException e) {
            return original;
        }
    }
}
