/*
 * Holds the ids a magic link refers to, read from the link's JSON, and checks that they belong to
 * this app. A null object leaves every id at zero, which isValid rejects.
 */
package com.fenvaza.mallcomm.MagicLinks;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.MallcommApplication;

import org.json.JSONObject;

public class MagicLinkData
{
    public int profileId;
    public int localId;
    public int centreId;
    public int roleId;
    public int appId;

    public static MagicLinkData fromJson(JSONObject json)
    {
        MagicLinkData data = new MagicLinkData();

        if(json != null)
        {
            data.profileId = JsonUtils.getInt(json, "profileid");
            data.localId = JsonUtils.getInt(json, "localid");
            data.centreId = JsonUtils.getInt(json, "centreid");
            data.roleId = JsonUtils.getInt(json, "roleid");
            data.appId = JsonUtils.getInt(json, "appid");
        }

        return data;
    }

    public boolean isValid()
    {
        // Valid only when all four ids are positive and appid equals the integer resource appid.
        return (profileId > 0 && localId > 0 && centreId > 0 && roleId > 0 && appId == MallcommApplication.getIntegerResource(R.integer.appid));
    }
}
