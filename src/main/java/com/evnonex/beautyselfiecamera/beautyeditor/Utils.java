/*
 * Holds shared editor constants, including the publisher name used for store search.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

public class Utils {
    public static final String Privacy_policy = "https://policy.example/privacy";
    public static String DEV_ACC_NAME="Example Studio";
}
