/*
 * Parcelable holder for roaming settings, so it can travel between Android components in a Bundle
 * or Intent. writeToParcel and the Parcel constructor must handle the seven fields in the same
 * order and with the same types, because a Parcel stores values by position, not by name.
 */
package com.orange.meditel.mediteletmoi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Roaming implements Parcelable {
    private String url_detail;
    private long contact_num;
    private int show_button_pass;
    private String description;
    private String roaming_voice;
    private String roaming_data;
    private boolean can_configure;

    public String getUrl_detail() {
        return url_detail;
    }

    public void setUrl_detail(String url_detail) {
        this.url_detail = url_detail;
    }

    public long getContact_num() {
        return contact_num;
    }

    public void setContact_num(long contact_num) {
        this.contact_num = contact_num;
    }

    public int getShow_button_pass() {
        return show_button_pass;
    }

    public void setShow_button_pass(int show_button_pass) {
        this.show_button_pass = show_button_pass;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRoaming_voice() {
        return roaming_voice;
    }

    public void setRoaming_voice(String roaming_voice) {
        this.roaming_voice = roaming_voice;
    }

    public String getRoaming_data() {
        return roaming_data;
    }

    public void setRoaming_data(String roaming_data) {
        this.roaming_data = roaming_data;
    }

    public boolean isCan_configure() {
        return can_configure;
    }

    public void setCan_configure(boolean can_configure) {
        this.can_configure = can_configure;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url_detail);
        dest.writeLong(this.contact_num);
        dest.writeInt(this.show_button_pass);
        dest.writeString(this.description);
        dest.writeString(this.roaming_voice);
        dest.writeString(this.roaming_data);
        // The flag is written as byte 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte(this.can_configure ? (byte) 1 : (byte) 0);
    }

    public Roaming() {
    }

    /**
     * Reads in exactly the order written: string, long, int, three strings, byte. Changing one
     * side alone shifts every later field.
     */
    protected Roaming(Parcel in) {
        this.url_detail = in.readString();
        this.contact_num = in.readLong();
        this.show_button_pass = in.readInt();
        this.description = in.readString();
        this.roaming_voice = in.readString();
        this.roaming_data = in.readString();
        this.can_configure = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Roaming objects and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<Roaming> CREATOR = new Parcelable.Creator<Roaming>() {
        @Override
        public Roaming createFromParcel(Parcel source) {
            return new Roaming(source);
        }

        @Override
        public Roaming[] newArray(int size) {
            return new Roaming[size];
        }
    };
}
