/*
 * Empty message kind that the activity list adapter shows with its own row layout.
 */
package com.fenteza.wash.model;

public class NewActivityMessage extends BaseActivityMessage {
}
