/*
 * Shows a configurable dialog inside the activity as a plain support Fragment. The caller fills
 * the public fields and adds the fragment. Once the activity is created, view_did_load copies
 * those fields into the inflated dialog_fragment layout. Buttons, title, message, an optional
 * string list, an optional caller-built view and a key/value option map are all applied in that
 * single pass, so later changes to the fields do not reach the screen. Closing goes through the
 * fragment manager's back stack, both in the default button handlers and in dismiss, so the
 * fragment is expected to be shown through a back-stack transaction.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

public class A_DialogFragment extends Fragment {

    /**
     * Configuration read once by view_did_load. A null button text hides that button, and a null
     * title or message leaves that text empty.
     */
    public String title = null;
    public String message = null;
    public String ok_button_text = null;
    public String cancel_button_text = null;
    /**
     * Root of the inflated layout, set in onCreateView; every findViewById in this class searches
     * under it.
     */
    private View my_view;
    /**
     * When non-null, these strings are shown as a single-choice list and taps go to
     * select_listener.
     */
    public String[] items;
    /**
     * Caller-built content placed inside the layout's view container; it is detached from any
     * current parent first.
     */
    public View view = null;
    public View.OnClickListener ok_listener = null;
    public View.OnClickListener cancel_listener = null;
    /**
     * Extra layout tweaks keyed by name. The recognised keys are type, title_text_align,
     * message_text_align, dialog_position and keyboard_appear; any other key is ignored.
     */
    public Map<String,String> option = null;
    public AdapterView.OnItemClickListener select_listener = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        my_view = inflater.inflate(R.layout.dialog_fragment, container, false);
        return my_view;
    }

    /**
     * Runs after onCreateView, so my_view is already set when view_did_load looks up its children.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLog.show(this, "Fragment-onActivityCreated");
        view_did_load();
    }

    /**
     * The remaining lifecycle callbacks only call through to super and log the stage via
     * MyLog.show.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyLog.show(this, "onResume");
    }


    @Override
    public void onStart() {
        super.onStart();
        MyLog.show(this, "onStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLog.show(this, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        MyLog.show(this, "onStop");
    }


    /**
     * Each branch handles its own null case, so any subset of the public fields may be left unset.
     */
    private void view_did_load(){
        Button ok_button = (Button)my_view.findViewById(R.id.ok_button);
        if (ok_listener != null){
            ok_button.setOnClickListener(ok_listener);
        }else{
            // Without a custom listener, OK simply closes the dialog by popping the back stack.
            ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });
        }

        // The click listener above is attached even when the button ends up hidden because
        // ok_button_text is null.
        if(ok_button_text != null){
            ok_button.setText(ok_button_text);
        }else{
            ok_button.setVisibility(android.view.View.GONE);
        }


        Button cancel_button = (Button)my_view.findViewById(R.id.cancel_button);
        // Cancel gets a listener only when it is visible; its default action again pops the back
        // stack.
        if (cancel_button_text == null) {
            cancel_button.setVisibility(android.view.View.GONE);
        }else{
            cancel_button.setText(cancel_button_text);
            if (cancel_listener != null){
                cancel_button.setOnClickListener(cancel_listener);
            }else{
                cancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().popBackStack();
                    }
                });
            }
        }

        FontFitTextView _title = (FontFitTextView)my_view.findViewById(R.id.title);
        // A null title or message is written as an empty string, so the view's text is always
        // overwritten.
        if (title != null){
            _title.setText(title);
        }else{
            _title.setText("");
        }


        TextView _message = (TextView)my_view.findViewById(R.id.message);
        if (message != null){
            _message.setText(message);
        }else{
            _message.setText("");
        }

        if (items != null){
            set_simple_view();
        }


        if (this.view != null){
            RelativeLayout preset_view = (RelativeLayout)my_view.findViewById(R.id.view);
            // A View can have only one parent, and addView throws if it already has one, so a view
            // reused from an earlier display is removed from its old container first.
            if (this.view.getParent() instanceof ViewGroup)
                ((ViewGroup) this.view.getParent()).removeView(this.view);
            preset_view.addView(this.view);
        }

        if (option != null){
            for(String _option:option.keySet()){
                String _data = option.get(_option);
                // type scales the base image so that height = width × the parsed factor, e.g.
                // width 600 with "0.5" gives 300. A non-numeric value makes Float.parseFloat throw
                // NumberFormatException.
                if(_option.equals("type")){
                    ImageView _image = (ImageView)my_view.findViewById(R.id.base);
                    RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams)_image.getLayoutParams();
                    int h = (int)( (float)_params.width * Float.parseFloat(_data) );
                    _params.height = h;
                    _image.setLayoutParams(_params);
                }else if (_option.equals("title_text_align")){
                    if(_data.equals("center")){
                        _title.setGravity(Gravity.CENTER);
                    }else if(_data.equals("left")){
                        _title.setGravity(Gravity.LEFT);
                    }else if(_data.equals("right")){
                        _title.setGravity(Gravity.RIGHT);
                    }else if(_data.equals("center_horizontal")){
                        _title.setGravity(Gravity.CENTER_HORIZONTAL);
                    }else if(_data.equals("center_vertical")){
                        _title.setGravity(Gravity.CENTER_VERTICAL);
                    }else{
                        _title.setGravity(Gravity.CENTER);
                    }
                }else if (_option.equals("message_text_align")){
                    if(_data.equals("center")){
                        _message.setGravity(Gravity.CENTER);
                    }else if(_data.equals("left")){
                        _message.setGravity(Gravity.LEFT);
                    }else if(_data.equals("right")){
                        _message.setGravity(Gravity.RIGHT);
                    }else if(_data.equals("center_horizontal")){
                        _message.setGravity(Gravity.CENTER_HORIZONTAL);
                    }else if(_data.equals("center_vertical")){
                        _message.setGravity(Gravity.CENTER_VERTICAL);
                    }else{
                        _message.setGravity(Gravity.CENTER);
                    }
                }else if (_option.equals("dialog_position")){
                    if(_data.equals("top")){
                        ImageView _image = (ImageView)my_view.findViewById(R.id.base);
                        RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams)_image.getLayoutParams();
                        _params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                        _params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                        _image.setLayoutParams(_params);
                    }else if (_data.equals("bottom")){
                        ImageView _image = (ImageView)my_view.findViewById(R.id.base);
                        RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams)_image.getLayoutParams();
                        _params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                        _params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                        _image.setLayoutParams(_params);
                    }else{
                        ImageView _image = (ImageView)my_view.findViewById(R.id.base);
                        RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams)_image.getLayoutParams();
                        _params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                        _image.setLayoutParams(_params);
                    }
                }else if (_option.equals("keyboard_appear")){
                    // The value is the name of a view id, resolved at runtime through
                    // getIdentifier in the app's own package.
                    EditText keyboard_to = (EditText) my_view.findViewById(getActivity().getResources().getIdentifier(_data, "id", getActivity().getPackageName()));
                    // The listener shows the soft keyboard when the field gains focus and hides it
                    // on loss. It is registered before requestFocus so that the initial focus
                    // already opens the keyboard.
                    keyboard_to.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (!hasFocus) {
                                // キーボードを隠す
                                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            } else {
                                // キーボードを表示する
                                inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                            }
                        }
                    });
                    keyboard_to.requestFocus();
                }
            }
        }
    }

    private void set_simple_view() {
        // simple_list_item_1 rows are TextViews, which is what makes the cast in getView valid;
        // every row's text is forced to black.
        ArrayAdapter<String> _adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1) {

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                view = super.getView(position, view, parent);
                ((TextView) view).setTextColor(Color.BLACK);
                return view;
            }
        };

        for (String _data : items) {
            _adapter.add(_data);
        }

        //リストへの設定
        ListView _lists = (ListView) my_view.findViewById(R.id.list_view);
        // The list is switched to VISIBLE only on this path, i.e. when items is set. A cache
        // colour hint of 0 keeps the background transparent while scrolling.
        _lists.setVisibility(View.VISIBLE);
        _lists.setScrollingCacheEnabled(false);
        _lists.setCacheColorHint(0);
        _lists.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        _lists.setClickable(true);
        _lists.setFocusable(true);
        _lists.setFocusableInTouchMode(true);
        _lists.setSoundEffectsEnabled(false);
        _lists.setItemsCanFocus(true);
        _lists.setVerticalScrollBarEnabled(false);
        _lists.setAdapter(_adapter);
        // Item taps go to select_listener; selecting an item does not close the dialog by itself.
        _lists.setOnItemClickListener(select_listener);
    }

    /**
     * Reverses the latest back-stack transaction, which removes this fragment only if it was the
     * last one added.
     */
    public void dismiss(){
        getFragmentManager().popBackStack();
    }


}
