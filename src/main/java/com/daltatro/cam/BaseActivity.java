/*
 * Base screen that holds the current camera and the online service handle; SettingBase.init sets
 * both.
 */
package com.daltatro.cam;

import android.app.Activity;

import com.daltatro.bean.DevInfo;

import x1.Studio.Core.OnlineService;

public class BaseActivity extends Activity {
	protected DevInfo devInfo;
	protected OnlineService ons;
}
