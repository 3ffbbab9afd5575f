/*
 * Bottom sheet summarising brush-practice progress for the current user and Config.brushSubject.
 * Answered and correct counts come from StudentDataBaseHelper, and the predicted score and
 * completion come from BrushQuestionController. A grid shows one tile per question. Tapping a tile
 * dismisses the dialog and posts an EventMessage with code 2103 carrying that question's index in
 * the controller's list, for a subscriber to act on.
 */
package com.evbelor.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbelor.student.R;
import com.evbelor.student.adapter.BrushDetailAdapter;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BrushQuestioProgressBean;
import com.evbelor.student.bean.BrushQuestionBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.brush.BrushQuestionController;

import java.util.ArrayList;
import java.util.List;

public class BrushProgressDialog extends Dialog {

    TextView total;
    TextView correct;
    TextView error;
    TextView correctPercent;
    TextView completedPercent;
    TextView predictScore;
    GridView gridView;
    ImageView vipTag;

    public BrushProgressDialog(Context context) {
        super(context);
    }

    public BrushProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_brush_progress);

        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        total = findViewById(R.id.total);
        correct = findViewById(R.id.correct);
        error = findViewById(R.id.error);
        correctPercent = findViewById(R.id.correctPercent);
        completedPercent = findViewById(R.id.completedPercent);
        predictScore = findViewById(R.id.predictScore);
        gridView = findViewById(R.id.gridview);
        vipTag = findViewById(R.id.vipTag);
        // VIP status for the subject decides whether the tag shows and, below, which controller
        // list supplies the total.
        if (MyApplication.getMyApp().getUser_2().isSubjectVip(Config.brushSubject)) {
            vipTag.setVisibility(View.VISIBLE);
        } else {
            vipTag.setVisibility(View.GONE);
        }

        int doneSeqNum = StudentDataBaseHelper.getInstance().getDoneSeqNum(MyApplication.getMyApp().getUser_2().getUserId(), Config.brushSubject);
        int doneSeqRightNum = StudentDataBaseHelper.getInstance().getDoneSeqRightNum(MyApplication.getMyApp().getUser_2().getUserId(), Config.brushSubject);

        int maxSize;
        if (MyApplication.getMyApp().getUser_2().isSubjectVip(Config.brushSubject)) {
            maxSize = BrushQuestionController.getInstance().getVipList().size();
        } else {
            maxSize = BrushQuestionController.getInstance().getmList().size();
        }

        // Reads as answered over available, e.g. "12/300"; the wrong count is derived as answered
        // minus correct.
        total.setText(doneSeqNum + "/" + "" + maxSize);
        correct.setText("" + doneSeqRightNum);
        error.setText("" + (doneSeqNum - doneSeqRightNum));

        float current = 0;
        // Guards against dividing by zero when nothing has been answered, which leaves the rate at
        // 0%.
        if (doneSeqNum > 0) {
            // Integer division runs before the cast, so the rate is truncated: 7 right out of 9
            // gives 700 / 9 = 77, not 77.78.
            current = (float) (doneSeqRightNum * 100 / doneSeqNum);
        }
        correctPercent.setText((int) current + "%");

        // Score and completion come precomputed from the controller; only the unit suffixes are
        // added here.
        predictScore.setText(BrushQuestionController.getInstance().getPredictScore() + "分");
        completedPercent.setText(BrushQuestionController.getInstance().getCompletedPercent() + "%");

        List<BrushQuestionBean> beans = BrushQuestionController.getInstance().getList();

        // A null list falls back to an initial capacity of 10 and yields an empty grid.
        List<BrushQuestioProgressBean> data = new ArrayList<>(beans == null ? 10 : beans.size());
        if (beans != null && beans.size() > 0) {
            for (int i = 0; i < beans.size(); i++) {
                BrushQuestionBean bean = beans.get(i);
                // Entries without a positive qid are skipped, so a tile's grid position can be
                // smaller than its list index; i is stored in each bean to keep that index.
                if (bean.getQid() > 0) {
                    data.add(new BrushQuestioProgressBean(bean.getQid(), bean.getConn(),
                            bean.isHasId(), bean.getAdId(), bean.getP_ab(), i));
                }
            }
        }
        BrushDetailAdapter adapter = new BrushDetailAdapter(getContext(), data, Config.brushSubject);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes on any tap; the event is posted only when the adapter returns
                // a bean for that position.
                dismiss();
                BrushQuestioProgressBean bean = (BrushQuestioProgressBean) parent.getItemAtPosition(position);
                if (bean != null) {
                    // Sends the stored list index rather than the grid position, which would be
                    // off once any entry has been skipped.
                    EventBusUtils.post(new EventMessage(2103, bean.getPosition()));
                }
            }
        });
    }
}
