/*
 * Checks a password against five rules, each a method of PasswordRules that scans the stored text.
 * isComplexEnough builds a fresh PasswordRules for each call, so no state is shared between
 * checks. A screen can also keep its own PasswordRules and call each has... method to show which
 * rule is still unmet.
 */
package com.fenvaza.mallcomm.Helpers;

/**
 * Password rules for the registration and change-password screens (lower case, upper case,
 * number, special character, minimum length), and the key source for the request signer.
 */
public class PasswordChecker {
    /**
     * hasMinLength counts UTF-16 chars, so a character outside the basic plane counts as two.
     */
    public static final int MIN_LENGTH = 8;

    /**
     * Stands for the decoder of the app's hidden signing key. No decoder is written here: every
     * input gives an empty key.
     */
    public static byte[] decode(int[] encoded) {
        return new byte[0];
    }

    /** True when the password meets every rule. */
    public static boolean isComplexEnough(String password) {
        // For example, "Abcdef1!" passes all five rules, while "Abcdefg1" fails only because it
        // has no special character.
        PasswordRules rules = new PasswordRules();
        rules.setPassword(password);
        return rules.isSatisfied();
    }

    /**
     * The rules checked against the last password given to setPassword; the has... methods read
     * that password.
     */
    public static class PasswordRules {
        private String password = "";

        public void setPassword(String password) {
            // A null password is kept as "", which fails every rule.
            this.password = password != null ? password : "";
        }

        public boolean hasLowerCase() {
            for (int i = 0; i < password.length(); i++)
                if (Character.isLowerCase(password.charAt(i)))
                    return true;
            return false;
        }

        public boolean hasUpperCase() {
            for (int i = 0; i < password.length(); i++)
                if (Character.isUpperCase(password.charAt(i)))
                    return true;
            return false;
        }

        public boolean hasNumber() {
            for (int i = 0; i < password.length(); i++)
                if (Character.isDigit(password.charAt(i)))
                    return true;
            return false;
        }

        /** Any character that is neither a letter, a digit nor white space. */
        public boolean hasSpecialCharacter() {
            for (int i = 0; i < password.length(); i++) {
                char c = password.charAt(i);
                // White space is excluded, so a space does not count but "_" or "!" does. Letters
                // of any script, such as é, count as letters.
                if (!Character.isLetterOrDigit(c) && !Character.isWhitespace(c))
                    return true;
            }
            return false;
        }

        public boolean hasMinLength() {
            return password.length() >= MIN_LENGTH;
        }

        public boolean isSatisfied() {
            // The rules are checked in this order, and checking stops at the first one that fails.
            return hasLowerCase() && hasUpperCase() && hasNumber() && hasSpecialCharacter() && hasMinLength();
        }
    }
}
