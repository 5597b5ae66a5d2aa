// Stand-in for Google Mobile Ads (no registry here serves it): an error while loading an ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
