/*
 * Checks where each navigation drawer row leads and how the information screens look in Arabic.
 * The first test collects the target component of each drawer intent from AppDriver.fromDrawer,
 * plus the dashboard that row 0 of the offers screen starts. The second test switches the locale
 * and opens rows 5 to 8, then reads their titles, layout direction and texts.
 */
package du.wifiuae.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.welnolio.easyconnect.EliteConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import du.wifiuae.ae.activity.deal.activity.DealHomeActivity;
import unnamed.AppContext;

/** The drawer's rows and the information screens they open. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void eachDrawerRowOpensItsScreen() {
		AppContext.getInstance().getPreferences().putString("LOCALE_KEY", "English");
		List<String> opened = new ArrayList<String>();
		// Rows 1 to 8 come from fromDrawer; row 0 is read below from a tap on DealHomeActivity's
		// drawer list.
		for (int row = 1; row < 9; row++) {
			opened.add(AppDriver.fromDrawer(row).getComponent().getShortClassName());
		}
		Activity offers = AppDriver.open(DealHomeActivity.class);
		((ListView) offers.findViewById(R.id.drawerList)).performItemClick(null, 0, 0);
		Intent home = AppDriver.nextStarted();
		// The tap may start other intents first, so they are skipped until the dashboard; if it
		// never comes, home ends null and the next line fails.
		while (home != null && !home.getComponent().getClassName().endsWith("WiFiDashboardActivity")) {
			home = AppDriver.nextStarted();
		}
		// Inserting at index 0 keeps the list in row order 0 to 8.
		opened.add(0, home.getComponent().getShortClassName());
		assertEquals(Arrays.asList(".activity.freewifi.WiFiDashboardActivity", ".activity.menu.GoogelMapActivity",
				".activity.deal.activity.DealHomeActivity", ".activity.deal.activity.MyVouchersActivity",
				".activity.menu.PreferencesActivity", ".activity.menu.PartnerActivity", ".activity.menu.FAQActivty",
				".activity.menu.ContactUsActivty", ".activity.menu.AboutActivty"), opened);
	}

	@Test
	public void informationScreensOpenInTheChosenLanguage() {
		EliteConnect.getInstance().setLocale("Arabic");
		Activity partners = AppDriver.open(AppDriver.fromDrawer(5));
		Activity faq = AppDriver.open(AppDriver.fromDrawer(6));
		Activity contact = AppDriver.open(AppDriver.fromDrawer(7));
		Activity about = AppDriver.open(AppDriver.fromDrawer(8));
		AppDriver.run(200);
		// After setLocale("Arabic") each of the four windows lays out right to left.
		for (Activity screen : Arrays.asList(partners, faq, contact, about)) {
			assertEquals(View.LAYOUT_DIRECTION_RTL, screen.getWindow().getDecorView().getLayoutDirection());
		}
		assertEquals("الشركاء", partners.getTitle().toString());
		assertEquals(3, ((GridView) partners.findViewById(R.id.partnerGridView)).getAdapter().getCount());
		assertEquals("الأسئلة الشائعة", faq.getTitle().toString());
		assertEquals("file:///android_asset/faq_ar.html", shadowOf((WebView) faq.findViewById(R.id.faqView)).getLastLoadedUrl());
		assertTrue(AppDriver.texts(contact).contains("للمساعدة في WiFi UAE، اتصل بخدمة العملاء."));
		// The about screen shows exactly these four texts, in this order.
		assertEquals(Arrays.asList("WiFi UAE", "6.0.0", "6.0", "حول التطبيق"), AppDriver.texts(about));
	}
}
