/*
 * Add-on store screen that shows either a category list or the add-ons of one category in a single
 * ListView. g_category_mode tracks which of the two is showing. Tapping a category loads its
 * items, and push_return goes back from items to categories, or from categories to the title
 * screen. Rows are read from the SQLite tables addon_category and addon_<n> through
 * A_DB.mDbHelper, and the database is closed after each read. A purchase button's tag feeds
 * on_click, which calls the inherited on_app_purchase; refresh reloads the item list of the
 * category it is given. The hardware back key is swallowed, so the screen is left through the
 * return button or the menu's exit dialog.
 */
package jp.torbetra.nensho_fg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class AddonView extends A_PurchaseActivity
{
	/**
	 * Id of the single options-menu entry, checked in onMenuItemSelected.
	 */
	private static final int	ID_MENUITEM_EXIT        = 100;

	private AddonItemAdapter adapter;
	private ListView listView = null;	// リスト
	public float disp_w;
	public float disp_h;

	public int g_time = 0;
	public int g_count = 0;
	private boolean g_category_mode = true;			// カテゴリモード(false:アイテムリスト)
	private String g_application_type = null;


	// Activityが初めて呼び出されるときのみ呼び出される
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // ステータスバーを非表示にする

		setContentView(R.layout.addon_layout);
		A_Util.overrideFonts(this, win.getDecorView());

		g_application_type = A_PointSystem.check_application_type(this);

		// Must come after setContentView, because makelistView looks up R.id.addon_view in the
		// inflated layout.
		makelistView();
	}

	public void push_return(View v)
	{
		if (g_category_mode == false)
		{
			read_category_item();
		}
		else
		{
			return_title();
		}
	}

	// *****************
	// * リスト項目の読み込み
	// *****************
	public void readListItem(int category_no)
	{
		// Set before loading so the item-click listener ignores taps while items are shown.
		g_category_mode = false;

		AddonItem listItem;
		List<AddonItem> list = new ArrayList<AddonItem>();

		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		// The table name is built from the category number; for example, category 2 reads
		// "addon_2". Only rows with a non-null addon_code are listed, and the column indexes 0–5
		// below follow this projection order.
		Cursor c = db.query("addon_" + category_no, new String[] {
				"title", "description", "total_index", "icon", "enabled", "addon_code" }, "addon_code is not null", null, null, null, null);
		c.moveToFirst();

		int count = 0;
		while (c.isAfterLast() == false)
		{
			listItem = new AddonItem();
			listItem.title = c.getString(0);
			listItem.sub_title = c.getString(1);
			// The category number doubles as the layout choice, so category 1 uses addon_item_1
			// and any other category uses addon_item_0.
			listItem.layout_no = category_no;

			// 画像の設定
			String icon_str = c.getString(3);
			if (icon_str != null)
			{
				// A null icon leaves image_no unset; getIdentifier gives 0 when no drawable has
				// that name.
				listItem.image_no = this.getResources().getIdentifier(icon_str, "drawable", this.getPackageName());
			}

			// 購入済みか調べる
			listItem.enabled = A_DB.decode_boolean(c.getString(4), c.getInt(2), c.getString(5));

			// 3個目以降の未購入コンテンツにだけ付加情報を表示する
			if (listItem.enabled == false && count > 1)
			{
				listItem.etc = "※可欣赏附加的全语音。";
			}
			else
			{
				listItem.etc = "";
			}
			listItem.addon_code = c.getString(5);

			list.add(listItem);
			count++;

			c.moveToNext();
		}
		c.close();
		db.close();

		// The new adapter replaces the old one, and this field is the one refresh notifies.
		adapter = new AddonItemAdapter(this, 0, list);
		listView.setAdapter(adapter);
	}

	// *****************
	// * カテゴリ項目の読み込み
	// *****************
	public void read_category_item()
	{
		g_category_mode = true;

		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = db.query("addon_category", new String[] { "category", "category_index" }, null, null, null, null, null);
		c.moveToFirst();

		CategoryItem listItem;
		List<CategoryItem> list = new ArrayList<CategoryItem>();

		while (c.isAfterLast() == false)
		{
			listItem = new CategoryItem();
			// "#n" in the stored title becomes a newline, so a category name can span two lines.
			listItem.title = c.getString(0).replace("#n", "\n");
			listItem.no = c.getInt(1);
			// Every category gets its real title and a visible arrow; the locked and hidden states
			// of the row adapter are never used here.
			listItem.key_img = false;
			listItem.enable_next = true;

			list.add(listItem);

			c.moveToNext();
		}
		c.close();
		db.close();

		// Held in a local variable, so the adapter field keeps pointing at the last item list.
		AddonCategoryItemAdapter adapter = new AddonCategoryItemAdapter(this, 0, list);
		listView.setAdapter(adapter);
	}

	public void makelistView()
	{
		listView = (ListView) findViewById(R.id.addon_view);

		//スクロールキャッシュを無効に設定
		listView.setScrollingCacheEnabled(false);
		//キャッシュカラーヒントを透明に設定
		listView.setCacheColorHint(0);
		//選択モードを設定(シングル選択)
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		//クリック可能に設定
		listView.setClickable(true);
		//フォーカス可能に設定
		listView.setFocusable(true);
		//タッチモードの場合にフォーカス可能に設定
		listView.setFocusableInTouchMode(true);
		//タッチ音を無効に設定
		listView.setSoundEffectsEnabled(false);
		//カスタムListViewにフォーカス可能に設定
		listView.setItemsCanFocus(true);

		//クリックされた際の挙動の設定
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView <?> parent, View view, int position, long id)
			{
				// Taps in item mode do nothing; purchases go through the row's button and
				// on_click.
				if (g_category_mode == true)
				{
					//ListViewから選択された項目を取り出す(カテゴリ)
					CategoryItem item = (CategoryItem) listView.getItemAtPosition(position);
					readListItem(item.no);
				}
			}
		});

		// The category list is the first thing shown when the screen opens.
		read_category_item();
	}

	public void on_click(View v)
	{
		// The tag is set by AddonItemAdapter for unbought items only; bought buttons are disabled
		// and do not fire clicks.
		String addon_code = v.getTag().toString(); // 購入するアドオンアイテムコード
		this.on_app_purchase(addon_code);
	}

	// アイテム再読み込み
	@Override
	public void refresh(int mode)
	{
		// mode is used as the category number, so the item list of that category is read again
		// after the parent's refresh.
		super.refresh(mode);
		readListItem(mode);
		adapter.notifyDataSetChanged();
	}

	// ---バックキーを無効
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		switch (event.getAction())
		{
		case KeyEvent.ACTION_DOWN:
			switch (event.getKeyCode())
			{
			case KeyEvent.KEYCODE_BACK: // If BACK key has been pressed
				// Returning true consumes the key-down, so the back key never reaches the
				// activity.
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		// Menuの要素を追加
		MenuItem mItem;
		mItem = menu.add(0, ID_MENUITEM_EXIT, 0, R.string.menu_end);
		mItem.setIcon(R.drawable.cross);
		return (true);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch (item.getItemId())
		{
		//ゲームを終了
		case ID_MENUITEM_EXIT:
			// Exit asks for confirmation first; only the positive button goes to the title screen.
			show_dialog();
			break;
		}
		return(true);
	}

	// ***************
	// * ダイアログ表示
	// ***************
	private void show_dialog()
	{
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.traning_select_activity_kakunin).setMessage(
				R.string.traning_select_activity_dialog_title_return).setPositiveButton(R.string.traning_select_activity_yes,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.dismiss();
						return_title();
					}
				}).setNegativeButton(R.string.traning_select_activity_no, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
			}
		}).create();
		A_Util.set_dialog_font(this, dialog).show();
	}

	// タイトル画面へ遷移
	private void return_title()
	{
		Intent intent = new Intent(this, TitleActivity.class);
		startActivity(intent);	// 新しい画面を開く
		// Finishing removes the store from the back stack, so it is not revisited from the title
		// screen.
		this.finish();
	}
}
