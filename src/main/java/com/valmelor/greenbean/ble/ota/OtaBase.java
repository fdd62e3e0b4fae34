/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.valmelor.greenbean.ble.ota;

public abstract class OtaBase {
}
