/*
 * Lists the costumes of the currently selected training, and either applies an owned one or offers
 * the add-on shop for one not owned. The training comes from "selected_traning", which the
 * category screen saves. readListItem loads the matching addon_1 rows, and set_icon shows the
 * chosen costume in the header and tells the fragment tagged "traning_fragment" to redraw. Choices
 * are saved per training under "costume_type_<id>", so each training keeps its own costume. Item
 * buttons dispatch on addon_type to the purchase, review, follow or Twitter flows in
 * TitleActivity, and a "refresh" broadcast on "traning_costume_fragment" re-reads ownership.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * トレーニングコスチューム変更画面のフラグメントクラス
 */
public class TraningCostumeFragment extends Fragment
{
	private View my_view = null;
	private A_DialogAlert g_dialog;
	private TitleActivity context = null;
	private ListView listView = null;
	List<EpisodeItem> list = new ArrayList<EpisodeItem>();

	/**
	 * 画面作成イベント
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context = (TitleActivity) getActivity();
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
		// The fragment instance is kept across configuration changes, so fields such as list and
		// g_dialog survive, while views are inflated again and re-bound on resume.
		setRetainInstance(true);
	}

	/**
	 * 画面復活時イベント
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// Paired with the unregister in onPause, so refresh broadcasts arrive only while this
		// screen is resumed.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mCommandRecivier, new IntentFilter("traning_costume_fragment"));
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
		title.setText(R.string.traning_costume_change_title);

		// 戻るボタン
		Button return_button = (Button) my_view.findViewById(R.id.HomeReturn);
		return_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getFragmentManager().popBackStack();

			}
		});
		// Refreshes the header icon, and the training screen's icon, on every resume before the
		// list is rebuilt.
		set_icon();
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
				// 所持している場合
				if (item.purchased)
				{
					Map<String, String> options = new HashMap();
					options.put("type", "0.6");
					options.put("message_text_align", "center");

					g_dialog = new A_DialogAlert(mActivity);
					g_dialog.dialog_message(mActivity,
							getActivity().getString(R.string.traning_costume_change_alert_title), item.title, getString(R.string.ok),
							null, null, null, options);

					// 選択コスチュームを保存
					String training_id = A_Data.loadStringData(getActivity(), "selected_traning", "0");
					// Keyed by training: with selected_traning "1", tapping an item whose
					// total_index is 7 stores 7 under costume_type_1.
					A_Data.saveIntData(getActivity(), "costume_type_" + training_id, item.total_index);

					// Re-reads the saved value, so the header and the training screen show the new
					// costume at once.
					set_icon();

				}
				// 未所持の場合はアドオン画面に飛ばす
				else
				{
					Map<String, String> options = new HashMap();
					options.put("type", "0.6");
					options.put("message_text_align", "center");

					// Unowned item: a confirmation dialog whose OK listener dismisses it and opens
					// the add-on shop; no listener is passed for the cancel button.
					g_dialog = new A_DialogAlert(getActivity());
					g_dialog.dialog_message(getActivity(), getString(R.string.dialog_kakunin), getString(R.string.goto_addon),
							getString(R.string.ok), getString(R.string.dl_cancel), new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{
									g_dialog.dismiss();
									open_shop();
								}

							}, null, options);
				}

			}

		});
		readListItem();
	}

	/**
	 * アドオンショップ画面表示
	 */
	private void open_shop()
	{
		// Delegated to the host TitleActivity.
		context.shop_select_button();
	}

	/**
	 * 選択コスチューム表示
	 */
	private void set_icon()
	{
		String training_id = A_Data.loadStringData(getActivity(), "selected_traning", "0");
		// Default costume for this training is the total_index that A_DB.return_sql_result gives
		// for that training's addon_1 rows ordered by order_index.
		String _str0 = "traning_type = " + training_id + " order by order_index ";
		int total_index = Integer.parseInt(A_DB.return_sql_result(getActivity(), "addon_1", "total_index", _str0));
		// A saved choice overrides the default; when none is saved, the default from the query is
		// kept.
		total_index = A_Data.loadIntData(getActivity(), "costume_type_" + training_id, total_index);
		String icon_name = A_DB.return_sql_result(getActivity(), "addon_1", "icon", "total_index = " + total_index);

		ImageView header_icon = (ImageView) my_view.findViewById(R.id.header_icon);
		// The icon column holds a drawable resource name that is resolved at runtime within this
		// app's package.
		header_icon.setImageResource(getResources().getIdentifier(icon_name, "drawable", getActivity().getPackageName()));
		header_icon.setVisibility(View.VISIBLE);
		// コスチューム表示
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
	}

	/**
	 * 商品一覧処理
	 */
	private void readListItem()
	{
		// Cleared first because this runs on every resume and would otherwise append duplicates.
		list.clear();
		String training_id = A_Data.loadStringData(getActivity(), "selected_traning", "0");
		// Lists only the costumes of the selected training; the id string is placed directly into
		// the WHERE clause.
		String _str0 = "traning_type = " + training_id;
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor cursor = db.query("addon_1", new String[] { "*" }, _str0, null, null, null, "total_index");
		cursor.moveToFirst();

		while (!cursor.isAfterLast())
		{
			EpisodeItem item = new EpisodeItem();
			item.listener = purchase_listener;
			item.purchased = cursor.getInt(cursor.getColumnIndex("enabled")) == 0;
			item.purchase_code = cursor.getString(cursor.getColumnIndex("addon_code_android"));
			item.title = cursor.getString(cursor.getColumnIndex(getString(R.string.tb_title)));
			item.episode = cursor.getString(cursor.getColumnIndex(getString(R.string.tb_description)));
			item.icon_name = cursor.getString(cursor.getColumnIndex("icon"));
			item.total_index = cursor.getInt(cursor.getColumnIndex("total_index"));
			item.addon_type = cursor.getInt(cursor.getColumnIndex("addon_type"));
			// coin is fixed at -1 for every costume item.
			item.coin = -1;
			item.mode = cursor.getInt(cursor.getColumnIndex("mode"));

			// addon_type 1000 は addon_0 の解放状態に従う
			if (item.addon_type == 1000)
			{
				// Ownership of these items is true only when the addon_0 row with code
				// AdditionalEpsode_00_00_00 has enabled "0", whatever this row's own enabled value
				// is.
				item.purchased = A_DB
						.return_sql_result(getActivity(), "addon_0", "enabled", " addon_code = 'AdditionalEpsode_00_00_00'")
						.equals("0");
			}

			// addon_type 5 で未解放の場合は表示しない
			if (item.addon_type != 5 || item.purchased)
			{
				// For example, an addon_type 5 row that is not owned is skipped, the same row once
				// owned is listed, and rows of every other type are always listed.
				list.add(item);
			}
			cursor.moveToNext();
		}
		cursor.close();
		db.close();

		// The adapter gets the same list object, so refresh can change items in place and just
		// notify.
		TraningItemAdapter adapter = new TraningItemAdapter(context, 0, list);
		listView.setAdapter(adapter);

		MyLog.show(this, "readListItem");

	}

	private View.OnClickListener purchase_listener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			String purchase_code = v.getTag().toString();

			// addon_type is looked up again in addon_1 by purchase code rather than taken from the
			// item.
			int addon_type = Integer.parseInt(A_DB.return_sql_result(getActivity(), "addon_1", "addon_type", "addon_code_android = '"
					+ purchase_code + "'"));

			// Types without a case below, such as 1, 5 or 1000, make the button do nothing.
			switch (addon_type)
			{
			// 購入型
			case 0:
				// Paid items go through a confirmation dialog before the purchase starts.
				purchase_select(purchase_code);
				break;

			// レビュー広告
			case 2:
				context.push_review(purchase_code);
				break;

			// フォロー広告
			case 3:
				context.push_follow(purchase_code);
				break;

			// TW広告
			case 4:
				context.show_twitter_dialog(purchase_code);
				break;

			}

		}
	};

	private void purchase(String purchase_code)
	{
		context.on_app_purchase(purchase_code);
	}

	/**
	 * 商品登録確認処理
	 * 
	 * @param purchase_code
	 *            商品コード
	 */
	private void purchase_select(final String purchase_code)
	{
		Map<String, String> options = new HashMap();
		options.put("type", "0.6");
		options.put("message_text_align", "center");

		g_dialog = new A_DialogAlert(getActivity());
		g_dialog.dialog_message(getActivity(), getString(R.string.dialog_kakunin), getString(R.string.addon_purchase_message),
				getString(R.string.ok), getString(R.string.dl_cancel), new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Dismisses the dialog first, then hands the code to
						// TitleActivity.on_app_purchase.
						g_dialog.dismiss();
						purchase(purchase_code);
					}

				}, null, options);
	}

	private BroadcastReceiver mCommandRecivier = new BroadcastReceiver()
	{

		public void onReceive(Context context, Intent intent)
		{

			String cmd = intent.getStringExtra("command");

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
				// purchase_codeのnullは無料対応
				String purchase_code = item.purchase_code;
				if (purchase_code != null)
				{
					// A non-null code is checked against addon_1 for a row with enabled 0.
					item.purchased = get_purchase_enabled(item.purchase_code);
				}
				else
				{
					item.purchased = true;
				}
			}

			// 更新
			TraningItemAdapter adapter = (TraningItemAdapter) listView.getAdapter();
			// The adapter holds the same list, so notifying redraws it with the updated purchased
			// flags.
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
		String sql = "select addon_code_android,mode from addon_1  where enabled = 0 and addon_code_android = ?;";
		boolean list_empty = true;
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(addon_code) });
		cursor.moveToFirst();
		// Runs at most once, because the break exits after the first row; it only tests whether
		// any matching row exists.
		while (!cursor.isAfterLast())
		{
			list_empty = false;
			break;
		}
		cursor.close();
		db.close();

		return !list_empty;
	}

	private Activity mActivity = null;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// mActivity is the activity on which the owned-item dialog is built.
		mActivity = activity;
	}

}
