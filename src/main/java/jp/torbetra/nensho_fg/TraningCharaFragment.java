/*
 * Lists every addon_1 row as a training character and saves the tapped one as the selected
 * character when it is owned. view_did_load runs on each resume: it sets the title and back
 * button, then makelistView wires the list and readListItem fills it from the database. While the
 * screen is resumed, a local broadcast on "traning_chara_fragment" with command "refresh" re-reads
 * ownership per item and redraws the list. Going back first asks any fragment tagged
 * "traning_fragment" to update its icon, then pops the back stack.
 */
package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * トレーニングキャラクター変更画面のフラグメントクラス
 */
public class TraningCharaFragment extends Fragment
{
	private View my_view = null;
	private A_DialogAlert g_dialog;
	private TitleActivity context = null;
	private ListView listView = null;
	/**
	 * Shared by readListItem, which refills it, and refresh, which updates its items in place; the
	 * adapter is built on this same list object.
	 */
	List<EpisodeItem> list = new ArrayList<EpisodeItem>();

	/**
	 * 画面作成イベント
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context = (TitleActivity) getActivity();
		// Reuses the shop layout, so the list view and the title bar ids come from shop_layout.
		my_view = inflater.inflate(R.layout.shop_layout, container, false);
		return my_view;
	}

	/**
	 * 画面作成イベント
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * 画面復活時イベント
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// Registered only between onResume and onPause, so refresh broadcasts sent while this
		// screen is paused are not received.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mCommandRecivier, new IntentFilter("traning_chara_fragment"));
		view_did_load();
	}

	/**
	 * 画面停止時イベント
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mCommandRecivier);
	}

	/**
	 * 画面非表示時イベント
	 */
	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * 画面描画時イベント
	 */
	private void view_did_load()
	{
		TextView title = (TextView) my_view.findViewById(R.id.menu_bar_title);
		title.setText(R.string.traning_character_change_title);

		// 戻るボタン
		Button return_button = (Button) my_view.findViewById(R.id.HomeReturn);
		return_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Updates the training screen underneath before leaving, so it shows the newly
				// chosen character.
				List<Fragment> fragList = getFragmentManager().getFragments();
				for (Fragment frag : fragList)
				{
					if (frag != null)
					{
						String tag = frag.getTag();
						if (tag != null && tag.equals("traning_fragment"))
						{
							((TraningFragment) frag).set_icon();
						}
					}
				}
				getFragmentManager().popBackStack();
			}
		});
		// Runs on every resume, so the list, its adapter and its click listener are rebuilt each
		// time.
		makelistView();
	}

	/**
	 * 商品一覧表示
	 */
	public void makelistView()
	{
		listView = (ListView) my_view.findViewById(R.id.shop_category_view);
		listView.setScrollingCacheEnabled(false);
		listView.setCacheColorHint(Color.TRANSPARENT);

		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setClickable(true);
		listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);
		listView.setSoundEffectsEnabled(false);
		listView.setItemsCanFocus(true);

		// 商品一覧項目の処理
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				EpisodeItem item = (EpisodeItem) parent.getItemAtPosition(position);
				// Taps on unowned rows do nothing here; buying goes through the item's
				// purchase_listener instead.
				if (item.purchased)
				{
					// Confirms with the item's title; the selection is saved right after the
					// dialog is requested, not when OK is pressed.
					Map<String, String> options = new HashMap();
					options.put("type", "0.6");
					options.put("message_text_align", "center");

					// Built on mActivity, which onAttach stores.
					g_dialog = new A_DialogAlert(mActivity);
					g_dialog.dialog_message(mActivity, getActivity().getString(R.string.traning_chara_change_alert_title),
							item.title, getString(R.string.ok), null, null, null, options);

					// 選択キャラクターを保存
					A_Data.saveStringData(getActivity(), "selected_traning_character", item.total_index + "");

				}

			}

		});
		readListItem();
	}

	/**
	 * 商品一覧処理
	 */
	private void readListItem()
	{
		// Cleared first because this runs on every resume and would otherwise append duplicate
		// rows.
		list.clear();

		// Language mode 2 takes titles from title_eng_cv; other modes use the column named by the
		// tb_title string resource, so that column can differ by locale.
		int language_mode = Integer.parseInt(A_NenshoUtil.load_profile(context, "language_mode",
				A_PointSystem.get_language_mode(context) + ""));
		// アドオン一覧の取得
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		// Selects every column of every addon_1 row, sorted by total_index, with no filter.
		Cursor cursor = db.query("addon_1", new String[] { "*" }, null, null, null, null, "total_index");
		cursor.moveToFirst();

		while (!cursor.isAfterLast())
		{
			EpisodeItem item = new EpisodeItem();
			item.listener = purchase_listener;
			// enabled 0 means owned; any other value means not owned.
			item.purchased = cursor.getInt(cursor.getColumnIndex("enabled")) == 0;
			item.purchase_code = cursor.getString(cursor.getColumnIndex("addon_code_android"));
			if (language_mode == 2)
			{
				item.title = cursor.getString(cursor.getColumnIndex("title_eng_cv"));
			}
			else
			{
				item.title = cursor.getString(cursor.getColumnIndex(getString(R.string.tb_title)));
			}

			item.episode = cursor.getString(cursor.getColumnIndex(getString(R.string.tb_description)));
			item.icon_name = cursor.getString(cursor.getColumnIndex("icon"));
			item.total_index = cursor.getInt(cursor.getColumnIndex("total_index"));
			list.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		// The database is closed after each read, and later reads open it again through
		// A_DB.mDbHelper.
		db.close();

		TraningItemAdapter adapter = new TraningItemAdapter(context, 0, list);
		listView.setAdapter(adapter);
	}

	/**
	 * Each item carries this listener; the clicked view's tag must be the item's purchase code,
	 * which is passed on to TitleActivity.on_app_purchase.
	 */
	private View.OnClickListener purchase_listener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			String purchase_code = v.getTag().toString();

			purchase(purchase_code);
		}
	};

	private void purchase(String purchase_code)
	{
		context.on_app_purchase(purchase_code);
	}

	private BroadcastReceiver mCommandRecivier = new BroadcastReceiver()
	{

		public void onReceive(Context context, Intent intent)
		{

			String cmd = intent.getStringExtra("command");

			// Any command other than "refresh" is ignored.
			if (cmd.equals("refresh"))
			{
				refresh();

			}
		}
	};

	/**
	 * ショップ一覧リフレッシュ
	 */
	private void refresh()
	{
		if (list != null)
		{
			for (EpisodeItem item : list)
			{
				// Ownership is re-read from the database with one query per item.
				item.purchased = get_purchase_enabled(item.purchase_code);
			}

			// 更新
			TraningItemAdapter adapter = (TraningItemAdapter) listView.getAdapter();
			// The adapter holds the same list, so notifying is enough to show the changed
			// purchased flags.
			adapter.notifyDataSetChanged();
			listView.invalidateViews();
		}
	}

	/**
	 * 購入チェック
	 * 
	 * @param addon_code
	 *            購入コード
	 * @return true:購入済み、false:未購入
	 */
	private boolean get_purchase_enabled(String addon_code)
	{

		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		// Parameterised query that matches only a row with this code whose enabled value is 0.
		String sql = "select addon_code_android,mode from addon_1  where enabled = 0 and addon_code_android = ?;";
		boolean list_empty = true;
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(addon_code) });
		cursor.moveToFirst();
		// Runs at most once, because the break exits after the first row; it only tests whether
		// the cursor has any row.
		while (!cursor.isAfterLast())
		{
			list_empty = false;
			break;
		}
		cursor.close();
		db.close();

		// True when at least one matching row has enabled 0; false for an unknown code or for rows
		// whose enabled is anything else.
		return !list_empty;
	}

	private Activity mActivity = null;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mActivity = activity;
	}

}
