/*
 * Lets the user view and change the system default install location through pm shell commands.
 * onCreate reads the current value, records in commandIndex which of the two command spellings
 * produced output, and checks the matching radio button. onClick then runs the set command in that
 * same spelling as root, with a 5000 timeout, and shows the result in a toast. If neither read
 * command gave output, applying is refused with a hint message.
 */
package com.gmail.heagoo.sdcardmovable;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.gmail.heagoo.sdcardmovable.io.ShellRunner;

public class SetLocationActivity extends Activity implements View.OnClickListener {

	/**
	 * Index of the command spelling that answered, 0 or 1; -1 means neither did, which blocks
	 * applying.
	 */
	private int commandIndex = -1;
	
	private RadioGroup locationGroup;
	
	/**
	 * 0 auto, 1 internal, 2 external, or -1 if unknown; passed as the argument of the set command.
	 */
	private int currentLocation;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setinstlocation);

		locationGroup = (RadioGroup) findViewById(R.id.radiogroup_location);
		
		int location = -1;
		String[] commands = new String[] { "pm get-install-location", "pm getInstallLocation" };
		for (int i=0; i<commands.length; i++) {
			String cmd = commands[i];
			String result = ShellRunner.runCommand(cmd);
			// Empty output means this spelling failed. The first non-empty output fixes
			// commandIndex even when its first character is not 0 to 2, which leaves location at
			// -1 and no radio button checked.
			if (result.equals("")) {
				continue;
			}
			commandIndex = i;
			switch (result.charAt(0)) {
			case '0':
				location = 0;
				break;
			case '1':
				location = 1;
				break;
			case '2':
				location = 2;
				break;
			}
			break;
		}

		this.currentLocation = location;
		switch (currentLocation) {
		case 0:
			locationGroup.check(R.id.radio_auto);
			break;
		case 1:
			locationGroup.check(R.id.radio_internal);
			break;
		case 2:
			locationGroup.check(R.id.radio_external);
			break;
		}

		Button button = (Button) findViewById(R.id.button_close);
		button.setOnClickListener(this);

		button = (Button) findViewById(R.id.button_apply);
		button.setOnClickListener(this);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_close) {
			finish();
		} else if (id == R.id.button_apply) {
			// If no radio button is checked, currentLocation keeps the value read in onCreate.
			switch (locationGroup.getCheckedRadioButtonId()) {
			case R.id.radio_auto:
				currentLocation = 0;
				break;
			case R.id.radio_internal:
				currentLocation = 1;
				break;
			case R.id.radio_external:
				currentLocation = 2;
				break;
			}
			String[] commands = new String[] {
					"pm set-install-location " + this.currentLocation,
					"pm setInstallLocation " + this.currentLocation
			};
			boolean result = false;
			String error = null;
			if (commandIndex >= 0) {
				String nativeCmd = commands[commandIndex];
				ShellRunner runner = new ShellRunner();
				// The runner's boolean result decides which toast appears; on failure the runner's
				// stderr text is shown.
				result = runner.runAsRoot(nativeCmd, null, 5000);
				if (!result) error = runner.stderr;
			} else {
				result = false;
				error = "Please check the requirements.";
			}
			if (result) {
				Toast.makeText(SetLocationActivity.this, "Succeed!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SetLocationActivity.this, "Failed: "+error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
