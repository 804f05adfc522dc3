package com.fenvaza.mallcomm.auth;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.DataBaseWithORM.Document;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.NetworkUtils.ConnectionFactory;
import com.fenvaza.mallcomm.Helpers.RegionHelper;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.WebViewActivity;
import com.fenvaza.mallcomm.storage.management.StorageManagement;
import com.fenvaza.mallcomm.stream.StreamItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

public class DocumentDownloadTask extends AsyncTask<Void, Void, File> {
    String url;
    BaseActivity activity;
    /**
     * While this is null, onPostExecute itself opens or shares a PDF, opens other files in a web
     * view, or shows a failure toast.
     */
    Callback callback = null;
    /**
     * Stays 0 with the URL constructor; doInBackground gives up only when both this and categoryId
     * are 0 or below.
     */
    int streamId = 0;
    int categoryId = 0;
    /**
     * Read only for PDFs when no callback is set; non-PDF files open in the web view whatever the
     * action.
     */
    DocumentAction action;

    public enum DocumentAction {ShareDocument, OpenDocument}

    public abstract static class Callback {
        public abstract void onPdfReady(Uri pdf, String type);
        public abstract void onFileReady(String filename);

        boolean showDialog = false;
        public Callback(boolean showProgressDialog){
            showDialog = showProgressDialog;
        }
    }

    /**
     * Copies the item's id, category id and file URL; the title read here is not stored.
     */
    public DocumentDownloadTask(BaseActivity activity, StreamItem streamItem, DocumentAction action){
        String title = streamItem.getTitle();
        this.activity = activity;
        streamId = streamItem.getId();
        categoryId = streamItem.getCategoryId();
        url = streamItem.getFile();
        this.action = action;
    }

    public DocumentDownloadTask(BaseActivity activity, String url, int categoryId, DocumentAction action){
        this.activity = activity;
        this.categoryId = categoryId;
        this.url = url;
        this.action = action;
    }

    /**
     * Returns this so it can be chained onto the constructor before executeOnExecutor.
     */
    public DocumentDownloadTask setCallback(Callback callback){
        this.callback = callback;
        return this;
    }

    private static String getFileName(String filePath){
        try {
            Logger.log("GetMyFileTask.GetFilename", filePath);

            if (filePath.contains("?")){
                filePath = filePath.substring(0, filePath.indexOf('?'));
                Logger.log("GetMyFileTask.GetFilename", filePath);
            }
            int i = filePath.lastIndexOf('/');
            return filePath.substring(i + 1);
        } catch (Exception e){
            e.printStackTrace();
            Logger.log("GetMyFileTask.GetFilename", "Error");
        }

        return null;
    }

    /**
     * A null or empty name shows a centred long toast and returns false; with a null context the
     * toast is skipped but the result is still false.
     */
    public static boolean validateFileName(Context context, String filename){
        if (filename == null || filename.length() == 0) {
            try {
                if (context != null){
                    Toast toast = Toast.makeText(context, context.getString(R.string.no_file_to_download), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    public static boolean validateItemFile(StreamItem item){
        // Uses the application instance as the context, so the toast can appear without an
        // activity.
        return validateFileName(MallcommApplication.getInstance(), item.file);
    }

    /**
     * Deletes everything inside the documents folder, including the region and id subfolders.
     * The documents folder itself is kept.
     */
    public static void clearCache(){
        Context context = MallcommApplication.getInstance();
        File dir = context.getCacheDir();
        File destination = new File(dir, "documents");

        StorageManagement.StorageManager.deleteContents(destination);
    }

    /**
     * Streams the response body in 1 KB chunks to a temporary file beside the destination, then
     * moves it over what is there, so a failed copy leaves the destination untouched.
     * Both streams are closed even when the copy fails, and close errors are only printed.
     */
    private void downloadTo(String filePath, File destination) throws IOException {
        Logger.log("GetMyFileTask", "downloading: " + filePath);

        InputStream input = null;
        FileOutputStream output = null;
        // The partial file sits next to the target, e.g. "report.pdf.part", so the rename below
        // stays within one folder.
        File temp = new File(destination.getPath() + ".part");
        try {
            URL url = new URL(filePath);

            input = ConnectionFactory.getInstance().openConnection(url).getInputStream();
            output = new FileOutputStream(temp);

            byte data[] = new byte[1024];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = input.read(data)) > 0) {
                output.write(data, 0, count);
            }
            output.flush();
        } finally {
            if (input != null){
                try {
                    input.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (output != null){
                try {
                    output.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        if (!temp.renameTo(destination)) {
            temp.delete();
            throw new IOException("Could not move download to " + destination);
        }
    }

    /**
     * Every launcher uses THREAD_POOL_EXECUTOR, so several downloads can run at once instead of
     * queuing on the serial default executor.
     */
    public static void openItem(BaseActivity activity, StreamItem item){
        DocumentDownloadTask task = new DocumentDownloadTask(activity, item, DocumentAction.OpenDocument);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void openItemWithCallback(BaseActivity activity, StreamItem item, Callback callback){
        DocumentDownloadTask task = new DocumentDownloadTask(activity, item, DocumentAction.OpenDocument).setCallback(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void openById(BaseActivity activity, String url, int categoryId){
        DocumentDownloadTask task = new DocumentDownloadTask(activity, url, categoryId, DocumentAction.OpenDocument);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void openByIdWithCallback(BaseActivity activity, String url, int categoryId, Callback callback){
        DocumentDownloadTask task = new DocumentDownloadTask(activity, url, categoryId, DocumentAction.OpenDocument)
                .setCallback(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void shareById(BaseActivity activity, String url, int categoryId){
        DocumentDownloadTask task = new DocumentDownloadTask(activity, url, categoryId, DocumentAction.ShareDocument);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Resolves a relative name such as "fr/42/report.pdf" under cache/documents and creates its
     * subfolders; a name like "../x" resolves outside that folder and throws
     * IllegalArgumentException.
     */
    public static File getCacheFile(Context context, String fileName){
        File dir = context.getCacheDir();
        File parent = new File(dir, "documents");
        File destination = new File(parent, fileName);

        if (!isInsideFolder(parent, destination))
            throw new IllegalArgumentException("File name points outside the documents folder: " + fileName);

        destination.getParentFile().mkdirs();
        Logger.log("GetMyFileTask", "getFile() " + destination.toString());

        return destination;
    }

    /**
     * The separator is appended so that a sibling such as "/cache/documents2/a" does not pass the
     * prefix test for "/cache/documents"; a canonicalisation error counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file){
        try {
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e){
            return false;
        }
    }

    private File getDocumentFile(String fileName){
        return getCacheFile(activity, fileName);
    }

    /**
     * Case-insensitive extension check; doInBackground handles only names that pass it and returns
     * null for all others.
     */
    public static boolean isDocumentFile(String filename){
        if (filename != null) {
            filename = filename.toLowerCase();
            if (filename.endsWith(".pdf") || filename.endsWith(".png") || filename.endsWith(".jpg") || filename.endsWith(".jpeg"))
                return true;
        }
        return false;
    }

	public static boolean isViewableUrl(String fileUrl) {
		return isMediaImageUrl(fileUrl) || isPdfUrl(fileUrl);
	}
    /**
     * The "/media?" test uses the URL as given, while the "mt=" and extension tests use its
     * lower-cased form.
     */
    public static boolean isImageUrl(String fileUrl) {
        boolean isImage = false;
        if (fileUrl != null && fileUrl.length() > 0) {
            String lastPath = fileUrl.toLowerCase();
            if ((fileUrl.contains("/media?")
                    && (lastPath.contains("mt=png")
                        || lastPath.contains("mt=jpg")
                        || lastPath.contains("mt=jpeg")))
                    || lastPath.endsWith(".png")
                    || lastPath.endsWith(".jpg")
                    || lastPath.endsWith(".jpeg")) {
                isImage = true;
            }
        }
        return isImage;
    }
    /**
     * Accepts mt=pdf as well as the three image types, so a media PDF URL also satisfies
     * isViewableUrl through this check.
     */
    public static boolean isMediaImageUrl(String fileUrl) {
         boolean isImage = false;
         if (fileUrl != null && fileUrl.length() > 0) {
             String lastPath = fileUrl.toLowerCase();
             if (fileUrl.contains("/media?")){
                 if (lastPath.contains("mt=pdf")
                 		 || lastPath.contains("mt=png")
                         || lastPath.contains("mt=jpg")
                         || lastPath.contains("mt=jpeg")) {
                     isImage = true;
                 }
             }
         }
         return isImage;
     }

    /**
     * Any URL containing ".pdf" anywhere counts unless it contains "pdfviewer": "…/doc.pdf?x=1" is
     * true, "…/pdfviewer?f=a.pdf" is false.
     */
    public static boolean isPdfUrl(String fileUrl) {
        boolean isPdf = false;
        if (fileUrl != null && fileUrl.length() > 0) {
            String lastPath = fileUrl.toLowerCase();
            if ((fileUrl.contains("/media?") && fileUrl.contains("mt=pdf"))
                    || (lastPath.contains(".pdf") && !lastPath.contains("pdfviewer"))) {
                isPdf = true;
            }
        }
        return isPdf;
    }

    @Override
    protected  java.io.File doInBackground(Void... params) {
		Logger.log("GetMyFileTask", "start");

        // Cancellation is checked between the slow steps because the dialog cancels with
        // cancel(false), which does not interrupt this thread.
        if (isCancelled())
            return null;

        // Without either id no Document record can be matched, so the task reports the error and
        // returns null, and onPostExecute treats that as a failed download.
        if (categoryId <= 0 && streamId <= 0){
            MallcommApplication.reportException(new Exception("GetMyFileTask called with no category or stream id"));
            return null;
        }

        // For each expired record, its file is deleted, then its parent folder if that is left
        // empty, then the record; an error is reported and the loop moves on to the next record.
        List<Document> existingDocuments = Document.getExpiredDocuments();
        if (existingDocuments != null) {
            for (Document doc : existingDocuments) {
                try {
                    File f = getDocumentFile(doc.getLocalPath());
                    Logger.log("GetMyFileTask", f.delete() + " deleting " + f.toString());
                    File parent = f.getParentFile();
                    if (parent.list().length == 0)
                        Logger.log("GetMyFileTask", parent.delete() + " deleting " + parent.toString());

                    doc.delete();
                } catch (Exception e){
                    MallcommApplication.reportException(e);
                }
            }
        }

        if (isCancelled())
            return null;

        Document document = Document.find(categoryId, streamId);
        if (isCancelled())
            return null;

        String filepath = url;

        String filename = null;
        // A media URL is asked for JSON, whose results give the real filename and download URL; if
        // the lookup throws, the filename stored in an existing record is used, and if there are
        // no results the filename stays null and nothing is returned.
        if (filepath.contains("/media?")){
        	filepath += "&display=json";
        	try {
        		JSONObject json = JsonUtils.getJson(filepath);
        		if (json.has("results")){
        			JSONObject results = json.getJSONObject("results");
        			filename = results.getString("filename");
        			filepath = results.getString("url");
        		}
        	} catch (Exception e){
                if (document != null)
                    filename = document.getFilename();
            }
        } else {
            filename = getFileName(filepath);
        }

        if (isCancelled())
            return null;

        try {
            // The filename must be non-null and a pdf, png, jpg or jpeg name; anything else falls
            // through to return null.
            if (filename != null && isDocumentFile(filename)) {
                boolean needsDownload = false;
                if (document != null) {
                    // An existing record downloads again only when hasChanged reports a different
                    // filename or URL.
                    needsDownload = document.hasChanged(filename, filepath);
                } else {
                    // The new record is saved first so that its id can form the local path, e.g.
                    // country "fr", id 42 gives "fr/42/report.pdf".
                    document = new Document(filename, filepath, categoryId, streamId);
                    document.save();

                    String parent = RegionHelper.getInstance().getCountryCode().toString().toLowerCase();
                    final String path = parent + File.separatorChar + document.getId() + File.separatorChar + filename;
                    document.setLocalPath(path);

                    needsDownload = true;
                }

                File f = getDocumentFile(document.getLocalPath());
                Logger.log("GetMyFileTask", "file: " + f.toString());

                // Files under 3000 bytes are fetched again even when nothing has changed. The
                // download uses the resolved filepath. A failed download is only printed, and the
                // existing file is still returned.
                if (needsDownload || f.length() < 3000) {
                    try {
                        downloadTo(filepath, f);
                        document.setSource(filename, filepath);
                        document.markDownloaded();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The record is touched and saved even when no download took place, and also when
                // the download failed.
                document.touch();
                document.save();

                return f;
            }
        } catch (Exception e){
            MallcommApplication.reportException(e);
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        // the callback can optionally display the progress dialog itself, or we can show for it
        if (callback == null || callback.showDialog) {
            // Cancelling the dialog only flags the task; the background work stops at its next
            // isCancelled check.
            activity.showCancelableProgress(activity.getString(R.string.downloading), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(false);
                }
            });
        }
    }

    @Override
    protected void onPostExecute(File f) {
        Logger.log("GetMyFileTask", "onPostExecute");

        // Runs before the cancellation check so that a dialog shown by onPreExecute is always
        // closed.
        activity.dismissProgress();
        if (isCancelled())
            return;

        if (f != null && f.exists()) {
            Logger.log("GetMyFileTask", "File: " + f.toString());
            if (f.getName().endsWith(".pdf")) {
                try {
                    // The authority string must match a FileProvider declared for the app,
                    // otherwise getUriForFile throws and the generic catch below only prints it.
                    Uri uri = FileProvider.getUriForFile(activity, "com.mallcommapp.klepierre.provider", f);
                    Logger.log("GetMyFileTask4", Uri.fromFile(f).getPath());

                    // A callback takes precedence over the action, so setting one disables the
                    // built-in share and view intents.
                    if (callback != null)
                        callback.onPdfReady(uri, "application/pdf");
                    else if (action == DocumentAction.ShareDocument) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("application/pdf");
                        // The read grant lets the receiving app open the content URI without
                        // storage permission.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(Intent.createChooser(shareIntent, "Share"));
                    } else if (action == DocumentAction.OpenDocument) {
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setDataAndType(uri, "application/pdf");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        }
                        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(target);
                    }
                } catch (ActivityNotFoundException anf) {
                    Logger.log("GetMyFileTask4", "activity not found");
                    Toast.makeText(activity, activity.getString(R.string.unable_to_open_pdf), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
            	String localUrl = "file://" + f.toString();
                if (callback != null)
                    callback.onFileReady(localUrl);
                else {
                    Logger.log("GetMyFileTask", "empty callback");
                    openWebView(localUrl);
                }
            }
        } else {
            // Reached when doInBackground returned null or the file no longer exists; a callback
            // receives null, otherwise a centred failure toast is shown.
            if (callback != null)
                callback.onFileReady(null);
            else {
                Toast toast = Toast.makeText(activity, activity.getString(R.string.failed_to_download), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    public void openWebView(String url){
    	Logger.log("GetMyFileTask", "openWebView: " + url);
        WebViewActivity.startWithUrl(activity, url);
    }
}
