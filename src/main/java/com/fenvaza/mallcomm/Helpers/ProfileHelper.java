/*
 * Keeps one shared copy of the user's profile, the active account and the list of saved accounts.
 * getInstance builds it on first use. Its constructor restores the accounts from the "UserPrefs"
 * preferences, reading a JSON array under "accounts" and the active id under "localid", and starts
 * with a blank Profile. The profile setters write each value to SessionManager as well as to the
 * in-memory profile. The static access checks all read the singleton's account type. Avatars are
 * downloaded into a private "avatars" directory under a name built from the profile id. reset
 * drops the instance, so the next getInstance rebuilds it from preferences.
 */
package com.fenvaza.mallcomm.Helpers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.Uri;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.NetworkUtils.ConnectionFactory;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.auth.AccountStorage;
import com.fenvaza.mallcomm.stream.CentreConfig;
import com.fenvaza.mallcomm.prelogin.intro.IntroActivity;
import com.fenvaza.mallcomm.stream.Account;
import com.fenvaza.mallcomm.stream.Profile;
import com.fenvaza.mallcomm.api.stream.consumer.model.AccountData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class ProfileHelper {
    public Profile profile;
    public Account account;
    public List<Account> accounts;

    /**
     * Null until the first getInstance call, and set back to null by reset so the next call
     * reloads everything.
     */
    private static ProfileHelper instance;

    private AccountData settings = new AccountData();
    /**
     * Field initializers run before the constructor body, so prefs is ready when the constructor
     * calls loadAccounts.
     */
    private SharedPreferences prefs = MallcommApplication.getInstance().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);

    // Private constructor.
    private ProfileHelper() {
        // After these two calls both account and profile are non-null, which the getters and
        // static checks dereference without checking.
        loadAccounts();
        loadProfile();
    }

    public static synchronized ProfileHelper getInstance() {
        if (instance == null)
            instance = new ProfileHelper();
        return instance;
    }

    public boolean isApproved() {
        // True only when the "approved" key is stored and holds 1; a missing key or any other
        // value gives false.
        return prefs != null && prefs.contains("approved") && prefs.getInt("approved", 0) == 1;
    }

    public boolean hasValidSession() {
        // Needs a logged-in session plus any one of three things: approval, an alert already
        // shown, or an account type that does not require approval.
        return SessionManager.getInstance().isLoggedIn() &&
            (isApproved() || LoginHelper.getInstance().isAlertShown() || !account.type.requiresApproval());
    }

    private void loadAccounts() {
        // Restore saved accounts
        int actualLocalid = prefs.getInt("localid", 0);
        Logger.log("ProfileHelper", "actualLocalid: " + actualLocalid);

        String accounts = prefs.getString("accounts", "");
        // An empty string means no accounts were saved, which leaves a blank Account active.
        if (accounts.length() > 0) {
            try {
                JSONArray account_array = new JSONArray(accounts);
                parseAccounts(account_array, actualLocalid);
            } catch (Exception e) {
                setActiveAccount(null, new ArrayList<Account>());
                MallcommApplication.reportException(e);
            }
        } else {
            setActiveAccount(null, new ArrayList<Account>());
        }
    }

    private void parseAccounts(JSONArray account_array, int actualLocalid) {
        List<Account> accounts = Account.fromJson(account_array);
        if (accounts.size() > 0) {
            Account activeAccount = null;
            // The loop does not stop at the first match, so with duplicate ids the last one wins:
            // stored ids 3, 5, 3 with an active id of 3 select the third entry.
            for (Account account : accounts) {
                if (account.localId == actualLocalid)
                    activeAccount = account;
            }
            // activeAccount stays null when no id matches; setActiveAccount then falls back to the
            // first account in stored (unsorted) order.
            setActiveAccount(activeAccount, accounts);
        } else {
            // An empty JSON array leaves a blank Account active and an empty list.
            setActiveAccount(null, accounts);
        }
    }

    public static boolean canRegisterAnotherAccount() {
        // A user can register another account only while not on an approved account and when the
        // register_for_another_account resource is true.
        return !ProfileHelper.isApprovedAccount() && MallcommApplication.getBooleanResource(R.bool.register_for_another_account);
    }

    public static boolean isApprovedAccount() {
        return getInstance().account.type.isApproved();
    }

    public static boolean isSingleAccount() {
        return getInstance().account.type.isSingle();
    }

    /**
     * Clears the session first; the singleton then rebuilds from preferences on its next use.
     */
    public static void reset() {
        SessionManager.getInstance().clear();
        instance = null;
    }

    public static void openIntroScreen() {
        IntroActivity.start(MallcommApplication.getInstance());
    }

    public static boolean isAccessAllowed() {
        // Apps that are neither open-access nor guest-access allow access unless the account is
        // single. Open and guest apps always allow it.
        if (!DeviceUtils.isOpenAccessApp() && !DeviceUtils.isGuestAccessApp())
            return !isSingleAccount();
        return true;
    }

    public static boolean canAccessFeature() {
        // Both branches come to !isSingleAccount(); the first gets there through isAccessAllowed,
        // which tests the same condition.
        if (!DeviceUtils.isOpenAccessApp() && !DeviceUtils.isGuestAccessApp())
            return isAccessAllowed();

        return !isSingleAccount();
    }

    public static boolean isFeatureEnabled() {
        // Gives the same result as isAccessAllowed.
        if (!DeviceUtils.isOpenAccessApp() && !DeviceUtils.isGuestAccessApp())
            return !isSingleAccount();

        return true;
    }

    public static boolean isNotSingleAccount() {
        return !isSingleAccount();
    }

    public static boolean isNotSingleAccountCheck() {
        return !isSingleAccount();
    }

    public static boolean isNotApprovedAccount() {
        return !getInstance().account.type.isApproved();
    }

    public static boolean canUseRegion(){
        return isAccessAllowed();
    }

    public static boolean isNotSingleAccountFlag() {
        return !isSingleAccount();
    }

    public static boolean isNotSingleAccountState() {
        return !isSingleAccount();
    }

    public static void restartIntro() {
        openIntroScreen();
    }

    public static void logoutToIntro() {
        openIntroScreen();
    }

    public static void returnToIntro() {
        openIntroScreen();
    }

    public static void showIntro() {
        openIntroScreen();
    }

    public static void exitToIntro() {
        openIntroScreen();
    }

    public void setActiveAccount(Account _activeAccount, List<Account> _accounts) {
        // A null active account becomes the first entry of the list as passed in, or a new blank
        // Account when the list is empty, so account is never left null.
        if (_activeAccount == null) {
            if (_accounts.size() > 0)
                _activeAccount = _accounts.get(0);
            else
                _activeAccount = new Account();
        }

        account = _activeAccount;
        // The stored list is a sorted copy, not the caller's list.
        accounts = sortAccounts(_accounts);
    }

    public void setSettings(AccountData _settings) {
        settings = _settings;
    }

    public void setProfileKey(String _profilekey) {
        SessionManager.getInstance().setProfileKey(_profilekey);
        // Relies on profile being non-null, which loadProfile in the constructor guarantees.
        profile.profileKey = _profilekey;
    }

    public void setFirstName(String _firstname) {
        SessionManager.getInstance().setFirstName(_firstname);
        profile.firstName = _firstname;
    }

    public void setLastName(String _lastname) {
        SessionManager.getInstance().setLastName(_lastname);
        profile.lastName = _lastname;
    }

    public void setEmail(String _email) {
        SessionManager.getInstance().setEmail(_email);
        profile.email = _email;
    }

    public void setPhone(String _phone) {
        SessionManager.getInstance().setPhone(_phone);
        profile.phone = _phone;
    }

    public void loadProfile() {
        // Replaces any current profile with a blank one, so the values logged below are the
        // Profile defaults.
        profile = new Profile();

        Logger.log("ProfileHelper", "profileid: " + profile.id);
        Logger.log("ProfileHelper", "firstname: " + profile.firstName);
    }

    public void setPostcode(String _postcode) {
        SessionManager.getInstance().setPostcode(_postcode);
        profile.postcode = _postcode;
    }

    public Account findAccount(int _localid) {
        // Linear search over the sorted list; returns null when no account has that id.
        for (Account account : accounts)
            if (account.localId == _localid)
                return account;
        return null;
    }

    public void saveAccount(Account _account) {
        // Passes the current active account together with the given one to AccountStorage.
        AccountStorage.save(prefs, account, _account);
    }

    public void switchAccount(final AccountStorage accountStorage, final Account newActiveAccount) {
        MainActivity mainActivity = MainActivity.getInstance();
        if (mainActivity != null) {
            mainActivity.dismissBottomBar();
        }

        LoginHelper.reset();

        // The app restart is requested before the new account is assigned; the assignment only
        // takes effect on this instance if that call returns.
        MallcommApplication.restartAndExit();

        account = newActiveAccount;
    }

    private static List<Account> sortAccounts(List<Account> _accounts) {
        // A null list passes through as null.
        if (_accounts == null)
            return null;

        // Sorting a fresh array leaves the caller's list in its original order.
        Account[] array = _accounts.toArray(new Account[0]);
        Arrays.sort(array, new Comparator<Account>() {
            @Override
            public int compare(Account a1, Account a2) {
                // Orders by centre name ignoring case, then by account name; "Alpha"/"Zed" sorts
                // before "beta"/"Ann".
                int result = a1.centreName.compareToIgnoreCase(a2.centreName);
                if (result == 0)
                    result = a1.name.compareToIgnoreCase(a2.name);
                return result;
            }
        });

        return new ArrayList<Account>(Arrays.asList(array));
    }

    private String getAvatarFileName() {
        // The name depends on the profile id, so different profiles keep separate files: an id of
        // 42 gives avatar42.png.
        return "avatar"+profile.id+".png";
    }

    public File downloadAvatar(String _imageURL) {
        // Get dir path
        Context context = MallcommApplication.getInstance();
        File dirPath = getAvatarDir(context);
        if (!dirPath.exists())
            dirPath.mkdirs();

        // get file
        File file = new File(dirPath, getAvatarFileName());

        try {
            // A null or empty URL deletes any stored avatar instead of downloading.
            if (_imageURL != null && _imageURL.length() != 0) {
                FileOutputStream fos = new FileOutputStream(file);

                final URL url = new URL(_imageURL);
                InputStream in = ConnectionFactory.getInstance().openConnection(url).getInputStream();

                byte[] tmp = new byte[1024];
                int bytesRead;
                // Copies the response in 1024-byte chunks until read returns 0 or less.
                while ((bytesRead = in.read(tmp)) > 0)
                    fos.write(tmp, 0, bytesRead);
                fos.close();

                Uri imageUri = Uri.fromFile(file);
                // The file path stays the same across downloads, so the image loader is told to
                // refresh that Uri.
                ImageLoader.getInstance().refresh(imageUri);
            }
            else {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }

        return file;
    }

    public String getAccountTitle() {
        return account.getTitle();
    }

    public Account getAccount() {
        return this.account;
    }

    public File getAvatarFile() {
        // Get file path
        Context context = MallcommApplication.getInstance();
        File dirpath = getAvatarDir(context);

        if (dirpath != null) {
            if (!dirpath.exists())
                dirpath.mkdirs();
            File file = new File(dirpath, getAvatarFileName());
            // Returns null when no avatar has been downloaded for the current profile id.
            if (file.exists())
                return file;
        }
        return null;
    }

    public File getAvatarDir(Context context) {
        // Get file path
        ContextWrapper cw = new ContextWrapper(context);
        return cw.getDir("avatars", Context.MODE_PRIVATE);
    }

    public AccountData getSettings() {
        return settings;
    }

    public String getProfileKey() {
        return profile.profileKey;
    }

    public String getFullName() {
        // A first name of "Ann" and a last name of "Lee" give "Ann Lee".
        return profile.firstName + " " + profile.lastName;
    }

    public String getCacheKey() {
        // A profile id of 7, local id 2 and centre id 15 give "_7_2_15", so cached data is kept
        // apart per profile, account and centre.
        return "_"+profile.id+"_"+account.localId+"_"+account.centreId;
    }

    public String getInitials() {
        String avatarStr = "";

        // Each name adds its first character only when it is non-empty: "Ann" and "" give "A", and
        // two empty names give "".
        if (profile.firstName.length() > 0)
            avatarStr += profile.firstName.charAt(0);
        if (profile.lastName.length() > 0)
            avatarStr += profile.lastName.charAt(0);

        return avatarStr;
    }

    public CentreConfig getProfileSummary() {
        return new CentreConfig(profile, account);
    }
}
