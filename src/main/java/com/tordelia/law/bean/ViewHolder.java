/*
 * Declares an empty public class with no fields or methods.
 */
package com.tordelia.law.bean;

public class ViewHolder {

}
