/*
 * Settings screen with three on/off switches drawn as images. onCreate reads each flag from the
 * private "setup" preferences and draws the open image for those that are on. Each click flips the
 * matching in-memory flag, swaps its image and commits the new value, so the stored value and the
 * picture change together.
 */
package com.elvotix.codescan.more;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.example.codescan.R;

/**
 * 程序设置页面
 */
public class AppszActivity extends Activity implements OnClickListener {
	private ImageButton backBtn;
	private SharedPreferences settings;
	private ImageView lightImage;
	private ImageView soundImage;
	private ImageView shockImage;
	private Boolean lightIsOn = false;
	private Boolean soundIsOn = false;
	private Boolean shockIsOn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_appset);
		
		backBtn = (ImageButton) findViewById(R.id.button_back);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AppszActivity.this.finish();
			}
		});

		lightImage = (ImageView) findViewById(R.id.lightImage);
		soundImage = (ImageView) findViewById(R.id.soundimage);
		shockImage = (ImageView) findViewById(R.id.shockimage);
		// Mode 0 keeps the file private to this app. Readers of these flags need the same file
		// name and the keys exactly as spelled here, including "ligthIsOn".
		settings = getSharedPreferences("setup", 0);
		// A missing key reads as false, so on first launch every flag starts off and no image is
		// changed here.
		lightIsOn = settings.getBoolean("ligthIsOn", false);
		
		if (lightIsOn) {
			lightImage.setBackgroundResource(R.drawable.open);
		}
		
		soundIsOn = settings.getBoolean("soundIsOn", false);
		
		if (soundIsOn) {
			soundImage.setBackgroundResource(R.drawable.open);
		}
		
		shockIsOn = settings.getBoolean("shockIsOn", false);
		
		if (shockIsOn) {
			shockImage.setBackgroundResource(R.drawable.open);
		}
		
		lightImage.setOnClickListener(this);
		soundImage.setOnClickListener(this);
		shockImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the three switches fall through and do nothing.
		switch (v.getId()) {
		case R.id.lightImage:
			if (lightIsOn) {
				lightImage.setBackgroundResource(R.drawable.close);
				// commit writes synchronously, so the value is stored before the field changes.
				// The same pattern repeats for the other two switches.
				settings.edit().putBoolean("ligthIsOn", false).commit();
				lightIsOn = false;
			} else {
				lightImage.setBackgroundResource(R.drawable.open);
				settings.edit().putBoolean("ligthIsOn", true).commit();
				lightIsOn = true;
			}
			break;
		case R.id.soundimage:
			if (soundIsOn) {
				soundImage.setBackgroundResource(R.drawable.close);
				settings.edit().putBoolean("soundIsOn", false).commit();
				soundIsOn = false;
			} else {
				soundImage.setBackgroundResource(R.drawable.open);
				settings.edit().putBoolean("soundIsOn", true).commit();
				soundIsOn = true;
			}
			break;
		case R.id.shockimage:
			if (shockIsOn) {
				shockImage.setBackgroundResource(R.drawable.close);
				settings.edit().putBoolean("shockIsOn", false).commit();
				shockIsOn = false;
			} else {
				shockImage.setBackgroundResource(R.drawable.open);
				settings.edit().putBoolean("shockIsOn", true).commit();
				shockIsOn = true;
			}
			break;
		}
	}
}
