/*
 * Payment channel base; requestPay receives the order data as text.
 */
package com.velvabex.gametools.iap;

/**
 * One payment channel, registered with IAPManager under its PayMethod.
 */
public abstract class IAPAdapter {
    public int PayMethod;

    public abstract void requestPay(String data);
}
