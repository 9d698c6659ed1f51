/*
 * A dialog with a transparent background that the user cannot cancel, built on the
 * R.layout.dialog_alerts layout. Each dialog_message overload stores its content in fields: a text
 * message with buttons, a list of selectable items, or an embedded view. It then calls show_alert,
 * which inflates the layout, wires the buttons, fills the title and message, adds the list or
 * view, applies the option map, and sets and shows the content. The fields stay on the instance
 * between calls. The text overloads do not reset items or view, so reusing one instance after a
 * list or view call shows those again.
 */
package jp.torbetra.nensho_fg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Map;

/**
 * The constructor is protected, so instances are created from this package or a subclass.
 */
public class A_DialogAlert extends Dialog {

    private Activity mActivity;
    private Context mContext;
    private String d_title = null;
    private String d_message = null;
    private String positive_button_text = null;
    private String cancel_button_text = null;
    private View view = null;
    private View.OnClickListener positive_listener = null;
    private View.OnClickListener cancel_listener = null;
    private Map<String,String> option = null;
    /**
     * Set by the list overload and read by set_simple_view; when non-null, show_alert adds the
     * list.
     */
    public String[] items;
    public AdapterView.OnItemClickListener select_listener = null;

    /**
     * The window background is made transparent so that only the inflated layout's own drawing is
     * visible. setCancelable(false) stops the back key from dismissing the dialog.
     */
    protected  A_DialogAlert( Context context) {
        super(context);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);

        //タイトルとメッセージを隔てる区切り線を透明の設定に
        int dividerId = getContext().getResources().getIdentifier(
                "android:id/titleDivider", null, null);
        // The divider id comes from a name lookup and may not exist. When findViewById returns
        // null, the step is skipped.
        View divider = findViewById(dividerId);
        if(divider!=null){
            // setBackground exists only from API 16; older devices use the older
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                divider.setBackground(new ColorDrawable(Color.TRANSPARENT));
            } else {
                divider.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

        }
    }
    /**
     * Text dialog with no cancel listener and no options; a null listener gives the default
     * dismiss behaviour in show_alert.
     */
    public void dialog_message(Activity activity,String title,String message,String positive_button_text,String cancel_button_text, View.OnClickListener listener)
    {
        dialog_message(activity,title,message,positive_button_text,cancel_button_text,listener,null,null);
    }

    public void dialog_message(Activity activity,String title,String message,String positive_button_text,String cancel_button_text, View.OnClickListener listener,View.OnClickListener cancel_listener,Map<String,String> option)
    {
        this.mActivity = activity;
        this.d_title = title;
        this.d_message = message;
        this.positive_button_text = positive_button_text;
        this.cancel_button_text = cancel_button_text;
        this.cancel_listener = cancel_listener;
        this.positive_listener = listener;
        this.option = option;
        this.show_alert(activity);
    }
    /**
     * List dialog; both button texts are set to null, so both buttons are hidden and only item
     * clicks reach the caller. Nothing dismisses the dialog on selection, so select_listener must
     * do it.
     */
    public void dialog_message(Activity activity,String title,String[] items, AdapterView.OnItemClickListener select_listener,Map<String,String> option)
    {
        this.mActivity = activity;
        this.d_title = title;
        this.d_message = null;
        this.view = null;
        this.positive_button_text = null;
        this.cancel_button_text = null;
        this.select_listener = select_listener;
        this.items = items;
        this.option = option;
        this.show_alert(activity);
    }
    /**
     * Custom view dialog; the view is moved into the dialog's container by show_alert.
     */
    public void dialog_message(Activity activity,String title,View view,String positive_button_text,String cancel_button_text,View.OnClickListener positive_listener,View.OnClickListener cancel_listener,Map<String,String> option)
    {
        this.mActivity = activity;
        this.d_title = title;
        this.d_message = null;
        this.view = view;
        this.positive_button_text = positive_button_text;
        this.cancel_button_text = cancel_button_text;
        this.positive_listener = positive_listener;
        this.cancel_listener = cancel_listener;
        this.option = option;
        this.show_alert(activity);
    }
    /**
     * mContext must be set before set_simple_view, which builds its adapter from it.
     */
    private void show_alert(Activity activity)
    {
        this.mContext = activity;
        //カスタムビューを設定
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.dialog_alerts, null);
        Button button = (Button) layout.findViewById(R.id.positive_button);
        // Without a caller listener, a click dismisses the dialog, and an IllegalArgumentException
        // thrown by dismiss is swallowed.
        if (positive_listener!=null)
            button.setOnClickListener(positive_listener);
        else
        {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        A_DialogAlert.this.dismiss();
                    } catch (IllegalArgumentException e) {
                    }
                }
            });

        }

        // A null text hides the positive button even when it has a listener.
        if (positive_button_text!=null)
        {
            button.setText(positive_button_text);
        }
        else
        {
            button.setVisibility(View.GONE);
        }

        button = (Button) layout.findViewById(R.id.cancel_button);
        // A null cancel text hides the button and leaves it without a listener.
        if (cancel_button_text==null)button.setVisibility(View.GONE);
        else
        {
            button.setText(cancel_button_text);
            if (cancel_listener!=null)button.setOnClickListener(cancel_listener);
            else {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            A_DialogAlert.this.dismiss();
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            }
        }

        FontFitTextView title = (FontFitTextView) layout.findViewById(R.id.title);
        // Null title and message are shown as empty text, which clears anything the layout put in
        // those views.
        if (this.d_title!=null) {
            title.setText(this.d_title);
        }
        else {
            title.setText("");
        }

        TextView message = (TextView) layout.findViewById(R.id.message);
        if (this.d_message!=null) {
            message.setText(this.d_message);
        }
        else {
            message.setText("");
        }
        if (items!=null) {
            this.set_simple_view(layout);
        }
        //追加ビューを設定
        if (this.view!=null)
        {
            // A view that still has a parent cannot be added again, because addView would throw
            // IllegalStateException. It is therefore detached first, which also allows the same
            // view to be reused across dialogs.
            if (this.view.getParent() instanceof ViewGroup)
                ((ViewGroup) this.view.getParent()).removeView(this.view);
            ((RelativeLayout)layout.findViewById(R.id.view)).addView(this.view);
        }
        // Recognised option keys are "type", "title_text_align", "message_text_align",
        // "keyboard_appear" and "dialog_position"; any other key is ignored.
        if (option!=null){
            Iterator<String> ite = option.keySet().iterator();
            while (ite.hasNext()) {
                String key = ite.next();
                String value = option.get(key);
                //typeで高さを幅に対する比率で設定
                if (key.equals("type")){
                    View base = layout.findViewById(R.id.base);
                    RelativeLayout.LayoutParams paramth = (RelativeLayout.LayoutParams) base.getLayoutParams();
                    int h = paramth.width;
                    // The height becomes the layout width times the value. For example, width 600
                    // and "0.5" give height 300. A value that is not a number makes parseFloat
                    // throw.
                    paramth.height=(int)((float) h*Float.parseFloat(value));
                    base.setLayoutParams(paramth);
                }
                else if (key.equals("title_text_align")){
                    // Any value that is not one of the five listed names falls back to CENTER, the
                    // same as for the message below.
                    if (value.equals("center"))
                        title.setGravity(Gravity.CENTER);
                    else if (value.equals("left"))
                        title.setGravity(Gravity.LEFT);
                    else if (value.equals("right"))
                        title.setGravity(Gravity.RIGHT);
                    else if (value.equals("center_horizontal"))
                        title.setGravity(Gravity.CENTER_HORIZONTAL);
                    else if (value.equals("center_vertical"))
                        title.setGravity(Gravity.CENTER_VERTICAL);
                    else
                        title.setGravity(Gravity.CENTER);
                }
                else if (key.equals("message_text_align")){
                    if (value.equals("center"))
                        message.setGravity(Gravity.CENTER);
                    else if (value.equals("left"))
                        message.setGravity(Gravity.LEFT);
                    else if (value.equals("right"))
                        message.setGravity(Gravity.RIGHT);
                    else if (value.equals("center_horizontal"))
                        message.setGravity(Gravity.CENTER_HORIZONTAL);
                    else if (value.equals("center_vertical"))
                        message.setGravity(Gravity.CENTER_VERTICAL);
                    else
                        message.setGravity(Gravity.CENTER);
                }
                else if (key.equals("keyboard_appear")){
                    //未実装
                }
                else if (key.equals("dialog_position")){

                    // "top" and "bottom" pin the base view to that edge and centre it
                    // horizontally; any other value centres it in the parent.
                    if (value.equals("top"))
                    {
                        View base = layout.findViewById(R.id.base);
                        RelativeLayout.LayoutParams layout_lp = (RelativeLayout.LayoutParams) base.getLayoutParams();
                        layout_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        layout_lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        base.setLayoutParams(layout_lp);
                    }
                    else if (value.equals("bottom"))
                    {
                        View base = layout.findViewById(R.id.base);
                        RelativeLayout.LayoutParams layout_lp = (RelativeLayout.LayoutParams) base.getLayoutParams();
                        layout_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        layout_lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        base.setLayoutParams(layout_lp);
                    }
                    else
                    {
                        View base = layout.findViewById(R.id.base);
                        RelativeLayout.LayoutParams layout_lp = (RelativeLayout.LayoutParams) base.getLayoutParams();
                        layout_lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        base.setLayoutParams(layout_lp);
                    }
                }
            }
        }
        //ダイアログを表示
        A_DialogAlert.this.setContentView(layout);
        A_DialogAlert.this.show();

    }

    /**
     * Fills R.id.list_view with items through an adapter whose rows always have black text, then
     * sends row clicks to select_listener.
     */
    private void set_simple_view(View rootview)
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1) {
            @Override
            public View getView( int position,
                                 View convertView,
                                 ViewGroup parent ) {
                // The built-in simple_list_item_1 row is a TextView, so the cast holds; the colour
                // is set again on every recycled row.
                TextView view = (TextView)super.getView( position, convertView, parent );
                view.setTextColor(Color.BLACK);
                return view;
            }
        };

        for (String item : items) {
            adapter.add(item);
        }

        ListView listView = (ListView) rootview.findViewById(R.id.list_view);

        // The list is made visible here, so it shows only when items were given.
        listView.setVisibility( View.VISIBLE );
        listView.setScrollingCacheEnabled( false );
        listView.setCacheColorHint( 0 );
        listView.setChoiceMode( ListView.CHOICE_MODE_SINGLE );
        listView.setClickable(true);
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
        listView.setSoundEffectsEnabled(false);
        listView.setItemsCanFocus(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(select_listener);

    }
}
