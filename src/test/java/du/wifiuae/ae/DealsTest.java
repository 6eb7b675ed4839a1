/*
 * Tests the offer and voucher screens reached from the app's drawer. Each test starts a local
 * server, whose recorded requests are asserted, and resets the locale, cached deals, image caches
 * and location. A screen is opened through AppDriver and checked through the texts its adapters
 * draw. The helpers chain together: open a drawer row, pick a grid from a pager page, then read
 * its cells or tap one to follow the next activity. Redeeming goes from My vouchers to a deal in
 * redeem mode and through its code dialog.
 */
package du.wifiuae.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnolio.easyconnect.EliteConnect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import du.wifiuae.ae.activity.deal.activity.DealDetailsActivity;
import du.wifiuae.ae.activity.deal.activity.DealHomeActivity;
import du.wifiuae.ae.activity.deal.activity.DealScreenActivity;
import du.wifiuae.ae.activity.deal.activity.DealVoucherSummary;
import du.wifiuae.ae.activity.deal.activity.MyVouchersActivity;
import standin.StandInServer;
import unnamed.AppContext;
import unnamed.AppUtils;

/** The offers and vouchers, opened from the drawer against the stand-in deal service. */
@RunWith(RobolectricTestRunner.class)
public class DealsTest {

	/**
	 * Drawer row indexes passed to AppDriver.fromDrawer.
	 */
	static final int OFFERS = 2, VOUCHERS = 3;
	/**
	 * Each test gets its own server instance. It is started in setUp and stopped in tearDown; one
	 * test also stops it early to take the network away.
	 */
	final StandInServer server = new StandInServer();

	@Before
	public void setUp() throws Exception {
		server.start();
		// Preferences are given fixed success, language and mobile number values so every screen
		// starts from the same state.
		AppContext.getInstance().getPreferences().putString("SUCCESS", "SUCCESS");
		AppContext.getInstance().getPreferences().putString("LOCALE_KEY", "English");
		AppContext.getInstance().getPreferences().putString("UAEUSERMOBILENUMBER", "971501234567");
		// Clearing the cached deals makes the offers home fetch them again; one test then checks
		// that three deals are held here.
		EliteConnect.getInstance().setDeals(null);
		// Both image caches are cleared, so each test's image load reaches the server and shows up
		// in its requests.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		// No position by default; the nearby tests set one before opening the offers.
		AppUtils.location = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static Activity open(int row) {
		Activity screen = AppDriver.open(AppDriver.fromDrawer(row));
		// Runs 2.5 s so that the deal request and the grids can finish loading.
		AppDriver.run(2500);
		return screen;
	}

	static AdapterView<?> grid(DealHomeActivity home, int page) {
		// Uses the fragment tag of a pager page ("android:switcher:" + pager id + ":" + position).
		// Page 0 lists all deals, page 1 the categories and page 2 nearby deals.
		return (AdapterView<?>) home.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView().findViewById(R.id.gridview);
	}

	/** The grid of the offers' nearby tab, seen from the position. */
	static AdapterView<?> nearby(LatLng position) {
		// The position is set before opening, because the nearby page is built from it.
		AppUtils.location = position;
		DealHomeActivity home = (DealHomeActivity) open(OFFERS);
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
		AppDriver.run(300);
		return grid(home, 2);
	}

	/** The texts of each cell of a grid, as its adapter draws them. */
	static List<String> cells(AdapterView<?> grid) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = (ListAdapter) grid.getAdapter();
		// A null adapter yields an empty list. Each cell is built fresh, without a view to reuse.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			collect(adapter.getView(i, null, (ViewGroup) grid), texts);
		}
		return texts;
	}

	static void collect(View view, List<String> texts) {
		// Only visible, non-empty TextViews count. The walk is depth-first, so texts follow layout
		// order, e.g. a title and then its price.
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	static Activity tap(AdapterView<?> grid, int position) {
		// The click goes through the grid's item listener without a view. follow waits up to 3 s
		// for the activity it starts.
		grid.performItemClick(null, position, position);
		Activity next = AppDriver.follow(3000);
		AppDriver.run(500);
		return next;
	}

	@Test
	public void dealHomeShowsAllDealsCategoriesAndNearbyDealsByDistance() {
		// With the app locale set to Arabic, the request carries "ar" and the grids show the
		// Arabic titles and category names.
		EliteConnect.getInstance().setLocale("Arabic");
		AppUtils.location = new LatLng(25.2048, 55.2708);
		DealHomeActivity home = (DealHomeActivity) open(OFFERS);
		assertTrue(server.requests.contains("POST /deals/getAllDeals {\"language\":\"ar\"}"));
		assertEquals(Arrays.asList("يوم سبا", "AED. 150", "وجبة برغر", "AED. 30", "ليلة سينما", "AED. 70"), cells(grid(home, 0)));
		assertEquals(3, EliteConnect.getInstance().getDeals().size());
		assertEquals(Arrays.asList("طعام", "عافية", "ترفيه", "سفر"), cells(grid(home, 1)));

		ActionBar tabs = home.getActionBar();
		assertEquals(Arrays.asList("العروض", "عروضي", "البحث عن العروض"),
				Arrays.asList(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
		// Choosing a tab moves the pager, and moving the pager selects the tab; both directions
		// are checked.
		tabs.setSelectedNavigationItem(1);
		AppDriver.run(300);
		assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
		AppDriver.run(300);
		assertEquals(2, tabs.getSelectedNavigationIndex());
		// nearest first; the deal without a position is left out
		assertEquals(Arrays.asList("وجبة برغر", "AED. 30", "يوم سبا", "AED. 150"), cells(grid(home, 2)));
	}

	@Test
	public void categoryShowsItsDealsOrItsEmptyMessage() {
		DealHomeActivity home = (DealHomeActivity) open(OFFERS);
		// Category 0 lists only its two deals. Category 3 has none, so its grid is hidden and the
		// empty message is shown.
		Activity food = tap(grid(home, 1), 0);
		assertEquals(DealScreenActivity.class, food.getClass());
		assertEquals(Arrays.asList("Burger Meal", "AED. 30", "Cinema Night", "AED. 70"),
				cells((AdapterView<?>) food.findViewById(R.id.gridview)));
		Activity travel = tap(grid(home, 1), 3);
		assertTrue(AppDriver.texts(travel).contains("No deals in this category."));
		assertFalse(travel.findViewById(R.id.gridview).isShown());
	}

	@Test
	public void dealDetailsShowPricesDiscountDistanceImageAndOpenTheLink() {
		AppUtils.location = new LatLng(25.2048, 55.2708);
		DealHomeActivity home = (DealHomeActivity) open(OFFERS);
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
		AppDriver.run(300);
		// The first nearby cell is the closest deal, the burger, 0.92 KM from the position set
		// above.
		Activity burger = tap(grid(home, 2), 0);
		assertEquals(DealDetailsActivity.class, burger.getClass());
		assertEquals(Arrays.asList("Burger Meal", "Burger meal for 30 AED", "25% off", "AED. 30", "AED. 40", "25% OFF",
				"Distance", "0.92 KM", "Burger, fries and a drink.", "Order online through the link.", "Get deal"),
				AppDriver.texts(burger).subList(0, 11));
		TextView merchantPrice = (TextView) burger.findViewById(R.id.txt_discountprice);
		// The original price is drawn struck through.
		assertTrue((merchantPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertTrue(server.requests.contains("GET /deals/dealimages/burger.png "));
		Drawable image = ((ImageView) burger.findViewById(R.id.image_deal)).getDrawable();
		// The image shown comes from the server's file, 16 pixels wide.
		assertEquals(16, ((BitmapDrawable) image).getBitmap().getWidth());
		burger.findViewById(R.id.txt_action).performClick();
		Intent link = AppDriver.nextStarted();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://127.0.0.1:18787/deals/offers/1", link.getDataString());

		// no discount and no position: neither is shown; without the network the link stays closed
		Activity cinema = tap(grid(home, 0), 2);
		List<String> texts = AppDriver.texts(cinema);
		assertTrue(texts.contains("AED. 70"));
		assertFalse(texts.contains("0% OFF") || texts.contains("Distance"));
		// With the server stopped before the tap, the link is not opened and a no-connection toast
		// appears instead.
		server.stop();
		cinema.findViewById(R.id.txt_action).performClick();
		assertNull(AppDriver.nextStarted());
		assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
	}

	/** Opens My vouchers and its first voucher's deal in redeem mode, whose action opens the redeem dialog. */
	static Activity redeemMode(List<String> voucherCells) {
		Activity vouchers = open(VOUCHERS);
		assertEquals(MyVouchersActivity.class, vouchers.getClass());
		AdapterView<?> grid = (AdapterView<?>) vouchers.findViewById(R.id.gridview);
		// The voucher cells are added to the caller's list before the first voucher is tapped; the
		// deal it opens shows Redeem as its action.
		voucherCells.addAll(cells(grid));
		Activity deal = tap(grid, 0);
		assertEquals(DealDetailsActivity.class, deal.getClass());
		deal.findViewById(R.id.txt_action).performClick();
		return deal;
	}

	/**
	 * Types the code, presses OK and runs 2 s. It returns the newest dialog, which is either a
	 * result dialog or the same one left open.
	 */
	static Dialog answer(Dialog dialog, String code) {
		((EditText) dialog.findViewById(R.id.dialog_custom_edittext)).setText(code);
		dialog.findViewById(R.id.dialog_custom_btn_ok).performClick();
		AppDriver.run(2000);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void vouchersShowTheirStatusAndRedeemWithTheRightCodeOnly() {
		List<String> cells = new ArrayList<String>();
		Activity deal = redeemMode(cells);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("Half price full-day spa", "SPA-1001", "Valid till 2099-12-31",
				"Half price full-day spa", "SPA-0907", "Used on 2024-03-02",
				"Half price full-day spa", "SPA-0455", "Expired on 2020-01-31"), cells);
		assertEquals("Redeem", ((TextView) deal.findViewById(R.id.txt_action)).getText().toString());
		assertEquals("Enter the redeem code the merchant gives you.",
				((TextView) dialog.findViewById(R.id.dialog_customtext)).getText().toString());

		// A wrong code produces a refusal naming the voucher. Its OK button closes it, after which
		// the action is tapped again.
		Dialog refusal = answer(dialog, "0000");
		assertEquals("Wrong redeem code for voucher SPA-1001.",
				((TextView) refusal.findViewById(R.id.dialog_customtext)).getText().toString());
		refusal.findViewById(R.id.dialog_custom_btn_ok).performClick();
		assertFalse(refusal.isShowing());

		deal.findViewById(R.id.txt_action).performClick();
		// With the accepted code, the success dialog's OK opens the voucher summary and finishes
		// the deal screen.
		Dialog success = answer(ShadowDialog.getLatestDialog(), "5150");
		assertEquals("Voucher SPA-1001 redeemed.", ((TextView) success.findViewById(R.id.dialog_customtext)).getText().toString());
		success.findViewById(R.id.dialog_custom_btn_ok).performClick();
		Activity summary = AppDriver.follow(3000);
		assertEquals(DealVoucherSummary.class, summary.getClass());
		assertTrue(AppDriver.texts(summary).containsAll(Arrays.asList("Valid till 2099-12-31", "SPA-1001")));
		assertTrue(deal.isFinishing());
	}

	@Test
	public void emptyRedeemCodeIsRefusedAndTheDialogStays() {
		redeemMode(new ArrayList<String>());
		// An empty code keeps the dialog open, shows a toast and sends no redeem request.
		Dialog dialog = answer(ShadowDialog.getLatestDialog(), "");
		assertTrue(dialog.isShowing());
		assertEquals("Invalid redeem code.", ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests.toString().contains("redeemVoucher"));
	}

	@Test
	public void aDealRightAtThePositionIsListedFirstNearby() {
		// A deal at zero distance still sorts ahead of the farther spa deal.
		AdapterView<?> nearby = nearby(new LatLng(25.1972, 55.2744)); // where the burger deal is
		assertEquals(Arrays.asList("Burger Meal", "AED. 30", "Spa Day", "AED. 150"), cells(nearby));
	}

	@Test
	@Config(qualifiers = "ar")
	public void dealDistanceShowsOnAPhoneSetToArabic() {
		// With the phone set to Arabic, the distance still reads with Latin digits and the KM
		// unit.
		Activity burger = tap(nearby(new LatLng(25.2048, 55.2708)), 0);
		assertEquals("0.92 KM", ((TextView) burger.findViewById(R.id.txt_distance)).getText().toString());
	}
}
