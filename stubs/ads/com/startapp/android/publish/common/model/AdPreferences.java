// Stand-in for StartApp's ad preferences (the SDK is not served here): the app sets none.
package com.startapp.android.publish.common.model;

public class AdPreferences {
}
