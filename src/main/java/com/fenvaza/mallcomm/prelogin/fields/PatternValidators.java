/*
 * Builds validators that accept a value when it matches any of several fixed-width patterns,
 * compared character by character.
 */
package com.fenvaza.mallcomm.prelogin.fields;

/**
 * Validators for fixed text shapes. In a pattern '9' stands for a digit, 'A' for a letter, '*' for
 * a letter or digit; any other character must appear as written (e.g. "99-999" for a postcode).
 */
public class PatternValidators {

    /** A value is valid when it matches any of the patterns. */
    public static FieldValidator forPatterns(String[] patterns) {
        return value -> {
            if (value == null)
                return false;
            for (String pattern : patterns)
                if (matches(pattern, value.trim()))
                    return true;
            return false;
        };
    }

    static boolean matches(String pattern, String value) {
        // Lengths must agree exactly, because no pattern character is optional.
        if (pattern.length() != value.length())
            return false;
        for (int i = 0; i < pattern.length(); i++) {
            char p = pattern.charAt(i);
            char c = value.charAt(i);
            switch (p) {
                case '9':
                    if (!Character.isDigit(c)) return false;
                    break;
                case 'A':
                    if (!Character.isLetter(c)) return false;
                    break;
                case '*':
                    if (!Character.isLetterOrDigit(c)) return false;
                    break;
                default:
                    // Literal characters compare without regard to case, so the pattern "W-9"
                    // accepts "w-5".
                    if (Character.toUpperCase(p) != Character.toUpperCase(c)) return false;
            }
        }
        return true;
    }
}
