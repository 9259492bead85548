/*
 * Declares an empty public class with no fields or methods.
 */
package com.zaltato.matt.scrabble;

public class MyAppClass {
}
