/*
 * Holds one static flag, false by default, that applies to the whole process.
 */
package com.di.videojoiner.videoutility.config;

/**
 * Switches Service3's diagnostic logging on or off.
 */
public class AppConfig {
    public static boolean debug = false;
}
