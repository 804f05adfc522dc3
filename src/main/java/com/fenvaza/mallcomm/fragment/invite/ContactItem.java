/*
 * Holds a contact's name and one address, with a selection flag that starts unticked because a
 * boolean field defaults to false.
 */
package com.fenvaza.mallcomm.fragment.invite;

/**
 * One invitable contact: a display name with one phone number or email address (the address), and
 * whether the user has ticked it.
 */
public class ContactItem {
    public final String name;
    public final String address;
    /**
     * Public as well as behind the accessors, so both routes change the same flag.
     */
    public boolean selected;

    public ContactItem(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
