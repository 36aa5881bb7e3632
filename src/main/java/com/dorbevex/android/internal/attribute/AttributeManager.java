package com.dorbevex.android.internal.attribute;

import android.content.Context;

import com.messaging.PushMessageHelper;
import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.service.RequestService;
import com.dorbevex.android.internal.storage.Database;
import com.dorbevex.android.internal.utils.DateUtils;
import com.dorbevex.android.internal.utils.Ln;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Set;

/**
 * Singleton that turns attribute calls into FAAttribute rows saved in the database for the current
 * customer id, and queues their upload.
 */
public class AttributeManager {
    private Database database;
    /**
     * Public limit, not checked anywhere in this class.
     */
    public static final int MAX_SIZE_ACCEPTED = 450;
    private String sor;
    private String customerId;
    private String customerIdType = CUSTOMER_ID_TYPE_USER;
    private boolean init;
    private final DateUtils dateUtils = new DateUtils();
    private static final String TAG = DorbeVex.class.getSimpleName();
    /**
     * The singleton
     */
    private static final AttributeManager attributeManager = new AttributeManager();

    private static final String USER_LAST_NAME = "last_name", USER_FIRST_NAME = "first_name",
            USER_EMAIL = "email", USER_CITY = "city", USER_DATE_OF_BIRTH = "date_of_birth", USER_GENDER = "gender",
            USER_COUNTRY = "country", USER_REGION = "region", USER_PROFILE_PICTURE_URL = "profile_picture_url";

    public static AttributeManager getInstance() {
        if (!attributeManager.init)
            Ln.e(TAG, "AttributManager is not initialized correctly");
        return attributeManager;
    }

    private static final String SOR_SDK_ANDROID = "SOR-SDK_";
    private static final String CUSTOMER_ID_TYPE_USER = "user_id";
    private static final String CUSTOMER_ID_TYPE_DEVICE = "device_id";

    /**
     * Public Init
     *
     * @param context The context of the application
     */
    public static synchronized void init(Context context) {
        attributeManager.database = new Database(context);
        // The sor is a fixed prefix plus the lowercase hex MD5 of the lowercased platform name
        // followed by the package name, so it stays the same across runs for one app.
        attributeManager.sor = SOR_SDK_ANDROID + md5(Configuration.getSdkPlatform().toLowerCase() + context.getPackageName());
        attributeManager.customerId = Configuration.getUserId();

        // A missing user id, or one equal to the device id, makes the device id the customer id
        // with the device id type.
        if(attributeManager.customerId == null || attributeManager.customerId.equalsIgnoreCase(Configuration.getDeviceId())) {
            attributeManager.customerIdType = CUSTOMER_ID_TYPE_DEVICE;
            attributeManager.customerId = Configuration.getDeviceId();
        }

        attributeManager.init = true;
    }

    /**
     * Package-private Init.
     *
     * @param context    The Context.
     * @param customerId The Customer id
     */
    static synchronized void init(Context context, String customerId) {
        attributeManager.database = new Database(context);
        attributeManager.sor = SOR_SDK_ANDROID;
        attributeManager.customerId = customerId;
        attributeManager.customerIdType = CUSTOMER_ID_TYPE_DEVICE;
        attributeManager.init = true;
    }

    AttributeManager() {
    }

    public String getSor() {
        return sor;
    }

    public void setSor(String sor) {
        this.sor= sor;
    }

    /**
     * Sets the User Id.
     *
     * @param userId The User Id.
     */
    public void setUserId(String userId) {
        if (!init) {
            return;
        }

        // Null or blank ids are ignored and the current customer stays, but the log line still
        // runs.
        if (userId != null && userId.trim().length() > 0) {

            this.customerId = userId;
            this.customerIdType = CUSTOMER_ID_TYPE_USER;
            Configuration.saveUserId(this.customerId);
            Hub.getLogManager().setUserId(userId);

        }

        Ln.d("IN_APP_CAMPAIGN", " Set userId  " + this.customerId);
    }


    /**
     * Removes the user id.
     *
     */
    public void unsetUserId() {
        if (!init) {
            return;
        }

        // Does nothing when no user id is stored, so it never starts a new session without cause.
        if (Configuration.getUserId() == null || Configuration.getUserId().trim().length() == 0) {
            return;
        }

        this.customerId = Configuration.getDeviceId();
        this.customerIdType = CUSTOMER_ID_TYPE_DEVICE;
        Configuration.saveUserId(null);
        // A new session keeps events after the switch to the device id apart from those under the
        // old user id.
        Hub.getLogManager().forceNewSession();

        Ln.d("IN_APP_CAMPAIGN", " Remove userId  " + this.customerId);

    }


    /**
     * Returns the User Id.
     *
     * @return The User Id.
     */
    public String getUserId() {
        if (!init) {
            return null;
        }

        return Configuration.getUserId();
    }

    public void setLastName(String attributeValue) {
        this.setString(USER_LAST_NAME, attributeValue);
    }

    public void setFirstName(String attributeValue) {
        this.setString(USER_FIRST_NAME, attributeValue);
    }

    public void setEmail(String attributeValue) {
        this.setString(USER_EMAIL, attributeValue);
    }

    public void setCity(String attributeValue) {
        this.setString(USER_CITY, attributeValue);
    }

    public void setBirthDate(Date birthDate) {
        this.setDate(USER_DATE_OF_BIRTH, birthDate);
    }

    public void setProfilePictureUrl(String attributeValue) {
        this.setString(USER_PROFILE_PICTURE_URL, attributeValue);
    }

    public void setGender(PushMessageHelper.Gender gender) {
        this.setNumber(USER_GENDER, gender != null ? Integer.valueOf(gender.getValue()) : null);
    }

    public void setGender(Integer gender) {

        // Only 1, 2, 3 or null (clearing the value) are stored; other values are logged and
        // dropped.
        if (gender == null || gender == 1 || gender == 2 || gender == 3) {
            this.setNumber(USER_GENDER, gender);
        } else {
            Ln.d(DorbeVex.class.getSimpleName(), "Gender value must be 1, 2, or 3");
        }
    }

    public void setCountry(String attributeValue) {
        this.setString(USER_COUNTRY, attributeValue);
    }

    public void setRegion(String attributeValue) {
        this.setString(USER_REGION, attributeValue);
    }

    // ------------------------- Set and Unset Attributes -------------------------------

    public void remove(String key, String val) {
        if (!init) {
            return;
        }

        // Drops any pending add of this value first, so a value added and then removed before
        // upload is sent only as a removal.
        database.deleteAttribute(key, customerId, Action.SET_ADD, val);
        this.removeObject(key, val);
    }

    /**
     * Removes a Set.
     *
     * @param key    The Attribute Key
     * @param values The String set value
     */
    public void remove(String key, Set<String> values) {
        // A null set is only logged; an empty set does nothing.
        if (values == null)
            Ln.d(TAG, "Cannot remove empty set");
        else {
            for (String val : values) {
                this.remove(key, val);
            }
        }
    }

    private void removeObject(String key, String value) {
        if (key == null || value == null)
            Ln.d(TAG, "Cannot remove null or  empty from set");
        else {
            this.putAttribute(key, value, Action.SET_REMOVE, AttributeType.STRING);
        }
    }

    private void addObject(String key, String value) {
        if (key == null || value == null)
            Ln.d(TAG, "Cannot add null  or  empty to set");
        else {
            this.putAttribute(key, value, Action.SET_ADD, AttributeType.STRING);
        }
    }

    /**
     * Add an attribute with only one String value.
     *
     * @param key The attribute Key.
     * @param val The Value to add.
     */
    public void add(String key, String val) {
        if (!init) {
            return;
        }

        // Drops any pending removal of this value so the newest add wins.
        database.deleteAttribute(key, customerId, Action.SET_REMOVE, val);
        this.addObject(key, val);
    }

    /**
     * Add an attribute with a String set value.
     *
     * @param key    The attribute Key.
     * @param values The Values to add.
     */
    public void add(String key, Set<String> values) {
        if (values == null) {
            Ln.d(TAG, "Empty set  cannot be added");
        } else {
            for (String val : values) {
                this.add(key, val);
            }
        }
    }

    /**
     * Set a Long attribute.
     *
     * @param key   The Attribute Key
     * @param value The long value
     */
    public void setLong(String key, Long value) {
        this.setObject(key, value, AttributeType.LONG);
    }

    /**
     * Set an Integer attribute.
     *
     * @param key   The Attribute Key
     * @param value The Integer value
     */
    public void setInt(String key, Integer value) {
        this.setObject(key, value, AttributeType.INTEGER);
    }

    /**
     * Set an Integer attribute.
     *
     * @param key   The Attribute Key
     * @param value The Integer value
     */
    public void setNumber(String key, Integer value) {
        this.setObject(key, value, AttributeType.INTEGER);
    }

    /**
     * Set a Long attribute.
     *
     * @param key   The Attribute Key
     * @param value The Long value
     */
    public void setNumber(String key, Long value) {
        this.setObject(key, value, AttributeType.LONG);
    }

    /**
     * Set a Double attribute.
     *
     * @param key   The Attribute Key
     * @param value The Double value
     */
    public void setNumber(String key, Double value) {
        this.setObject(key, value, AttributeType.DOUBLE);
    }

    /**
     * Set a Double attribute.
     *
     * @param key   The Attribute Key
     * @param value The Double value
     */
    public void setDouble(String key, Double value) {
        this.setObject(key, value, AttributeType.DOUBLE);
    }

    /**
     * Set a Boolean attribute.
     *
     * @param key   The attribute Key
     * @param value The Boolean value
     */
    public void setBoolean(String key, Boolean value) {
        this.setObject(key, value, AttributeType.BOOLEAN);
    }

    /**
     * Set a String attribute
     *
     * @param key   The Attribute Key
     * @param value The String Value
     */
    public void setString(String key, String value) {
        this.setObject(key, value, AttributeType.STRING);
    }

    /**
     * Set a date attribute
     *
     * @param key   The Attribute Key
     * @param value The date value
     */
    public void setDate(String key, Date value) {
        // Dates are stored as strings from DateUtils, and a null date passes whatever that
        // conversion returns.
        this.setObject(key, dateUtils.convertDateToString(value), AttributeType.STRING);
    }

    /**
     * Set date  and time attribute
     *
     * @param key   The Attribute Key
     * @param value the datetime value
     */
    public void setDateTime(String key, Date value) {
        this.setObject(key, dateUtils.convertDateTimeToString(value), AttributeType.STRING);
    }


    /**
     * Deletes an attribute from the Database
     *
     * @param key The Attribute Key
     */
    public void delete(String key) {
        if (!init) {
            return;
        }

        database.deleteAttribute(key, customerId, Action.NONE);
        this.putAttribute(key, null, Action.NONE, null);
    }

    /**
     * Empties an attribute
     *
     * @param key The Attribute Key
     */
    public void empty(String key) {
        if (!init) {
            return;
        }

        // Clears all pending rows for the key before saving the SET_EMPTY marker, so only the
        // empty action is left to send.
        database.deleteAttribute(key, customerId);
        this.putAttribute(key, null, Action.SET_EMPTY, null);
    }

    public void validateAttributes(Context context) {
        RequestService.executeUploadAttributesRequestIntent();
    }

    private void setObject(String key, Object value, AttributeType type) {
        this.putAttribute(key, value, Action.NONE, type);
    }

    private void putAttribute(String key, Object value, Action action, AttributeType type) {
        if (!init)
            return;

        if (key == null || key.trim().length() == 0) {
            Ln.d(TAG, "attribute key cannot be empty or null");
            return;
        }

        FAAttribute fAAttribute = new FAAttribute(customerId, customerIdType);

        // Set the key and values
        fAAttribute.setAttributeKey(key);

        // A null value turns any action except SET_EMPTY into NONE, so a null set add or remove is
        // stored as a plain null assignment.
        if (value == null && action != Action.SET_EMPTY) {
            action = Action.NONE;
        }
        // Set the action type
        fAAttribute.setActionType((action == null) ? Action.NONE : action);

        fAAttribute.setAttributeType(type);

        fAAttribute.setAttributeValue(value);
        database.save(fAAttribute);
    }


    private static String md5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] a = digest.digest();
            int len = a.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (byte anA : a) {
                // Each byte becomes two lowercase hex digits, high nibble first, giving 32
                // characters for the 16 MD5 bytes.
                sb.append(Character.forDigit((anA & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(anA & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Fallback when MD5 is unavailable: the input with dots removed, e.g. "android" + "a.b"
        // becomes "androidab".
        return in.replace(".", "");
    }

    void setDatabase(Database database) {
        this.database = database;
    }

    void setCustomerIdType(String customerIdType) {
        this.customerIdType = customerIdType;
    }

    void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    void setInit(boolean init) {
        this.init = init;
    }

}
