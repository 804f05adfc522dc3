/*
 * Trims surrounding spaces before matching, so an address with leading or trailing spaces passes,
 * while null or empty text fails before the pattern is tried.
 */
package com.fenvaza.mallcomm.Helpers;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks that a text has the form of an e-mail address.
 */
public class EmailValidator {
    public static boolean isValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
