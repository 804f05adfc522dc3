/*
 * Supplies shared helpers for the app's activities: progress dialogs, keep-screen-on, dialing, and
 * camera, gallery, file, permission and scan flows. Each start method stores a new helper in a
 * field, and onActivityResult and onRequestPermissionsResult later forward results to whichever
 * helpers are stored, so a helper must exist before its result arrives. At most one progress
 * dialog is held in progressDialog; each show method dismisses the old one first, and onDestroy
 * dismisses it. On resume the activity registers itself with the messaging service and handles
 * pending prompts for the alert types a subclass accepts through shouldShowPrompt.
 */
package com.fenvaza.mallcomm;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import androidx.appcompat.app.AppCompatActivity;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Firebase.MyFirebaseMessagingService;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.FilePicker;
import com.fenvaza.mallcomm.Helpers.ImagePicker;
import com.fenvaza.mallcomm.Helpers.PermissionRequester;
import com.fenvaza.mallcomm.QrReader.ScanningActivity;
import com.fenvaza.mallcomm.auth.TaskScheduler;
import com.fenvaza.mallcomm.permissions.PermissionDispatcher;

public class BaseActivity extends AppCompatActivity
{
    /**
     * Opens the dialer with the number filled in rather than placing the call; the number is
     * appended after "tel:", so "0123" becomes tel:0123.
     */
    public void dialPhone(String phone)
    {
        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(i);
    }

    /**
     * Does nothing while the activity is finishing. Otherwise it dismisses and clears the dialog
     * only if the dialog is showing, so a dialog that was created but is hidden stays referenced.
     */
    public void dismissProgress()
    {
        if (isFinishing())
            return;

        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Returns TaskScheduler.process's answer; onResume calls this for each alert type a subclass
     * accepts.
     */
    public boolean handlePrompt(TaskScheduler.AlertType type)
    {
        return TaskScheduler.process(type, this);
    }

    /**
     * Reads the bit from the window's current flags, so it reflects setKeepScreenOn and any other
     * change to the flag.
     */
    public boolean isKeepScreenOn()
    {
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /**
     * Each helper field holds only the latest request's helper; a new start call replaces it, and
     * results are forwarded only to the stored one.
     */
    private ImagePicker imagePicker;
    private FilePicker filePicker;
    private PermissionRequester permissionRequester;
    private ProgressDialog progressDialog;
    private ScanningActivity.ScanResultListener scanListener;

    public void setKeepScreenOn(boolean keepOn)
    {
        if (keepOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Dismissing first keeps a single dialog alive; the finishing check that follows keeps a
     * dialog off a window that is closing.
     */
    public void showProgress()
    {
        // dismiss previous, if any
        dismissProgress();

        if (isFinishing())
            return;

        // create progress
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        // show
        progressDialog.show();
    }

    /**
     * Back can cancel this dialog, which calls listener, but touches outside it cannot. A null or
     * empty tag shows the generic fetching text; otherwise tag itself is the message.
     */
    public void showCancelableProgress(String tag, DialogInterface.OnCancelListener listener)
    {
        // dismiss previous, if any
        dismissProgress();

        if (isFinishing())
            return;

        // show
        if (tag == null || tag.length() == 0)
            progressDialog = ProgressDialog.show(this, MallcommApplication.getStringResource(R.string.please_wait), MallcommApplication.getStringResource(R.string.fetching_data));
        else
            progressDialog = ProgressDialog.show(this, MallcommApplication.getStringResource(R.string.please_wait), tag);

        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(listener);
        progressDialog.show();
    }

    /**
     * The text changes only while a dialog is showing; otherwise the message is dropped and not
     * kept for a later dialog.
     */
    public void setProgressMessage(String message)
    {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.setMessage(message);
    }

    /**
     * Non-cancelable. A non-empty tag is appended to the fetching-for text after one space, so
     * "Offers" gives that text followed by " Offers".
     */
    public void showProgressWithMessage(String tag)
    {
        // dismiss previous, if any
        dismissProgress();

        if (isFinishing())
            return;

        // show
        if (tag == null || tag.length() == 0)
            progressDialog = ProgressDialog.show(this, MallcommApplication.getStringResource(R.string.please_wait), MallcommApplication.getStringResource(R.string.fetching_data));
        else
            progressDialog = ProgressDialog.show(this, MallcommApplication.getStringResource(R.string.please_wait), MallcommApplication.getStringResource(R.string.fetching_data_for) +" "+tag);

        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public AssetManager getAssets()
    {
        // Only on API 21 (at least LOLLIPOP and below LOLLIPOP_MR1) do assets come from this
        // activity's Resources; every other level uses the default lookup.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) ? getResources().getAssets() : super.getAssets();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the code startScan launches with, so only scan results reach scanListener; the
        // pickers and the requester each still receive every result, whatever its code.
        if (requestCode == 10001)
            ScanningActivity.handleResult(resultCode, data, scanListener);
        if (imagePicker != null)
            imagePicker.onActivityResult(this, requestCode, resultCode, data);
        if (filePicker != null)
            filePicker.onActivityResult(this, requestCode, resultCode, data);
        if (permissionRequester != null)
            permissionRequester.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The keyboard is hidden on up, and the superclass still handles every item.
        if (id == android.R.id.home)
            AppHelper.hideKeyboard(this);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (imagePicker != null)
            imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // Every request code is dispatched, after the image picker has seen it.
        PermissionDispatcher.dispatch(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // remember current activity
        TaskScheduler.log("onResume, time_now:" + System.currentTimeMillis());
        // Re-registered on each resume, so the service always holds the activity most recently
        // brought to the front.
        MyFirebaseMessagingService.setActivity(this);

        // check if we have any promised modal prompt to show
        for (TaskScheduler.AlertType type : TaskScheduler.AlertType.values())
            if (shouldShowPrompt(type))
                handlePrompt(type);
    }

    /** Lets a screen run a scheduled task itself; true when it did. None does by default. */
    public boolean handlePluginEvent(TaskScheduler.AlertType type)
    {
        return false;
    }

    /**
     * Subclasses return true for the alert types they want handled on resume; the base accepts
     * none.
     */
    public boolean shouldShowPrompt(TaskScheduler.AlertType type)
    {
        return false;
    }

    /**
     * Replaces any earlier requester, so only this request's results are routed in
     * onActivityResult.
     */
    public void requestAppPermissions(String[] permissions, PermissionRequester.PermissionCallback callback)
    {
        permissionRequester = new PermissionRequester(permissions);
        permissionRequester.request(this, callback);
    }

    public void startImageCapture(Bitmap.CompressFormat format, int size, int compress, ImagePicker.ImagePickerCallback callback)
    {
        imagePicker = new ImagePicker(format, size, compress);
        imagePicker.pickFromCamera(this, callback);
    }

    /**
     * Picks from the gallery, not the camera, with the same format and sizing settings.
     */
    public void startImageCrop(Bitmap.CompressFormat format, int size, int compress, ImagePicker.ImagePickerCallback callback)
    {
        imagePicker = new ImagePicker(format, size, compress);
        imagePicker.pickFromGallery(this, callback);
    }

    public void startImageCompress(Bitmap.CompressFormat format, int size, int compress, ImagePicker.ImagePickerCallback callback)
    {
        imagePicker = new ImagePicker(format, size, compress);
        imagePicker.pickWithChooser(this, callback);
    }

    /**
     * Shares the imagePicker field with the image methods, so starting this replaces any image
     * request in progress.
     */
    public void startFileChooser(ValueCallback<Uri> callback) {
        imagePicker = new ImagePicker(callback);
        imagePicker.launchChooserIntent(this);
    }

    public void pickFiles(String[] mimeTypes, FilePicker.FileCallback callback) {
        filePicker = new FilePicker(mimeTypes, callback);
        filePicker.launch(this);
    }

    /**
     * The listener is stored before launching so onActivityResult can pass the code-10001 result
     * to it.
     */
    public void startScan(ScanningActivity.ScanResultListener listener) {
        scanListener = listener;
        ScanningActivity.launch(this, 10001);
    }
}
