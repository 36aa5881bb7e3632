/*
 * Serializable category holding an id, a name and its Tone list, parsed from JSON.
 * parseCategoryRBT yields null when "id" or "name" is missing. The two parseCategoryRBTs overloads
 * wrap either an array or a single object into a list of those results.
 */
package com.orange.meditel.mediteletmoi.bo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryRBT implements Serializable
{
	private static final long serialVersionUID = 1913336808419303055L;
	private String id;
	private String name;
	private ArrayList<Tone> tones;

	/**
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the tones
	 */
	public ArrayList<Tone> getTones()
	{
		return tones;
	}

	/**
	 * @param tones
	 *            the tones to set
	 */
	public void setTones(ArrayList<Tone> tones)
	{
		this.tones = tones;
	}

	public static CategoryRBT parseCategoryRBT(JSONObject jCategoryRBT)
	{
		CategoryRBT categoryRBT;
		try
		{
			categoryRBT = new CategoryRBT();
			categoryRBT.setId(jCategoryRBT.getString("id"));
			categoryRBT.setName(jCategoryRBT.getString("name"));
			// Any failure parsing "Tones", including an absent key, gives an empty list instead of
			// dropping the whole category.
			try
			{
				categoryRBT.setTones(Tone.parseTones(jCategoryRBT.getJSONArray("Tones")));
			}
			catch (Exception e)
			{
				categoryRBT.setTones(new ArrayList<Tone>());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		return categoryRBT;
	}

	public static ArrayList<CategoryRBT> parseCategoryRBTs(JSONArray jCategoryRBTs)
	{
		ArrayList<CategoryRBT> categoryRBTs = null;
		// Null input returns null rather than an empty list.
		if (jCategoryRBTs == null)
			return null;
		try
		{
			categoryRBTs = new ArrayList<>();
			CategoryRBT categoryRBT = null;
			for (int i = 0; i < jCategoryRBTs.length(); i++)
			{
				// A category that fails to parse is added as a null element, so callers may find
				// nulls inside the list; an element that is not an object throws, and the whole
				// method returns null.
				categoryRBT = parseCategoryRBT(jCategoryRBTs.getJSONObject(i));
				categoryRBTs.add(categoryRBT);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return categoryRBTs;
	}

	public static ArrayList<CategoryRBT> parseCategoryRBTs(JSONObject jCategoryRBT)
	{
		ArrayList<CategoryRBT> categoryRBTs = null;
		if (jCategoryRBT == null)
			return null;
		try
		{
			categoryRBTs = new ArrayList<>();
			CategoryRBT categoryRBT = null;

			// The one-element list may hold null when the object lacks "id" or "name".
			categoryRBT = parseCategoryRBT(jCategoryRBT);
			categoryRBTs.add(categoryRBT);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return categoryRBTs;
	}

	@Override
	public String toString()
	{
		return "CategoryRBT [id=" + id + ", name=" + name + ", tones=" + tones + "]";
	}
}
