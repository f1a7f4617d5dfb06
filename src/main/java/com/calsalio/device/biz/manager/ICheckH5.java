/*
 * Declares a single operation, check, that takes a product id string.
 */
package com.calsalio.device.biz.manager;

public interface ICheckH5 {
    public void check(String productId);
}
