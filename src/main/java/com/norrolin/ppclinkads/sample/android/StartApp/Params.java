/*
 * Holds the StartApp developer and app keys read by StartAppHelper.configure.
 */
package com.norrolin.ppclinkads.sample.android.StartApp;

public class Params {
    public static String kDeveloperID = "xxxxxxxxxx";
    public static String kAppID = "xxxxxxxxx";
}
