/*
 * Declares an empty type that has no fields, methods or parsing logic.
 */
package com.tordelia.law.bean;

public class Talking {
}
