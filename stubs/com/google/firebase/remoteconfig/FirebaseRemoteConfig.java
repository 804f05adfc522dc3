package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.fenvaza.mallcomm.MallcommApplication;
import com.mallcommapp.klepierre.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served by the
 * registry): a key/value store whose fetch completes at once with the values the setting
 * remote_config_values serves (a JSON object, key to value, as set in the console); other keys
 * read empty. Only the members the app uses:
 * getInstance, setConfigSettingsAsync, fetch, activate, getString.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /**
     * Settings are ignored here and the task is already complete, whereas the library applies
     * them, such as the minimum fetch interval.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Fetches the served values (the setting remote_config_values). */
    public synchronized Task<Void> fetch() {
        // Reads a local string resource and completes at once, unlike the library, which fetches
        // over the network.
        fetched.clear();
        try {
            JSONObject served = new JSONObject(MallcommApplication.getStringResource(R.string.remote_config_values));
            for (String key : served.keySet())
                fetched.put(key, served.getString(key));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    /** Makes the fetched values the active ones; true when anything changed. */
    public synchronized Task<Boolean> activate() {
        boolean changed = !active.equals(fetched);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    public synchronized String getString(String key) {
        if (active.containsKey(key))
            return active.get(key);
        return "";
    }
}
