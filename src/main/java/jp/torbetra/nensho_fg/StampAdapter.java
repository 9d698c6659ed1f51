/*
 * Shows gallery items in rows of three square image views, loading each stamp image through
 * Picasso and dimming or hiding each slot. getView finds the row's three views and passes each
 * filename slot to parameter. parameter picks one of three base addresses at random, swaps its
 * scheme and host for the nensho_fg.mirror system property, and sets click handling, opacity and
 * size. Each image's tag is its row times three plus its column, so one listener can tell which
 * stamp was tapped.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Random;

public class StampAdapter extends ArrayAdapter<GallaryItem>{

	/**
	 * Row index of the most recent getView call; each bind overwrites it, and it is only read
	 * within that call to build the tags.
	 */
	private int g_position;

	private LayoutInflater inflater;

    private String[] urls = {
    		"https://support.example/nensho_fg/stamp01/",
    		"http://203.0.113.1/test_patcher/nensho_fg/stamp01/",
    		"http://203.0.113.2/nensho_fg/stamp01/"
    };

	public StampAdapter(Context context,int textViewResourceId,List<GallaryItem> objects){
		super(context,textViewResourceId,objects);
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.g_position =0;
	}
	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		if(convertView == null){
			convertView=inflater.inflate(R.layout.gallary_item,null);
		}
		g_position =position;
		GallaryItem item = getItem(position);
		if(item!=null){
			ImageView image0 =(ImageView)convertView.findViewById(R.id.image0);
			// Tags run row*3+column, so row 4 yields 12, 13 and 14; parameter replaces an empty
			// slot's tag with 999999.
			image0.setTag(g_position *3+0);
			image0=parameter(image0,item.filename[0],item.listener);
			ImageView image1 =(ImageView)convertView.findViewById(R.id.image1);
			image1.setTag(g_position *3+1);
			image1=parameter(image1,item.filename[1],item.listener);
			ImageView image2 =(ImageView)convertView.findViewById(R.id.image2);
			image2.setTag(g_position *3+2);
			image2=parameter(image2,item.filename[2],item.listener);
		}else{
			ImageView image0 =(ImageView)convertView.findViewById(R.id.image0);
			ImageView image1 =(ImageView)convertView.findViewById(R.id.image1);
			ImageView image2 =(ImageView)convertView.findViewById(R.id.image2);
			image0.setImageDrawable(null);
			image1.setImageDrawable(null);
			image2.setImageDrawable(null);
		}
		return convertView;
	}
	private ImageView parameter(ImageView view,String filename,View.OnClickListener listener){
		if(filename!=null){
			// 配信元をランダムに選ぶ
			Random rnd =new Random();
			// rndp 0 picks urls[1], 1 picks urls[2] and 2 keeps urls[0], so each base is chosen
			// about one time in three.
			int rndp =rnd.nextInt(3);
			String rndu =urls[0];
			if(rndp==0){
				rndu =urls[1];
			}else if(rndp==1){
				rndu =urls[2];
			}
			// 配信元のホストは設定 nensho_fg.mirror（このマシンのサーバー）に置き換える
			rndu = rndu.replaceFirst("^\\w+://[^/]+", System.getProperty("nensho_fg.mirror", "http://127.0.0.1:8089"));
			Picasso.with(getContext())
			.load(rndu+filename)
			.transform(new RoundedTransformation(15,0))
			.placeholder(R.drawable.progress_animation)
			.into(view);
			view.setOnClickListener(listener);
			// A stamp is fully opaque only when the boolean stored under its filename is true;
			// false or nothing stored gives half opacity.
			boolean pr = A_Data.loadBooleanData(getContext(),filename,false);
			if(pr == true){
				view.setAlpha(1.0f);
			}else{
				view.setAlpha(0.5f);
			}
		}else{
			// An absent filename makes the slot invisible and removes its listeners, so it cannot
			// be tapped.
			view.setAlpha(0.0f);
			view.setOnClickListener(null);
			view.setOnLongClickListener(null);
			view.setTag(999999);
			view.setImageResource(R.drawable.trans);
			view.setBackgroundResource(R.drawable.trans);
		}
		RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams)view.getLayoutParams();
		// The cast applies before the division, so this is integer division: a 1080-pixel width
		// gives 360-pixel squares, three across.
		param.width= (int)TitleActivity.g_disp_w/3;
		param.height= (int)TitleActivity.g_disp_w/3;
		view.setLayoutParams(param);

		return view;
	}
}
