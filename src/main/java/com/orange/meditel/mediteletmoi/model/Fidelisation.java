/*
 * Holds eleven text fields, several of them in plain and _ar-suffixed pairs, and makes them
 * Parcelable so an instance can be passed between Android components. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because a Parcel stores values by position
 * only. CREATOR is the entry point Android uses to rebuild instances from a Parcel.
 */
package com.orange.meditel.mediteletmoi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Fidelisation implements Parcelable {

    private String titre;
    private String titre_ar;
    private String description;
    private String description_ar;
    private String img;
    private String action;
    private String action_label;
    private String action_label_ar;
    private String action_type;
    private String status;
    private String externe_in_app;

    public Fidelisation() {
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getTitre_ar() {
        return titre_ar;
    }

    public void setTitre_ar(String titre_ar) {
        this.titre_ar = titre_ar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription_ar() {
        return description_ar;
    }

    public void setDescription_ar(String description_ar) {
        this.description_ar = description_ar;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction_label() {
        return action_label;
    }

    public void setAction_label(String action_label) {
        this.action_label = action_label;
    }

    public String getAction_label_ar() {
        return action_label_ar;
    }

    public void setAction_label_ar(String action_label_ar) {
        this.action_label_ar = action_label_ar;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExterne_in_app() {
        return externe_in_app;
    }

    public void setExterne_in_app(String externe_in_app) {
        this.externe_in_app = externe_in_app;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.titre);
        dest.writeString(this.titre_ar);
        dest.writeString(this.description);
        dest.writeString(this.description_ar);
        dest.writeString(this.img);
        dest.writeString(this.action);
        dest.writeString(this.action_label);
        dest.writeString(this.action_label_ar);
        dest.writeString(this.action_type);
        dest.writeString(this.status);
        dest.writeString(this.externe_in_app);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; a new field has to be
     * added at the same position in both methods, or every later field shifts.
     */
    protected Fidelisation(Parcel in) {
        this.titre = in.readString();
        this.titre_ar = in.readString();
        this.description = in.readString();
        this.description_ar = in.readString();
        this.img = in.readString();
        this.action = in.readString();
        this.action_label = in.readString();
        this.action_label_ar = in.readString();
        this.action_type = in.readString();
        this.status = in.readString();
        this.externe_in_app = in.readString();
    }

    /**
     * Android looks this static field up by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<Fidelisation> CREATOR = new Parcelable.Creator<Fidelisation>() {
        @Override
        public Fidelisation createFromParcel(Parcel source) {
            return new Fidelisation(source);
        }

        @Override
        public Fidelisation[] newArray(int size) {
            return new Fidelisation[size];
        }
    };
}
