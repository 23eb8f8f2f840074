package de.evrelor.mphilos.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import de.evrelor.richter.R;

/**
 * getInstance returns null until onCreate has run; each later onCreate replaces the stored
 * activity.
 */
public class FrameworkActivity extends Activity {
	private static FrameworkActivity instance;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_framework);
		instance = this; 						
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.framework, menu);
		return true;
	}

	public static FrameworkActivity getInstance() {
		return instance;
	}

}
