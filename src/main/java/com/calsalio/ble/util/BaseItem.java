/*
 * Declares no fields or methods and adds nothing beyond Object.
 */
package com.calsalio.ble.util;

public class BaseItem {
}
