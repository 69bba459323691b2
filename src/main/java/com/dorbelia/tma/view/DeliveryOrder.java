/*
 * Declares a type with no fields or methods.
 */
package com.dorbelia.tma.view;

public class DeliveryOrder {
}
