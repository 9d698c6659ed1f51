/*
 * Shows one gallery image as a pager page. newInstance() stores the image position, and
 * onSaveInstanceState() and onCreate() carry it across recreation. onCreateView() decodes the
 * image scaled to cover the display, and onDestroyView() frees the bitmap.
 */
package jp.torbetra.nensho_fg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class PreviewFragment extends Fragment {
    private static final String KEY_CONTENT = "PreviewFragment:Content";
    private Bitmap bmp=null;
    private ImageView img=null;

    /**
     * 指定した画像番号をフラグメント要素に設定し，インスタンスを返却する．
     *
     * @param no
     * @return instance
     */
    public static PreviewFragment newInstance(int no) {
        PreviewFragment fragment = new PreviewFragment();
        // Kept in a field, so after recreation only the value saved in onSaveInstanceState
        // restores it.
        fragment.mContent = no;
        return fragment;
    }

    private int mContent = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getInt(KEY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// Records the position of the page whose view was created most recently.
    	PreviewPage.pager = mContent;
    	
    	img = new ImageView(getActivity());
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);//画像の中心と画面の中心を合わせる
		img.setAdjustViewBounds(true);

		int camera_width=(int)TitleActivity.g_disp_w;
		int camera_height=(int)TitleActivity.g_disp_h;
		float sample_width=640;
		float sample_height=1136;

		
		float x_per = camera_width / sample_width;
		float y_per = camera_height / sample_height;
		// The larger ratio makes the image cover both dimensions. On a 1080 x 1920 display,
		// 1080/640 = 1.6875 and 1920/1136 ≈ 1.690, so the bitmap becomes about 1081 x 1920 and
		// CENTER_CROP trims the overflow.
		float per= x_per > y_per? x_per : y_per;
		sample_width *= per;
		sample_height *= per;
		
		Log.v("Comment","width" + sample_width
				+" height" + sample_height);
		
		bmp = BitmapFactory.decodeResource(getResources(),GallaryView.image[mContent]);
		bmp = Bitmap.createScaledBitmap(bmp, (int)sample_width, (int)sample_height, false);

        img.setImageBitmap(bmp);
        
        RelativeLayout rl = new RelativeLayout(getActivity());
        rl.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT
				,RelativeLayout.LayoutParams.FILL_PARENT));
        rl.setGravity(Gravity.CENTER);
        rl.addView(img);
        return rl;
    }
    @Override
    public void onDestroyView() {
    	// 画像のメモリを解放する
    	super.onDestroyView();
		if(bmp!=null){
	        // The view drops the bitmap before it is recycled, so it never draws a recycled one.
	        img.setImageBitmap(null);
			bmp.recycle();
			bmp = null;
		}
	
    }
    

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT, mContent);
    }
    
	
	public static int ImageResize(BitmapFactory.Options options,int reqWidth,int reqHeight) {
		int inSampleSize = 1;
		// 画像の高さを取得
		int height = options.outHeight;
		// 画像の幅を取得
		int width = options.outWidth;


		// Uses the ratio of the smaller side: a 4000 x 3000 image with 1000 x 1000 requested gives
		// round(3000/1000) = 3. Images within bounds keep 1.
		if ( height > reqHeight || width > reqWidth) {
			if(width>height)
				inSampleSize = Math.round((float) height/ (float) reqHeight);
			else
				inSampleSize = Math.round((float) width/ (float) reqWidth);
		}

		return inSampleSize;
	}

}
