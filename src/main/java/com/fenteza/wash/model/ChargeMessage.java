/*
 * Empty message kind that the activity list adapter shows with the recharge row layout.
 */
package com.fenteza.wash.model;

public class ChargeMessage extends BaseActivityMessage {
}
