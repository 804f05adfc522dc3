/*
 * launch starts the system picker, and the owning activity must pass its onActivityResult calls to
 * this object. That method reads the chosen file off the main thread and then gives the callback
 * the data URI. The callback is cleared on the first matching result, so each picker delivers one
 * answer and ignores later results. A cancel, or a result without a Uri, reaches onCancel, and a
 * read failure reaches onResult with null.
 */
package com.fenvaza.mallcomm.Helpers;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.data.TaskCallback;
import com.fenvaza.mallcomm.data.TaskRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick one document of the given MIME types and hands it over as a data URI
 * ("data:<type>;base64,<content>"), read in the background.
 */
public class FilePicker {
    public static final int REQUEST_CODE = 988;

    public interface FileCallback {
        void onCancel();

        /** dataUri is null when the file could not be read. */
        void onResult(String dataUri);
    }

    private final String[] mimeTypes;
    private FileCallback callback;

    public FilePicker(String[] mimeTypes, FileCallback callback) {
        this.mimeTypes = mimeTypes;
        this.callback = callback;
    }

    /** The result comes back through the activity's onActivityResult with REQUEST_CODE. */
    public void launch(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE);
    }

    /** Ignores results of other requests; the callback is used once. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        final FileCallback done = callback;
        // The callback is cleared before the read starts, so a repeated result during the read
        // does nothing.
        callback = null;
        final Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
        if (uri == null) {
            done.onCancel();
            return;
        }
        final ContentResolver resolver = activity.getContentResolver();
        TaskRunner.execute(new TaskCallback() {
            private String dataUri;

            @Override
            public void doInBackground() {
                try {
                    byte[] bytes = read(resolver, uri);
                    // When the resolver reports no type, application/octet-stream is used, so the
                    // URI always has a type part.
                    String type = resolver.getType(uri);
                    // NO_WRAP keeps the base64 text on a single line, with no line breaks inside
                    // the URI.
                    dataUri = "data:" + (type != null ? type : "application/octet-stream") + ";base64,"
                            + Base64.encodeToString(bytes, Base64.NO_WRAP);
                } catch (Exception e) {
                    // On failure dataUri stays null, and onPostExecute passes that null to the
                    // callback as the failed read.
                    MallcommApplication.reportException(e);
                }
            }

            @Override
            public void onPostExecute() {
                done.onResult(dataUri);
            }
        });
    }

    /** The whole content behind the Uri (empty when the resolver gives no stream). */
    public static byte[] read(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // A null stream gives an empty array; the loop ends at the first read of 0 or fewer
            // bytes, and -1 marks the end of the stream.
            while (in != null && (read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
