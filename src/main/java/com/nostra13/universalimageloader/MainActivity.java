package com.nostra13.universalimageloader;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import du.wifiuae.ae.R;

public class MainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the layout once the base Activity setup has run.
		setContentView(R.layout.activity_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu show; false would hide it.
		return true;
	}

}
