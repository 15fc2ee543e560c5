// Stand-in for the Facebook Audience Network SDK 4.x (com.facebook.ads); the ad service is not
// rebuilt.
package com.facebook.ads;

public interface Ad {
}
