/*
 * Holds four strings for one entry, all passed to the constructor and each replaceable through its
 * own setter. Implementing Serializable lets instances be written to and read back from an object
 * stream.
 */
package com.orange.meditel.mediteletmoi.data;

import java.io.Serializable;

public class Avantage implements Serializable{

    /**
     * Fixed at 1; changing it makes instances serialized under the old value fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private String eventTitle;
    private String eventIcone;
    private String eventImage;

    /**
     * Stores the arguments as given with no null or empty checks, so any field may be null.
     */
    public Avantage(String name, String eventTitle, String eventIcone, String eventImage) {
        this.name = name;
        this.eventTitle = eventTitle;
        this.eventIcone = eventIcone;
        this.eventImage = eventImage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventIcone() {
        return eventIcone;
    }

    public void setEventIcone(String eventIcone) {
        this.eventIcone = eventIcone;
    }

    public String getEventImage() {
        return eventImage;
    }

    public void setEventImage(String eventImage) {
        this.eventImage = eventImage;
    }

    /**
     * Includes all four fields; a null field prints as the text "null".
     */
    @Override
    public String toString() {
        return "Avantage [name=" + name + ", eventTitle=" + eventTitle + ", eventIcone=" + eventIcone + ", eventImage="
                + eventImage + "]";
    }

    /**
     * Returns the static version constant and does not depend on any instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
