package com.valdaro.fast.recharge.model;

/** Element type of AppUtils.bannerlist. */
public class BannerBean {
}
