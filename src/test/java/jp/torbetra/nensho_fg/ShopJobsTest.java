/*
 * Checks the medal exchange and the paid shop. Each test opens them from the title screen and buys
 * the first item of a category through Steps. It then reads the addon tables directly to see
 * whether the item was unlocked ("0") or stays locked ("-1"). The medal count is seeded in the
 * profile before the title is built. PaidStore decides whether a store purchase succeeds, and
 * unpaid() resets it after each test so a purchase cannot carry over.
 */
package jp.torbetra.nensho_fg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import billing.PaidStore;

@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

	/** The splash's part: the database from the asset. */
	@Before
	public void installed() {
		A_DB.setDatabase(RuntimeEnvironment.getApplication());
	}


	/**
	 * Set by open() and used by buy_first() to find the shop fragment, so open() must run first.
	 */
	private TitleActivity title;

	/** Opens the shop (or the medal exchange) from the title and returns its category list. */
	private ListView open(int title_button, int medals) {
		// Marking first start as done keeps the profile screen from opening ahead of the shop.
		A_NenshoUtil.save_profile(RuntimeEnvironment.getApplication(), "first_start", "false");
		A_NenshoUtil.save_profile(RuntimeEnvironment.getApplication(), "medal", "" + medals);
		title = Robolectric.buildActivity(TitleActivity.class).setup().get();
		Steps.click(title.findViewById(title_button));
		// Both title buttons lead to the same fragment tag; Steps.view idles the looper before
		// looking it up.
		return (ListView) Steps.view(title, "shop_category_fragment").findViewById(R.id.shop_category_view);
	}

	/** Opens a category and presses the buy button of its first item. */
	private View buy_first(ListView categories, int category) {
		Steps.click_row(categories, category);
		View shop = Steps.view(title, "shop_fragment");
		// Inside the shop fragment the item list uses the same view id as the category list.
		ListView items = (ListView) shop.findViewById(R.id.shop_category_view);
		Steps.click(Steps.row(items, 0).findViewById(R.id.purchase_button));
		return shop;
	}

	private String enabled(String table, String code) {
		// Reads the enabled column of the one row whose addon code matches, taking the first row
		// found.
		Cursor c = A_DB.mDbHelper.getReadableDatabase().rawQuery("select enabled from " + table + " where addon_code_android = ?", new String[] { code });
		c.moveToFirst();
		String enabled = c.getString(0);
		c.close();
		return enabled;
	}

	@After
	public void unpaid() throws Exception {
		PaidStore.set(false);
	}

	@Test
	public void medals_exchange_for_an_item() {
		// The first item costs 300 medals here: 1000 leaves 700, the addon row turns to "0" and
		// the menu bar shows the new count.
		View shop = buy_first(open(R.id.title_medal, 1000), 0);
		Steps.ok();
		assertEquals("700", A_NenshoUtil.load_profile(title, "medal", null));
		assertEquals("0", enabled("addon_0", "v_all_0"));
		assertTrue(((TextView) shop.findViewById(R.id.menu_bar_right)).getText().toString().startsWith("700"));
	}

	@Test
	public void too_few_medals_alert_and_unlock_nothing() {
		// 299 is one short of that price, so an alert shows, no medals are spent and the item
		// stays "-1".
		buy_first(open(R.id.title_medal, 299), 0);
		assertEquals(title.getString(R.string.medal_not_enough), Steps.message());
		Steps.ok();
		assertEquals("299", A_NenshoUtil.load_profile(title, "medal", null));
		assertEquals("-1", enabled("addon_0", "v_all_0"));
	}

	@Test
	public void store_purchase_unlocks_only_when_paid_and_restore_reports() throws Exception {
		ListView categories = open(R.id.title_shop, 0);
		// Category 2's first item with the store unpaid: the purchase fails, the item stays locked
		// and the button keeps showing its price.
		View shop = buy_first(categories, 2);
		Steps.ok();
		assertEquals(title.getString(R.string.purchase_failed), Steps.message());
		assertEquals("-1", enabled("addon_2", "sys_0"));
		ListView items = (ListView) shop.findViewById(R.id.shop_category_view);
		assertEquals("¥240", ((Button) Steps.row(items, 0).findViewById(R.id.purchase_button)).getText().toString());

		// Closes the failure message and buys again with payment on; the button then shows the
		// purchased label and is disabled.
		Steps.ok();
		PaidStore.set(true);
		Steps.click(Steps.row(items, 0).findViewById(R.id.purchase_button));
		Steps.ok();
		assertEquals("0", enabled("addon_2", "sys_0"));
		Button bought = (Button) Steps.row(items, 0).findViewById(R.id.purchase_button);
		assertEquals(title.getString(R.string.purchased), bought.getText().toString());
		assertFalse(bought.isEnabled());

		// lost on this device, then restored from the store by the fifth row
		A_NenshoUtil.save_addon_code(title, 2, "sys_0", "-1");
		A_NenshoUtil.update_addon_code(title, 2);
		Steps.click(shop.findViewById(R.id.HomeReturn));
		Steps.click_row(categories, 4);
		Steps.ok();
		assertEquals(title.getString(R.string.restore_successful), Steps.message());
		assertEquals("0", enabled("addon_2", "sys_0"));
	}
}
