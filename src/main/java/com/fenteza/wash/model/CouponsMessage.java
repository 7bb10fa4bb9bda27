/*
 * Empty message kind that the activity list adapter shows with the coupon row layout.
 */
package com.fenteza.wash.model;

public class CouponsMessage extends BaseActivityMessage {
}
