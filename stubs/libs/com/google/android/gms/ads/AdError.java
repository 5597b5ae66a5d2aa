// Stand-in for Google Mobile Ads (no registry here serves it): an ad error.
package com.google.android.gms.ads;

public class AdError {
}
