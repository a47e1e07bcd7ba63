/*
 * Declares an empty class with no fields or methods.
 */
package com.cynotia.activity;

public class UpdateActivity {}
