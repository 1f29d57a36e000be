/*
 * Plain public-field holder; for example, a price of 600 means 6.00.
 */
package com.velvabex.gametools.iap;

/**
 * One entry of the server's product list. The price is in cents.
 */
public class IAPProductInfomation {
    public String productId;
    public String productName;
    public int price;
}
