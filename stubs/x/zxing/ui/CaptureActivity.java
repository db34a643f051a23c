/*
 * Stand-in for the ZXing QR scanner and the phone camera (x.zxing.ui): the scanned text is typed into
 * a field; "Scan" returns it as the device id in extra "devInfo".
 */
package x.zxing.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daltatro.bean.DevInfo;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		final EditText text = new EditText(this);
		Button scan = new Button(this);
		scan.setText("Scan");
		scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = text.getText().toString().trim();
				if (s.isEmpty()) {
					Toast.makeText(CaptureActivity.this, "No QR code", Toast.LENGTH_SHORT).show();
					return;
				}
				DevInfo info = new DevInfo();
				info.setDevid(s);
				info.setName(s);
				setResult(RESULT_OK, new Intent().putExtra("devInfo", info));
				finish();
			}
		});
		ll.addView(text);
		ll.addView(scan);
		setContentView(ll);
	}
}
