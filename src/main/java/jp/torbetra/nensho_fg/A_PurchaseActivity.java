package jp.torbetra.nensho_fg;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import billing.StoreBilling;

/**
 * Store purchases for the screens that sell add-ons. A bought or restored SKU is unlocked the way
 * a medal exchange unlocks it (save_addon_code, update_addon_code on its addon_N table), then
 * refresh(mode) runs and the fragments that list add-ons are told to refresh. init_purchase saves
 * the store's price of each SKU the shop sells as addon_price_<sku>, which ShopItemAdapter shows.
 */
public class A_PurchaseActivity extends BaseActivity {

	public void init_purchase() {
		List<String> skus = new ArrayList<String>();
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("select addon_code_android from addon_0 where addon_type = 0 "
				+ "union select addon_code_android from addon_1 where addon_type = 0 "
				+ "union select addon_code_android from addon_2 where addon_type = 0 "
				+ "union select addon_code_android from addon_3 where addon_type = 0", null);
		while (c.moveToNext()) {
			skus.add(c.getString(0));
		}
		c.close();
		db.close();
		for (Map.Entry<String, String> price : StoreBilling.prices(skus).entrySet()) {
			A_Data.saveStringData(this, "addon_price_" + price.getKey(), price.getValue());
		}
		for (String sku : StoreBilling.restore()) {
			unlock(sku);
		}
		send_refresh("shop_category_fragment");
		refresh(-1);
	}

	public void on_app_purchase(String addon_code) {
		StoreBilling.purchase(addon_code, new StoreBilling.PurchaseListener() {
			@Override
			public void onPurchaseFinished(String sku, boolean paid) {
				if (paid) {
					refresh(unlock(sku));
				} else {
					purchase_message(getString(R.string.not_purchase), getString(R.string.purchase_failed));
				}
			}
		});
	}

	public void refresh(int mode) {
		send_refresh("shop_fragment");
		send_refresh("traning_chara_fragment");
		send_refresh("traning_costume_fragment");
		send_refresh("episode_category_fragment");
	}

	// addon_N の mode を引いて購入済みにする。見つからなければ -1
	private int unlock(String sku) {
		int mode = -1;
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("select mode from addon_0 where addon_code_android = ? "
				+ "union select mode from addon_1 where addon_code_android = ? "
				+ "union select mode from addon_2 where addon_code_android = ? "
				+ "union select mode from addon_3 where addon_code_android = ?",
				new String[]{sku, sku, sku, sku});
		if (c.moveToFirst()) {
			mode = c.getInt(0);
		}
		c.close();
		if (mode >= 0) {
			A_NenshoUtil.save_addon_code(this, mode, sku, "0");
			A_NenshoUtil.update_addon_code(this, mode);
		}
		return mode;
	}

	private void send_refresh(String action) {
		Intent intent = new Intent(action);
		intent.putExtra("command", "refresh");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
