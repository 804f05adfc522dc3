/*
 * Tests the update prompt, which is driven by a remote-config string. The "prompt_update" value is
 * itself a JSON string naming the required app version and whether the update is enforced. When
 * version 2 is required, an enforced prompt appears after sign-in that cannot be dismissed, and
 * its button opens the store page. When version 1 is required, no dialog other than a progress
 * dialog ever appears.
 */
package com.fenvaza.mallcomm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.mallcommapp.klepierre.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The update prompt: the remote-config value names the lowest version, and whether it is enforced. */
public class UpdatePromptTest extends ProfileAreaTest {

    @Test
    public void anEnforcedUpdateIsAskedForAndOpensTheStore() {
        // The escaping nests a JSON object inside a string value: prompt_update holds
        // {"app_version": 2, "enforced": true} as text.
        setting(R.string.remote_config_values, "{\"prompt_update\": \"{\\\"app_version\\\": 2, \\\"enforced\\\": true}\"}");
        signIn();
        Dialog prompt = dialog();
        assertEquals("A new version of Mallcomm is available. Please update to continue.", message(prompt));
        // With enforced set to true, the dialog cannot be cancelled, so the user cannot get past
        // it without updating.
        assertFalse(shadowOf(prompt).isCancelable());
        press(prompt, android.R.id.button1);
        Intent store = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("market://details?id=com.mallcommapp.klepierre", store.getDataString());
    }

    @Test
    public void theInstalledVersionIsNotAskedToUpdate() {
        setting(R.string.remote_config_values, "{\"prompt_update\": \"{\\\"app_version\\\": 1, \\\"enforced\\\": true}\"}");
        signIn();
        // Only progress dialogs may have been shown. Any other dialog would mean an update prompt
        // appeared.
        assertTrue(ShadowDialog.getShownDialogs().stream().allMatch(d -> d instanceof ProgressDialog));
    }
}
