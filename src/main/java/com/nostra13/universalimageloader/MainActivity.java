package com.nostra13.universalimageloader;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import unnamed.LayoutIds;
import unnamed.MenuIds;

public class MainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the layout once the base Activity setup has run.
		setContentView(LayoutIds.activity_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(MenuIds.main, menu);
		// Returning true makes the inflated menu show; false would hide it.
		return true;
	}

}
