/*
 * Plain holder for one commission row; all four values are strings that MyCommisionAdapter shows
 * as they are, and each is null until set.
 */
package com.valdaro.fast.recharge.model;

public class CommissionModel {
    /**
     * Kept as text, so a value such as "1.00" reaches the row exactly as it was given.
     */
    private String serviceName, commission, surCharge, rechargeType;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getSurCharge() {
        return surCharge;
    }

    public void setSurCharge(String surCharge) {
        this.surCharge = surCharge;
    }

    public String getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }
}
