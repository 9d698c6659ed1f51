/*
 * Runs the same BLE read flow as the stepped screen, but starts connecting as soon as the view is
 * created, with no preparation guide. Position stays 0 while connecting and receiving. The host's
 * callbacks select the saved user, trigger the read through update_user_list, then deliver the
 * count and each record. show_mesure_info then moves to the results screen. Records go to local
 * storage and the training database, and the last one is listed.
 */
package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jp.co.tanita.comm.ble.TNTMeasurementInformation;
import jp.co.tanita.comm.ble.TNTUserInformation;
import jp.torbetra.nensho_fg.utils.A_DateUtil;

public class TANITA_MeasureRead_Fragment_2 extends Fragment implements TANITA_FromActivityListener{

	private TANITA_FragmentListener mListener = null;
	private final static String TAG = "TNTBLESample2" ;
	/**
	 * Screen step: 0 covers connecting and reading, 1 draws the results, 2 returns to the title on
	 * the next press, and 99 redraws the guide after an empty read.
	 */
	private int position = 0 ;
	private int mTargetDeviceType;
	/**
	 * Records still to fetch; it is set from the device count and lowered by one for each record
	 * received.
	 */
	private int info_count = 0 ;
	/**
	 * True only after a positive count, so a record arriving after an empty count is neither shown
	 * nor saved.
	 */
	private boolean data_enable = false ;

	private View myView ;

	@Override
	public void initialize(String aName, UUID aId) {
		position = 0 ;
	}

	@Override
	public void onTNTBLEManagerStateUpdated(int aState) {
	}

	@Override
	public void mesure_finished() {
	}

	@Override
	public void onPeripheralConnected() {
		// Get current user select.
		int index = A_Data.loadIntData(getActivity(), "tanita_user_select", 0);
		
		// 通信するユーザＩＤ設定
		mListener.onClickSelectUserNo(index);

	}

	@Override
	public void onPeripheralConnecting() {
		
		//接続中になった時に呼ばれる
		
	}

	@Override
	public void onPeripheralDisConnected() {

		// Position stays 0 until the results are drawn, so a disconnect before or during the read
		// returns to the title. After the results it is 2 and the screen stays.
		if(position == 0 ){
			mListener.return_title();
		}

		MyLog.show(this, "kitayo"+position);
		
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The host activity must implement TANITA_FragmentListener; any other activity fails
			// attachment with a ClassCastException.
			mListener = (TANITA_FragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("activity does not implements FragmentListener.");
		}
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		myView = inflater.inflate(R.layout.tanita_layout,container,false);

		Button next_button = (Button)myView.findViewById(R.id.next_button);
		Button cancel_button = (Button)myView.findViewById(R.id.cancel_button) ;

		next_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				position_work() ;

			}
		});

		cancel_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				cancel_connecting();

			}
		});

		// Starting at 0 means the first position_work call, from update_user_list after
		// connection, reads the measurements instead of drawing a guide.
		position = 0 ;
		TextView menu_bar_txt = (TextView)myView.findViewById(R.id.menu_bar_title) ;
		menu_bar_txt.setText("接続");
		

		Button Home_return = (Button)myView.findViewById(R.id.HomeReturn) ;
		Home_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Unlike the cancel button, this returns without asking the host to cancel the
				// connection.
				mListener.return_title();
			}
		});


		
		ImageView image = (ImageView)myView.findViewById(R.id.guide_image);
		image.setVisibility(View.INVISIBLE);
		// The progress panel stays up until the empty-count branch or the results step hides it.
		progress_switch(true, ""+getString(R.string.tanita_connect));
		

		//計測開始
		mListener.onClickConnect();
		
		
		return myView ;
		}
	

	

	private void position_work(){

		
		int[] image_series ={R.drawable.tanita_htu_00,R.drawable.tanita_htu_01,R.drawable.tanita_htu_02,R.drawable.tanita_htu_03} ;

		ImageView image = (ImageView)myView.findViewById(R.id.guide_image);
		Button next_button = (Button)myView.findViewById(R.id.next_button);
		View usar_guide = (View)myView.findViewById(R.id.user_guide);
		ListView list_view = (ListView)myView.findViewById(R.id.list_view);
		TextView txt = (TextView)myView.findViewById(R.id.guide_text) ;
		TextView menu_bar_txt = (TextView)myView.findViewById(R.id.menu_bar_title) ;

		
		
		switch(position){
			
		case 0:
			progress_switch(true, "受信しています・・・");

			mesure_read();
			break ;
			
		case 1 :
			progress_switch(false);
		
			Button Home_return = (Button)myView.findViewById(R.id.HomeReturn) ;

			Home_return.setVisibility(View.GONE);

			next_button.setBackgroundResource(R.drawable.tanita_comp_button);
			next_button.setVisibility(View.VISIBLE);
			next_button.setEnabled(true);
			
			menu_bar_txt.setText("完了");
			txt.setVisibility(View.GONE);
			image.setVisibility(View.INVISIBLE);
			list_view.setVisibility(View.VISIBLE);
			
			position = 2 ;
			break ;
			
		case 2 :
			mListener.return_title();
			break ;
			
			
		case 99:
			
			
			next_button.setEnabled(true);
			progress_switch(false);
			image.setImageResource(image_series[0]);
			image.setVisibility(View.VISIBLE);
			list_view.setVisibility(View.INVISIBLE);
			usar_guide.setVisibility(View.INVISIBLE);
			
			// Back to 0, so the next position_work call requests the count again.
			position = 0 ;
			
			break ;

		default :
			break ;
			
		}
		
	}	
		
	@Override
	public void initializeButton() {
		
		 mTargetDeviceType = 0 ;
		 mListener.onSetTargetDeviceType(mTargetDeviceType);
		 
	}


	public void update_user_list( TNTUserInformation aUserInformation , int aIndex){

		// The user details and index are not read; at position 0 this call starts the read.
		position_work() ;

	}
	
	private void mesure_read(){
			
			mListener.onClickGetMeasurementCount();

			}
	
	
	@Override
	public void  setMeasurementCount(int aCount){
		MyLog.show(this, "aCount"+aCount);
		data_enable = true ;
		
		info_count = aCount ;
		
		// A count of 0 or less shows the no-data text and sets position 99, with the Next button
		// hidden.
		if( info_count > 0 ){
			mListener.onClickGetMeasurementInfo(info_count);
			
		}else{
			//計測内容がないとき
			
			TextView runkTxt = (TextView)myView.findViewById(R.id.menu_bar_title);
			runkTxt.setText("完了");
			data_enable = false ;

			TextView txt = (TextView)myView.findViewById(R.id.guide_text) ;
			Button next_button = (Button)myView.findViewById(R.id.next_button);
			txt.setText("体組成データがありません");
			txt.setVisibility(View.VISIBLE) ;
			next_button.setVisibility(View.INVISIBLE);
			progress_switch(false);
			position = 99 ;
			
		}

	}
	
	@Override
	public void showMeasurementInfo(TNTMeasurementInformation aInformation) {

		// Example for a count of 2. The first record drops it to 1, is saved, and index 1 is
		// requested. The second drops it to 0, is listed and saved by show_mesure_info, and the
		// device is disconnected, so each record is saved once.
		info_count--;

		if( info_count > 0 ){
			
			save_measure_data(TANITA_Data.getMeasure_ITEMS(aInformation)) ;
			mListener.onClickGetMeasurementInfo(info_count);
			
		}else{
			if(data_enable){
				
				show_mesure_info( aInformation );
				mListener.onClickDisconnect();				
			}
		}

}

	
	
	

	//ListView
	/** アダプタ */
	private TANITA_ItemAdapter adapter;
	
	private void show_mesure_info( TNTMeasurementInformation aInformation){

		ListView list_view = (ListView) myView.findViewById(R.id.list_view);
		ArrayList<TANITA_Item> user_list = TANITA_Data.getMeasure_ITEMS(aInformation);

		adapter = new TANITA_ItemAdapter(getActivity(),
				0, user_list);
		list_view.setAdapter(adapter);
		
		
		save_measure_data(user_list) ;
		
		// Moves position from 0 to 1 so position_work shows the finished screen; that step sets 2,
		// so the completion button returns to the title.
		position++;
		position_work() ;
		
	}
	
	
	
	/**
	 * Passing null clears the progress title text.
	 */
	private void progress_switch(boolean aBoolean){
		progress_switch(aBoolean, null);
	}





	private void progress_switch(boolean aBoolean , String aMsg){
		View v = myView.findViewById(R.id.progress);
		TextView tv = (TextView)myView.findViewById(R.id.progress_title);
		tv.setText(aMsg);
		if(aBoolean){
			v.setVisibility(View.VISIBLE);
		}else{
			v.setVisibility(View.INVISIBLE);
		}
	}

	private void log(String aMsg) {
		log(aMsg, true);
	}

	private synchronized void log(String aMsg, boolean aNewLine) {
		Log.d(TAG, aMsg);
	}
	
	/**
	 * Cancels the connection and returns to the title; 99 makes a later position_work redraw the
	 * guide.
	 */
	public void cancel_connecting(){


		mListener.onClickCancelConnect();
		position = 99 ;

		
		mListener.return_title();
	}
		
	
	
	private void save_measure_data(List<TANITA_Item> aItems) {
		
		String time = A_DateUtil.day_format("yyyyMMdd");
		
		MyLog.show(this, "time:" + time);
		
		String values;
		String time_stamp ;
		String sql ;
		
		
		for (TANITA_Item item : aItems) {
			
			// Keys ending in Judgement are skipped, so only the other items are stored.
			if(item.key.endsWith("Judgement")){
				continue ;
			}else{
			// item.code is read as hexadecimal, e.g. "1A" gives 26. A non-hex code makes decode
			// throw NumberFormatException, which is not caught here.
			int item_num = Integer.decode("0x"+item.code);
			// The key is the day string, six zeros and the item number, e.g. the day followed by
			// "00000026" for item 26, so each item has one key per day.
			time_stamp = time +"000000"+ item_num ;

			A_Data.saveStringData(getActivity(), "tanita_latest_measure_value_"+item.key, item.value) ;
			// The order matches the insert columns: day group, key, item number as mode, zero time
			// and count, and the raw value last.
			values = time+","+
					time_stamp+","+
					item_num +","+
					0 +","+
					0 +","+
					item.value ;

				   sql = "insert or replace into traning_timestamp(time_group,timestamp,traning_mode,traning_time,traning_count,traning_cal) values("
						+values
						+");";
				   
				   MyLog.show(this, "tanita_latest_measure_value_"+item.key+"  "+item.value);
				    A_NenshoUtil.save_traning_timestamp(getActivity(),time_stamp,values) ;

					// The value goes into the SQL unquoted, and only values that parse as a number
					// run the insert. The two saves above run for every item.
					if (isNumber(item.value)) {
						A_DB.execute_sql(getActivity(), sql );
					}

				   }

						
				}
		}




	/**
	 * True when Double.parseDouble accepts the text; null or unparsable text gives false.
	 */
	private static boolean isNumber(String aValue) {
		if (aValue == null) {
			return false;
		}
		try {
			Double.parseDouble(aValue);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public void complete_save_uuid() {
		
	}

	@Override
	public void save_user_data_complete() {
		
	}





}
