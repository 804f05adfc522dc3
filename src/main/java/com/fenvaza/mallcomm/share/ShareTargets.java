/*
 * Recovers a ShareTarget from the JSON text that an intent extra holds, in the format
 * ShareTarget.toJson produces.
 */
package com.fenvaza.mallcomm.share;

import android.content.Intent;

import com.fenvaza.mallcomm.MallcommApplication;

import org.json.JSONObject;

/**
 * Reads the share target an intent carries in its "quick_share_target" extra.
 */
public class ShareTargets {

    /** Null for a null intent, no target, or a target that cannot be read. */
    public static ShareTarget fromIntent(Intent intent) {
        String json = intent != null ? intent.getStringExtra("quick_share_target") : null;
        if (json == null) {
            return null;
        }
        try {
            return ShareTarget.fromJson(new JSONObject(json));
        } catch (Exception e) {
            MallcommApplication.reportException(e);
            return null;
        }
    }
}
