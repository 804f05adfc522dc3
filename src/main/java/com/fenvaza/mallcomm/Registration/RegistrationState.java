/*
 * Mutable holder with public fields. The strings start empty rather than null, so they can be read
 * without null checks.
 */
package com.fenvaza.mallcomm.Registration;

/**
 * What RegisterActivity gathers: the mode (0 new profile, 1 update profile, 2 another account for
 * the same profile), the ids to register under and the profile details.
 */
public class RegistrationState {
    public int mode;
    /**
     * Final, so the ids object is created with the state and filled in place, never swapped.
     */
    public final ProfileAccountIds ids = new ProfileAccountIds();
    public String firstName = "";
    public String lastName = "";
    public String phone = "";
    public String email = "";
    public String oldEmail = "";
    public String password = "";
    /** "1" when the user opted in to marketing, "0" otherwise. */
    public String marketing = "0";
}
