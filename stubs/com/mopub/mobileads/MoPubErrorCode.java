// Stand-in for the MoPub SDK (com.mopub.mobileads); the ad service is not rebuilt. The stand-in
// ads never fail, so no error code is ever reported.
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
