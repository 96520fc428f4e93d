package com.cytavel.userbundle.business.contact.model.entity;

/**
 * One phone contact of the invite page, sent to the gateway by name and number and returned with
 * its flag: 1 can be invited, 2 already registered, 0 no invite offered. A row without a number
 * is a letter header ({@link #createCharacterInfo}), whose user name holds the letter.
 */
public class ContactInfo {
    private String userName;
    private String mobilePhone;
    private int flag;

    public ContactInfo() {
    }

    public ContactInfo(String userName, String mobilePhone) {
        this.userName = userName;
        this.mobilePhone = mobilePhone;
    }

    public static ContactInfo createCharacterInfo(String letter) {
        return new ContactInfo(letter, null);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /** The upper-case first letter of the name, "#" when the name starts with anything else. */
    public String getFirstLetterOfName() {
        if (userName == null || userName.isEmpty()) {
            return "#";
        }
        char c = Character.toUpperCase(userName.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
