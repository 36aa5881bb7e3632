/*
 * Describes a purchasable pass. It holds its name and code, display messages, three boolean flags
 * (deny_desactivate, disable, bought), pricing fields, accepted payment modes and a list of
 * numbers. It is Parcelable: writeToParcel and the Parcel constructor must visit fields in exactly
 * the same sequence, because a Parcel stores values by position and not by name. That sequence
 * differs from the order in which the fields are declared. equals compares passes by code alone,
 * so two instances with different flags or prices but the same code are treated as the same pass.
 */
package com.orange.meditel.mediteletmoi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ObjPass implements Parcelable {

    /**
     * Icon category codes, numbered consecutively from 1 to 5.
     */
    public static final int ICON_PASS_NATIONAL = 1;
    public static final int ICON_PASS_INTERNET = 2;
    public static final int ICON_PASS_SMS = 3;
    public static final int ICON_PASS_ROAMING = 4;
    public static final int ICON_PASS_INTERNATIONAL = 5;
    private String name;
    private String code;

    private String on_msg;
    private String off_msg;
    private String accept_add_number;
    private boolean deny_desactivate;
    private boolean disable;
    private String description;
    private String up_msg;
    private boolean bought;
    private String delai_pass;
    /**
     * Filled from the parcel using ModePaiement.CREATOR. It may be null, both when unset and after
     * a round trip of a null list.
     */
    private List<ModePaiement> modePaiements;
    private String limit_numbers;
    private String activation_price;
    private String activation_price_to_pay;
    private int modification_price;
    private int option;
    private List<String> list_numbers;

    public ObjPass() {
    }

    /**
     * Reads fields in the order writeToParcel writes them. Each boolean arrives as a byte, where
     * any non-zero value means true; for example, a byte of 1 written for disable comes back as
     * true.
     */
    protected ObjPass(Parcel in) {
        name = in.readString();
        code = in.readString();
        on_msg = in.readString();
        off_msg = in.readString();
        accept_add_number = in.readString();
        deny_desactivate = in.readByte() != 0;
        disable = in.readByte() != 0;
        description = in.readString();
        up_msg = in.readString();
        bought = in.readByte() != 0;
        delai_pass = in.readString();
        // Pairs with writeTypedList at the matching position. Android writes a null list as length
        // -1, and createTypedArrayList turns that back into null rather than an empty list.
        modePaiements = in.createTypedArrayList(ModePaiement.CREATOR);
        limit_numbers = in.readString();
        activation_price = in.readString();
        activation_price_to_pay = in.readString();
        modification_price = in.readInt();
        // list_numbers is read before option, matching the write order, even though option is
        // declared first. Swapping these two reads would misalign the int and the string list.
        list_numbers = in.createStringArrayList();
        option = in.readInt();
    }

    public static final Creator<ObjPass> CREATOR = new Creator<ObjPass>() {
        @Override
        public ObjPass createFromParcel(Parcel in) {
            return new ObjPass(in);
        }

        @Override
        public ObjPass[] newArray(int size) {
            return new ObjPass[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOn_msg() {
        return on_msg;
    }

    public void setOn_msg(String on_msg) {
        this.on_msg = on_msg;
    }

    public String getOff_msg() {
        return off_msg;
    }

    public void setOff_msg(String off_msg) {
        this.off_msg = off_msg;
    }

    public String getAccept_add_number() {
        return accept_add_number;
    }

    public void setAccept_add_number(String accept_add_number) {
        this.accept_add_number = accept_add_number;
    }

    public boolean isDeny_desactivate() {
        return deny_desactivate;
    }

    public void setDeny_desactivate(boolean deny_desactivate) {
        this.deny_desactivate = deny_desactivate;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUp_msg() {
        return up_msg;
    }

    public void setUp_msg(String up_msg) {
        this.up_msg = up_msg;
    }

    public boolean isBought() {
        return bought;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }

    public String getDelai_pass() {
        return delai_pass;
    }

    public void setDelai_pass(String delai_pass) {
        this.delai_pass = delai_pass;
    }

    public List<ModePaiement> getModePaiements() {
        return modePaiements;
    }

    public void setModePaiements(List<ModePaiement> modePaiements) {
        this.modePaiements = modePaiements;
    }

    public String getLimit_numbers() {
        return limit_numbers;
    }

    public void setLimit_numbers(String limit_numbers) {
        this.limit_numbers = limit_numbers;
    }

    public String getActivation_price() {
        return activation_price;
    }

    public void setActivation_price(String activation_price) {
        this.activation_price = activation_price;
    }

    public String getActivation_price_to_pay() {
        return activation_price_to_pay;
    }

    public void setActivation_price_to_pay(String activation_price_to_pay) {
        this.activation_price_to_pay = activation_price_to_pay;
    }

    public int getModification_price() {
        return modification_price;
    }

    public void setModification_price(int modification_price) {
        this.modification_price = modification_price;
    }

    public List<String> getList_numbers() {
        return list_numbers;
    }

    public void setList_numbers(List<String> list_numbers) {
        this.list_numbers = list_numbers;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write here has a matching read in the Parcel constructor at the same position. Adding a
     * field means inserting it at the same point in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(on_msg);
        dest.writeString(off_msg);
        dest.writeString(accept_add_number);
        // Booleans are written as a single byte, 1 or 0, because the constructor decodes them with
        // a non-zero test.
        dest.writeByte((byte) (deny_desactivate ? 1 : 0));
        dest.writeByte((byte) (disable ? 1 : 0));
        dest.writeString(description);
        dest.writeString(up_msg);
        dest.writeByte((byte) (bought ? 1 : 0));
        dest.writeString(delai_pass);
        // Each ModePaiement is written through its own writeToParcel, so that class's field order
        // also matters here.
        dest.writeTypedList(modePaiements);
        dest.writeString(limit_numbers);
        dest.writeString(activation_price);
        dest.writeString(activation_price_to_pay);
        dest.writeInt(modification_price);
        dest.writeStringList(list_numbers);
        dest.writeInt(option);
    }

    /**
     * Equality depends only on code, and the other fields are ignored. this.code must be non-null,
     * or the comparison throws a NullPointerException. A null code on the other object simply
     * yields false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ObjPass objPass = (ObjPass) o;

        return code.equals(objPass.code);
    }
}
