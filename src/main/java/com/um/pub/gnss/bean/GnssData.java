/*
 * Declares a class that has no fields, constructors or methods.
 */
package com.um.pub.gnss.bean;

public class GnssData {
}
