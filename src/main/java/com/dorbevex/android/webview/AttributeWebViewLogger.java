package com.dorbevex.android.webview;

import android.webkit.JavascriptInterface;

import com.messaging.PushMessageHelper;
import com.dorbevex.android.DorbeVex;

import java.util.Date;

/**
 * Log information about a User to an Attribute from a WebView.
 */
public class AttributeWebViewLogger {

	/**
	 * Log user first name.
	 */
	@JavascriptInterface
	public void setFirstName(String firstName) {
		PushMessageHelper.attributes.setFirstName(firstName);
	}

	/**
	 * Log user last name.
	 */
	@JavascriptInterface
	public void setLastName(String lastName) {
		PushMessageHelper.attributes.setLastName(lastName);
	}

	/**
	 * Log user email.
	 */
	@JavascriptInterface
	public void setEmail(String email) {
		PushMessageHelper.attributes.setEmail(email);
	}

	/**
	 * Log user gender.
	 *
	 * A null value or 0 as gender is passed on as null.
	 *
	 * @param gender gender
	 */
    @JavascriptInterface
    public void setGender(Integer gender) {
        // Only a boxed zero is mapped to null here; a null gender is passed through unchanged, so
        // both cases reach the setter as null.
        if (gender != null && gender == 0) {
            PushMessageHelper.attributes.setGender((Integer) null);
        } else {
            PushMessageHelper.attributes.setGender(gender);
        }
    }

    /**
     * Log user gender.
     *
     * A value of 0 as gender is passed on as null.
     *
     * @param gender gender
     */
	@JavascriptInterface
	public void setGender(int gender) {
        // A primitive gender cannot be null, so zero is the only value turned into an absent
        // gender; every other value is boxed and passed on.
        if (gender == 0) {
            PushMessageHelper.attributes.setGender((Integer) null);
        } else {
		    PushMessageHelper.attributes.setGender(Integer.valueOf(gender));
        }
	}

	/**
	 * Log user gender.
	 */
	@JavascriptInterface
	public void setGender(PushMessageHelper.Gender gender) {
		PushMessageHelper.attributes.setGender(gender);
	}

	/**
	 * Log user country.
	 */
	@JavascriptInterface
	public void setCountry(String country) {
		PushMessageHelper.attributes.setCountry(country);
	}

	/**
	 * Log user city.
	 */
	@JavascriptInterface
	public void setCity(String city) {
		PushMessageHelper.attributes.setCity(city);
	}

	/**
	 * Log user region.
	 */
	@JavascriptInterface
	public void setRegion(String region) {
		PushMessageHelper.attributes.setRegion(region);
	}

	/**
	 * Set user profile image URL.
	 * @param profilePictureUrl the image url
	 */
	@JavascriptInterface
	public void setProfilePictureUrl(String profilePictureUrl) {
		PushMessageHelper.attributes.setProfilePictureUrl(profilePictureUrl);
	}

	/**
	 * Set user attribute with an integer value.
	 */
	@JavascriptInterface
	public void setNumber(String key, int value) {
		// The primitive overload boxes to Integer so the value goes through the same attribute
		// setter as the boxed overload below.
		PushMessageHelper.attributes.setNumber(key, Integer.valueOf(value));
	}

    /**
     * Boxed overloads let a JavaScript null reach the attribute setter, which a primitive
     * parameter could not carry.
     */
    @JavascriptInterface
    public void setNumber(String key, Integer value) {
        PushMessageHelper.attributes.setNumber(key, value);
    }

	@JavascriptInterface
	public void setNumber(String key, Double value) {
		PushMessageHelper.attributes.setNumber(key, value);
	}

	@JavascriptInterface
	public void setNumber(String key, Long value) {
		PushMessageHelper.attributes.setNumber(key, value);
	}

	/**
	 * The long and double primitive overloads box their values so each width keeps its own numeric
	 * type when stored.
	 */
	@JavascriptInterface
	public void setNumber(String key, long value) {
		PushMessageHelper.attributes.setNumber(key, Long.valueOf(value));
	}

	@JavascriptInterface
	public void setNumber(String key, double value) {
		PushMessageHelper.attributes.setNumber(key, Double.valueOf(value));
	}

    /**
     * Set user attribute with a date-time built from a timestamp in milliseconds.
     */
    @JavascriptInterface
    public void __setDateTime(String key, long value) {
        // The value is taken as milliseconds since the epoch, so a script should pass
        // Date.getTime(), not seconds; 1000 means one second after the epoch.
        PushMessageHelper.attributes.setDateTime(key, new Date(value));
    }

    /**
     * Set user attribute with a date built from a timestamp in milliseconds.
     */
    @JavascriptInterface
    public void __setDate(String key, long value) {
        // The same millisecond timestamp rule applies here; only the attribute setter called
        // differs from the date-time method.
        PushMessageHelper.attributes.setDate(key, new Date(value));
    }

    /**
	 * Clear an attribute.
	 */
	@JavascriptInterface
	public void clear(String key) {
		PushMessageHelper.attributes.delete(key);
	}

	/**
	 * Set user attribute with a string value.
	 */
	@JavascriptInterface
	public void setString(String key, String value) {
		PushMessageHelper.attributes.setString(key, value);
	}

	/**
	 * A boxed Boolean lets a null value reach the attribute setter as it is.
	 */
	@JavascriptInterface
	public void setBoolean(String key, Boolean value) {
		PushMessageHelper.attributes.setBoolean(key, value);
	}

	/**
	 * Set a unique identifier for the user.
	 *
	 * @param userId user unique identifier.
	 */
	@JavascriptInterface
	public void setUserId(String userId) {
		// Unlike the other setters, the user ID goes through the attribute manager rather than the
		// shared attributes object.
		DorbeVex.getAttributeManager().setUserId(userId);
	}

	/**
	 * Add a string to a set.
	 *
	 * @param name the set name
	 * @param value the new value
	 */
	@JavascriptInterface
	public void addToSet(String name, String value) {
		PushMessageHelper.attributes.add(name, value);
	}

	/**
	 * Remove a string from a set.
	 *
	 * @param name the set name
	 * @param value the removed value
	 */
	@JavascriptInterface
	public void removeFromSet(String name, String value) {
		PushMessageHelper.attributes.remove(name, value);
	}

	/**
	 * Clear a set.
	 *
	 * @param name the set name
	 */
	@JavascriptInterface
	public void clearSet(String name) {
		PushMessageHelper.attributes.empty(name);
	}

}
