/*
 * Entry screen that shows the start layout, immediately opens the launch screen and finishes
 * itself.
 */
package com.ralneza.jojotoy;

import android.content.Intent;
import android.os.Bundle;

import com.brinovel.jojotoy.R;

public class StartActivity extends BaseActivity {
	
	private JojoConfig jConfig;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start); 
		
		jConfig = JojoConfig.getInstance();
		Intent intent = new Intent(StartActivity.this, LanucherImageActivity.class);
		StartActivity.this.startActivity(intent);
		// Finishing here drops this screen from the back stack, so Back from the launch screen
		// does not return to it.
		this.finish();
	}
}
