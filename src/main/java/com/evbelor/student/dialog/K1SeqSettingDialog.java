/*
 * Builds a settings panel that slides up from the bottom of the screen. It has a speaker picker,
 * switches for auto-next, sound effects and night mode, and a text size selector. Each control
 * starts from a static field in Config. A change writes the new value back to Config, persists it
 * with Config.setConfig and, for speaker, night mode and text size, posts an EventBus message. The
 * two panel flags must be set before the dialog is first shown, because onCreate runs initViews,
 * which reads them once.
 */
package com.evbelor.student.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evbelor.student.R;
import com.evbelor.student.adapter.CommAdapter;
import com.evbelor.student.adapter.CommViewHolder;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.SpeakerBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.view.TextSizeSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类内容：底部主菜单弹窗，这个类似乎专门针对顺序刷题页面
 */
public class K1SeqSettingDialog extends Dialog implements TextSizeSelector.Leve {

    private Spinner speaker_name;
    LinearLayout dialog_background;
    private LinearLayout auto_next_panel, sound_panel;
    private Switch switch_auto_next, night_mode, play_sound_effect;
    private TextSizeSelector text_size_selector;

    private TextView auto_next_title, sound_title, night_mode_title, speaker_title;

    /**
     * Both flags default to true and are read only in initViews, so a later setter call does not
     * hide or show a panel that is already built.
     */
    private boolean isShowAutoNextPanel = true;
    private boolean isShowSoundPanel = true;

    public void setShowAutoNextPanel(boolean showAutoNextPanel) {
        isShowAutoNextPanel = showAutoNextPanel;
    }

    public void setShowSoundPanel(boolean showSoundPanel) {
        isShowSoundPanel = showSoundPanel;
    }

    public K1SeqSettingDialog(Activity context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The view is inflated with no parent, so the width and height are passed to
        // setContentView directly.
        View view = getLayoutInflater().inflate(R.layout.dialog_k1_seq_setting, null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The window is widened to MATCH_PARENT and placed at Gravity.BOTTOM, and the decor
        // padding is cleared so the panel can reach both screen edges.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            layoutParams.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(layoutParams);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        }
        setCanceledOnTouchOutside(true);
        initViews();
    }

    List<SpeakerBean> list = new ArrayList<SpeakerBean>();

    /**
     * Looks up the views, fills the speaker list, and sets each control from Config before
     * attaching its listener. It ends by calling setTextSize and setNightMode, which use the title
     * views found here, so they must run after the lookups.
     */
    private void initViews() {

        dialog_background = findViewById(R.id.dialog_background);
        auto_next_panel = findViewById(R.id.auto_next_panel);
        speaker_title = findViewById(R.id.speaker_title);

        switch_auto_next = findViewById(R.id.switch_auto_next);

        speaker_name = findViewById(R.id.speaker_name);

        // The application's speaker list is used when there is one; otherwise a built-in JSON list
        // of speakers is parsed.
        if (MyApplication.getMyApp().getSpeakerList() != null) {
            List<SpeakerBean> mylist = MyApplication.getMyApp().getSpeakerList();
            list.addAll(mylist);

        } else {
            // 默认发音人列表
            String s = "[{\"speakerName\":\"普男\",\"speaker\":\"male\"},{\"speakerName\":\"普女\",\"speaker\":\"femal\"}," +
                    "{\"speakerName\":\"河南\",\"speaker\":\"henan\"},{\"speakerName\":\"成都\",\"speaker\":\"chengdu\"}," +
                    "{\"speakerName\":\"志玲\",\"speaker\":\"zhiling\"}]";
            // fastjson maps each object's speakerName and speaker keys onto SpeakerBean.
            List<SpeakerBean> mylist = JSONArray.parseArray(s, SpeakerBean.class);
            list.addAll(mylist);
        }

        // 查找当前发音人的位置，找不到时选第一个
        int i = 0;
        // A linear search compares each bean's speaker code with Config.speaker and stops at the
        // first match.
        for (; i < list.size(); i++) {
            if (list.get(i).getSpeaker().equals(Config.speaker)) {
                break;
            }
        }
        // If nothing matched, the loop leaves i equal to the size, for example 5 for the five
        // default speakers, so it is reset to 0 and the first entry is shown.
        if (i >= list.size()) {
            i = 0;
        }

        // Each spinner row shows only the display name, and the speaker code stays in the bean.
        CommAdapter adapter = new CommAdapter<SpeakerBean>(getContext(), list, R.layout.item_spinner) {
            @Override
            public void convert(CommViewHolder holder, SpeakerBean speakerBean, int position) {
                holder.setText(R.id.text1, speakerBean.getSpeakerName());

            }
        };

        speaker_name.setAdapter(adapter);

        speaker_name.setSelection(i, true);
        speaker_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen bean's code goes into Config.speaker, is saved under the "speaker"
                // key, and event_change_speaker is posted.
                SpeakerBean speakerBean = (SpeakerBean) adapterView.getItemAtPosition(i);
                Config.speaker = speakerBean.getSpeaker();
                Config.setConfig("speaker", Config.speaker);
                EventBusUtils.post(EventCode.event_change_speaker);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        sound_panel = findViewById(R.id.sound_panel);

        night_mode = findViewById(R.id.night_mode);
        text_size_selector = findViewById(R.id.text_size_selector);
        text_size_selector.setOnTextSizeLeveClickListener(this);

        auto_next_title = findViewById(R.id.auto_next_title);
        sound_title = findViewById(R.id.sound_title);
        play_sound_effect = findViewById(R.id.play_sound_effect);
        // The switch is checked before its listener is attached, so restoring the saved state does
        // not write it back to Config.
        play_sound_effect.setChecked(Config.isPlaySoundEffect);
        play_sound_effect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Config.isPlaySoundEffect = b;
                Config.setConfig("isPlaySoundEffect", Config.isPlaySoundEffect);
            }
        });

        night_mode_title = findViewById(R.id.night_mode_title);

        // The panel is removed with GONE rather than INVISIBLE, so it takes up no space when
        // hidden.
        if (isShowAutoNextPanel) {
            auto_next_panel.setVisibility(View.VISIBLE);
        } else {
            auto_next_panel.setVisibility(View.GONE);
        }


        if (isShowSoundPanel) {
            sound_panel.setVisibility(View.VISIBLE);
        } else {
            sound_panel.setVisibility(View.GONE);
        }

        // As with the sound switch, the stored value is applied first and the listener is attached
        // after it.
        switch_auto_next.setChecked(Config.isSeqAutoNextWhenCorrect);
        switch_auto_next.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Config.isSeqAutoNextWhenCorrect = b;
                Config.setConfig("isSeqAutoNextWhenCorrect", Config.isSeqAutoNextWhenCorrect);

            }
        });

        night_mode.setChecked(Config.isNightMode);
        night_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Config.isNightMode is updated before setNightMode runs, because setNightMode
                // picks its colours from that field.
                Config.isNightMode = b;
                Config.setConfig("isNightMode", Config.isNightMode);
                EventBusUtils.post(EventCode.event_set_night_mode);
                setNightMode();
            }
        });
        // Applies the saved text size and colour scheme before the dialog first appears.
        setTextSize();
        setNightMode();

    }


    @Override
    public void textSizeLeve(int leve) {
        EventBusUtils.post(new EventMessage(101, leve));
        setTextSize();

    }

    /**
     * Only the four row titles are resized, and the value is passed to setTextSize in its default
     * unit of scaled pixels.
     */
    private void setTextSize() {
        int textSize = Config.newDatiTextSize;
        auto_next_title.setTextSize(textSize);
        speaker_title.setTextSize(textSize);
        sound_title.setTextSize(textSize);
        night_mode_title.setTextSize(textSize);
    }

    /**
     * In night mode the background is the black drawable, the titles are white and both selector
     * labels are white. Otherwise the background is the white drawable, the titles use
     * main_text_color and the selector labels are black.
     */
    private void setNightMode() {
        if (Config.isNightMode) {
            dialog_background.setBackgroundResource(R.drawable.bottom_bg_black);
            auto_next_title.setTextColor(getContext().getResources().getColor(R.color.white));
            speaker_title.setTextColor(getContext().getResources().getColor(R.color.white));
            sound_title.setTextColor(getContext().getResources().getColor(R.color.white));
            night_mode_title.setTextColor(getContext().getResources().getColor(R.color.white));
            text_size_selector.setSmallATextColor(getContext().getResources().getColor(R.color.white));
            text_size_selector.setBigATextColor(getContext().getResources().getColor(R.color.white));
        } else {
            dialog_background.setBackgroundResource(R.drawable.bottom_bg_white);
            auto_next_title.setTextColor(getContext().getResources().getColor(R.color.main_text_color));
            speaker_title.setTextColor(getContext().getResources().getColor(R.color.main_text_color));
            sound_title.setTextColor(getContext().getResources().getColor(R.color.main_text_color));
            night_mode_title.setTextColor(getContext().getResources().getColor(R.color.main_text_color));
            text_size_selector.setSmallATextColor(getContext().getResources().getColor(R.color.black));
            text_size_selector.setBigATextColor(getContext().getResources().getColor(R.color.black));
        }
    }

}
