/*
 * Holds two global mutable static fields, starting at false and 0.
 */
package com.tornevex.hakimiapps.Base;

public class Constants {
    public static boolean isPlaying;
    public static int position;
}
