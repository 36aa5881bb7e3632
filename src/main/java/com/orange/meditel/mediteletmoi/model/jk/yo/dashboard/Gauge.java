/*
 * Models one gauge of a recharge: code, name, rate pu, step and unit come from JSON, while
 * userSelectedAmount is client-side state. Setters fill that amount, resetUserSelectedAmount
 * clears it, and getConvertedUserSelectedAmount divides it by pu to give a quantity.
 * createLabeledConversion formats that quantity for the data, dh, voice or sms unit, with
 * calculateTime handling voice seconds. Recharge sums these amounts across its gauges and writes
 * into them, so the field is shared state between both classes.
 */
package com.orange.meditel.mediteletmoi.model.jk.yo.dashboard;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.orange.meditel.mediteletmoi.model.UnitVolume;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Gauge implements Serializable {

    @Expose
    private String code;
    @Expose
    private String name;
    @Expose
    private Double pu;
    @Expose
    private Double step;
    @Expose
    private String unit;
    /**
     * Transient, so neither Java serialization nor Gson's defaults carry it; it is 0 after
     * deserialization and shares units with Recharge.amount.
     */
    private transient double userSelectedAmount;

    public Gauge() {
    }

    @Override
    public String toString() {
        // Calls getConvertedUserSelectedAmount, so a null pu throws NullPointerException here;
        // fakeStep prints the same value as step.
        return "Gauge {" +
                "name='" + name + '\'' +
                ", pu=" + pu +
                ", step=" + step +
                ", fakeStep=" + getStep() +
                ", unit='" + unit + '\'' +
                ", userSelectedAmount=" + userSelectedAmount +
                ", convertedAmount=" + getConvertedUserSelectedAmount() +
                '}';
    }

    /**
     * Reciprocal of step, e.g. step 0.25 gives 4; step must be non-null, and step 0 gives
     * Infinity.
     */
    public double getConversionRatio(){
        return 1/getStep();
    }

    /**
     * @return The code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code The code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The pu
     */
    public Double getPu() {
        return pu;
    }

    /**
     * @param pu The pu
     */
    public void setPu(Double pu) {
        this.pu = pu;
    }

    /**
     * @return The step
     */
    public Double getStep() {
        return step;
    }

    /**
     * @param step The step
     */
    public void setStep(Double step) {
        this.step = step;
    }

    /**
     * @return The unit
     */
    public String getUnit() {
        return unit;
    }

    /**
     * @param unit The unit
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * @return The user amount
     */
    public double getUserSelectedAmount() {

        return userSelectedAmount;
    }

    /**
     * @param amount The userSelectedAmount
     */
    public void setUserSelectedAmount(double amount) {
        userSelectedAmount = amount;

    }
    /**
     * The int overload scales by step, and every branch comes to amount times step: step 0.5 with
     * 10 gives 10 / 2 = 5, step 5 with 4 gives 20, step 1 keeps 4. The double overload stores its
     * argument unscaled, so the argument type picks the rule.
     */
    public void setUserSelectedAmount(int amount) {

        if (getStep() < 1) {
            userSelectedAmount = amount / getConversionRatio();
        } else if(getStep()>1) {
            userSelectedAmount = amount * getStep();
        }else userSelectedAmount=amount;

    }
    public void resetUserSelectedAmount(){
        userSelectedAmount=0;
    }
    /**
     * Quantity bought, e.g. 20 at pu 0.5 gives 40; pu must be non-null.
     */
    public double getConvertedUserSelectedAmount() {

        return userSelectedAmount / pu;
    }

    /**
     * A null unit throws NullPointerException in the switch; an unknown unit returns an empty
     * string.
     */
    public String  createLabeledConversion(Context context){
        String labeledConversion = "";

        switch (getUnit()){

            case "data":

                // The quantity is truncated to a long before Utils.convertByteFunction; the
                // returned volume and unit are joined by a space.
                UnitVolume unitVolume = Utils.convertByteFunction(context, (long) getConvertedUserSelectedAmount());
                labeledConversion= unitVolume.getVolume()+" "+unitVolume.getUnit();
                break;
            case "dh":
                // Rounds to no decimals with Locale.US, e.g. 2.6 gives "3 h".
                labeledConversion=String.format(Locale.US,"%.0f",getConvertedUserSelectedAmount())+" h";
                break;
            case "voice":
                labeledConversion=calculateTime((long)getConvertedUserSelectedAmount());
                break;
            case "sms":
                // Math.round rounds half up, e.g. 4.5 gives "5 SMS".
                labeledConversion=(int)Math.round(getConvertedUserSelectedAmount())+" SMS";
                break;
        }
        return labeledConversion;
    }
    public String createConversionPlaceholder(){
        String plc = "";

        switch (getUnit()){

            case "data":
                plc= "0 Mo";
                break;
            case "dh":
                plc= "0 h";
                break;
            case "voice":
                plc= "0h";
                break;
            case "sms":
                plc= "0 SMS";
                break;
        }
        return plc;
    }

    /**
     * Splits seconds into hours, leftover minutes and leftover seconds: 3725 gives "1h 2min 5s",
     * 125 gives "2min 5s", 45 gives "45s", and 3600 gives "1h 0min 0s".
     */
    public static String calculateTime(long seconds) {
        long hours = TimeUnit.SECONDS.toHours(seconds);
        long minutes = TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(seconds));
        long second = TimeUnit.SECONDS.toSeconds(seconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(seconds));

        return hours==0?(minutes==0?(second+"s"):(minutes+"min " + second + "s")):(hours+"h " + minutes+"min " + second + "s") ;
    }



}
