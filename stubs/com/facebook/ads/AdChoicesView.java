// Stand-in for the Facebook Audience Network SDK 4.x (com.facebook.ads); the ad service is not
// rebuilt. Only used as a type.
package com.facebook.ads;

public class AdChoicesView {
}
