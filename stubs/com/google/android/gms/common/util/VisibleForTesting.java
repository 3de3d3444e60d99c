// Stand-in for Google Play services' common utilities (not rebuilt): a marker annotation with no effect.
package com.google.android.gms.common.util;

public @interface VisibleForTesting {
}
