/*
 * Screen for editing the required signal level. It loads REQUIREDSIGNALLEVEL into a seek bar and
 * mirrors that value in a text view and an int field. Seek and save listener objects handle
 * changes and saving. The static accessors expose the text view, the pending level and the
 * preference store to code that holds the screen instance.
 */
package du.wifiuae.ae.activity.menu;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welnolio.easyconnect.EliteConnect;

import du.wifiuae.ae.R;

import unnamed.AppConstants;
import unnamed.AppContext;
import unnamed.PreferenceStore;
import unnamed.AppUtility;
import unnamed.SignalLevelSeekListener;
import unnamed.SignalLevelSaveListener;

public class SetSignalAssistance extends Activity {

	private TextView levelText = null;
	private SeekBar levelSeekBar = null;
	/**
	 * Pending level: it starts at the shown value and changes only through setLevel; this class
	 * never writes REQUIREDSIGNALLEVEL itself.
	 */
	private int level;
	private PreferenceStore preferenceStore = AppContext.getInstance().getPreferences();

	/**
	 * Returns the value it assigns, so a caller can set and use it in one expression.
	 */
	public static int setLevel(SetSignalAssistance setSignalAssistance, int progress) {
	return		setSignalAssistance.level=progress;
		
	}

	public static TextView getLevelText(SetSignalAssistance setSignalAssistance) {
		return setSignalAssistance.levelText ;
	}

	public static PreferenceStore getPreferenceStore(
			SetSignalAssistance setSignalAssistance) {
		return setSignalAssistance.preferenceStore ;
	}

	public static int getLevel(SetSignalAssistance setSignalAssistance) {
		return setSignalAssistance.level;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT >= 17) {
			if (EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale)
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			else
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
		super.onCreate(savedInstanceState);
		// Shares this layout and its view ids with the battery-threshold screen.
		setContentView(R.layout.setsignalassistance);
		levelText = (TextView) findViewById(R.id.assistance_level_text);
		levelSeekBar = (SeekBar) findViewById(R.id.assistance_level_seekbar);
		int requiredSignalLevel = preferenceStore
				.getInt("REQUIREDSIGNALLEVEL");
		// A stored 0 means unset, so the bar starts at 5. The level field starts at the shown
		// value, so saving without moving the bar stores that value.
		if (requiredSignalLevel == 0) {
			levelSeekBar.setProgress(5);
			level=5;
		}
		else {
			levelSeekBar.setProgress(requiredSignalLevel);
			level=requiredSignalLevel;
		}
		// Reads the number back from the bar, so the text matches the position after SeekBar has
		// limited it to its range.
		levelText.setText(""+levelSeekBar.getProgress());
		levelSeekBar.setOnSeekBarChangeListener(new SignalLevelSeekListener(this));
		Button saveButtonSwitch=(Button) findViewById(R.id.setlevel_update_button);
		saveButtonSwitch.setTypeface(AppUtility.getPantonTypeface());
		saveButtonSwitch.setOnClickListener(new SignalLevelSaveListener(this));
	}
}
