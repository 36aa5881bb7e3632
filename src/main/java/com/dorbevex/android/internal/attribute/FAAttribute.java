/*
 * Holds one attribute change for a customer: the key, a raw value, the action to apply, the value
 * type and when it was added. Getters smooth over missing data: a null type reads as STRING, a
 * null action as NONE, and a zero added time as no date. getAttributeFormattedValue turns the
 * stored value into the Java type that matches attributeType, and isSet tells set-membership
 * actions apart from plain assignments.
 */
package com.dorbevex.android.internal.attribute;

import java.util.Date;

public class FAAttribute {

    private String customerId;
    private String customerIdType;
    private String attributeKey;
    private Object attributeValue;
    private Action actionType = Action.NONE;
    private AttributeType attributeType;
    /**
     * Zero means no time was recorded; getAddedTime then returns null instead of the epoch.
     */
    private long addedTime;

    public FAAttribute() {
    }

    public FAAttribute(String customerId, String customerIdType) {
        this.customerId = customerId;
        this.customerIdType = customerIdType;
    }

    public AttributeType getAttributeType() {

        return (attributeType == null ? AttributeType.STRING : attributeType);
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerIdType() {
        return customerIdType;
    }

    public void setCustomerIdType(String customerIdType) {
        this.customerIdType = customerIdType;
    }

    public String getAttributeKey() {
        return attributeKey;
    }

    public void setAttributeKey(String attributeKey) {
        this.attributeKey = attributeKey;
    }

    public Object getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(Object attributeValue) {
        this.attributeValue = attributeValue;
    }

    public String getActionType() {
        // Returns the action's string form, so a null action reads the same as NONE.
        return (actionType == null ? Action.NONE : actionType).action;
    }

    public void setActionType(String actionType) {
        this.actionType = Action.fromString(actionType);
    }

    public void setActionType(Action actionType) {
        this.actionType = (actionType == null ? Action.NONE : actionType);
    }

    public boolean hasActionType() {
        return this.actionType != null && this.actionType != Action.NONE;
    }

    @Override
    public String toString() {
        return "FAAttribute {" +
                "id ='" + customerId + '\'' +
                ", id_type ='" + customerIdType + '\'' +
                ", key ='" + attributeKey + '\'' +
                ", value =" + attributeValue +
                ", action =" + actionType +
                '}';
    }

    public void setAttributeType(AttributeType attributeType) {
        if (attributeType == null)
            this.attributeType = AttributeType.STRING;
        this.attributeType = attributeType;
    }

    public void setAttributeType(String attributteType) {
        try {
            // valueOf needs the exact constant name; an unknown or null name falls back to STRING.
            this.attributeType = AttributeType.valueOf(attributteType);
        } catch (Exception e) {
            this.attributeType = AttributeType.STRING;
        }

    }

    @SuppressWarnings("ResourceType")
    public Object getAttributeFormattedValue() {
        // A null type returns the raw value unconverted, even though getAttributeType reports
        // STRING in that case.
        if (attributeValue == null || attributeType == null)
            return attributeValue;

        // Each branch parses the value's string form; for example an Integer 5 with type LONG
        // gives "5" and then 5L. A non-numeric string with a number type throws
        // NumberFormatException, while for BOOLEAN any text other than "true" in any case gives
        // false.
        if (attributeType == AttributeType.DOUBLE)
            return Double.valueOf(String.valueOf(attributeValue));
        else if (attributeType == AttributeType.LONG)
            return Long.valueOf(String.valueOf(attributeValue));
        else if (attributeType == AttributeType.INTEGER)
            return Integer.valueOf(String.valueOf(attributeValue));
        else if (attributeType == AttributeType.BOOLEAN)
            return Boolean.valueOf(String.valueOf(attributeValue));
        else
            return attributeValue;
    }

    public boolean isSet() {
        // Only SET_ADD and SET_REMOVE count as set operations; SET_EMPTY and NONE do not.
        return (this.actionType == Action.SET_ADD || this.actionType == Action.SET_REMOVE);
    }

    public Date getAddedTime() {
        if (this.addedTime == 0)
            return null;
        return new Date(this.addedTime);
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }


}
