/*
 * An empty Activity subclass that adds nothing to Activity.
 */
package com.elranix.RadioDabas;

import android.app.Activity;

public class BaseActivity extends Activity {
}
