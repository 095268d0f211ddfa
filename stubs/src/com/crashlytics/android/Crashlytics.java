/*
 * Stand-in for com.crashlytics.android.Crashlytics (the Crashlytics kit, not served here): a kit
 * handed to Fabric.Builder.kits that reports nothing.
 */
package com.crashlytics.android;

/**
 * Empty here; the real Crashlytics kit also reports crashes and logged exceptions.
 */
public class Crashlytics {
}
