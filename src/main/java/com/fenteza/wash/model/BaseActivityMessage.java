/*
 * Empty common supertype for the charge, coupon and new-activity message classes.
 */
package com.fenteza.wash.model;

public class BaseActivityMessage {
}
