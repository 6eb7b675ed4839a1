/*
 * Screen for editing the battery threshold. It loads PROGRESS_BATTERY into a seek bar and mirrors
 * that value in a text view and an int field. Seek and save listener objects handle changes and
 * saving. The static accessors expose the text view, the pending value and the preference store to
 * code that holds the screen instance.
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
import unnamed.BatteryThresholdSeekListener;
import unnamed.BatteryThresholdSaveListener;

public class SetBatteryThreshold extends Activity {

	private TextView thresholdText = null;
	private SeekBar thresholdSeekBar = null;
	/**
	 * Pending value: it starts equal to the bar's first position and changes only through
	 * setThreshold; this class never writes it back to the store.
	 */
	private int threshold;
	private PreferenceStore preferenceStore = AppContext.getInstance().getPreferences();

	/**
	 * Returns the value it assigns, so a caller can set and use it in one expression.
	 */
	public static int setThreshold(SetBatteryThreshold setBatteryThreshold, int progress) {
	return		setBatteryThreshold.threshold=progress;
		
	}

	public static TextView getThresholdText(SetBatteryThreshold setBatteryThreshold) {
		return setBatteryThreshold.thresholdText ;
	}

	public static PreferenceStore getPreferenceStore(
			SetBatteryThreshold setBatteryThreshold) {
		return setBatteryThreshold.preferenceStore ;
	}

	public static int getThreshold(SetBatteryThreshold setBatteryThreshold) {
		return setBatteryThreshold.threshold;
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
		// Uses the same layout, and so the same view ids, as the signal-assistance screen.
		setContentView(R.layout.setsignalassistance);
		thresholdText = (TextView) findViewById(R.id.assistance_level_text);
		thresholdSeekBar = (SeekBar) findViewById(R.id.assistance_level_seekbar);
		int progress = preferenceStore
				.getInt("PROGRESS_BATTERY");
		// A stored 0 means unset. The bar starts at 5, and saving without moving the bar stores
		// that 5.
		if (progress == 0) {
			thresholdSeekBar.setProgress(5);
			threshold=5;
		}
		else {
			thresholdSeekBar.setProgress(progress);
			threshold=progress;
		}
		// Reads the number back from the bar, so the text shows the value after SeekBar has
		// limited it to its range.
		thresholdText.setText(""+thresholdSeekBar.getProgress());
		thresholdSeekBar.setOnSeekBarChangeListener(new BatteryThresholdSeekListener(this));
		Button saveButtonSwitch=(Button) findViewById(R.id.setlevel_update_button);
		saveButtonSwitch.setTypeface(AppUtility.getPantonTypeface());
		saveButtonSwitch.setOnClickListener(new BatteryThresholdSaveListener(this));
	}
}
