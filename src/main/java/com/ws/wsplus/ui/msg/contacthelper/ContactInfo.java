package com.ws.wsplus.ui.msg.contacthelper;

/** A contact of the device's address book. */
public class ContactInfo {
    public String name;
    public String phone;
    /** "A".."Z" by the name's first letter (pinyin for Chinese), "#" for anything else; never null. */
    public String firstHeadLetter;
}
