/*
 * Debug screen that, each time it resumes, forces the saved medal profile value to 100000 and
 * fills edit fields with episode points from the point_system table and with stored goal counts.
 * It also restores five scenario toggles. Tapping a toggle saves its state, opens or closes a
 * fixed range of episode ids, and refreshes episodes. The home button parses every field, writes
 * the points and counts back, refreshes the point system, and pops the back stack. view_did_load
 * and return_home both read my_view, so they depend on onCreateView having run first.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

public class DebugFragment extends Fragment {
	// common
	private View my_view;
	public int g_select_cateogry = 0;
	/**
	 * Set by casting the host activity in onCreateView, so hosting this fragment in any activity
	 * other than TitleActivity throws ClassCastException there.
	 */
	private TitleActivity context = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = (TitleActivity)this.getActivity();
		// Inflated without attaching to the container and kept in a field so view_did_load and
		// return_home can look up the same widgets later.
		my_view = inflater.inflate(R.layout.debug, container, false);
		return my_view;
	}
	@Override
	public void onResume(){
		super.onResume();
		MyLog.show(this, "onRsume");
		// The whole screen is rebuilt from storage on every resume, so edits not saved through
		// return_home are replaced by the stored values.
		view_did_load();
	}
	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	public void onStop(){
		super.onStop();
	}

	private void view_did_load(){
		{
			int medal = Integer.parseInt(A_NenshoUtil.load_profile(this.getActivity(), "medal", "0"));
			// Whatever value was loaded is discarded, so each resume saves a medal count of
			// exactly 100000.
			medal = 100000;
			A_NenshoUtil.save_profile(this.getActivity(), "medal", ""+medal);
		}
		//  common menu bar begin
		TextView title = (TextView)my_view.findViewById(R.id.menu_bar_title);
		title.setText("Debug Mode");
		Button HomeReturn = (Button)my_view.findViewById(R.id.HomeReturn);
		HomeReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				return_home();
			}
		});
		// menu end
		EditText episode_0 = ((EditText)my_view.findViewById(R.id.episode_0));
		// Only episode ids 0, 2, 3 and 4 get point fields, and return_home writes back the same
		// four ids.
		EditText episode_2 = ((EditText)my_view.findViewById(R.id.episode_2));
		EditText episode_3 = ((EditText)my_view.findViewById(R.id.episode_3));
		EditText episode_4 = ((EditText)my_view.findViewById(R.id.episode_4));

		// get_point yields 0 when no row matches, so a missing episode shows "0" rather than an
		// empty field.
		episode_0.setText(get_point(0)+"");
		episode_2.setText(get_point(2)+"");
		episode_3.setText(get_point(3)+"");
		episode_4.setText(get_point(4)+"");

		// hide soft keyboard when an EditText loses focus
		episode_0.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View view, boolean gainFocus) {
	            // Check whether lost focus
	            if(!gainFocus){
	            	InputMethodManager inputManager = (InputMethodManager)
		        			 getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		       		 inputManager.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	            }
	        }
	    });
		episode_2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View view, boolean gainFocus) {
	            // Check whether lost focus
	            if(!gainFocus){
	            	InputMethodManager inputManager = (InputMethodManager)
		        			 getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		       		 inputManager.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	            }
	        }
	    });
		episode_3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View view, boolean gainFocus) {
	            // Check whether lost focus
	            if(!gainFocus){
	            	InputMethodManager inputManager = (InputMethodManager)
		        			 getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		       		 inputManager.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	            }
	        }
	    });
		episode_4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View view, boolean gainFocus) {
	            // Check whether lost focus
	            if(!gainFocus){
	            	InputMethodManager inputManager = (InputMethodManager)
		        			 getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		       		 inputManager.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	            }
	        }
	    });

		// ---- scenario enable setting -----

		ToggleButton toggle0 = (ToggleButton)this.my_view.findViewById(R.id.toggle_0);
		// All five toggles route to click_toggle, which picks the episode range from the view's
		// tag, not from which listener fired, so each layout tag must be "0" to "4".
		toggle0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToggleButton toggle = (ToggleButton)v;
				click_toggle(toggle);
	  		}
		});
		ToggleButton toggle1 = (ToggleButton)this.my_view.findViewById(R.id.toggle_1);
		toggle1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToggleButton toggle = (ToggleButton)v;
				click_toggle(toggle);
	  		}
		});
		ToggleButton toggle2 = (ToggleButton)this.my_view.findViewById(R.id.toggle_2);
		toggle2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToggleButton toggle = (ToggleButton)v;
				click_toggle(toggle);
	  		}
		});
		ToggleButton toggle3 = (ToggleButton)this.my_view.findViewById(R.id.toggle_3);
		toggle3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToggleButton toggle = (ToggleButton)v;
				click_toggle(toggle);
	  		}
		});
		ToggleButton toggle4 = (ToggleButton)this.my_view.findViewById(R.id.toggle_4);
		toggle4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToggleButton toggle = (ToggleButton)v;
				click_toggle(toggle);
	  		}
		});
		// Restoring the checked state after attaching the click listeners does not call
		// click_toggle, because setChecked does not fire an OnClickListener, so resuming never
		// reopens or closes scenarios.
		toggle0.setChecked(A_Data.loadBooleanData(getActivity(),"toggle_0",false));
		toggle1.setChecked(A_Data.loadBooleanData(getActivity(),"toggle_1",false));
		toggle2.setChecked(A_Data.loadBooleanData(getActivity(),"toggle_2",false));
		toggle3.setChecked(A_Data.loadBooleanData(getActivity(),"toggle_3",false));
		toggle4.setChecked(A_Data.loadBooleanData(getActivity(),"toggle_4",false));


		EditText past_text0 = (EditText)this.my_view.findViewById(R.id.past_text0);
		EditText past_text1 = (EditText)this.my_view.findViewById(R.id.past_text1);
		EditText past_text2 = (EditText)this.my_view.findViewById(R.id.past_text2);
		EditText past_text3 = (EditText)this.my_view.findViewById(R.id.past_text3);
		EditText past_text4 = (EditText)this.my_view.findViewById(R.id.past_text4);
		EditText past_text5 = (EditText)this.my_view.findViewById(R.id.past_text5);

		// The keys are crossed on purpose in both directions: past_text1 shows goal_count_2 and
		// past_text2 shows goal_count_1, and return_home saves each field back to the key it was
		// read from.
		past_text0.setText(A_Data.loadStringData(getActivity(), "goal_count_0", "0"));
		past_text1.setText(A_Data.loadStringData(getActivity(), "goal_count_2", "0"));
		past_text2.setText(A_Data.loadStringData(getActivity(), "goal_count_1", "0"));
		past_text3.setText(A_Data.loadStringData(getActivity(), "goal_count_3", "0"));
		past_text4.setText(A_Data.loadStringData(getActivity(), "goal_count_4", "0"));
		past_text5.setText(A_Data.loadStringData(getActivity(), "goal_count_5", "0"));
	}
	// DBから対象のポイントを得る
	private int get_point(final int episode_id){
		// Stays 0 when the cursor is empty, which is the fallback the edit fields display.
		int ret = 0;
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		// The where clause matches the point_system column to the id; for id 3 the query reads
		// "point_system = 3" and returns the point column.
		String sql = "point_system = "+episode_id;
		Cursor cursor = db.query("point_system", new String[]{"point"},
				sql, null, null, null, null);
        cursor.moveToFirst();
        if(!cursor.isAfterLast()) {
        	ret = cursor.getInt(0);
        }
        // Cursor and database are both closed before returning, so each call opens a fresh
        // writable database through the shared helper.
        cursor.close();
        db.close();
        return ret;
	}
	private void return_home(){
		{
			// The widgets are looked up again instead of being kept from view_did_load, so this
			// only needs my_view to still hold the inflated layout.
			EditText episode_0 = ((EditText)my_view.findViewById(R.id.episode_0));
			EditText episode_2 = ((EditText)my_view.findViewById(R.id.episode_2));
			EditText episode_3 = ((EditText)my_view.findViewById(R.id.episode_3));
			EditText episode_4 = ((EditText)my_view.findViewById(R.id.episode_4));

			// Integer.parseInt throws NumberFormatException on an empty or non-numeric field, and
			// the back stack is then not popped.
			int point0 = Integer.parseInt(episode_0.getText().toString());
			int point2 = Integer.parseInt(episode_2.getText().toString());
			int point3 = Integer.parseInt(episode_3.getText().toString());
			int point4 = Integer.parseInt(episode_4.getText().toString());

			// The points are saved before any goal count is parsed, so a bad goal count field
			// leaves the new points stored but the counts unchanged.
			A_NenshoUtil.save_point_system(getActivity(), "0", point0+"");
			A_NenshoUtil.save_point_system(getActivity(), "2", point2+"");
			A_NenshoUtil.save_point_system(getActivity(), "3", point3+"");
			A_NenshoUtil.save_point_system(getActivity(), "4", point4+"");
			// Runs once after all four point saves, so the refresh sees every new value together.
			A_NenshoUtil.update_point_system(getActivity());
		}
		// 全てのEditTextの結果をセット
	   {
			EditText past_text0 = (EditText)this.my_view.findViewById(R.id.past_text0);
			EditText past_text1 = (EditText)this.my_view.findViewById(R.id.past_text1);
			EditText past_text2 = (EditText)this.my_view.findViewById(R.id.past_text2);
			EditText past_text3 = (EditText)this.my_view.findViewById(R.id.past_text3);
			EditText past_text4 = (EditText)this.my_view.findViewById(R.id.past_text4);
			EditText past_text5 = (EditText)this.my_view.findViewById(R.id.past_text5);

			int count_0 = Integer.parseInt(past_text0.getText().toString());
			int count_1 = Integer.parseInt(past_text1.getText().toString());
			int count_2 = Integer.parseInt(past_text2.getText().toString());
			int count_3 = Integer.parseInt(past_text3.getText().toString());
			int count_4 = Integer.parseInt(past_text4.getText().toString());
			int count_5 = Integer.parseInt(past_text5.getText().toString());
			A_Data.saveStringData(getActivity(), "goal_count_0", ""+count_0);
			// count_1 comes from past_text1, which view_did_load filled from goal_count_2, so
			// writing it to goal_count_2 keeps the round trip consistent.
			A_Data.saveStringData(getActivity(), "goal_count_2", ""+count_1);
			A_Data.saveStringData(getActivity(), "goal_count_1", ""+count_2);
			A_Data.saveStringData(getActivity(), "goal_count_3", ""+count_3);
			A_Data.saveStringData(getActivity(), "goal_count_4", ""+count_4);
			A_Data.saveStringData(getActivity(), "goal_count_5", ""+count_5);
		}
		// Leaving happens only after every value has parsed and been saved.
		this.getFragmentManager().popBackStack();
	}
	public void click_toggle(ToggleButton toggle){
		// A tag outside 0 to 4 matches no branch, so nothing is saved or opened, but
		// update_episode still runs.
		int index = Integer.parseInt(toggle.getTag().toString());
			if(index == 0) {
				A_Data.saveBooleanData(getActivity(), "toggle_0", toggle.isChecked());
				// Each index covers an inclusive id range: 0 covers 1 to 8, 1 covers 9 to 11, 2
				// covers 12 to 15, 3 covers 16 to 19, and 4 covers 20 to 23.
				scenario_open(1,8,toggle.isChecked());
			}
			else if(index == 1) {
				A_Data.saveBooleanData(getActivity(), "toggle_1", toggle.isChecked());
				scenario_open(9,11,toggle.isChecked());
			}
			else if(index == 2) {
				A_Data.saveBooleanData(getActivity(), "toggle_2", toggle.isChecked());
				scenario_open(12,15,toggle.isChecked());
			}
			else if(index == 3) {
				A_Data.saveBooleanData(getActivity(), "toggle_3", toggle.isChecked());
				scenario_open(16,19,toggle.isChecked());
			}
			else if(index == 4) {
				A_Data.saveBooleanData(getActivity(), "toggle_4", toggle.isChecked());
				scenario_open(20,23,toggle.isChecked());
			}
		// Called after every toggle click, even when no branch matched, so episode state is
		// refreshed after each change.
		A_NenshoUtil.update_episode(getActivity());
	}
	private void scenario_open(final int start,final int end,final boolean open){
		// Both bounds are inclusive; scenario_open(9,11,true) writes ids 9, 10 and 11, and start
		// greater than end writes nothing.
		for(int episode_id=start;episode_id<=end;episode_id++){
			// Opening stores "0" and closing stores "-1" for both the enabled and the clear keys,
			// so turning a range off also resets its clear state.
			A_NenshoUtil.save_episode(getActivity(), "enabled", ""+episode_id,  (open==true) ? "0":"-1");
			A_NenshoUtil.save_episode(getActivity(), "clear", ""+episode_id, (open==true) ? "0":"-1");//ON/OFFでクリア状態も変化させる
		}
	}
}
