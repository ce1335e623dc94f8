/*
 * Base class for the activities here; it adds nothing to FragmentActivity.
 */
package com.solrolia.zhaopai;

import android.support.v4.app.FragmentActivity;

public class ZhaoPaiActivity extends FragmentActivity {
}
