/*
 * Runs the action a feed row's config describes when the row is tapped, and republishes that
 * config through LiveData when a server reply changes it. A handler wraps one ConfigHandler and
 * either a StreamItem or a CentreInfo; each constructor sets the other to null, and branches of
 * execute check which one is present. execute switches on the segue kind. Dial, web, calendar and
 * product order act at once. RSVP, QR code and review requests go through ApiEndpoints and finish
 * in callbacks that show dialogs, toggle progress on MainActivity and, for RSVP, call publishSegue
 * after changing the shared config.
 */
package com.fenvaza.mallcomm.feed.adapter;

import androidx.lifecycle.MutableLiveData;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.WebViewActivity;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.ordering.basket.FoodCategoryListFragment;
import com.fenvaza.mallcomm.api.response.RsvpStatus;
import com.fenvaza.mallcomm.stream.CentreInfo;
import com.fenvaza.mallcomm.stream.StreamItem;
import com.fenvaza.mallcomm.stream.config.ConfigHandler;
import com.fenvaza.mallcomm.dialogs.EventRsvpDialogs;
import com.fenvaza.mallcomm.dialogs.QrCodeDialogs;
import com.fenvaza.mallcomm.dialogs.StreamReviewDialogs;
import com.fenvaza.mallcomm.submit.CalendarHelper;
import com.fenvaza.mallcomm.core.Identifiable;

public class SegueHandler implements Identifiable {
    /**
     * Shared and mutable: RSVP callbacks change its attending and declined flags in place, and
     * getId reads its id.
     */
    private final ConfigHandler segue;
    private final StreamItem listItem;
    private final CentreInfo productItem;

    /**
     * For stream rows: productItem stays null, so the QR branch uses the stream QR request and the
     * product order branch does nothing.
     */
    SegueHandler(StreamItem listItem, ConfigHandler segue) {
        this.listItem = listItem;
        this.productItem = null;
        this.segue = segue;
        // setValue sets the initial value here, while publishSegue uses postValue; the response
        // callbacks call publishSegue after changing segue.
        this.segueData.setValue(segue);
    }
    /**
     * For centre products: listItem stays null, so the RSVP and review branches send no request
     * and the QR branch uses the local code request.
     */
    SegueHandler(CentreInfo productItem, ConfigHandler segue) {
        this.listItem = null;
        this.productItem = productItem;
        this.segue = segue;
        this.segueData.setValue(segue);
    }

    /**
     * Declared below the constructors but initialised before either constructor body runs, because
     * Java runs field initialisers first, so the setValue calls there find it non-null.
     */
    private final MutableLiveData<ConfigHandler> segueData = new MutableLiveData<>();

    private void publishSegue() {
        // postValue may be called from any thread and delivers on the main thread; several posts
        // before delivery collapse into the last value.
        segueData.postValue(segue);
    }

    public MutableLiveData<ConfigHandler> getSegueData() {
        return segueData;
    }

    public void execute() {
        MainActivity activity = MainActivity.getInstance();
        // Without a MainActivity instance nothing happens, since most branches need it for
        // dialogs, progress or navigation.
        if(activity == null) return;
        switch (segue.getSegue()) {
            case segue_dial:
                activity.dialPhone(segue.getUrl());
                break;
            case segue_web_action:
                WebViewActivity.startWithUrlAndTitle(activity, segue.getUrl(), segue.getTitle());
                break;
            case segue_rsvp:
                // Accounts that fail this check are sent to the intro instead; otherwise the tap
                // first fetches the current RSVP status from the server.
                if(ProfileHelper.isNotSingleAccountFlag()) {
                    if(listItem != null) {
                        activity.showProgress();
                        ApiEndpoints.Events.getAttendingEvent(listItem).enqueue(response -> {
                            if(response.isSuccess() && response.getValue() != null) {
                                RsvpStatus status = response.getValue();
                                boolean isAttending = status.isAttending();
                                boolean isDeclined = status.isDeclined();
                                // If the server disagrees with the cached flags, this tap only
                                // syncs them and republishes, and a further tap is needed to
                                // change the RSVP. E.g. cached attending false but server true:
                                // the flag becomes true and no RSVP request is sent.
                                if(isAttending != segue.isAttending() || isDeclined != segue.isDeclined()) {
                                    segue.setAttending(isAttending);
                                    segue.setDeclined(isDeclined);
                                    publishSegue();
                                    activity.dismissProgress();
                                }
                                else {
                                    // In instant mode a tap toggles. Attending removes the RSVP;
                                    // declined shows an information dialog with the segue title;
                                    // neither adds an RSVP with an empty second argument. The flag
                                    // changes only on success, but publishSegue runs either way so
                                    // observers redraw.
                                    boolean isInstantRsvp = MallcommApplication.getBooleanResource(R.bool.rsvp_instant_mode);
                                    if(isInstantRsvp) {
                                        if(isAttending) ApiEndpoints.Events.Rsvp.removeRsvp(listItem).enqueue(result -> {
                                            if(result.isSuccess()) segue.setAttending(false);
                                            activity.dismissProgress();
                                            result.showError(activity);
                                            publishSegue();
                                        });
                                        else if(isDeclined) {
                                            activity.dismissProgress();
                                            ApiResponse.showDialog(activity, MallcommApplication.getStringResource(R.string.information), segue.getTitle(), (di, i) -> {});
                                        }
                                        else {
                                            ApiEndpoints.Events.Rsvp.addRsvp(listItem, "").enqueue(result -> {
                                                if(result.isSuccess()) segue.setAttending(true);
                                                activity.dismissProgress();
                                                result.showError(activity);
                                                publishSegue();
                                            });
                                        }
                                    }
                                    else {
                                        // Otherwise only a decline without attendance gets the
                                        // information dialog. Any other status opens the RSVP
                                        // dialog, and after a successful choice the status is
                                        // fetched again so both flags match the server.
                                        if(isDeclined && !isAttending) {
                                            activity.dismissProgress();
                                            ApiResponse.showDialog(activity, MallcommApplication.getStringResource(R.string.information), segue.getTitle(), (di, i) -> {});
                                        }
                                        else {
                                            activity.dismissProgress();
                                            EventRsvpDialogs.showRsvpDialog(activity, listItem, status, result -> {
                                                if (result.isSuccess())
                                                    ApiEndpoints.Events.getAttendingEvent(listItem).enqueue(result2 -> {
                                                        if (result2.isSuccess() && result2.getValue() != null) {
                                                            RsvpStatus status2 = result2.getValue();
                                                            segue.setAttending(status2.isAttending());
                                                            segue.setDeclined(status2.isDeclined());
                                                            publishSegue();
                                                        }
                                                    });
                                            });
                                        }
                                    }
                                }
                            }
                            else {
                                // A failed or empty status reply ends the spinner and shows the
                                // error; the cached flags are left as they were.
                                activity.dismissProgress();
                                response.showError(activity);
                            }
                        });
                    }
                }
                else
                    ProfileHelper.showIntro();
                break;
            case segue_qr_code:
                if(ProfileHelper.isNotSingleAccountState()) {
                    // request stays null when neither item is set, which skips the call and the
                    // spinner.
                    ApiRequest request = null;
                    String title = "";
                    String subtitle = "";
                    String dateFormat = AppHelper.getDateFormat();
                    if(listItem != null) {
                        request = ApiEndpoints.QrCodes.generateStreamQrCode(listItem, segue);
                        title = listItem.getTitle();
                        long startDate = listItem.getDisplayStartDate();
                        long endDate = listItem.getDisplayEndDate();
                        // Subtitle from the display dates, where 0 or less counts as unset. Both
                        // set gives "start - end", only start gives "start - *", only end gives "*
                        // - end", and neither leaves it empty. Product QR codes get no subtitle.
                        if (startDate > 0 && endDate > 0)
                            subtitle = AppHelper.formatDate(startDate, dateFormat) + " - " + AppHelper.formatDate(endDate, dateFormat);
                        else if (startDate > 0) subtitle = AppHelper.formatDate(startDate, dateFormat) + " - *";
                        else if (endDate > 0) subtitle = "* - " + AppHelper.formatDate(endDate, dateFormat);
                    }
                    else if(productItem != null) {
                        request = ApiEndpoints.QrCodes.generateLocalQrCode(productItem, segue);
                        title = productItem.name;
                    }

                    if(request != null) {
                        activity.showProgress();
                        // Copies are needed because title and subtitle are reassigned above, so
                        // the lambda cannot capture them directly.
                        String finalTitle = title;
                        String finalSubtitle = subtitle;
                        request.enqueue(qrResult -> {
                            if (qrResult.isSuccess() && qrResult.getResultObject() != null) {
                                // The code string is read from the qr_code field of the result
                                // object and shown with the segue's QR colour and icon.
                                String code = JsonUtils.getString(qrResult.getResultObject(), "qr_code");
                                QrCodeDialogs.showQrDialog(activity, segue.qrStyle.getColor(), segue.qrStyle.getIconRes(), finalTitle, finalSubtitle, code);
                            }
                            else qrResult.showError(activity);
                            // Runs after either outcome, so the spinner never outlives the
                            // request.
                            activity.dismissProgress();
                        });
                    }
                }
                else
                    ProfileHelper.exitToIntro();
                break;
            case segue_stream_review:
                if(listItem != null) {
                    // Only a successful non-null reply opens the review dialog; a failure shows
                    // nothing and no spinner is used.
                    ApiEndpoints.Reviews.getReviewStream(listItem.id).enqueue(result -> {
                        if(result.isSuccess() && result.getValue() != null) {
                            StreamReviewDialogs.showStreamReview(activity, result.getValue());
                        }
                    });
                }
                break;
            case segue_add_to_calendar:
                // Skipped when the config carries no calendar event.
                if(segue.getCalendarEvent() != null) {
                    new CalendarHelper(segue.getCalendarEvent()).addToCalendar(activity);
                }
                break;
            case segue_product_order:
                // Emits a food category list screen titled with the segue title for this product's
                // id; stream rows do nothing here.
                if(productItem != null) new ClickEvent().emit(FoodCategoryListFragment.newInstance(segue.getTitle(), productItem.id));
            default:
                break;

        }
    }

    @Override
    public int getId() {
        // Identity is taken from the config, so handlers over configs with the same id report the
        // same id.
        return segue.getId();
    }
}
