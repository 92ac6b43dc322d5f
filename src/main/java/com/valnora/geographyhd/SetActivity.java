/*
 * Settings screen with a return button, an image-and-text toggle and an update check. The toggle
 * starts from the "Isimagetext" intent extra. Each click saves the new state to the preferences
 * and, when the application holds a handler, also sends that handler YES or NO.
 */
package com.valnora.geographyhd;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.valnora.geographyhd.util.UpateVersion;

/**
 * @todo 设置界面：图文显示开关，检查更新
 */
public class SetActivity extends Activity {
	private Button return_bt, check_update_bt;
	private ToggleButton show_text_bt;
	SharedPreferences sharedPreferences;
	/**
	 * Message codes for the handler registered on the application: 16 means image with text and 17
	 * means image only.
	 */
	private static final int YES = 16;
	private static final int NO = 17;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		init();
	}

	private void init() {
		// Mode 0 is MODE_PRIVATE, so only this app reads the "GeographyGD" file.
		sharedPreferences = getSharedPreferences("GeographyGD", 0);
		return_bt = (Button) findViewById(R.id.return_bt);
		check_update_bt = (Button) findViewById(R.id.check_update_bt);
		show_text_bt = (ToggleButton) findViewById(R.id.show_text_bt);
		show_text_bt.setChecked(getIntent().getBooleanExtra("Isimagetext", true));

		ButtonOnclickListener buttonListener = new ButtonOnclickListener();
		return_bt.setOnClickListener(buttonListener);
		check_update_bt.setOnClickListener(buttonListener);
		show_text_bt.setOnClickListener(buttonListener);
	}

	class ButtonOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.return_bt:
				finish();
				break;
			case R.id.show_text_bt:
				// 点击时开关已切换：选中为图文显示（YES），否则只显示图片（NO）
				boolean checked = show_text_bt.isChecked();
				sharedPreferences.edit()
						.putString("ImageIstext", checked ? "YES" : "NO").commit();
				// 通知主界面（MainActivity.MyHandler）
				Handler handler = ((UILApplication) getApplication()).getHandler();
				// The handler stays null until some screen registers one with setHandler. Until
				// then the choice is only saved, not announced.
				if (handler != null) {
					handler.sendEmptyMessage(checked ? YES : NO);
				}
				break;
			case R.id.check_update_bt:
				new UpateVersion(SetActivity.this).updateVersion(1);
				break;
			}
		}
	}
}
