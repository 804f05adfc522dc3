/*
 * Maps a film certificate string to one of these constants, each holding the drawable resource id
 * of its icon.
 */
package com.fenvaza.mallcomm.certificate;

import com.mallcommapp.klepierre.R;

public enum BbfcCertificate {
    Unknown(R.drawable.bbfc_unknown),
    BBFC_12(R.drawable.bbfc_12),
    BBFC_12A(R.drawable.bbfc_12a),
    BBFC_15(R.drawable.bbfc_15),
    BBFC_18(R.drawable.bbfc_18),
    BBFC_PG(R.drawable.bbfc_pg),
    BBFC_U(R.drawable.bbfc_u);

    public int getIconRes() {
        return iconRes;
    }

    int iconRes;

    BbfcCertificate(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * Trims and lowercases the input first, so " 12A " matches "12a"; any other text returns
     * Unknown, and a null argument throws NullPointerException at trim.
     */
    static BbfcCertificate fromCertificate(String certificate) {
        switch (certificate.trim().toLowerCase()) {
            case "12":
                return BBFC_12;

            case "12a":
                return BBFC_12A;

            case "15":
                return BBFC_15;

            case "18":
                return BBFC_18;

            case "pg":
                return BBFC_PG;

            case "u":
                return BBFC_U;

            default:
                return Unknown;
        }
    }
}
