/*
 * A process-wide singleton that gathers registration data across screens: fields by name in
 * first-added order, the centre list and choice, the channel, the fetched locals and policies, and
 * the known user. Changing the centre drops the local group, locals and policies tied to the old
 * one, and reset clears everything when a new registration begins. fetchLocalGroup loads locals
 * and policies in an ApiRequest. buildCentreField and buildLocalField turn the loaded lists into
 * choice fields whose selections write back into this state. Submit values come from getFieldNames
 * and getValue, which fall back to the known user's profile.
 */
package com.fenvaza.mallcomm.prelogin.state;

import android.content.Context;

import com.fenvaza.mallcomm.Helpers.SessionManager;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.Policies.Policy;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.api.model.centres.response.Centre;
import com.fenvaza.mallcomm.api.model.centres.response.CentreList;
import com.fenvaza.mallcomm.api.response.LocalsResponse;
import com.fenvaza.mallcomm.api.stream.AppChannel;
import com.fenvaza.mallcomm.api.stream.consumer.model.AccountData;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.PolicyResult;
import com.fenvaza.mallcomm.prelogin.fields.ChoiceField;
import com.fenvaza.mallcomm.prelogin.fields.ChoiceOption;
import com.fenvaza.mallcomm.prelogin.fields.FormField;
import com.fenvaza.mallcomm.stream.CentreConfig;
import com.fenvaza.mallcomm.stream.CentreInfo;
import com.fenvaza.mallcomm.stream.Profile;
import com.mallcommapp.klepierre.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * What the registration screens have gathered so far: the chosen centre, channel and local group,
 * the centre's policies, the user already known (if any) and every form field shown, by name.
 * RegistrationFlow reads it to decide the next screen and to submit.
 */
public class PreloginState {
    /**
     * Created once and never replaced; reset changes it in place, so references held by screens
     * stay valid.
     */
    private static final PreloginState instance = new PreloginState();

    /**
     * Keeps insertion order, so getFieldNames lists fields in the order screens first registered
     * them. Re-adding a name keeps its original position.
     */
    private final LinkedHashMap<String, FormField> fields = new LinkedHashMap<>();
    private final HashMap<Policy.PolicyType, Policy> policies = new HashMap<>();
    private final List<CentreInfo> locals = new ArrayList<>();
    private CentreList centres;
    private Centre centre;
    private AccountData regions;
    private AppChannel consumerType;
    private CentreConfig localGroup;
    private Profile user;
    /**
     * Set only by setUserDetails, and false again after reset.
     */
    private boolean loggedIn;

    public static PreloginState getInstance() {
        return instance;
    }

    /** Forgets everything gathered, for a new registration. */
    public static void reset() {
        instance.fields.clear();
        instance.policies.clear();
        instance.locals.clear();
        instance.centres = null;
        instance.centre = null;
        instance.regions = null;
        instance.consumerType = null;
        instance.localGroup = null;
        instance.user = null;
        instance.loggedIn = false;
    }

    /** Remembers the fields of a screen so their values are sent on submit. */
    public void addFields(List<FormField> screenFields) {
        for (FormField field : screenFields)
            fields.put(field.getName(), field);
    }

    /** The names of the fields to send; the centre and local pickers go as ids instead. */
    public List<String> getFieldNames() {
        List<String> names = new ArrayList<>();
        // For example, fields centre, email, local and password yield [email, password].
        for (String name : fields.keySet())
            if (!"centre".equals(name) && !"local".equals(name))
                names.add(name);
        return names;
    }

    /** A field's state; a name with no field falls back to the known user's details. */
    public FormField.State getValue(String id) {
        // A registered field wins even when the user is known, so a value typed on a screen
        // overrides the profile.
        FormField field = fields.get(id);
        if (field != null)
            return field.getState();
        String text = "";
        if (user != null) {
            // Only email, firstname and lastname fall back to the profile; any other unknown name
            // yields empty text.
            switch (id) {
                case "email":
                    text = user.email;
                    break;
                case "firstname":
                    text = user.firstName;
                    break;
                case "lastname":
                    text = user.lastName;
                    break;
            }
        }
        // Fallback values always report valid, and null profile values become empty text.
        return new FormField.State(text != null ? text : "", true);
    }

    public void setUserDetails(Profile user, boolean loggedIn) {
        this.user = user;
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedOut() {
        return !loggedIn;
    }

    /** A new user must choose a password, so the password screen asks for one. */
    public boolean needsLogin() {
        return isLoggedOut();
    }

    /** A signed-in profile without a password of its own. */
    public boolean isGuest() {
        return loggedIn && !SessionManager.getInstance().hasPassword();
    }

    /** Whether the chosen centre is the one the signed-in user already belongs to. */
    public boolean isCentreMatching() {
        // Reads the stored centre id from the UserPrefs preferences, or 0 when none is stored,
        // which then matches no centre with a non-zero id.
        int currentCentre = MallcommApplication.getInstance().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).getInt("centreid", 0);
        return centre != null && centre.getId() == currentCentre;
    }

    public boolean hasSearchCentres() {
        // The search_centres integer resource acts as a switch: only the value 1 turns on centre
        // search.
        return MallcommApplication.getIntegerResource(R.integer.search_centres) == 1;
    }

    public void setCentres(CentreList centres) {
        this.centres = centres;
    }

    /** The chosen centre; an app built for one centre always has that one. */
    public Centre getCentre() {
        // Without search, this fills in the single centre from resources on first use. With search
        // on, it stays null until a centre is chosen.
        if (centre == null && !hasSearchCentres())
            centre = new Centre(MallcommApplication.getIntegerResource(R.integer.centreid), MallcommApplication.getStringResource(R.string.app_name));
        return centre;
    }

    public void setCentre(Centre centre) {
        // Dependent data is cleared when the centre id changes or either side is null; picking the
        // same id again keeps it. For example, 5 then 5 keeps the locals, while 5 then 7 drops
        // them.
        if (this.centre == null || centre == null || this.centre.getId() != centre.getId()) {
            localGroup = null;
            locals.clear();
            policies.clear();
        }
        this.centre = centre;
    }

    /** A picker of the app's centres; null when none are loaded. */
    public FormField buildCentreField() {
        if (centres == null || centres.getCount() == 0)
            return null;
        final List<Centre> list = centres.getCentres();
        ChoiceOption[] options = new ChoiceOption[list.size()];
        for (int i = 0; i < list.size(); i++)
            options[i] = new ChoiceOption(list.get(i).getName(), String.valueOf(list.get(i).getId()));
        ChoiceField field = new ChoiceField("centre", MallcommApplication.getStringResource(R.string.hint_centre), options, false);
        // A pick goes through setCentre, so choosing a different centre drops the previous
        // centre's locals and policies.
        field.setOnSelectListener((index, option) -> setCentre(list.get(index)));
        return field;
    }

    public AccountData getRegions() {
        return regions;
    }

    public void setRegions(AccountData regions) {
        this.regions = regions;
    }

    public void setConsumerType(AppChannel consumerType) {
        this.consumerType = consumerType;
    }

    public CentreConfig getLocal() {
        return localGroup;
    }

    public void setLocalGroup(CentreConfig localGroup) {
        this.localGroup = localGroup;
    }

    private CentreConfig toLocalGroup(CentreInfo local) {
        // Keeps the local's id and name, and fills the second argument with the current centre's
        // name, or empty text when there is no centre.
        return new CentreConfig(local.getId(), centre != null ? centre.getName() : "", "", local.name, true);
    }

    /**
     * Loads the locals of the chosen centre for the chosen channel (the first becomes the local
     * group, the user may pick another) and the centre's terms and privacy policy. Null without a
     * centre.
     */
    public ApiRequest<CentreConfig> fetchLocalGroup() {
        // getCentre may supply the built-in centre here; with search on and nothing chosen, it
        // returns null and no request is made.
        final Centre current = getCentre();
        if (current == null)
            return null;
        // Centre and channel are captured now, so the request uses them even if the state changes
        // before it runs.
        final AppChannel channel = consumerType;
        return new ApiRequest<>(() -> {
            // With a channel, locals come from the channel endpoint; otherwise they come from the
            // centre's organisation.
            ApiResponse<LocalsResponse> response = channel != null
                    ? ApiEndpoints.Organisations.getAppChannelLocals(current, channel).execute()
                    : ApiEndpoints.Organisations.getOrganisationByCentre(current).execute();
            // A failure keeps the server's status and message, passed on under the CentreConfig
            // reply type.
            if (!response.isSuccess())
                return failure(response);
            // No locals is not a failure: the request returns the Unknown policy result with no
            // value.
            if (response.getValue() == null || response.getValue().getLocals().isEmpty())
                return PolicyResult.Unknown.toResponse();
            // Policy types are fetched one after another. A policy whose call fails or that has no
            // text is skipped without failing the request, so only some policies may be stored.
            for (Policy.PolicyType type : Policy.PolicyType.values()) {
                ApiResponse<Policy> policy = ApiEndpoints.Policies.getPolicy(current.getId(), type).execute();
                if (policy.isSuccess() && policy.getValue() != null && policy.getValue().hasPolicyText())
                    policies.put(type, policy.getValue());
            }
            // Locals are replaced only after a successful reply that holds locals, so an earlier
            // list survives a failed or empty fetch.
            locals.clear();
            locals.addAll(response.getValue().getLocals());
            // The first local is returned as the default; this method itself does not call
            // setLocalGroup.
            return PolicyResult.Success.<CentreConfig>toResponse().setValue(toLocalGroup(locals.get(0)));
        });
    }

    /** The failed reply, with its status and message, as a reply of another type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> ApiResponse<T> failure(ApiResponse<?> response) {
        // Clears the value on the reply before the raw cast, so nothing of the old type is read
        // through the new one.
        response.setValue(null);
        return (ApiResponse) response;
    }

    /** A picker of the centre's locals when there is more than one; null otherwise. */
    public FormField buildLocalField() {
        // With zero or one local there is nothing to choose, so no picker is built.
        if (locals.size() < 2)
            return null;
        // Copies the locals, so a later clear or refill of the shared list cannot shift the
        // indexes the listener uses.
        final List<CentreInfo> list = new ArrayList<>(locals);
        ChoiceOption[] options = new ChoiceOption[list.size()];
        for (int i = 0; i < list.size(); i++)
            options[i] = new ChoiceOption(list.get(i).name, String.valueOf(list.get(i).getId()));
        ChoiceField field = new ChoiceField("local", MallcommApplication.getStringResource(R.string.hint_local), options, false);
        field.setOnSelectListener((index, option) -> setLocalGroup(toLocalGroup(list.get(index))));
        return field;
    }

    public Policy getPolicy(Policy.PolicyType type) {
        return policies.get(type);
    }

    /** Whether the centre's privacy policy comes with an opt-in text, so the opt-in is offered. */
    public boolean hasAcceptedPolicy() {
        Policy privacy = policies.get(Policy.PolicyType.PrivacyPolicy);
        // A null accept text and an empty one both count as no opt-in.
        return privacy != null && privacy.getAcceptText() != null && !privacy.getAcceptText().isEmpty();
    }
}
