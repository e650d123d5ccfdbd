/*
 * Wraps the coupon list by reference. The list is null until setCoupons runs.
 */
package com.teltarel.rxpharmacy.model;

import java.util.ArrayList;

/**
 * CouponLoader's result.
 */
public class CouponList {
    private ArrayList<Promotion> coupons;

    public void setCoupons(ArrayList<Promotion> coupons) {
        this.coupons = coupons;
    }

    public ArrayList<Promotion> getCoupons() {
        return coupons;
    }
}
