/*
 * Shows the four training category buttons and decides, per button, whether a tap opens the
 * category or only explains why it is locked. On every resume, view_did_load reads each category's
 * first episode from the episode table. It wires the button to click_cateogry when that episode's
 * clear value is "0", and to goto_traning_check otherwise. It then shows nend or AdMob banners
 * based on the language mode. click_cateogry saves the choice under "selected_traning" and stacks
 * a TraningFragment tagged "traning_fragment" on top; the character and costume screens later find
 * that fragment by the tag.
 */
package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.nend.android.NendAdView;

/**
 * トレーニングカテゴリー選択画面のフラグメントクラス
 */
public class TraningCategoryFragment extends Fragment
{
	private View my_view = null;
	private A_DialogAlert g_dialog;

	public int g_select_cateogry = 0;
	private TitleActivity context = null;

	//ボタンの配列
	private final int[] buttons = { R.id.traning_category_button_0, R.id.traning_category_button_1, R.id.traning_category_button_2,
			R.id.traning_category_button_3 };
	//キーの配列
	private final int[] keys = { R.id.traning_category_key_0, R.id.traning_category_key_1, R.id.traning_category_key_2,
			R.id.traning_category_key_3 };
	// トレーニングの最初のトレーニングIDの配列
	private final int[] total_index = { 0, 12, 16, 20 };

	/**
	 * 画面作成イベント
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The host must be a TitleActivity, or this cast throws ClassCastException; context is
		// then used for the database and ad-flag lookups in view_did_load.
		context = (TitleActivity) getActivity();
		my_view = inflater.inflate(R.layout.traning_category_layout, container, false);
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
		MyLog.show(this, "onRsume");
		// Rebuilt on every resume rather than once in onCreateView, so lock icons and listeners
		// reflect episodes cleared while another screen was on top.
		view_did_load();
	}

	/**
	 * 画面停止時イベント
	 */
	@Override
	public void onPause()
	{
		super.onPause();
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
		title.setText(R.string.traning_cateogory_title);

		// 戻るボタン
		Button return_button = (Button) my_view.findViewById(R.id.HomeReturn);
		return_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Leaves by popping the fragment back stack instead of finishing the activity.
				getFragmentManager().popBackStack();
			}
		});

		// 各ボタン
		for (int i = 0; i < buttons.length; i++)
		{

			// buttons, keys and total_index are parallel arrays: index i gives the button, its
			// lock icon and the first training ID of that category.
			ImageButton button = (ImageButton) my_view.findViewById(buttons[i]);
			ImageView check = (ImageView) my_view.findViewById(keys[i]);
			A_Util.set_image_size(context, button, 100, 0.3125f);
			// Starts as locked and stays locked when the query returns null.
			boolean status = false;
			// 全クリアしていたらロックを解く
			String clear_status = A_DB.get_result_sql(context, "select clear from episode where total_index = "
					+ total_index[i], "clear");
			if (clear_status != null)
			{
				// Only the exact string "0" unlocks; for i = 2 the query reads clear where
				// total_index = 16, and any other value keeps category 2 locked.
				status = clear_status.equals("0") ? true : false;
			}
			if (status)
			{
				// Unlocked: hide the lock icon and open the category on tap.
				check.setVisibility(View.GONE);

				button.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						click_cateogry(v);
					}
				});

			}
			else
			{
				// Locked: show the lock icon and show an explanation on tap instead of opening.
				check.setVisibility(View.VISIBLE);

				button.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						goto_traning_check(v);
					}
				});
			}
		}

		// 言語モードの取得
		String language_mode_str = A_NenshoUtil.load_profile(getActivity(), "language_mode",
				A_PointSystem.get_language_mode(getActivity()) + "");
		int language_mode = Integer.parseInt(language_mode_str);

		// Mode 0 selects the nend banners; every other mode selects AdMob.
		if (language_mode == 0)
		{
			japan_ad();
		}
		else
		{
			admob();
		}
	}

	/**
	 * admob広告処理
	 */
	private void admob()
	{

		// アドブロックの入手で非表示
		if (A_Data.loadBooleanData(context, "amazon", false) || A_NenshoUtil.check_remove_all_ads(context))
		{
			// Banners keep their layout visibility when the stored "amazon" flag is true or all
			// ads have been removed.
			return;
		}

		// ランダムによって、広告を選別
		boolean is_admob = new Random().nextInt(100) < 50 ? true : false;
		if (is_admob)
		{
			// 広告を表示、再ロード
			AdView adv = (AdView) my_view.findViewById(R.id.admob_0);
			adv.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adv.loadAd(adRequest);
		}
		else
		{
			NendAdView adView = (NendAdView) my_view.findViewById(R.id.nend_3);
			adView.setVisibility(View.VISIBLE);
		}

		// 広告を表示
		AdView adv = (AdView) my_view.findViewById(R.id.admob_1);
		adv.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().build();
		adv.loadAd(adRequest);

	}

	/**
	 * nend広告処理
	 */
	private void japan_ad()
	{
		// アドブロックの入手で非表示
		if (A_Data.loadBooleanData(context, "amazon", false) || A_NenshoUtil.check_remove_all_ads(context))
		{
			// Same ad-removal check as in admob; without it both nend banners would become
			// visible.
			return;
		}

		NendAdView ad0 = (NendAdView) my_view.findViewById(R.id.nend_0);
		NendAdView ad1 = (NendAdView) my_view.findViewById(R.id.nend_1);
		ad0.setVisibility(View.VISIBLE);
		ad1.setVisibility(View.VISIBLE);
	}

	/**
	 * カテゴリーボタン押下処理
	 * 
	 * @param v
	 */
	public void click_cateogry(View v)
	{
		// Each category button's tag must hold its integer category number, because parseInt
		// throws on a missing or non-numeric value.
		int category_key = Integer.parseInt(v.getTag().toString());
		// Saved so later screens, such as TraningCostumeFragment, can read the current training
		// from "selected_traning".
		A_Data.saveStringData(getActivity(), "selected_traning", category_key + "");

		FragmentManager man = getFragmentManager();
		FragmentTransaction t = man.beginTransaction();
		t.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
		// Put on the back stack so popBackStack from the new screen returns here; add keeps this
		// fragment underneath instead of replacing it.
		t.addToBackStack(null);
		TraningFragment r_dialog = new TraningFragment();
		r_dialog.g_select_cateogry = category_key;
		// The "traning_fragment" tag is how the character and costume screens find this
		// TraningFragment to call set_icon.
		t.add(android.R.id.content, r_dialog, "traning_fragment");
		t.commit();
	}

	/**
	 * トレーニング未解放時処理
	 * 
	 * @param v
	 */
	private void goto_traning_check(View v)
	{
		int category_key = Integer.parseInt(v.getTag().toString());

		String message_body = "";
		// Tags 1 and 2 get their own messages; any other tag, including 0 and 3, falls through to
		// the haikin message.
		if (category_key == 1)
		{
			message_body = getString(R.string.squat_traning_alert);
		}
		else if (category_key == 2)
		{
			message_body = getString(R.string.udetate_traning_alert);
		}
		else
		{
			message_body = getString(R.string.haikin_traning_alert);
		}

		// Same option keys as the dialogs on the other screens, but with left-aligned message
		// text.
		Map<String, String> options = new HashMap();
		options.put("type", "0.6");
		options.put("message_text_align", "left");

		g_dialog = new A_DialogAlert(getActivity());
		g_dialog.dialog_message(getActivity(), getString(R.string.attention), message_body, getString(R.string.ok), null, null, null,
				options);

	}

	private Activity mActivity = null;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mActivity = activity;
	}

}
