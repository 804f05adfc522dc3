/*
 * Plain mutable holder whose int fields all start at 0, the value the class comment reads as the
 * stored id.
 */
package com.fenvaza.mallcomm.Registration;

/**
 * The ids a request is signed for: device, profile, centre, local and role (0 = use the stored
 * one).
 */
public class ProfileAccountIds {
    public int deviceId;
    public int profileId;
    public int centreId;
    public int localId;
    public int roleId;
}
