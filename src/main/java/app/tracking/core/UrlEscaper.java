/*
 * Percent-encodes a fixed set of characters in a request MAC string by running one literal,
 * case-sensitive replacement after another. Every other character, including plain letters, digits
 * and '%' itself, passes through unchanged.
 */
package app.tracking.core;

import kotlin.text.StringsKt;

final class UrlEscaper {

    /**
     * Each StringsKt.replace call scans the whole string and returns a new one, so the work grows
     * with the number of rules times the string length. Replacement outputs use only '%', digits
     * and capital hex letters, and none of those is a target of a later rule. As a result, the
     * order of the rules never causes double encoding. For example, "a b:c" becomes "a%20b%3Ac".
     */
    public static final String escapeMac(String requestMac) {
        // The false argument turns off case folding, which is why the upper and lower forms of
        // each letter need their own rules. The first seven rules map the space and ASCII
        // punctuation to single-byte escapes, such as '@' to "%40".
        requestMac = StringsKt.replace(requestMac, " ", "%20", false);
        requestMac = StringsKt.replace(requestMac, ":", "%3A", false);
        requestMac = StringsKt.replace(requestMac, "<", "%3C", false);
        requestMac = StringsKt.replace(requestMac, ">", "%3E", false);
        requestMac = StringsKt.replace(requestMac, "@", "%40", false);
        requestMac = StringsKt.replace(requestMac, ";", "%3B", false);
        requestMac = StringsKt.replace(requestMac, "+", "%2B", false);
        // From here on, each accented Latin letter becomes the percent form of its two UTF-8
        // bytes. For example, "é" becomes "%C3%A9", so "café" turns into "caf%C3%A9".
        requestMac = StringsKt.replace(requestMac, "Ç", "%C3%87", false);
        requestMac = StringsKt.replace(requestMac, "ç", "%C3%A7", false);
        requestMac = StringsKt.replace(requestMac, "á", "%C3%A1", false);
        requestMac = StringsKt.replace(requestMac, "Á", "%C3%81", false);
        requestMac = StringsKt.replace(requestMac, "é", "%C3%A9", false);
        requestMac = StringsKt.replace(requestMac, "É", "%C3%89", false);
        requestMac = StringsKt.replace(requestMac, "í", "%C3%AD", false);
        requestMac = StringsKt.replace(requestMac, "Í", "%C3%8D", false);
        requestMac = StringsKt.replace(requestMac, "ó", "%C3%B3", false);
        requestMac = StringsKt.replace(requestMac, "Ó", "%C3%93", false);
        requestMac = StringsKt.replace(requestMac, "ú", "%C3%BA", false);
        requestMac = StringsKt.replace(requestMac, "Ú", "%C3%9A", false);
        requestMac = StringsKt.replace(requestMac, "ý", "%C3%BD", false);
        requestMac = StringsKt.replace(requestMac, "Ý", "%C3%9D", false);
        requestMac = StringsKt.replace(requestMac, "ë", "%C3%AB", false);
        requestMac = StringsKt.replace(requestMac, "Ë", "%C3%8B", false);
        requestMac = StringsKt.replace(requestMac, "ÿ", "%C3%BF", false);
        // Ÿ lies outside the Latin-1 range, so its UTF-8 lead byte is C5 rather than the C3 used
        // by the other letters.
        requestMac = StringsKt.replace(requestMac, "Ÿ", "%C5%B8", false);
        requestMac = StringsKt.replace(requestMac, "ü", "%C3%BC", false);
        requestMac = StringsKt.replace(requestMac, "Ü", "%C3%9C", false);
        requestMac = StringsKt.replace(requestMac, "ï", "%C3%AF", false);
        requestMac = StringsKt.replace(requestMac, "Ï", "%C3%8F", false);
        requestMac = StringsKt.replace(requestMac, "ö", "%C3%B6", false);
        requestMac = StringsKt.replace(requestMac, "Ö", "%C3%96", false);
        requestMac = StringsKt.replace(requestMac, "ä", "%C3%A4", false);
        requestMac = StringsKt.replace(requestMac, "Ä", "%C3%84", false);
        requestMac = StringsKt.replace(requestMac, "ù", "%C3%B9", false);
        requestMac = StringsKt.replace(requestMac, "Ù", "%C3%99", false);
        requestMac = StringsKt.replace(requestMac, "ì", "%C3%AC", false);
        requestMac = StringsKt.replace(requestMac, "Ì", "%C3%8C", false);
        requestMac = StringsKt.replace(requestMac, "ò", "%C3%B2", false);
        requestMac = StringsKt.replace(requestMac, "Ò", "%C3%92", false);
        requestMac = StringsKt.replace(requestMac, "à", "%C3%A0", false);
        requestMac = StringsKt.replace(requestMac, "À", "%C3%80", false);
        requestMac = StringsKt.replace(requestMac, "è", "%C3%A8", false);
        requestMac = StringsKt.replace(requestMac, "È", "%C3%88", false);
        requestMac = StringsKt.replace(requestMac, "õ", "%C3%B5", false);
        requestMac = StringsKt.replace(requestMac, "Õ", "%C3%95", false);
        requestMac = StringsKt.replace(requestMac, "ñ", "%C3%B1", false);
        requestMac = StringsKt.replace(requestMac, "Ñ", "%C3%91", false);
        requestMac = StringsKt.replace(requestMac, "ã", "%C3%A3", false);
        requestMac = StringsKt.replace(requestMac, "Ã", "%C3%83", false);
        requestMac = StringsKt.replace(requestMac, "â", "%C3%A2", false);
        requestMac = StringsKt.replace(requestMac, "Â", "%C3%82", false);
        requestMac = StringsKt.replace(requestMac, "ê", "%C3%AA", false);
        requestMac = StringsKt.replace(requestMac, "Ê", "%C3%8A", false);
        requestMac = StringsKt.replace(requestMac, "î", "%C3%AE", false);
        requestMac = StringsKt.replace(requestMac, "Î", "%C3%8E", false);
        requestMac = StringsKt.replace(requestMac, "ô", "%C3%B4", false);
        requestMac = StringsKt.replace(requestMac, "Ô", "%C3%94", false);
        requestMac = StringsKt.replace(requestMac, "û", "%C3%BB", false);
        // A character with no rule, such as 'ß', is returned in raw form.
        return StringsKt.replace(requestMac, "Û", "%C3%9B", false);
    }
}
