/*
 * Builds the app's HTTP API requests, grouped into nested classes by server area, and wraps each
 * one in an ApiRequest without sending anything. Each endpoint method picks a path and a list of
 * "key=value" strings and passes them to one of four factory methods. These return RequestSupplier
 * lambdas that build the URL through AppHelper.buildDefaultUrl and call JsonUtils only when the
 * supplier runs. Parsed variants also hand the ApiResponse to ResponseHandler with a
 * ResponseParser that turns it into a typed result. No state is shared between calls: every
 * supplier run builds a fresh AppHelper and URL.
 */
package com.fenvaza.mallcomm.api;

import android.os.Build;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.Policies.Policy;
import com.fenvaza.mallcomm.api.http.HttpMethod;
import com.fenvaza.mallcomm.api.parser.ResponseHandler;
import com.fenvaza.mallcomm.api.parser.ResponseParser;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.RequestSupplier;
import com.fenvaza.mallcomm.api.response.EmailCheckResponse;
import com.fenvaza.mallcomm.api.response.LocalsResponse;
import com.fenvaza.mallcomm.api.response.ProfileResponse;
import com.fenvaza.mallcomm.api.response.QuickshareCategories;
import com.fenvaza.mallcomm.api.response.RsvpStatus;
import com.fenvaza.mallcomm.api.response.StoreResponse;
import com.fenvaza.mallcomm.api.response.StreamList;
import com.fenvaza.mallcomm.api.response.StreamPage;
import com.fenvaza.mallcomm.api.stream.AppChannel;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.CentreConfig;
import com.fenvaza.mallcomm.stream.CentreInfo;
import com.fenvaza.mallcomm.stream.Review;
import com.fenvaza.mallcomm.stream.StreamItem;
import com.fenvaza.mallcomm.api.model.centres.response.Centre;
import com.fenvaza.mallcomm.api.model.centres.response.CentreList;
import com.fenvaza.mallcomm.api.stream.consumer.model.AccountData;
import com.fenvaza.mallcomm.stream.config.ConfigHandler;
import com.fenvaza.mallcomm.stream.config.ItemsResult;
import com.fenvaza.mallcomm.stream.config.SidebarConfig;
import com.fenvaza.mallcomm.api.stream.config.WhitelabelConfig;
import com.fenvaza.mallcomm.api.stream.config.notification.NotificationModel;
import com.fenvaza.mallcomm.api.stream.theme.app.ThemeConfig;
import com.fenvaza.mallcomm.sso.SsoEmailCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ApiEndpoints {

    /**
     * Sends the alert id and the action string as query parameters, with withProfile false. The
     * raw ApiRequest carries no parsed result type.
     */
    public static ApiRequest getAlertAction(int alertId, String action) {
        return new ApiRequest<>(createGetRequest(false, "analytics/alerts", "alertid=" + alertId, "action=" + action));
    }

    /**
     * Reports the push token for this device together with values read from android.os.Build: the
     * manufacturer, the model and the numeric SDK level. The "os" value is always the fixed string
     * "android".
     */
    public static ApiRequest registerDevice(String uid, String pushToken) {
        return new ApiRequest<>(createGetRequest(false, "devices/set/", "uid=" + uid, "token=" + pushToken, "make=" + Build.MANUFACTURER, "model=" + Build.MODEL, "os=android", "version=" + Build.VERSION.SDK_INT));

    }

    /**
     * The returned lambda is lazy, so nothing is fetched until the supplier is invoked, and each
     * invocation fetches again. ResponseHandler.parse runs the parser against the same ApiResponse
     * object that is then returned, so callers read the parsed result from that response.
     */
    public static <T> RequestSupplier<T> createParsedRequest(ResponseParser<T> responseParser, boolean withProfile, HttpMethod httpMethod, JSONObject body, String path, String... params) {
        // httpMethod and body are not passed on here
        return () -> {
            ApiResponse response = JsonUtils.fetch(new AppHelper().buildDefaultUrl(path, params), withProfile);
            ResponseHandler.parse(response, responseParser);
            return response;
        };
    }

    /**
     * Shortcut for a parsed request with GET and no body. Most typed endpoints below build their
     * suppliers through this method.
     */
    public static <T> RequestSupplier<T> createParsedGetRequest(ResponseParser<T> responseParser, boolean withProfile, String path, String... params) {
        return createParsedRequest(responseParser, withProfile, HttpMethod.GET, null, path, params);
    }

    /**
     * Unlike createParsedRequest, this path forwards the HTTP method and the body to
     * JsonUtils.request and runs no parser. The type parameter T is chosen by the caller and
     * nothing here checks it.
     */
    public static <T> RequestSupplier<T> createJsonRequest(boolean withProfile, HttpMethod httpMethod, JSONObject body, String path, String... params) {
        return () -> {
            return JsonUtils.request(new AppHelper().buildDefaultUrl(path, params), httpMethod, body, withProfile);
        };
    }

    /**
     * Unparsed GET with a null body. The endpoints that return raw or Void ApiRequest objects use
     * this method.
     */
    public static <T> RequestSupplier<T> createGetRequest(boolean withProfile, String path, String... params) {
        return createJsonRequest(withProfile, HttpMethod.GET, null, path, params);
    }

    public static ApiRequest getAlerts() {
        return new ApiRequest<>(createGetRequest(true, "alerts"));
    }

    /**
     * Sends the link id and token with withProfile set, and returns the raw response for the
     * caller to read.
     */
    public static ApiRequest getMagicLink(String id, String token) {
        return new ApiRequest<>(createGetRequest(true, "magic_links", "id=" + id, "token=" + token));
    }

    public static class Analytics {
        /**
         * The char is concatenated as a character, not as its numeric code, so button 'a' produces
         * "button=a".
         */
        public static ApiRequest logAction(int analyticsId, String action, char button) {
            return new ApiRequest<>(createGetRequest(false, "analytics/actions/", "analyticsid=" + analyticsId, "action=" + action, "button=" + button));
        }
    }

    public static class AppConfig {
        /**
         * The timestamp is forwarded to the server unchanged, and the unparsed response is
         * returned.
         */
        public static ApiRequest getBottomBarConfig(long timestamp) {
            return new ApiRequest<>(createGetRequest(true, "app_config/bottom_bar/get", "timestamp=" + timestamp));
        }

        /**
         * ItemsResult::new serves as the parser, so the dashboard layout is turned into an
         * ItemsResult once the supplier runs.
         */
        public static ApiRequest<ItemsResult> getDashboardConfig(long timestamp) {
            return new ApiRequest<>(createParsedGetRequest(ItemsResult::new, true, "app_config/dashboard/get/", "timestamp=" + timestamp));
        }

        public static ApiRequest getMoreMenuConfig(long timestamp) {
            return new ApiRequest<>(createGetRequest(true, "app_config/more_menu/get", "timestamp=" + timestamp));
        }

        public static ApiRequest getMyProfileConfig() {
            return new ApiRequest<>(createGetRequest(true, "app_config/my_profile/get"));
        }

        /**
         * Unlike the other timestamped config endpoints, this one always sends timestamp=0 and
         * takes no argument.
         */
        public static ApiRequest<SidebarConfig> getSidebarConfig() {
            return new ApiRequest<>(createParsedGetRequest(SidebarConfig::new, true, "app_config/sidebar/get/", "timestamp=0"));
        }

        public static ApiRequest<ThemeConfig> getThemeConfig(int centreId) {
            return new ApiRequest<>(createParsedGetRequest(ThemeConfig::new, true, "app_config/theme", "centreid=" + centreId));
        }

        public static ApiRequest<WhitelabelConfig> getWhitelabelConfig(String... keys) {
            // Joins the keys as a comma separated list without spaces or brackets
            String joinedKeys = Arrays.toString(keys).replace("[", "").replace("]", "").replace(" ", "");
            // Example: keys {"a", "b"} become "[a, b]" through Arrays.toString and then "a,b"
            // after the replacements. No keys give "keys=", and a null array gives "keys=null".
            // Spaces inside a key are removed as well.
            return new ApiRequest<>(createParsedGetRequest(WhitelabelConfig::new, true, "app_config/whitelabel", "keys=" + joinedKeys));
        }
    }

    public static class Categories {
        public static ApiRequest getCategories() {
            return new ApiRequest<>(createGetRequest(true, "categories/get"));
        }

        public static ApiRequest<Category> getCategory(int categoryId) {
            // Fetches a single category by id and parses it straight into a Category.
            return new ApiRequest<>(createParsedGetRequest(Category::new, true, "categories/get_single", "categoryid=" + categoryId));
        }

        public static ApiRequest<QuickshareCategories> getQuickshareCategories() {
            return new ApiRequest<>(createParsedGetRequest(QuickshareCategories::new, true, "categories/quickshare"));
        }
    }

    public static class Centres {
        public static ApiRequest<CentreList> getAppCentres() {
            // The result is parsed into a CentreList. getCentres below hits a different path and
            // is left unparsed.
            return new ApiRequest<>(createParsedGetRequest(CentreList::new, true, "centres/app_centres"));
        }

        public static ApiRequest<AccountData> getAppChannels(int centreId) {
            // The response for a centre's app channels is parsed as AccountData, not as a list of
            // AppChannel values.
            return new ApiRequest<>(createParsedGetRequest(AccountData::new, true, "centres/app_channels", "centreid=" + centreId));
        }

        public static ApiRequest getCentres() {
            return new ApiRequest<>(createGetRequest(true, "centres/get"));
        }

        public static ApiRequest getRegistrationAlerts() {
            return new ApiRequest<>(createGetRequest(true, "centres/registration_alerts"));
        }

        /**
         * Same path as Policies.getRegistrationTerms, but this one sends the profile and leaves
         * the response unparsed.
         */
        public static ApiRequest getRegistrationTermsForCentre(int centreId) {
            return new ApiRequest<>(createGetRequest(true, "centres/registration_terms", "centreid=" + centreId));
        }
    }

    public static class Content {
        public static ApiRequest<StreamPage> getContent(int categoryId, long since) {
            // The since value is passed through as given, so the server decides which items to
            // return relative to it.
            return new ApiRequest<>(createParsedGetRequest(StreamPage::new, true, "content/get/", "categoryid=" + categoryId, "since=" + since));
        }

        public static ApiRequest<StreamItem> getContentItem(int categoryId, int itemId) {
            // The item id is sent twice, once as itemid and once as streamid.
            return new ApiRequest<>(createParsedGetRequest(StreamItem::new, true, "content/get_single/", "categoryid=" + categoryId, "itemid=" + itemId, "streamid=" + itemId));
        }

        public static ApiRequest<StreamPage> getNotificationContent(int limit) {
            // Uses the same path as getContent but sends no category or since. It filters with
            // android_notification=1 and deleted=0 and caps the count with limit.
            return new ApiRequest<>(createParsedGetRequest(StreamPage::new, true, "content/get/", "android_notification=1", "deleted=0", "limit=" + limit));
        }

        public static ApiRequest<StreamPage> searchContent(String searchTerm) {
            // Search runs without the profile, unlike the other content endpoints. The term is
            // appended exactly as given.
            return new ApiRequest<>(createParsedGetRequest(StreamPage::new, false, "content/search", "search_term=" + searchTerm));
        }
    }

    public static class Emails {
        /**
         * Not a separate endpoint: it delegates to Profiles.setProfile with old_email first and
         * then email, so it shares the profiles/set path.
         */
        public static ApiRequest changeEmail(String oldEmail, String newEmail) {
            List<String> params = new ArrayList<>();
            params.add("old_email=" + oldEmail);
            params.add("email=" + newEmail);
            return Profiles.setProfile(params);
        }

        public static class EmailVerify {
            public static ApiRequest checkEmailCode(int code) {
                // The numeric code is appended in decimal, and withProfile is false.
                return new ApiRequest<>(createGetRequest(false, "email_verify/check_code", "code=" + code));
            }

            public static ApiRequest<Boolean> isCodeAvailable() {
                // The parser yields false when the call failed or when there is no result object.
                // Otherwise it yields the "code_available" flag read by JsonUtils.getBoolean, so a
                // failed request reads the same as a server answer of false.
                return new ApiRequest<>(createParsedGetRequest(response -> response.isSuccess() && response.getResultObject() != null && JsonUtils.getBoolean(response.getResultObject(), "code_available"), true, "email_verify/code_available"));
            }

            public static ApiRequest requestEmailCode() {
                return new ApiRequest<>(createGetRequest(false, "email_verify/request_code"));
            }
        }
    }

    public static class Events {
        public static ApiRequest<StreamList> getAttendingEvents() {
            return new ApiRequest<>(createParsedGetRequest(StreamList::new, false, "events/attending"));
        }

        public static ApiRequest<RsvpStatus> getAttendingEvent(StreamItem streamItem) {
            // Only the stream item's id is sent, so streamItem must be non-null or building the
            // request throws.
            return new ApiRequest<>(createParsedGetRequest(RsvpStatus::new, false, "events/single_attending", "streamid=" + streamItem.getId()));
        }

        public static class Rsvp {
            public static ApiRequest<Void> addRsvp(StreamItem streamItem, String comment) {
                // The comment is appended as given, next to the stream item's id.
                return new ApiRequest<>(createGetRequest(false, "events/rsvp_add", "streamid=" + streamItem.getId(), "comment=" + comment));
            }

            public static ApiRequest<Void> removeRsvp(StreamItem streamItem) {
                return new ApiRequest<>(createGetRequest(false, "events/rsvp_remove", "streamid=" + streamItem.getId()));
            }
        }
    }

    public static class Locals {
        public static ApiRequest<CentreInfo> getLocal(int localId) {
            // The id goes out under the name request_localid, not localid.
            return new ApiRequest<>(createParsedGetRequest(CentreInfo::new, false, "locals/single", "request_localid=" + localId));
        }

        public static ApiRequest<LocalsResponse> getLocals() {
            return new ApiRequest<>(createParsedGetRequest(LocalsResponse::new, false, "locals"));
        }
    }

    public static class Organisations {
        public static ApiRequest<StoreResponse> getOrganisation(int centreId) {
            // Parsed as StoreResponse, while getOrganisationByCentre uses the same centreid query
            // with the result parsed as LocalsResponse.
            return new ApiRequest<>(createParsedGetRequest(StoreResponse::new, true, "/organisations/get/", "centreid=" + centreId));
        }

        public static ApiRequest<LocalsResponse> getOrganisationByCentre(Centre centre) {
            return new ApiRequest<>(createParsedGetRequest(LocalsResponse::new, true, "organisations/get/", "centreid=" + centre.getId()));
        }

        public static ApiRequest<LocalsResponse> getAppChannelLocals(Centre centre, AppChannel appChannel) {
            // The channel is sent through its toString() value, so that string must match what the
            // server expects.
            return new ApiRequest<>(createParsedGetRequest(LocalsResponse::new, true, "organisations/get_app_channel_locals/",
                                                              "centreid=" + centre.getId(),
                                                              "app_channel=" + appChannel.toString()));
        }
    }

    public static class Policies {
        public static ApiRequest acceptCategoryPolicy(int categoryId, int policyId) {
            // Marks a category policy as accepted without the profile. getCategoryPolicy fetches
            // the same pair with the profile.
            return new ApiRequest<>(createGetRequest(false, "policies/accept_category_policy", "categoryid=" + categoryId, "policyid=" + policyId));
        }

        public static ApiRequest<Policy> getPolicy(int centreId, Policy.PolicyType policyType) {
            // The lambda captures policyType, so the Policy it builds knows its type even though
            // the response is parsed elsewhere. The type is also sent to the server as its code.
            return new ApiRequest<>(createParsedGetRequest(apiResponse -> new Policy(policyType, apiResponse), false, "policies/get", "centreid=" + centreId, "typeid=" + policyType.code));
        }

        public static ApiRequest<Policy> getRegistrationTerms(int centreId) {
            // No policy endpoint is called here. The "results" array from
            // centres/registration_terms is turned into a string and wrapped in a
            // TermsAndConditions Policy with id 0 and the localised agree-to-terms text.
            return new ApiRequest<>(createParsedGetRequest(response -> new Policy(Policy.PolicyType.TermsAndConditions, 0, String.valueOf(JsonUtils.getArray(response.getJsonObject(), "results")), MallcommApplication.getStringResource(R.string.reg_question_agree_to_terms)), false, "centres/registration_terms", "centreid=" + centreId));
        }

        public static ApiRequest getCategoryPolicy(int categoryId, int policyId) {
            return new ApiRequest<>(createGetRequest(true, "policies/get_category_policy", "categoryid=" + categoryId, "policyid=" + policyId));
        }

        public static ApiRequest getMultipleUpdateStatus(String typeIds) {
            // typeIds is a caller-built string sent as one parameter, so the caller must already
            // have formatted any list inside it.
            return new ApiRequest<>(createGetRequest(true, "policies/get_multiple_update_status", "typeids=" + typeIds));
        }
    }

    public static class Profiles {
        public static ApiRequest<ProfileResponse> authenticate(String email, String password) {
            // The plain password never appears in the parameters. Both an MD5 and a Base64 SHA-256
            // form from AppHelper are sent, together with the Android id.
            return new ApiRequest<>(createParsedGetRequest(ProfileResponse::new, false, "profiles/authenticate",
                                                              "email=" + email,
                                                              "password=" + AppHelper.md5(password),
                                                              "password_sha=" + AppHelper.sha256Base64(password),
                                                              "uid=" + AppHelper.getAndroidId())
            );
        }

        public static ApiRequest<ProfileResponse> authenticateSso(String email, String token) {
            // Unlike authenticate, this goes through the unparsed getter even though the declared
            // type is ProfileResponse, so the caller sees the raw JSON response.
            return new ApiRequest<>(createGetRequest(false, "profiles/authenticate_sso",
                                                        "email=" + email,
                                                        "token=" + token,
                                                        "uid=" + AppHelper.getAndroidId()
            ));
        }

        public static ApiRequest<EmailCheckResponse> checkEmail(String email) {
            return new ApiRequest<>(createParsedGetRequest(EmailCheckResponse::new, true, "profiles/check_email", "email=" + email));
        }

        public static ApiRequest<SsoEmailCheck> checkSsoEmail(String email) {
            // Sends the email with the Android id and no profile, and the parser builds an
            // SsoEmailCheck from the answer.
            return new ApiRequest<>(createParsedGetRequest(SsoEmailCheck::new, false, "profiles/sso_check_email",
                                                              "email=" + email,
                                                              "uid=" + AppHelper.getAndroidId())
            );
        }

        public static ApiRequest<ProfileResponse> getProfile() {
            // The Android id goes with every profile fetch, alongside the profile.
            return new ApiRequest<>(createParsedGetRequest(ProfileResponse::new, true, "profiles/get", "uid=" + AppHelper.getAndroidId()));
        }

        public static ApiRequest resetPassword(String email) {
            return new ApiRequest<>(createGetRequest(true, "profiles/reset_password", "email=" + email));
        }

        public static ApiRequest setProfile(List<String> list) {
            // Each list entry must already be a "key=value" string. The list is copied into an
            // array, and the order of entries is the order in the query.
            return new ApiRequest<>(createGetRequest(true, "profiles/set", list.toArray(new String[0])));
        }

        public static ApiRequest setPrimary() {
            return new ApiRequest<>(createGetRequest(true, "profiles/set_primary"));
        }

        public static ApiRequest<ProfileResponse> setupProfile(Centre centre, CentreConfig centreConfig, List<String> list) {
            // The caller's list is changed in place, so reusing it for a second call adds centreid
            // and localid again.
            list.add("centreid=" + centre.getId());
            list.add("localid=" + centreConfig.getId());
            // The no_verification_email=1 flag is added only when the
            // new_login_registration_process boolean resource is true. The other setup methods in
            // this class follow the same rule.
            if (MallcommApplication.getBooleanResource(R.bool.new_login_registration_process)) {
                list.add("no_verification_email=1");
            }
            return new ApiRequest<>(createParsedGetRequest(ProfileResponse::new, true, "profiles/setup", list.toArray(new String[0])));
        }

        public static ApiRequest<ProfileResponse> setupGuestProfile(Centre centre, int localId) {
            // Builds its own list, so, unlike setupProfile, nothing the caller holds is changed.
            List<String> params = new ArrayList<>();
            params.add("centreid=" + centre.getId());
            params.add("localid=" + localId);
            if (MallcommApplication.getBooleanResource(R.bool.new_login_registration_process)) {
                params.add("no_verification_email=1");
            }
            return new ApiRequest<>(createParsedGetRequest(ProfileResponse::new, true, "profiles/setup_guest", params.toArray(new String[0])));
        }

        public static ApiRequest<ProfileResponse> registerConsumerGuest(CentreConfig centreConfig, List<String> list) {
            // Appends to the caller's list as well, and sends the local id under register_localid.
            // withProfile is false here.
            list.add("register_localid=" + centreConfig.getId());
            if (MallcommApplication.getBooleanResource(R.bool.new_login_registration_process)) {
                list.add("no_verification_email=1");
            }
            return new ApiRequest<>(createParsedGetRequest(ProfileResponse::new, false, "profiles/register_consumer_guest", list.toArray(new String[0])));
        }
    }

    public static class QrCodes {
        public static ApiRequest generateLocalQrCode(CentreInfo centreInfo, ConfigHandler configHandler) {
            // Both QR methods hit the same path. The server can tell them apart only by whether
            // localid or streamid is present, and both send the key from ConfigHandler.
            return new ApiRequest<>(createGetRequest(true, "qr_codes/generate",
                                                         "localid=" + centreInfo.getId(),
                                                         "key=" + configHandler.getKey()));
        }

        public static ApiRequest generateStreamQrCode(StreamItem streamItem, ConfigHandler configHandler) {
            return new ApiRequest<>(createGetRequest(true, "qr_codes/generate",
                                                         "streamid=" + streamItem.getId(),
                                                         "key=" + configHandler.getKey()));
        }
    }

    public static class Reviews {
        public static ApiRequest dismissReview(int streamId) {
            // All review endpoints run with withProfile false and take the stream id as a plain
            // int.
            return new ApiRequest<>(createGetRequest(false, "reviews/dismiss", "streamid=" + streamId));
        }

        public static ApiRequest<Review> getReviewAlert() {
            return new ApiRequest<>(createParsedGetRequest(Review::new, false, "reviews/alert"));
        }

        public static ApiRequest<Review> getReviewStream(int streamId) {
            return new ApiRequest<>(createParsedGetRequest(Review::new, false, "reviews/stream_get", "streamid=" + streamId));
        }

        public static ApiRequest removeReview(int streamId) {
            return new ApiRequest<>(createGetRequest(false, "reviews/remove", "streamid=" + streamId));
        }

        public static ApiRequest submitReview(int streamId, int rating, String comment) {
            // The rating is not range-checked here, so any int is sent.
            return new ApiRequest<>(createGetRequest(false, "reviews/submit", "streamid=" + streamId, "rating=" + rating, "comment=" + comment));
        }
    }

    public static class Notifications {
        public static ApiRequest<List<NotificationModel>> getSchedule() {
            // The whole response array is mapped through NotificationModel.fromJsonArray, so the
            // result is a list, not a single model.
            return new ApiRequest<>(createParsedGetRequest(response -> NotificationModel.fromJsonArray(response.getJsonArray()), true, "notifications/schedule"));
        }
    }

    public static class Profile {
        public static ApiRequest getAvatar(long avatarTimestamp) {
            // Belongs to a separate nested class from Profiles and uses the profile/avatar path.
            // The avatar timestamp is forwarded unchanged.
            return new ApiRequest<>(createGetRequest(true, "profile/avatar/get", "avatar_timestamp=" + avatarTimestamp));
        }
    }
}
