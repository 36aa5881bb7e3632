/*
 * Carries the dashboard settings Gson reads from JSON: the recharge type, the list of recharges, a
 * tolerance and the gauge code that Recharge.injectGauge and getInjectbleGauge match against.
 * Being Serializable, it can be stored or passed whole together with its Recharge and Gauge
 * objects.
 */
package com.orange.meditel.mediteletmoi.model.jk.yo.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Infos implements Serializable {

    @SerializedName("node_id")
    private Long nodeId;
    /**
     * The @SerializedName annotations map snake_case keys to these camelCase fields.
     */
    @SerializedName("recharge_type")
    private Integer rechargeType;
    @SerializedName("list_recharges")
    private List<Recharge> listRecharges = null;
    /**
     * Compared with Integer.parseInt of each Gauge code to pick the gauge that takes leftover
     * amount.
     */
    @SerializedName("gauge_default_code")
    private Integer defaultCode;
    /**
     * Primitive float, so it reads as 0 when the JSON omits the key.
     */
    @Expose
    private float tolerance;

    public float getTolerance() {
        return tolerance;
    }

    public void setTolerance(float tolerance) {
        this.tolerance = tolerance;
    }

    public Integer getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(Integer rechargeType) {
        this.rechargeType = rechargeType;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public List<Recharge> getListRecharges() {
        return listRecharges;
    }

    public void setListRecharges(List<Recharge> listRecharges) {
        this.listRecharges = listRecharges;
    }

    public Integer getDefaultCode() {
        return defaultCode;
    }

    public void setDefaultCode(Integer defaultCode) {
        this.defaultCode = defaultCode;
    }
}
