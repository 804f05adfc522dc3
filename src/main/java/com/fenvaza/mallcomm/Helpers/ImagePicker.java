/*
 * Lets an activity get an image from the camera, the gallery, or a chooser offering both, and
 * hands it back either as a Base64 string or as a raw uri. A pick method records the callback and
 * the source, then launches at once if checkPermissions finds permission codes 0 and 1 held.
 * Otherwise it waits for the host to forward onRequestPermissionsResult, which continues the same
 * launch. The host must also forward onActivityResult, which resolves the picked or captured uri
 * and either passes it to the stored ValueCallback or encodes it in a background EncodeImageTask.
 * Both callbacks are cleared after each result, so one pick answers at most once.
 */
package com.fenvaza.mallcomm.Helpers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.permissions.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    // region Lifecycle

    public ImagePicker(Bitmap.CompressFormat format, int quality, int maxSize) {
        this.compressFormat = format;
        this.quality = quality;
        this.maxSize = maxSize;

        // Both constructors use the same file name, so every picker writes captures to the same
        // cache path and each new capture replaces the last. The authority must match a
        // FileProvider declared for the app, or getUriForFile throws.
        this.tempFile = getCacheImageFile(MallcommApplication.getInstance(), "mallcomm_image_upload.jpg");
        this.outputUri = FileProvider.getUriForFile(MallcommApplication.getInstance(), "com.mallcommapp.klepierre.provider", tempFile);

        // Every launch passes this code to startActivityForResult. onActivityResult does not
        // compare it, so the host decides which results to forward.
        this.requestCode = 987;
    }

    public ImagePicker(ValueCallback<Uri> filePathCallback) {
        // The ValueCallback path returns the uri without using these settings. They reach image
        // processing only through the chooser dialog branch or an EncodeImageTask, and
        // onActivityResult skips the task while filePathCallback is set.
        this.compressFormat = Bitmap.CompressFormat.JPEG;
        this.quality = 100;
        this.maxSize = 1024;

        this.tempFile = getCacheImageFile(MallcommApplication.getInstance(), "mallcomm_image_upload.jpg");
        this.outputUri = FileProvider.getUriForFile(MallcommApplication.getInstance(), "com.mallcommapp.klepierre.provider", tempFile);

        this.requestCode = 987;
        // A non-null filePathCallback makes results go back as a uri, and launchChooserIntent
        // requires it before launching anything.
        this.filePathCallback = filePathCallback;
    }

    // endregion

    // region ImagePickerCallback

    public interface ImagePickerCallback {
        void onPickFailed(Exception reason);

        void onPickSuccess(String base64Selection);

        void onPickStarted();
    }

    // endregion

    // region Inner classes

    public enum ImageSource {
        OpenChooserIntent,
        OpenChooserDialog,
        OpenCamera,
        OpenChooseImage
    }

    /**
     * Compresses and encodes off the main thread. Its Object result is a String on success, an
     * Exception on failure, or null when maxSize is negative or compression gives no bytes; a null
     * result reaches neither callback method.
     */
    private class EncodeImageTask extends AsyncTask<Uri, Void, Object> {

        // region Inner properties

        BaseActivity context;
        ImagePickerCallback callback;

        // endregion

        // region Lifecycle

        public EncodeImageTask(BaseActivity context, ImagePickerCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        // endregion

        // region Overrides

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before the background work, so onPickStarted is
            // delivered before encoding begins.
            if (callback != null) {
                callback.onPickStarted();
            }
        }

        @Override
        protected Object doInBackground(Uri... uri) {
            try {
                if (maxSize < 0) {
                    return null;
                }

                byte[] imgBytes = DensityUtils.compressImage(context, uri[0], maxSize, compressFormat, quality);
                if (imgBytes == null) {
                    return null;
                }

                // Base64.DEFAULT wraps its output, so the string contains line breaks every 76
                // characters.
                return Base64.encodeToString(imgBytes, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                // Returning the exception instead of throwing lets onPostExecute deliver it on the
                // main thread through onPickFailed.
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            if (callback != null) {
                if (result instanceof String) {
                    callback.onPickSuccess((String) result);
                } else if (result instanceof Exception) {
                    callback.onPickFailed((Exception) result);
                }
            }

            // Dropping both references after delivery keeps the finished task from holding the
            // activity.
            callback = null;
            context = null;
        }

        // endregion
    }

    // endregion

    // region Inner Properties

    final Bitmap.CompressFormat compressFormat;
    final int quality;
    final int maxSize;

    final File tempFile;
    final Uri outputUri;
    int requestCode;

    /**
     * Stays on the chooser until a pick method sets another source. launchPicker and the
     * permission-result continuation both read it.
     */
    ImageSource source = ImageSource.OpenChooserIntent;
    ImagePickerCallback callback;
    ValueCallback<Uri> filePathCallback;

    // endregion

    // region Static

    public static File getCacheImageFile(Context context, String fileName) {
        // Images go in an "images" folder under the app cache directory. The folder is created on
        // first use, and the file name alone selects the file.
        File dir = new File(context.getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdir();
        }

        return new File(dir, fileName);
    }

    // endregion

    // region Methods

    public boolean checkPermissions(BaseActivity context) {
        // Requests permission 0 first and asks for 1 only once 0 is held, so at most one request
        // is outstanding. Returns true only when both are held; false means the launch continues
        // in onRequestPermissionsResult.
        boolean canTakePhoto = PermissionUtil.hasPermission(context, 0);

        if (!canTakePhoto) {
            PermissionUtil.requestPermission(context, 0);
        } else if (!PermissionUtil.hasPermission(context, 1)) {
            PermissionUtil.requestPermissionWithRationale(context, 1, false);
        } else {
            return true;
        }

        return false;
    }

    public void onActivityResult(BaseActivity context, int requestCode, int resultCode, Intent data) {
        boolean isSuccess = false;
        // Without permission 1, every result counts as a failure, even a successful pick.
        boolean canReadStorage = PermissionUtil.hasPermission(context, 1);

        if (canReadStorage && resultCode == Activity.RESULT_OK) {
            // When the result carries no uri, the output file's uri is used instead; camera
            // launches asked the capture to be written there.
            Uri uri = data == null ? null : data.getData();
            if (uri == null) {
                uri = outputUri;
            }

            if (uri != null) {
                isSuccess = true;
                if (filePathCallback != null) {
                    // Pass the uri back to the waiting callback
                    filePathCallback.onReceiveValue(uri);
                } else {
                    // The task takes the callback now, because the field is cleared below before
                    // the task finishes.
                    EncodeImageTask task = new EncodeImageTask(context, callback);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
                }
            }
        }

        if (!isSuccess) {
            // A waiting ValueCallback always gets an answer, with null on cancel or failure. The
            // other callback hears only about an OK result lost to missing permission 1, and a
            // cancelled pick calls nothing.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            } else if (callback != null && resultCode == Activity.RESULT_OK) {
                callback.onPickFailed(new SecurityException("Storage read permission not granted"));
            }
        }

        // Clearing both ends this pick, so a later result without a new pick call finds no
        // callbacks.
        filePathCallback = null;
        callback = null;
    }

    public void onRequestPermissionsResult(BaseActivity context, int requestCode, String[] permissions, int[] grantResults) {
        // the permission requests are codes 0 and 1 (PermissionUtil); a pick must be waiting
        if (callback != null || filePathCallback != null) {
            if (requestCode == 0) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (PermissionUtil.hasPermission(context, 1)) {
                        launchPicker(context);
                    } else {
                        PermissionUtil.requestPermissionWithRationale(context, 1, false);
                    }
                } else {
                    launchPicker(context);
                }
            }

            if (requestCode == 1) {
                launchPicker(context);
            }
        }
    }

    public void launchPicker(BaseActivity context) {
        // Each intent branch catches launch failures and only prints them, so when no activity
        // handles the intent, nothing is delivered to the stored callbacks.
        switch (source) {
            case OpenChooseImage:
                try {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    context.startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case OpenCamera:
                try {
                    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                    context.startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case OpenChooserIntent:
                try {
                    // Camera apps that write to the output uri.
                    final List<Intent> cameraIntents = new ArrayList<>();

                    // Each activity that handles image capture gets its own explicit intent
                    // writing to the shared output uri. For example, two camera apps add two
                    // camera entries to the chooser next to the content pickers.
                    final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Camera entries are offered only when both permissions are held.
                    if (PermissionUtil.hasPermission(context, 0) && PermissionUtil.hasPermission(context, 1)) {
                        final PackageManager packageManager = context.getPackageManager();
                        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
                        for (ResolveInfo res : listCam) {
                            final String packageName = res.activityInfo.packageName;
                            final Intent intent = new Intent(captureIntent);
                            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                            intent.setPackage(packageName);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                            cameraIntents.add(intent);
                        }
                    }

                    // Filesystem.
                    final Intent galleryIntent = new Intent();
                    galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                    galleryIntent.setType("image/*");

                    // Chooser of filesystem options.
                    final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");

                    // Add the camera options.
                    if (cameraIntents.size() > 0) {
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
                    }

                    context.startActivityForResult(chooserIntent, requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Hands off to MainActivity's crop and capture methods, passing JPEG and this picker's
            // quality, maxSize and callback. The dialog is cancelable, so dismissing it starts
            // neither.
            case OpenChooserDialog:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dialogView = inflater.inflate(R.layout.custom_plugin_image_dialog, null);
                dialogBuilder.setView(dialogView);

                TextView takePhotoTextView = dialogView.findViewById(R.id.takePhotoTextView);
                TextView chooseTextView = dialogView.findViewById(R.id.chooseTextView);

                final AlertDialog dialog = dialogBuilder.create();

                chooseTextView.setOnClickListener(v -> {
                    dialog.dismiss();
                    MainActivity.getInstance().startImageCrop(Bitmap.CompressFormat.JPEG, quality, maxSize, callback);
                });
                takePhotoTextView.setOnClickListener(v -> {
                    dialog.dismiss();
                    MainActivity.getInstance().startImageCapture(Bitmap.CompressFormat.JPEG, quality, maxSize, callback);
                });

                dialog.setCancelable(true);
                dialog.show();
                break;
        }
    }

    public void pickFromCamera(BaseActivity context, ImagePickerCallback callback) {
        // All three callback-based pick methods follow one pattern: store the callback and source,
        // then launch only if permissions are already held.
        this.callback = callback;
        this.source = ImageSource.OpenCamera;
        if (checkPermissions(context)) {
            launchPicker(context);
        }
    }

    public void pickFromGallery(BaseActivity context, ImagePickerCallback callback) {
        this.callback = callback;
        this.source = ImageSource.OpenChooseImage;
        if (checkPermissions(context)) {
            launchPicker(context);
        }
    }

    public void launchChooserIntent(BaseActivity context) {
        // Acts only while a ValueCallback from the second constructor is still waiting. Once
        // onActivityResult has cleared it, this call does nothing.
        if (filePathCallback != null) {
            this.source = ImageSource.OpenChooserIntent;
            if (checkPermissions(context)) {
                launchPicker(context);
            }
        }
    }

    public void pickWithChooser(BaseActivity context, ImagePickerCallback callback) {
        this.callback = callback;
        this.source = ImageSource.OpenChooserIntent;
        if (checkPermissions(context)) {
            launchPicker(context);
        }
    }

    // endregion
}
