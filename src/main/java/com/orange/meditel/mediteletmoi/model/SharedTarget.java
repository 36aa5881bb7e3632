/*
 * Plain holder for one sharing target: the target number, shared volume and status, all kept as
 * strings exactly as passed to the constructor or setters, without validation.
 */
package com.orange.meditel.mediteletmoi.model;

public class SharedTarget {
    private String target_msisdn;
    private String shared_volume;
    private String status;
    /**
     * The only constructor takes all three values, so there is no way to create an empty instance.
     */
    public SharedTarget(String target_msisdn, String shared_volume, String status) {
        this.target_msisdn = target_msisdn;
        this.shared_volume = shared_volume;
        this.status = status;
    }

    public String getTarget_msisdn() {
        return target_msisdn;
    }

    public void setTarget_msisdn(String target_msisdn) {
        this.target_msisdn = target_msisdn;
    }

    public String getShared_volume() {
        return shared_volume;
    }

    public void setShared_volume(String shared_volume) {
        this.shared_volume = shared_volume;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
