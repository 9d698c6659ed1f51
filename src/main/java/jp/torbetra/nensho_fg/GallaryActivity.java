/*
 * Shows a three-column grid of still images that cleared episodes unlock, and opens a paging
 * fragment when an image is tapped. On each onResume, view_did_load wires the buttons and reads
 * still_collection, checking each row's episode clear flag to fill the parallel image, thum, tag
 * and enabled arrays. makelistView then sets up the ListView, and readGallaryItem groups the
 * thumbnails three per row for GallaryAdapter. A tap is mapped back through its view tag into
 * those arrays, and the static image_arr and selected_no are filled before GallaryPageFragment is
 * added.
 */
package jp.torbetra.nensho_fg;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GallaryActivity extends BaseActivity {
    /**
     * Filled by on_photo_click with 100 back-to-back copies of image_arr_tmp; selected_no points
     * into copy 50, so paging has room in both directions.
     */
    public static ArrayList<String> image_arr = new ArrayList<String>();//全画像ファイル名
    /**
     * Paths of unlocked images only, in table order; tag[] stores each unlocked slot's index into
     * this list.
     */
    public static ArrayList<String> image_arr_tmp= new ArrayList<String>();//１セット
    private ListView listView = null;
    private TitleActivity context = null;
    private GallaryAdapter adapter;
    /**
     * These four arrays run in parallel, indexed by still_collection row position: image path,
     * thumbnail drawable name, index into image_arr_tmp (set only for unlocked rows) and an
     * unlocked flag.
     */
    private String[] image;
    private String[] thum;
    private int[] tag;
    private boolean[] enabled;
    private static final String TAG_FRAGMENT = "gallary_page_fragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the volume keys change music volume while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window mWindow = getWindow();
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//消えない

        A_Util.getDisplaySize(this);
        A_PointSystem.change_language_mode(this);
        setContentView(R.layout.gallary_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.show(this, "onRsume");
        view_did_load();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    private void view_did_load() {
        TextView item = (TextView)findViewById(R.id.menu_bar_title);
        Button home_button = (Button)findViewById(R.id.HomeReturn);
        home_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish_collection();
            }
        });

        Button voice_button = (Button)findViewById(R.id.voice);
        voice_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                click_voicelist(v);
            }
        });
        Button stamp_button = (Button)findViewById(R.id.stamp);
        stamp_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stamp_fragment();
            }
        });
        Button past_button = (Button)findViewById(R.id.past);
        past_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                past_fragment();
            }
        });

        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
        Cursor c = db.query(
                "still_collection",      // テーブル名
                new String[]{"image", "thum", "level"},
                null,   // 条件
                null,   // 条件へのデータ引数
                null,   // グループキー
                null,   // グループ条件
                null    // ソート方法
        );
        c.moveToFirst();
        // The arrays are sized to the full row count, so locked rows keep their slot in the grid.
        if (!c.isAfterLast()) {
            int count = c.getCount();

            image = new String[count];
            thum = new String[count];
            tag = new int[count];
            enabled = new boolean[count];
            int tmp = 0;
            int tmp2 = 0;
            // Cleared because the list is static and would otherwise keep paths from an earlier
            // resume.
            image_arr_tmp.clear();

            for (; !c.isAfterLast(); c.moveToNext()) {
                // The row's level column is used as the episode total_index; only a clear value of
                // "0" unlocks the image.
                String check = A_DB.return_sql_result(this, "episode", "clear", ("total_index=" + c.getInt(2)));
                if(check.equals("0")) {
                    image[tmp] = "gfx/event/" + c.getString(0) + ".jpg";
                    thum[tmp] = c.getString(1);
                    image_arr_tmp.add(image[tmp]);
                    // Maps a grid slot to its index among unlocked images. For example, rows
                    // unlocked, locked, unlocked give tags 0, unset and 1, and image_arr_tmp holds
                    // two paths.
                    tag[tmp] = tmp2;
                    enabled[tmp] = true;
                    tmp2++;
                }else{
                    enabled[tmp] = false;
                    // Locked rows show a placeholder image and thumbnail.
                    image[tmp] = "gfx/event/cs_002.png";
                    thum[tmp] = "cs_002";

                }

                tmp++;

            }
        }
        c.close();
        db.close();

        makelistView();
    }
    private void finish_collection() {
        Intent intent = new Intent(this, TitleActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
    private void on_photo_click(View v) {//写真フラグメントを開く
        // The view tag is the grid slot set by GallaryAdapter, and locked slots do nothing. Empty
        // cells get no listener, so their 999999 tag never reaches here.
        if(!enabled[Integer.parseInt(v.getTag().toString())]){
            return;
        }
        image_arr.clear();
        for(int i=0; i<100; i++) {
            for (String tmp : image_arr_tmp) {
                image_arr.add(tmp);
            }
        }

        // Starts in copy 50, counting from 0. For example, with 4 unlocked images and a tap on
        // unlocked index 2, selected_no is 2 + 4*50 = 202.
        selected_no = tag[Integer.parseInt(v.getTag().toString())]+(image_arr_tmp.size()*50);
        Log.v("Comment", ""+selected_no);
        gallary_page_fragment();


    }
    public static int selected_no;
    private View.OnClickListener listener = new View.OnClickListener(){
        public void onClick(View v){
            on_photo_click(v);
        }
    };

    /**
     * The background step does nothing; the task only defers readGallaryItem to onPostExecute on
     * the main thread.
     */
    private void Ansync_readFile(){
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPostExecute(String result) {
                readGallaryItem();
            }
            @Override
            protected String doInBackground(String... params) {
                return null;
            }

        }.execute("async world");
    }

    public void readGallaryItem() {
        List<GallaryItem> items = new ArrayList<GallaryItem>();
        // Groups slots three per row; 7 images give rows 0-2, 3-5 and 6. The last row's unused
        // cells get thumbnail id 0, which GallaryAdapter draws as a transparent cell.
        for (int i = 0; i < image.length; i+=3) {
            GallaryItem item = new GallaryItem();
            item.listener = listener;
            for(int n = 0; n < 3; n++) {
                if(image.length > i+n) {
                    // Resolves the drawable by name; getIdentifier returns 0 when no drawable has
                    // that name, which the adapter also treats as empty.
                    item.thum[n] = getResources().getIdentifier(thum[i+n], "drawable", getPackageName()); // 画像の設定
                    item.filename[n] = "img"+thum[i+n];
                    item.no[n] = i+n;
                }else{
                    item.thum[n] = 0;
                }
            }
            items.add(item);
        }
        adapter = new GallaryAdapter(this, 0, items);
        listView.setAdapter(adapter);
    }
    public void makelistView() {  // 専用のリストビューを作成する
        listView = (ListView) findViewById(R.id.gallary_view);
        listView.setScrollingCacheEnabled(false);
        listView.setCacheColorHint(0x00000000);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setClickable(false);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setSoundEffectsEnabled(false);
        listView.setItemsCanFocus(true);
        // Clears the image of any view moved to the scrap heap, found by android.R.id.icon, so
        // large bitmaps can be freed.
        listView.setRecyclerListener(new AbsListView.RecyclerListener() { // 大きい画像の開放
            @Override
            public void onMovedToScrapHeap(View view) {
                ImageView image = (ImageView) view.findViewById(android.R.id.icon);
                if (image != null) {
                    image.setImageBitmap(null);
                    image.setImageDrawable(null);
                }
            }
        });
        Ansync_readFile();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops cached images when the screen is destroyed.
        ImageCache.removeAllImage();
        System.gc();
    }
    //写真ページのフラグメントを開く
    private void gallary_page_fragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        GallaryPageFragment gallary_page_fragment = new GallaryPageFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        // With a back-stack entry, popping the stack removes the page fragment and shows the grid
        // again.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(android.R.id.content, gallary_page_fragment, TAG_FRAGMENT);
        fragmentTransaction.commit();
    }

    private void click_voicelist(View v) {
        Intent intent = new Intent(this, CollectionActivity.class);
        // Passes the tapped button's tag, as a string, in the extra named key.
        intent.putExtra("key", "" + v.getTag());
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Home and Back key-downs are consumed, so the user leaves through the on-screen buttons.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HOME:
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    private void stamp_fragment() {
        // Like the other navigation buttons, it starts the next screen and finishes this one.
        Intent intent = new Intent(this,StampActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
    private void past_fragment() {
        Intent intent = new Intent(this,PastActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
}
