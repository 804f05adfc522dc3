/*
 * Switches the active account in three steps. It writes the account's ids and state flags to the
 * preferences, then asks the server to make it primary. When that reply arrives, it hands the
 * account to ProfileHelper.switchAccount. The class keeps no state; an AccountStorage instance is
 * created only to be passed along.
 */
package com.fenvaza.mallcomm.auth;

import android.content.SharedPreferences;

import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.stream.Account;

/**
 * Makes an account the active one in the "UserPrefs" preferences (its local, centre and role ids
 * and its approval state), which every signed request reads.
 */
public class AccountStorage {

    /**
     * Stores the new active account, makes it the profile's primary one on the server
     * (profiles/set_primary, signed with the new local) and restarts the app on it; nothing
     * happens when it is already the active one.
     */
    public static void save(SharedPreferences prefs, Account current, Account newActive) {
        if (newActive == null)
            return;
        // Accounts count as the same when their local and centre ids match; the role and flags are
        // then left unwritten and no request is sent.
        if (current != null && current.localId == newActive.localId && current.centreId == newActive.centreId)
            return;
        // commit writes synchronously, so the new ids are stored before the setPrimary request
        // that is signed with them is built.
        prefs.edit()
                .putInt("localid", newActive.localId)
                .putInt("centreid", newActive.centreId)
                .putInt("roleid", newActive.roleId)
                .putInt("blocked", newActive.blocked)
                .putInt("email_verified", newActive.emailVerified)
                .putInt("approved", newActive.approved)
                .putInt("approved2", newActive.approved2)
                .putLong("setuptime", newActive.setupTime)
                .commit();
        ApiEndpoints.Profiles.setPrimary().enqueue(response -> ProfileHelper.getInstance().switchAccount(new AccountStorage(), newActive));
    }
}
