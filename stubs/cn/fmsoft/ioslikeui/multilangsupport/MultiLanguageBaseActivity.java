/*
 * Stand-in for the UI library's base activity, which cannot be had: a plain Activity that every
 * screen of the app extends.
 */
package cn.fmsoft.ioslikeui.multilangsupport;

import android.app.Activity;

public class MultiLanguageBaseActivity extends Activity {
}
