/*
 * Models one recharge offer whose amount is split across its gauges. availableAmount subtracts
 * every gauge's selected amount from amount, and injectGauge adds that remainder to the gauge
 * whose numeric code matches. resetUserSelectedAmounts zeroes every gauge, and getInjectbleGauge
 * looks a gauge up by code without changing it. Lookups parse gauge codes as integers and catch
 * and log any exception instead of throwing it.
 */
package com.orange.meditel.mediteletmoi.model.jk.yo.dashboard;

import android.util.Log;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class Recharge implements Serializable {

    @Expose
    private Long amount;
    @Expose
    private String description;
    @Expose
    private List<Gauge> gauges;
    @Expose
    private String name;
    @Expose
    private Integer days;
    @Expose
    private String ipp;

    /**
     * Calls availableAmount, so a null amount throws NullPointerException here.
     */
    @Override
    public String toString() {
        return "Recharge{" +
                "amount=" + amount +
                ", name='" + name + '\'' +
                ", days=" + days +
                ", ipp='" + ipp + '\'' +
                ", rest='" + availableAmount() + '\'' +
                ", gauges=" + gauges +
                '}';
    }

    /**
     * @return The amount
     */
    public Long getAmount() {
        return amount;
    }

    /**
     * @param amount The amount
     */
    public void setAmount(Long amount) {
        this.amount = amount;
    }

    /**
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return The gauges
     */
    public List<Gauge> getGauges() {
        return gauges;
    }

    /**
     * @param gauges The gauges
     */
    public void setGauges(List<Gauge> gauges) {
        this.gauges = gauges;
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

    public Integer getDays() {
        return days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public String getIpp() {
        return ipp;
    }

    public void setIpp(String ipp) {
        this.ipp = ipp;
    }

    /**
     * A null or empty gauge list is skipped.
     */
    public void resetUserSelectedAmounts() {
        if (gauges != null && gauges.size() > 0)
            for (Gauge gauge : gauges) {
                gauge.resetUserSelectedAmount();
            }

    }

    /**
     * Not clamped: amount 100 with selections 30 and 20 gives 50, while selections above amount
     * give a negative result. A null amount throws on unboxing.
     */
    public double availableAmount() {
        double amountTemp = 0;
        if (gauges != null && gauges.size() > 0)
            for (Gauge gauge : gauges) {
                amountTemp += gauge.getUserSelectedAmount();
            }

        return (double) amount - amountTemp;
    }

    /**
     * Returns the first gauge whose code parses to defaultCode, or null when none match. A null
     * list or a non-numeric code is caught, logged, and also returns null.
     */
    public Gauge getInjectbleGauge(int defaultCode) {
        Gauge selectedGauge=null;
        try {

            Gauge searchedGauge = null;
            if (!gauges.isEmpty()) {
                for (Gauge gauge : gauges) {
                    if (Integer.parseInt(gauge.getCode()) == defaultCode) {
                        searchedGauge = gauge;
                        break;
                    }
                }
                selectedGauge = searchedGauge;
            }
        } catch (Exception e) {
            Log.d(Recharge.class.getSimpleName(), e.getMessage());
        }
        return selectedGauge;
    }

    /**
     * Moves the whole remainder into the matching gauge: with amount 100, A at 30 and B at 20,
     * injecting into B gives 20 + 50 = 70, and availableAmount becomes 0. availableAmount is a
     * double, so the unscaled setter runs. On exception nothing is set.
     */
    public void injectGauge(int defaultCode) {
        try {
            Gauge searchedGauge = null;
            for (Gauge gauge : gauges) {
                if (Integer.parseInt(gauge.getCode()) == defaultCode) {
                    searchedGauge = gauge;
                    break;
                }

            }
            // no gauge with this code: nothing to inject
            if (searchedGauge == null) {
                return;
            }
            Log.d(Recharge.class.getSimpleName(), "injecting " + searchedGauge.getUserSelectedAmount());
            // Both branches reach the same value, because for an empty gauge current plus
            // remainder equals the remainder.
            if(searchedGauge.getUserSelectedAmount()==0) {
                Log.d(Recharge.class.getSimpleName(), "injecting into a  empty gauge:" + searchedGauge.getUserSelectedAmount());
                searchedGauge.setUserSelectedAmount(availableAmount());
            }else{
                Log.d(Recharge.class.getSimpleName(), "injecting into a non-empty gauge:" + searchedGauge.getUserSelectedAmount());
                searchedGauge.setUserSelectedAmount(searchedGauge.getUserSelectedAmount() + availableAmount());
            }
        } catch (Exception e) {
            Log.d(Recharge.class.getSimpleName(), e.getMessage());
        }
    }
}
