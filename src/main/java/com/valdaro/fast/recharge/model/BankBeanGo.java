package com.valdaro.fast.recharge.model;

/** Element type of AppUtils.allbanklistgo. */
public class BankBeanGo {
}
