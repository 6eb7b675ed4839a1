package du.wifiuae.ae;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import du.wifiuae.ae.activity.SplashActivity;
import standin.StandInServer;

/**
 * The app's start under Robolectric (run with `mvn -q test -Dtest=Launch`): starts the stand-in
 * server, launches the splash screen as the launcher does, follows each screen the app opens and
 * prints its class, title and texts, and draws the last screen into target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer();
		server.start();
		try {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName("du.wifiuae.ae", SplashActivity.class.getName());
			Activity screen = AppDriver.open(launcher);
			Activity last = screen;
			// At most ten screens are followed, so two screens that keep opening each other cannot
			// loop forever. The loop stops early once no new screen opens within 5000.
			for (int step = 0; screen != null && step < 10; step++) {
				System.out.println("SCREEN " + screen.getClass().getName() + "  title: " + screen.getTitle());
				for (String text : AppDriver.texts(screen)) {
					System.out.println("    " + text.replace('\n', ' '));
				}
				last = screen;
				screen = AppDriver.follow(5000);
			}
			// The picture uses the last screen that was shown, because the loop ends when follow
			// returns null.
			AppDriver.picture(last, "target/launch.png");
			System.out.println("PICTURE target/launch.png");
		} finally {
			// This runs even when a screen throws, so the next test can start the server again.
			server.stop();
		}
	}
}
