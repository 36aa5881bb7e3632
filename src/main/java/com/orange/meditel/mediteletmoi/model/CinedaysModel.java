/*
 * Holds the Cineday header image and the cities' JSONArray exactly as passed in. Both fields are
 * final and set only by the constructor.
 */
package com.orange.meditel.mediteletmoi.model;

import org.json.JSONArray;

/** The Cineday event of the advantages list: its header text and image, and its cities ("citys"). */
public class CinedaysModel {

    private final String header_img;
    private final JSONArray list;

    public CinedaysModel(String header_text, String header_img, JSONArray list) {
        this.header_img = header_img;
        this.list = list;
    }

    public String getHeader_img() {
        return header_img;
    }

    public JSONArray getList() {
        return list;
    }
}
