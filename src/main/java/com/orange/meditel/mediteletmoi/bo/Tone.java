/*
 * Holds one tone's catalogue fields, which do not change after parsing, plus the mutable status
 * and clicked fields that the list adapters change as the user plays and buys. parseTones builds a
 * list from a JSON array by calling parseTone on each object. toString prints only the id, name
 * and artist.
 */
package com.orange.meditel.mediteletmoi.bo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A ring back tone of the catalogue or of the client's album. status: 0 price shown, 1 waiting for
 * the purchase confirmation, 2 bought; clicked marks the tone being played.
 */
public class Tone implements Serializable
{
	/**
	 * A fixed value, so serialized tones stay readable as long as the class shape matches.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String code;
	private String name;
	private String artist;
	private String prix;
	private String picture;
	private String url;
	private int status;
	private boolean clicked;

	public String getId()
	{
		return id;
	}

	public String getCode()
	{
		return code;
	}

	public String getName()
	{
		return name;
	}

	public String getArtist()
	{
		return artist;
	}

	public String getPrix()
	{
		return prix;
	}

	public String getPicture()
	{
		return picture;
	}

	public String getUrl()
	{
		return url;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public boolean getClicked()
	{
		return clicked;
	}

	public void setClicked(boolean clicked)
	{
		this.clicked = clicked;
	}

	/**
	 * A tone the client already bought ("bought": true) starts with status 2.
	 */
	public static Tone parseTone(JSONObject jTone)
	{
		Tone tone = new Tone();
		// optString never throws for a missing key, so a partial object still gives a Tone with
		// default text.
		tone.id = jTone.optString("id");
		tone.code = jTone.optString("code");
		tone.name = jTone.optString("name");
		tone.artist = jTone.optString("artist");
		// The JSON key is "price", but the field is prix.
		tone.prix = jTone.optString("price");
		tone.picture = jTone.optString("picture");
		tone.url = jTone.optString("url");
		// Parsing never produces status 1 and always leaves clicked false.
		tone.status = jTone.optBoolean("bought") ? 2 : 0;
		return tone;
	}

	public static ArrayList<Tone> parseTones(JSONArray jTones)
	{
		ArrayList<Tone> tones = new ArrayList<>();
		for (int i = 0; i < jTones.length(); i++)
		{
			JSONObject jTone = jTones.optJSONObject(i);
			// Entries that are not JSON objects are skipped, so the result can be shorter than the
			// array.
			if (jTone != null)
				tones.add(parseTone(jTone));
		}
		return tones;
	}

	@Override
	public String toString()
	{
		return "Tone [id=" + id + ", name=" + name + ", artist=" + artist + "]";
	}
}
