// Stand-in for the StartApp SDK (com.startapp.android.publish); the ad service is not rebuilt.
// An ad that a load delivered.
package com.startapp.android.publish;

public class Ad {
}
