/*
 * Declares an empty utility class with no members.
 */
package com.miravel.administrator.dscpsmobile.util;

public class AlertUtil {

}
