/*
 * Handles Firebase Cloud Messaging callbacks. onNewToken and fetchToken store the registration
 * token through AppHelper.saveToken. onMessageReceived records the message in DeveloperMode's push
 * log and passes it to handleRemoteMessage. handleRemoteMessage acts only on data messages whose
 * "appid" matches the app's R.integer.appid resource: it bumps badges, loads the referenced
 * category, dispatches the stream action, starts a basket load for food order pushes and finally
 * hands the parsed payload to AppNotificationManager. The static instance is set on each received
 * message so DeveloperMode can replay logged pushes through handleRemoteMessage.
 */
package com.fenvaza.mallcomm.Firebase;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.AppNotifications.AppNotificationManager;
import com.fenvaza.mallcomm.Badging.BadgeManager;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.DeveloperMode;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.api.managers.ActionDispatcher;
import com.fenvaza.mallcomm.api.managers.CacheMode;
import com.fenvaza.mallcomm.api.managers.ContentManager;
import com.fenvaza.mallcomm.stream.CentreConfig;
import com.fenvaza.mallcomm.ordering.OrderApi;
import com.fenvaza.mallcomm.stream.Category;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";

    /**
     * Null until the first onMessageReceived call, so callers of getInstance, such as
     * DeveloperMode's push log, must check for null.
     */
    private static MyFirebaseMessagingService instance;

    public static void setActivity(AppCompatActivity activity){
        if(activity!=null){
            new WeakReference<>(activity);
        }
    }

    public static MyFirebaseMessagingService getInstance(){
        return instance;
    }

    public static void fetchToken(){
        // Asks Firebase for the current instance ID asynchronously; the token is saved only when
        // the task succeeds with a result, and a failed task is dropped without a message.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if(task.isSuccessful() && task.getResult() != null){
                AppHelper.saveToken(task.getResult().getToken());
            }
        });
    }

    private void dispatchPayload(AppNotificationManager.NotificationPayload payload){

        // This service is the Context used to send the notification.
        AppNotificationManager.getInstance().send(this, payload);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Set before handling so that a later replay from the developer push log has a service
        // instance to run on.
        MyFirebaseMessagingService.instance = this;

        Logger.log("GetFeedTask", "get message");

        //
        // Log Push message in Developer Mode
        //
        DeveloperMode.getInstance().logPush(remoteMessage);

        //
        // Hand off processing
        //
        handleRemoteMessage(remoteMessage);

    }

    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);
        // Stores the refreshed token in the same AppHelper.saveToken store that fetchToken uses.
        AppHelper.saveToken(token);
    }


    /**
     * Public so that logged pushes can be replayed. Any exception thrown while processing,
     * including one from the category request or the JSON parsing below, ends processing and goes
     * to MallcommApplication.reportException, so dispatchPayload is skipped for that message.
     */
    public void handleRemoteMessage(RemoteMessage remoteMessage){

        try {

            Logger.log(TAG, "From: " + remoteMessage.getFrom());

            // Check if message contains a data payload.
            Map data = remoteMessage.getData();
            if (data.size() > 0) {
                Logger.log(TAG, "Message data payload: " + data);


                // Stays 0 when the value is null or not an integer. For example, "abc" throws
                // NumberFormatException, which is logged to Crashlytics, and the message is then
                // handled only if R.integer.appid is itself 0.
                int appid = 0;

                if(data.containsKey("appid")){
                    try {
                        if (data.get("appid") != null)
                            appid = Integer.parseInt((String) data.get("appid"));
                    }catch (Exception e){
                        FirebaseCrashlytics.getInstance().log("appid: " + data.get("appid") + ", " + e.getMessage());
                    }


                    if(getResources().getInteger(R.integer.appid) == appid) {

                        AppNotificationManager.NotificationPayload payload = new AppNotificationManager.NotificationPayload();
                        payload.readFromMap(data);

                        // Badges change only for a positive category id and a non-zero increment,
                        // and a negative increment is passed on as it is. The main activity, when
                        // one exists, redraws its badge at once.
                        if(payload.categoryId > 0 && payload.badgeIncrement != 0){
                            BadgeManager.getInstance().incrementBadge(payload.categoryId, payload.badgeIncrement);
                            MainActivity activity = MainActivity.getInstance();

                            if(activity != null){
                                activity.refreshBadge();
                            }
                        }

                        Category category = null;

                        // The cached category is tried first; on a cache miss the category is
                        // requested, the request is executed and its value is taken.
                        if(payload.categoryId != 0){

                            category = ContentManager.getInstance().getCategory(payload.categoryId);

                            if(category == null){
                                category = ContentManager.getInstance().requestCategory(payload.categoryId).execute().getValue();
                            }
                        }

                        // The stream action gets the profile's CentreConfig and the category found
                        // above, which stays null when the payload has no category id.
                        if(payload.streamId != 0){

                            CentreConfig centreConfig = ProfileHelper.getInstance().getProfileSummary();

                            ActionDispatcher.getInstance().dispatch(centreConfig, category, payload.streamId,
                                    CacheMode.REMOTE_OFFLINE)
                                    .execute();

                        }

                        if(payload.hasAction()){
                            String action = payload.getNormalizedAction();

                            // Only "food_order_details" has extra handling; any other normalized
                            // action goes straight on to dispatchPayload.
                            switch (action) {
                                case "food_order_details": {
                                    JSONObject object = new JSONObject(payload.pushData);
                                    JsonUtils.getInt(object, "local_id");
                                    String orderRef = JsonUtils.getString(object, "order_ref");

                                    // Enqueues a basket load for the pushed order_ref and, when
                                    // the response carries a value, posts it on the default
                                    // EventBus for any subscriber.
                                    OrderApi.BasketLoader
                                            .withOrderRef(orderRef)
                                                    .enqueue(response -> {
                                                        if(response.getValue() != null) {
                                                            EventBus.getDefault().post(response.getValue());
                                                        }

                                                    });
                                    break;
                                }
                            }
                        }


                        // Reached for every data message with a matching appid, whether or not it
                        // carried an action.
                        dispatchPayload(payload);
                    }
                }

            }

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                // A notification payload is only logged here; this method builds no notification
                // from it.
                Logger.log(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            }

        }
        catch (Exception e) {
            MallcommApplication.reportException(e);
        }
    }

}
