/*
 * Empty model type with no fields or behaviour.
 */
package com.fenteza.wash.model;

public class Location {
}
