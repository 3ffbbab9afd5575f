/*
 * Draws the title bar of a question-practice screen with three parts: the current city, two tabs
 * (left and middle), and a subject switch between subject one and subject four. Selections are
 * kept in static Config fields and saved with Config.setConfig. They are then announced through
 * EventBusUtils so other screens can react. Subject and city changes also make the
 * BrushQuestionController singleton reload its base questions. Outside code can drive the same tab
 * and subject changes by posting events, which onReceiveEvent handles the same way as local
 * clicks.
 */
package com.evbelor.student.fragment.brush;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.activity.homepage.SelectCityActivity;
import com.evbelor.student.config.Config;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.BaseFragment;

public class BrushTitleFragment extends BaseFragment {

    TextView exam_location;
    LinearLayout left, middle;
    ImageView left_icon, middle_icon;
    TextView left_text, middle_text;
    TextView brush_subject;
    /**
     * The shared controller singleton is told about subject changes and asked to reload questions
     * whenever the subject or city changes.
     */
    BrushQuestionController controller = BrushQuestionController.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brush_title, container, false);
        exam_location = view.findViewById(R.id.exam_location);
        left = view.findViewById(R.id.left);
        left_text = view.findViewById(R.id.left_text);
        left_icon = view.findViewById(R.id.left_icon);
        middle = view.findViewById(R.id.middle);
        middle_text = view.findViewById(R.id.middle_text);
        middle_icon = view.findViewById(R.id.middle_icon);
        brush_subject = view.findViewById(R.id.brush_subject);
        // The down arrow marks the subject label as a closed dropdown; showChangeSubjectPopWindow
        // flips it up and restores it on dismiss.
        Drawable download = SkinManager.getInstance().getMipmap(R.mipmap.trangel_down);
        brush_subject.setCompoundDrawablesWithIntrinsicBounds(null, null, download, null);
        // The city code is captured here and updated in onActivityResult, which compares against
        // the last city chosen.
        lastCityCode = Config.cityCode;
        exam_location.setText(Config.currCity);
        lastLocation = Config.brushLocation;
        setBrushLocation();
        // Any value other than 1 is shown as subject four.
        if (Config.brushSubject == 1) {
            brush_subject.setText("科一");
        } else {
            brush_subject.setText("科四");
        }
        Drawable location_drawable = SkinManager.getInstance().getMipmap(R.mipmap.ic_location);
        exam_location.setCompoundDrawablesWithIntrinsicBounds(location_drawable, null, null, null);
        // All four views route to this fragment's onClick, which tells them apart by view id.
        exam_location.setOnClickListener(this);
        left.setOnClickListener(this);
        middle.setOnClickListener(this);
        brush_subject.setOnClickListener(this);
        return view;
    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        // Views are null until onCreateView has run, so a theme change before that point only
        // skips the icon refresh.
        if (exam_location != null) {
            Drawable location_drawable = SkinManager.getInstance().getMipmap(R.mipmap.ic_location);
            exam_location.setCompoundDrawablesWithIntrinsicBounds(location_drawable, null, null, null);
        }
        if (brush_subject != null) {
            Drawable download = SkinManager.getInstance().getMipmap(R.mipmap.trangel_down);
            brush_subject.setCompoundDrawablesWithIntrinsicBounds(null, null, download, null);
        }
    }

    private int lastLocation = 0;
    private int lastCityCode;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.exam_location) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), SelectCityActivity.class);
                // Request code 1000 must match the check in onActivityResult, or the returned city
                // is never applied.
                startActivityForResult(intent, 1000);
            }
        } else if (v.getId() == R.id.left) {
            // The new tab is saved first, then broadcast, and only then reflected in the icons, so
            // listeners already see the saved Config value.
            Config.brushLocation = 0;
            Config.setConfig("brushLocation", Config.brushLocation);
            EventBusUtils.post(EventCode.click_brush_title_brush);
            setBrushLocation();
        } else if (v.getId() == R.id.middle) {
            Config.brushLocation = 1;
            Config.setConfig("brushLocation", Config.brushLocation);
            EventBusUtils.post(EventCode.click_brush_title_detail);
            setBrushLocation();
        } else if (v.getId() == R.id.brush_subject) {
            showChangeSubjectPopWindow();
        }
    }

    /**
     * Shows the marker icon under the selected tab and hides the other. INVISIBLE keeps the hidden
     * icon's space, so the layout does not shift. A brushLocation other than 0 or 1 leaves both
     * icons as they were.
     */
    public void setBrushLocation() {
        switch (Config.brushLocation) {
            case 0:
                left_icon.setVisibility(View.VISIBLE);
                middle_icon.setVisibility(View.INVISIBLE);
                break;
            case 1:
                left_icon.setVisibility(View.INVISIBLE);
                middle_icon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The city is read from Config, not from the result Intent, so the picker must have
        // updated Config.currCity and Config.cityCode before returning RESULT_OK.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            exam_location.setText(Config.currCity);
            // The label is refreshed on every OK result, but questions reload only when the code
            // actually changed. For example, if the city code was 10 and the user picks 10 again,
            // nothing reloads and no event is posted.
            if (lastCityCode != Config.cityCode) {
                lastCityCode = Config.cityCode;
                controller.loadBaseQuestions();
                EventBusUtils.post(EventCode.on_brush_city_change);
            }
        }
    }

    @Override
    public void onReceiveEvent(EventMessage<?> msg) {
        super.onReceiveEvent(msg);
        // The go-brush and go-detail events re-post the matching click events, so listeners of the
        // title clicks respond the same as when the user taps a tab.
        switch (msg.getCode()) {
            case EventCode.event_brush_go_brush:
                Config.brushLocation = 0;
                Config.setConfig("brushLocation", Config.brushLocation);
                EventBusUtils.post(EventCode.click_brush_title_brush);
                setBrushLocation();
                break;
            case EventCode.event_brush_go_detail:
                Config.brushLocation = 1;
                Config.setConfig("brushLocation", Config.brushLocation);
                EventBusUtils.post(EventCode.click_brush_title_detail);
                setBrushLocation();
                break;
            // Unlike the popup toggle, these events set a fixed subject. The controller is updated
            // and reloaded even when that subject is already selected.
            case EventCode.event_change_brush_k1:
                Config.brushSubject = 1;
                Config.setConfig("brushSubject", Config.brushSubject);
                brush_subject.setText("科一");
                controller.setSubject(Config.brushSubject);
                controller.loadBaseQuestions();
                EventBusUtils.post(EventCode.on_brush_subject_change);
                break;
            case EventCode.event_change_brush_k4:
                Config.brushSubject = 4;
                Config.setConfig("brushSubject", Config.brushSubject);
                brush_subject.setText("科四");
                controller.setSubject(Config.brushSubject);
                controller.loadBaseQuestions();
                EventBusUtils.post(EventCode.on_brush_subject_change);
                break;
            default:
                break;
        }
    }

    private void showChangeSubjectPopWindow() {
        Drawable upDrawable = SkinManager.getInstance().getMipmap(R.mipmap.trangel_up);
        brush_subject.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);
        // A new window is built on every tap and is not kept in a field, so each open starts
        // fresh.
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The fully transparent background, together with setOutsideTouchable, lets a tap outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00FFFFFF")));
        View content = LayoutInflater.from(getContext()).inflate(R.layout.brush_change_subject, null);
        TextView change_subject = content.findViewById(R.id.brush_subject);
        // The popup offers only the subject that is not current, so a single tap always toggles
        // between 1 and 4.
        if (Config.brushSubject == 1) {
            change_subject.setText("科四");
        } else {
            change_subject.setText("科一");
        }
        change_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Subject 1 becomes 4; any other value becomes 1.
                if (Config.brushSubject == 1) {
                    Config.brushSubject = 4;
                    Config.setConfig("brushSubject", Config.brushSubject);
                    brush_subject.setText("科四");
                    // setSubject runs before loadBaseQuestions so the reload uses the new subject.
                    // The change event is posted last, so listeners see loaded state.
                    controller.setSubject(Config.brushSubject);
                    controller.loadBaseQuestions();
                    EventBusUtils.post(EventCode.on_brush_subject_change);
                } else {
                    Config.brushSubject = 1;
                    Config.setConfig("brushSubject", Config.brushSubject);
                    brush_subject.setText("科一");
                    controller.setSubject(Config.brushSubject);
                    controller.loadBaseQuestions();
                    EventBusUtils.post(EventCode.on_brush_subject_change);
                }
            }
        });
        popupWindow.setContentView(content);
        // Dismissal restores the down arrow, whether the popup closed by selection or by an
        // outside tap.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable download = SkinManager.getInstance().getMipmap(R.mipmap.trangel_down);
                brush_subject.setCompoundDrawablesWithIntrinsicBounds(null, null, download, null);
            }
        });
        // The popup is anchored under the subject label with a 10-pixel vertical offset.
        popupWindow.showAsDropDown(brush_subject, 0, 10);
    }
}
