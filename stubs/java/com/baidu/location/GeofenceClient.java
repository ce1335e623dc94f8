// Stand-in for Baidu location's GeofenceClient (constructed, never used).
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

    public GeofenceClient(Context context) {
    }
}
