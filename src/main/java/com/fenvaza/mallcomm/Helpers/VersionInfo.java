/*
 * Holds the minimum app version, and whether it is enforced, parsed from a JSON string.
 * showUpdateDialog prompts the user to open the store listing when the installed version code is
 * below that minimum.
 */
package com.fenvaza.mallcomm.Helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MallcommApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo {

    public int minVersion = 0;
    public boolean enforced = false;

    /**
     * Missing keys keep the defaults 0 and false, and malformed JSON only prints a stack trace
     * before those defaults are returned. "app_version" is read with -1 as its fallback; for
     * example, {"app_version":42,"enforced":true} gives minVersion 42 and enforced true.
     */
    public static VersionInfo parse(String json){
        VersionInfo info = new VersionInfo();

        try {
            JSONObject object = new JSONObject(json);
            if(object.has("app_version"))
                info.minVersion = JsonUtils.optInt(object, "app_version", -1);
            if(object.has("enforced"))
                info.enforced = JsonUtils.optBoolean(object, "enforced", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    public boolean isOptional(){
        return !this.enforced;
    }

    public void showUpdateDialog(Context context){

        // Shown only when the minimum is higher: minVersion 42 with version code 40 prompts, while
        // 42 with 42 does not. When the version is enforced, neither back nor a tap outside can
        // cancel the dialog.
        if(minVersion > AppUpdateHelper.getVersionCode()){
            new AlertDialog.Builder(context)
                    .setTitle(MallcommApplication.getStringResource(R.string.prompt_update_title))
                    .setMessage(MallcommApplication.getStringWithAppName(R.string.prompt_update_msg))
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which) {
                            AppUpdateHelper.openStoreListing();
                        }
                    })
                    .setCancelable(isOptional())
                    .show()
                    .setCanceledOnTouchOutside(isOptional());
        }
    }
}
