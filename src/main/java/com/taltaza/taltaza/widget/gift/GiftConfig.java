/*
 * Declares an empty class that has no fields, constructors or methods.
 */
package com.taltaza.taltaza.widget.gift;

public class GiftConfig {
}
