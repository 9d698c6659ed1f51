/*
 * Drives a stepped screen that connects to a body composition scale over BLE through the host
 * activity. It reads the scale's stored measurements, lists the last one, and writes each record
 * to local storage and the training database. The host calls back into the fragment when it
 * connects, sends the user list, the measurement count, each record, and when it disconnects. Each
 * callback advances the shared position field, which position_work uses to pick the screen. The
 * order is: preparation guide, connect, select the saved user, request the count, fetch the
 * records one by one, show the results, then return to the title.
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

public class TANITA_MeasureRead_Fragment extends Fragment implements TANITA_FromActivityListener{

	private TANITA_FragmentListener mListener = null;
	private final static String TAG = "TNTBLESample2" ;
	/**
	 * Screen step read by position_work. 99 draws the preparation guide, 0 waits for Next to
	 * connect, 1 starts the read, 2 draws the results, and 3 leaves on the next press.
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

		// Position 0 means Next has not yet started connecting, so a disconnect there returns to
		// the title. Once position is 1 or beyond, for example 3 after results, the screen stays.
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




		// Forces the preparation case so the first screen is the guide. That case leaves position
		// at 0, so the first Next press starts connecting.
		position = 99 ;
		position_work() ;

		Button Home_return = (Button)myView.findViewById(R.id.HomeReturn) ;
		Home_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				cancel_connecting() ;
			}
		});


		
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

		Button Home_return = (Button)myView.findViewById(R.id.HomeReturn) ;



		
		
		switch(position){
		
		case 0:
	
			menu_bar_txt.setText("接続");
			image.setImageResource(R.drawable.tanita_htu_02);
			image.setVisibility(View.INVISIBLE);
			txt.setVisibility(View.INVISIBLE);
			next_button.setVisibility(View.INVISIBLE);
			
			//計測開始
			mListener.onClickConnect();
			
			progress_switch(true , ""+getString(R.string.tanita_connect));
			
			// The next position_work call, from update_user_list or Next, runs case 1 and requests
			// the count.
			position = 1;
			break ;
			
			
		case 1:
			progress_switch(true, "受信しています・・・");

			mesure_read();
			break ;
			
		case 2 :
			progress_switch(false);
		
			Home_return.setVisibility(View.GONE);

			next_button.setBackgroundResource(R.drawable.tanita_comp_button);
			next_button.setVisibility(View.VISIBLE);
			next_button.setEnabled(true);
			
			menu_bar_txt.setText("完了");
			txt.setVisibility(View.GONE);
			image.setVisibility(View.INVISIBLE);
			list_view.setVisibility(View.VISIBLE);
			
			// A further Next press reaches case 3 and leaves through cancel_connecting.
			position = 3;
			
			break ;
			
		case 3 :

			cancel_connecting();
			
			break ;
			
		case 99:
			
			
			next_button.setEnabled(true);
			progress_switch(false);
			image.setImageResource(image_series[0]);
			image.setVisibility(View.VISIBLE);
			list_view.setVisibility(View.INVISIBLE);
			usar_guide.setVisibility(View.INVISIBLE);
			
			// Reset here so that a Next press on this guide runs case 0 and connects.
			position = 0 ;
			Home_return.setVisibility(View.VISIBLE);
			
			menu_bar_txt.setText("準備");		
			progress_switch(false);
			image.setImageResource(R.drawable.tanita_htu_01_1);
			image.setVisibility(View.VISIBLE);
			txt.setText("体組成計に接続します。\n体組成計の電源をOFFにしてください。");
			txt.setVisibility(View.VISIBLE);
			next_button.setVisibility(View.VISIBLE);
			Home_return.setText(R.string.back_button);
			
			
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


	/**
	 * The user details and index are not read; the call only advances the screen from its current
	 * position, at step 1 starting the read.
	 */
	public void update_user_list( TNTUserInformation aUserInformation , int aIndex){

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

		// Example for a count of 3. The first record drops it to 2, is saved, and index 2 is
		// requested. The second drops it to 1 and requests 1. The third drops it to 0 and goes to
		// show_mesure_info, which saves and lists it before disconnecting, so each record is saved
		// once.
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
		
		// Moves from 1 to 2 so position_work draws the results screen, which then sets 3.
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
	 * Used by the cancel, home and final Next presses; setting 99 means a later position_work
	 * redraws the preparation guide.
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
