/*
 * Title bar for the K3 video screen, which replaces the shared title panel with a search box and a
 * city label. Typing and the keyboard's Done action both pass the search text to
 * OnK3VidoeTitleClickListener.onClickSearch, and a tap on the city label calls onClickLocation.
 * The label starts with Config.currCity and can be changed later with setLocation.
 */
package com.evbelor.student.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.config.Config;

public class CommTitleK3VideoFragment extends CommTitleFragment {


    EditText search;
    TextView location;

    private OnK3VidoeTitleClickListener onK3VidoeTitleClickListener;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViewAndBindListener(View view) {
        super.findViewAndBindListener(view);
        // Must come before the lookups below, which find search and location inside the panel just
        // added.
        addTitlePanleLayoutRes(R.layout.sub_title_k3_video);

        search = (EditText) view.findViewById(R.id.search);
        location = (TextView) view.findViewById(R.id.location);

        // The location icon comes from SkinManager, so it follows the current skin.
        location.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getInstance().getMipmap(R.mipmap.ic_location), null, null, null);
        location.setText(Config.currCity);
        location.setOnClickListener(this);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done sends the trimmed text, so " exam " becomes "exam". Returning true for
                // every action marks it as handled, so the keyboard's default action handling does
                // not run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String keyword = v.getText().toString().trim();
                    if (onK3VidoeTitleClickListener != null) {
                        onK3VidoeTitleClickListener.onClickSearch(keyword);
                    }
                }

                return true;
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires on every edit with the untrimmed text, so the listener also gets a search
                // for each keystroke and may receive the same keyword again on Done.
                String keyword = charSequence.toString();
                if (onK3VidoeTitleClickListener != null) {
                    onK3VidoeTitleClickListener.onClickSearch(keyword);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so back, title and setting taps still reach the base listener.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.location:
                if (null != onK3VidoeTitleClickListener) {
                    onK3VidoeTitleClickListener.onClickLocation();
                }
                break;
        }
    }

    /**
     * Has no null check on location, so call it only after the view has been created.
     */
    public void setLocation(String city) {
        location.setText(city);
    }

    public OnK3VidoeTitleClickListener getOnK3VidoeTitleClickListener() {
        return onK3VidoeTitleClickListener;
    }

    public void setOnK3VidoeTitleClickListener(OnK3VidoeTitleClickListener onK3VidoeTitleClickListener) {
        this.onK3VidoeTitleClickListener = onK3VidoeTitleClickListener;
    }



    public interface OnK3VidoeTitleClickListener {
        public void onClickLocation();

        public void onClickSearch(String keyword);
    }
}
