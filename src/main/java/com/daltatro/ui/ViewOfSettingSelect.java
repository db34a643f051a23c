/*
 * Shows the "info" strings as a single-choice list with the "name" string pre-checked. The title
 * is for sensitivity when "function" is "sens", and for stream otherwise. A tap returns the index
 * as "result", with result code 2 for sensitivity or 1 for stream.
 */
package com.daltatro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatro.camsoy.R;

import java.util.Arrays;

public class ViewOfSettingSelect extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_of_setting_select);
		final boolean sens = "sens".equals(getIntent().getStringExtra("function"));
		String[] info = getIntent().getStringArrayExtra("info");
		((TextView) findViewById(R.id.select_title)).setText(sens ? R.string.setting_sens : R.string.setting_stream);
		ListView lv = (ListView) findViewById(R.id.select_lv);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, info));
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// For example, name "Medium" in {"Low","Medium","High"} checks row 1.
		lv.setItemChecked(Arrays.asList(info).indexOf(getIntent().getStringExtra("name")), true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(sens ? 2 : 1, new Intent().putExtra("result", position));
				finish();
			}
		});
	}

	public void back(View v) {
		finish();
	}
}
