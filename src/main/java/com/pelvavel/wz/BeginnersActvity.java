package com.pelvavel.wz;

import android.app.Activity;

/**
 * The beginners' task screen. Only MainActivity.begintask names it, and nothing calls that, so it
 * has no content of its own.
 */
public class BeginnersActvity extends Activity {
}
