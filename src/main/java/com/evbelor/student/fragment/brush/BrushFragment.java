/*
 * Shows one practice question as a swipeable page. initData loads the question record for the id
 * in vodDataBean from the local database, builds the option rows, and then either restores an
 * earlier answer from result or leaves the rows open for answering; ids of zero or less show a web
 * page instead. Option taps go through onClick to detecedAnswerRight, which grades the choice into
 * result.isCorrect and repaints every row, and addtoFault then writes the outcome to the database.
 * The K1DatiResult in result is the answer state shared with the hosting screen, and onPause
 * announces an answered page on the event bus. Skill audio, the explanation video and an inline
 * .mp4 stem are each owned here and released in onDestroyView, before clearViews drops the view
 * references.
 */
package com.evbelor.student.fragment.brush;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.um.skin.manager.loader.SkinManager;
import com.seldatra.audiolibrary.FmlPlayer;
import com.seldatra.audiolibrary.PlayerListener;
import com.evbelor.student.R;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.activity.brush.BrushVisiableGuideActivity;
import com.evbelor.student.activity.brush.CheckBigPicActivity;
import com.evbelor.student.activity.brush.CheckBigVideoActivity;
import com.evbelor.student.activity.exam.K1DatiActivity;
import com.evbelor.student.activity.login.WelcomeLoginActivity;
import com.evbelor.student.adapter.BrushTypeAdapter;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.BrushQuestionBean;
import com.evbelor.student.bean.K1DatiResult;
import com.evbelor.student.bean.QuestionVO;
import com.evbelor.student.config.Config;
import com.evbelor.student.config.URLConfig;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.dialog.BrushInfoDialog;
import com.evbelor.student.dialog.BrushProgressDialog;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.BaseFragment;
import com.evbelor.student.okgo.JsonCallBack;
import com.um.pub.util.MD5Util;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.GlideImageLoader;
import com.evbelor.student.util.Helper;
import com.evbelor.student.util.StringUtils;
import com.evbelor.student.videopreload.VideoPreLoadModel;
import com.evbelor.student.videopreload.VideoProxyHelper;
import com.evbelor.student.view.BrushWebView;
import com.evbelor.student.view.JzPlayer;
import com.evbelor.student.view.OnPlayerPlayListener;
import com.evbelor.student.view.VerticalViewPagerScrollView;
import com.evbelor.student.view.flowLayout.TagFlowLayout;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Each instance renders one entry of the brushing list, identified by vodDataBean, and keeps its
 * answer in the shared result object so that a rebuilt page can repaint a graded state.
 */
public class BrushFragment extends BaseFragment {
    FrameLayout tiPanel;
    TextView tiTitle, desc_title, desc_content, see_skill, exam_title, exam_difficult, relateSkill, skill_title, skill_content, check_detail,
            see_skill1, tag1, tag2, progress;
    RatingBar exam_rating;
    RelativeLayout brush_video_panel, questionPanel, progressPanel, commentPanel, optPanel;
    LinearLayout tagPanel, beiti_panel, skill_panel, title_desc_panel, check_confirm, optItemPanel, vipPanel, videoPanel, collectPanel;
    TagFlowLayout exam_type_panel;
    /**
     * Stays null unless the question has a non-empty points string; clearViews clears its list
     * only when it was created.
     */
    BrushTypeAdapter examTypeAdapter = null;
    ImageView image, audio_play_icon, comment_icon, collectIcon, confirm_icon;
    /**
     * Question record read from the database in initData; it stays null when the id is not
     * positive or the lookup finds nothing, and setTimes returns early in that case.
     */
    QuestionVO bean;
    /**
     * Time in milliseconds of the previous tap on an already correct option; 0 means no first tap
     * is pending for the double-tap check in detecedRightAnswerQuickClick.
     */
    long lastClickTime = 0l;
    int subject, position;
    /**
     * Answer state shared with the host: answerStr holds the chosen option digits, answer receives
     * the stored key, and grading sets isCorrect to 1 or 0.
     */
    K1DatiResult result;
    JzPlayer videoPlayerStandard;
    /**
     * Skill audio player, built lazily by startSkill and reset to null on a playback error or in
     * onDestroyView; null means the next tap prepares a new player.
     */
    FmlPlayer mediaPlayer;
    /**
     * List entry that supplies the question id: a positive qid means a real question, while -1 and
     * -2 select the web pages built at the end of initData.
     */
    BrushQuestionBean vodDataBean;
    /**
     * Inline looping player, created only when the question's stem media ends in .mp4.
     */
    VideoView videoView;
    RelativeLayout addPanel;
    BrushWebView brushWebView;
    VerticalViewPagerScrollView verticalScrollView;

    public K1DatiResult getResult() {
        return result;
    }

    public BrushFragment() {
    }

    /**
     * Stores the values in fields as well as in the argument bundle that newInstance adds. The
     * fields cover the first creation; the bundle is what onCreate reads back when the framework
     * recreates the fragment through the empty constructor.
     */
    public BrushFragment(int subject, int position, K1DatiResult result, BrushQuestionBean bean) {
        this.subject = subject;
        this.position = position;
        this.result = result;
        vodDataBean = bean;
    }

    /**
     * Factory that puts subject, position and both parcelables into the arguments, so the page can
     * be rebuilt after process death with the same question and answer state.
     */
    public static BrushFragment newInstance(int subject, int position, K1DatiResult result, BrushQuestionBean bean) {
        BrushFragment fragment = new BrushFragment(subject, position, result, bean);
        Bundle args = new Bundle();
        args.putInt("subject", subject);
        args.putInt("position", position);
        args.putParcelable("result", result);
        args.putParcelable("vodDataBean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is read only when present, so a value set by the constructor survives a bundle
        // that lacks the key; subject falls back to 1 if its entry holds no int.
        if (getArguments() != null) {
            if (getArguments().containsKey("subject")) {
                subject = getArguments().getInt("subject", 1);
            }
            if (getArguments().containsKey("position")) {
                position = getArguments().getInt("position");
            }
            if (getArguments().containsKey("result")) {
                result = getArguments().getParcelable("result");
            }
            if (getArguments().containsKey("vodDataBean")) {
                vodDataBean = getArguments().getParcelable("vodDataBean");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bundle is read again before any view is built, because initViews and initData
        // dereference vodDataBean and result; position is not re-read here.
        if (getArguments() != null) {
            if (getArguments().containsKey("subject")) {
                subject = getArguments().getInt("subject", 1);
            }
            if (getArguments().containsKey("result")) {
                result = getArguments().getParcelable("result");
            }
            if (getArguments().containsKey("vodDataBean")) {
                vodDataBean = getArguments().getParcelable("vodDataBean");
            }
        }
        // initViews must bind every view field before initData fills them, because initData writes
        // straight into those fields.
        View root = inflater.inflate(R.layout.fragment_brush, container, false);
        initViews(root);
        initData(inflater);
        return root;
    }

    @Override
    public void onReceiveEvent(EventMessage<?> msg) {
        super.onReceiveEvent(msg);
        // A finished sync can change the completed percentage, the answer history and the VIP
        // status, so the progress icons and the VIP-dependent skill layout are recomputed;
        // failures are only printed.
        if (msg.getCode() == EventCode.event_sync_data_finished) {
            try {
                setPercentAndNums();
                setSkillAndDescContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the same state each time the page returns to the foreground, for example after
        // the purchase screen closes; any exception is swallowed.
        try {
            setPercentAndNums();
            setSkillAndDescContent();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the explanation video each time the page leaves the foreground, so its playback
        // stops when the user swipes away.
        try {
            if (videoPlayerStandard != null) {
                videoPlayerStandard.release();
            }
        } catch (Exception e) {
        }
        // Event code 2100 is posted only when isCorrect holds something other than -1, a value
        // that grading replaces with 1 or 0.
        if (result != null) {
            if (result.isCorrect != -1) {
                EventMessage msg = new EventMessage(2100);
                EventBusUtils.post(msg);
            }
        }
    }


    private void initViews(View root) {
        tiPanel = root.findViewById(R.id.tiPanel);
        questionPanel = root.findViewById(R.id.questionPanel);
        verticalScrollView = root.findViewById(R.id.verticalScrollView);
        tagPanel = root.findViewById(R.id.tagPanel);
        tag1 = root.findViewById(R.id.tag1);
        tag2 = root.findViewById(R.id.tag2);
        tiTitle = root.findViewById(R.id.tiTitle);
        image = (ImageView) root.findViewById(R.id.image);
        videoPanel =  root.findViewById(R.id.videoPanel);
        optPanel = root.findViewById(R.id.optPanel);
        optItemPanel = root.findViewById(R.id.optItemPanel);
        beiti_panel = (LinearLayout) root.findViewById(R.id.beiti_panel);
        title_desc_panel = (LinearLayout) root.findViewById(R.id.title_desc_panel);
        desc_title = (TextView) root.findViewById(R.id.desc_title);
        see_skill1 = (TextView) root.findViewById(R.id.see_skill1);
        desc_content = (TextView) root.findViewById(R.id.desc_content);
        exam_title = (TextView) root.findViewById(R.id.exam_title);

        exam_type_panel = (TagFlowLayout) root.findViewById(R.id.exam_type_panel);
        exam_difficult = (TextView) root.findViewById(R.id.exam_difficult);
        exam_rating = (RatingBar) root.findViewById(R.id.exam_rating);
        brush_video_panel  = (RelativeLayout) root.findViewById(R.id.brush_video_panel);
        videoPlayerStandard = (JzPlayer) root.findViewById(R.id.videoView);
        relateSkill = (TextView) root.findViewById(R.id.relateSkill);
        skill_panel = (LinearLayout) root.findViewById(R.id.skill_panel);
        skill_title = (TextView) root.findViewById(R.id.skill_title);
        skill_content = (TextView) root.findViewById(R.id.skill_content);
        see_skill = (TextView) root.findViewById(R.id.see_skill);
        audio_play_icon = (ImageView) root.findViewById(R.id.audio_play_icon);
        check_detail = (TextView) root.findViewById(R.id.check_detail);
        vipPanel = root.findViewById(R.id.vipPanel);
        progressPanel = root.findViewById(R.id.progressPanel);
        progress = root.findViewById(R.id.progress);
        commentPanel = root.findViewById(R.id.commentPanel);
        comment_icon = root.findViewById(R.id.comment_icon);
        collectPanel = root.findViewById(R.id.collectPanel);
        collectIcon = root.findViewById(R.id.collectIcon);
        confirm_icon = root.findViewById(R.id.confirm_icon);
        check_confirm = root.findViewById(R.id.check_confirm);
        // The VIP badge shows only when the user has VIP for Config.brushSubject and the
        // controller's VIP map contains this question id; vodDataBean must already be non-null
        // here.
        if (MyApplication.getMyApp().getUser_2().isSubjectVip(Config.brushSubject)) {
            if (BrushQuestionController.getInstance().getVipMap().containsKey(vodDataBean.getQid())) {
                vipPanel.setVisibility(View.VISIBLE);
            } else {
                vipPanel.setVisibility(View.GONE);
            }
        } else {
            vipPanel.setVisibility(View.GONE);
        }
        // These views are routed to this fragment's onClick, which dispatches on the view id; the
        // option rows added later in initData use the same handler.
        image.setOnClickListener(this);
        videoPanel.setOnClickListener(this);
        progressPanel.setOnClickListener(this);
        commentPanel.setOnClickListener(this);
        collectPanel.setOnClickListener(this);
        check_confirm.setOnClickListener(this);
        // Both skill teaser links send a logged-out user (user id -1) to the login screen and a
        // logged-in user to buyVip, which does nothing if VIP is already held.
        see_skill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    if (MyApplication.getMyApp().getUser_2().getUserId() == -1) {
                        ErrorHandler.showError("请先登录");
                        Intent intent = new Intent(getContext(),
                                WelcomeLoginActivity.class);
                        startActivity(intent);
                    } else {
                        buyVip();
                    }
                }
            }
        });
        see_skill1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    if (MyApplication.getMyApp().getUser_2().getUserId() == -1) {
                        ErrorHandler.showError("请先登录");
                        Intent intent = new Intent(getContext(),
                                WelcomeLoginActivity.class);
                        startActivity(intent);
                    } else {
                        buyVip();
                    }
                }
            }
        });
        addPanel = root.findViewById(R.id.addPanel);
    }

    /**
     * Opens the payment page in a web view only for users without VIP on Config.brushSubject. The
     * token is URL-encoded as UTF-8 so characters such as + or / survive the query string; if
     * encoding throws, the intent starts without a url extra.
     */
    private void buyVip() {
        if (getActivity() == null) return;
        if (!MyApplication.getMyApp().getUser_2().isSubjectVip(Config.brushSubject)) {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("title", "科一科四VIP");
            try {
                intent.putExtra("url", "https://school.example/scloudweb/#/pay?token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            startActivity(intent);
        }
    }

    /**
     * Pauses the explanation video first so the two sounds never overlap. Without a player it
     * builds one for the audio address made from the question's subject, Config.speaker and
     * skillAudio, starts playback from the prepared callback and prepares asynchronously; an
     * existing player is resumed only if it is not already playing.
     */
    public void startSkill() {
        if (videoPlayerStandard != null) {
            videoPlayerStandard.pause();
        }
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new FmlPlayer();
                String url = URLConfig.getSkillAudioAdd(bean.getSubject(), Config.speaker, bean.getSkillAudio());
                mediaPlayer.setNetFile(url);
                mediaPlayer.setOnPreparedListener(new PlayerListener.OnPreparedListener() {
                    public void OnPrepared(FmlPlayer mp) {
                            mp.play();
                    }
                });
                // On a playback error the player is torn down and the field cleared, so the next
                // tap on the audio icon builds a fresh player instead of reusing the failed one.
                mediaPlayer.setOnErrorListener(new PlayerListener.OnErrorListener() {
                    @Override
                    public void onError(FmlPlayer mp, int what) {
                        try {
                            mediaPlayer.pause();
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mediaPlayer = null;
                    }
                });
                mediaPlayer.prepareAsync();
            } else {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.play();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses without releasing, so startSkill can resume from the same position; the video's
     * onStartPlay hook also calls it, which keeps audio and video from playing together.
     */
    public void pauseSkill() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called before leaving for another screen: the skill audio is only paused, but the
     * explanation video player is released.
     */
    public void pause() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (videoPlayerStandard != null) {
                videoPlayerStandard.release();
            }
        } catch (Exception e) {
        }
    }

    private void initData(LayoutInflater inflater) {
        // A positive qid is a real question; zero or a negative id builds the web panel in the
        // else branch instead.
        if (vodDataBean.getQid() > 0) {
            questionPanel.setVisibility(View.VISIBLE);
            addPanel.setVisibility(View.GONE);
            // If the record is missing, the question body stays empty and only the progress icons
            // and the scroll handling below are set up.
            bean =  StudentDataBaseHelper.getInstance().getQuestionById(vodDataBean.getQid());
            if (bean != null) {
                // Copies the key as it is stored, before its digits are sorted further down.
                result.answer = bean.getAnswer();
                // Type 1 is true/false, 2 single choice and 3 multiple choice, as the tag labels
                // show; any other value leaves the tag text as laid out.
                if (bean.getType() == 1) {
                    tag1.setText("判断");
                } else if (bean.getType() == 2) {
                    tag1.setText("单选");
                } else if (bean.getType() == 3) {
                    tag1.setText("多选");
                }
                // A long press shows the question's database id through ErrorHandler.showError.
                tag1.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ErrorHandler.showError(bean.getId() + "");
                        return true;
                    }
                });
                showQuestionTitle();
                loadImg();
                // True/false questions get two fixed rows. The rule placing optPanel left of
                // another view is dropped and a 64 dp top margin applied, for example 128 px at
                // density 2.0, because 64 × 2.0 + 0.5 = 128.5 truncates to 128.
                if (bean.getType() == 1) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) optPanel.getLayoutParams();
                    layoutParams.removeRule(RelativeLayout.LEFT_OF);

                    layoutParams.topMargin = dipdip2px(getContext(), 64);
                    optPanel.setLayoutParams(layoutParams);
                    View choiceA = inflater.inflate(R.layout.ti_item_choice, optItemPanel, false);
                    CheckBox choiceLabelA = (CheckBox) choiceA.findViewById(R.id.opt);
                    TextView choiceAnswerA = (TextView) choiceA.findViewById(R.id.choice_text);
                    choiceLabelA.setText("A");
                    choiceLabelA.setChecked(false);
                    choiceAnswerA.setText("正确");
                    // The text tag keeps the raw option text, which setDatiMode uses to rebuild
                    // the displayed text.
                    choiceAnswerA.setTag("正确");
                    // Row tags are the option numbers 1 to 4. Grading turns them into the strings
                    // "1" to "4" and looks them up in the answer digits, so these numbers must
                    // follow the answer key's numbering.
                    choiceA.setTag(1);
                    choiceA.setOnClickListener(this);
                    optItemPanel.addView(choiceA);

                    View choiceB = inflater.inflate(R.layout.ti_item_choice, optItemPanel, false);
                    CheckBox choiceLabelB = (CheckBox) choiceB.findViewById(R.id.opt);
                    TextView choiceAnswerB = (TextView) choiceB.findViewById(R.id.choice_text);
                    choiceLabelB.setText("B");
                    choiceLabelB.setChecked(false);
                    choiceAnswerB.setText("错误");
                    choiceAnswerB.setTag("错误");
                    choiceB.setTag(2);
                    choiceB.setOnClickListener(this);
                    optItemPanel.addView(choiceB);
                } else {
                    // A row is added only for a non-null option, so a question with three options
                    // gets rows tagged 1 to 3 and no D row.
                    if (bean.getOpItem1() != null) {
                        View itemA = inflater.inflate(R.layout.ti_item_normal, optItemPanel, false);
                        CheckBox choiceLabelA = (CheckBox) itemA.findViewById(R.id.opt);
                        TextView choiceAnswerA = (TextView) itemA.findViewById(R.id.choice_text);
                        choiceLabelA.setText("A");
                        choiceLabelA.setChecked(false);
                        choiceAnswerA.setText(Helper.getAnswerString(bean.getOpItem1()));
                        choiceAnswerA.setTag(bean.getOpItem1());
                        itemA.setTag(1);
                        itemA.setOnClickListener(this);
                        optItemPanel.addView(itemA);
                    }

                    if (bean.getOpItem2() != null) {
                        View itemB = inflater.inflate(R.layout.ti_item_normal, optItemPanel, false);
                        CheckBox choiceLabelB = (CheckBox) itemB.findViewById(R.id.opt);
                        TextView choiceAnswerB = (TextView) itemB.findViewById(R.id.choice_text);
                        choiceLabelB.setText("B");
                        choiceLabelB.setChecked(false);
                        choiceAnswerB.setText(Helper.getAnswerString(bean.getOpItem2()));
                        choiceAnswerB.setTag(bean.getOpItem2());
                        itemB.setTag(2);
                        itemB.setOnClickListener(this);
                        optItemPanel.addView(itemB);
                    }

                    if (bean.getOpItem3() != null) {
                        View itemC = inflater.inflate(R.layout.ti_item_normal, optItemPanel, false);
                        CheckBox choiceLabelC = (CheckBox) itemC.findViewById(R.id.opt);
                        TextView choiceAnswerC = (TextView) itemC.findViewById(R.id.choice_text);
                        choiceLabelC.setText("C");
                        choiceLabelC.setChecked(false);
                        choiceAnswerC.setText(Helper.getAnswerString(bean.getOpItem3()));
                        choiceAnswerC.setTag(bean.getOpItem3());
                        itemC.setTag(3);
                        itemC.setOnClickListener(this);
                        optItemPanel.addView(itemC);
                    }

                    if (bean.getOpItem4() != null) {
                        View itemD = inflater.inflate(R.layout.ti_item_normal, optItemPanel, false);
                        CheckBox choiceLabelD = (CheckBox) itemD.findViewById(R.id.opt);
                        TextView choiceAnswerD = (TextView) itemD.findViewById(R.id.choice_text);
                        choiceLabelD.setText("D");
                        choiceLabelD.setChecked(false);
                        choiceAnswerD.setText(Helper.getAnswerString(bean.getOpItem4()));
                        choiceAnswerD.setTag(bean.getOpItem4());
                        itemD.setTag(4);
                        itemD.setOnClickListener(this);
                        optItemPanel.addView(itemD);
                    }
                }
                // The related-skill entry shows only when the question belongs to at least one
                // skill group.
                if (bean.getSkillGroupNum() > 0) {
                    relateSkill.setVisibility(View.VISIBLE);
                } else {
                    relateSkill.setVisibility(View.GONE);
                }
                // The check-details hint stays visible until Config.isShowBrushDetailTip becomes
                // true.
                if (Config.isShowBrushDetailTip == false) {
                    check_detail.setVisibility(View.VISIBLE);
                } else {
                    check_detail.setVisibility(View.GONE);
                }
                // Skill text is shown multi-line with its bracketed runs highlighted;
                // setSkillAndDescContent below may switch it back to single line for users without
                // VIP.
                if (bean.getSkillTxt() != null && (!bean.getSkillTxt().equals(""))) {
                    skill_content.setVisibility(View.VISIBLE);
                    skill_content.setSingleLine(false);
                    showSkillText();
                } else {
                    skill_content.setVisibility(View.GONE);
                }

                // The audio icon is hidden when there is no skill audio file; otherwise it keeps
                // the visibility from the layout.
                if (bean.getSkillAudio() == null || bean.getSkillAudio().equals("")) {
                    audio_play_icon.setVisibility(View.GONE);
                }
                audio_play_icon.setOnClickListener(this);

                // Only a non-empty vod address makes the explanation video panel visible.
                if (bean != null && bean.getVod() != null && (!bean.getVod().equals(""))) {
                    brush_video_panel.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(bean.getVod());
                    // The lands query parameter of the video address selects orientation: exactly
                    // "0" is passed on, and anything else, including a missing parameter, becomes
                    // "1".
                    String lans = uri.getQueryParameter("lands");
                    if (lans != null && lans.equals("0")) {
                        videoPlayerStandard.setLands(lans);
                    } else {
                        videoPlayerStandard.setLands("1");
                    }
                    videoPlayerStandard.setVodVerticalCover(bean.getVcover());
                    videoPlayerStandard.setUrl(bean.getVod());
                    videoPlayerStandard.setSubject(Config.brushSubject);
                    // Trying to play without VIP sends a logged-out user to login and others to
                    // buyVip; a real start pauses the skill audio.
                    videoPlayerStandard.setNotVipPlayListener(new OnPlayerPlayListener() {
                        @Override
                        public void onNotVipPlay() {
                            if (getActivity() != null) {
                                if (MyApplication.getMyApp().getUser_2().getUserId() == -1) {
                                    ErrorHandler.showError("请先登录");
                                    Intent intent = new Intent(getContext(),
                                            WelcomeLoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    buyVip();
                                }
                            }
                        }

                        @Override
                        public void onStartPlay() {
                            pauseSkill();
                        }
                    });
                    // The player is set up with the address that VideoProxyHelper returns for a
                    // preload model of the video, while setUrl above receives the raw vod address.
                    VideoPreLoadModel model = new VideoPreLoadModel(bean.getVod());
                    String url = VideoProxyHelper.getInstance().getProxyUrl(model);
                    videoPlayerStandard.setUp(url, "", 0);
                    videoPlayerStandard.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (bean.getVodCover() != null && (!bean.getVodCover().equals(""))) {
                        GlideImageLoader.loadImage(getActivity(), bean.getVodCover(), videoPlayerStandard.thumbImageView);
                    }
                } else {
                    brush_video_panel.setVisibility(View.GONE);
                }
                // Checks login, then VIP; for a VIP user the button is disabled before the
                // request, which blocks repeat taps until a getSkillGroup callback enables it
                // again.
                relateSkill.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MyApplication.getMyApp().getUser_2().getUserId() == -1) {
                            ErrorHandler.showError("请先登录");
                            Intent intent = new Intent(getContext(),
                                    WelcomeLoginActivity.class);
                            startActivity(intent);
                            return;
                        }
                        if (!MyApplication.getMyApp().getUser_2().isSubjectVip(Config.brushSubject)) {
                            buyVip();
                        } else {
                            relateSkill.setEnabled(false);
                            getSkillGroup();
                        }
                    }
                });

                // Only null is tested here, so a skill field that holds an empty string still
                // makes the panel visible.
                if (bean.getSkillTxt() != null || bean.getSkillImg() != null|| bean.getSkillAudio() != null) {
                    skill_panel.setVisibility(View.VISIBLE);
                } else {
                    skill_panel.setVisibility(View.GONE);
                }
                // Applies the VIP-dependent single-line limits after the skill text has been set.
                setSkillAndDescContent();
                // The difficulty rating is set only when an explanation exists.
                if (bean.getExplain() != null && (!bean.getExplain().equals(""))) {
                    desc_content.setText(bean.getExplain().trim());
                    exam_rating.setRating(bean.getDifficult());
                }
                if (bean.getPoints() != null && (!bean.getPoints().equals(""))) {
                    // Full-width commas are changed to ASCII commas before splitting, so "a，b,c"
                    // yields three tags; split does not return null, so the check below passes
                    // whenever this line runs.
                    String[] pointstemp = bean.getPoints().replaceAll("，", ",").split(",");
                    if (pointstemp != null) {
                        examTypeAdapter = new BrushTypeAdapter(getActivity(), pointstemp);
                        exam_type_panel.setAdapter(examTypeAdapter);
                    }
                }

                // Sorting the key's characters turns, for example, "31" into "13", the same order
                // in which check_confirm collects the checked rows.
                char[] answersArray = bean.getAnswer().toCharArray();
                Arrays.sort(answersArray);
                bean.setAnswer(new String(answersArray));
                // A non-empty stored answerStr means the page was answered before. It is regraded
                // with showRightOpt false, so no sound, counter or guide fires; otherwise the rows
                // are reset for answering and the explanation panel is hidden.
                if (result != null && result.answerStr != null && (!result.answerStr.equals(""))) {
                    detecedAnswerRight(false);
                } else {
                    setDatiMode();
                    beiti_panel.setVisibility(View.GONE);
                }
            }
            // Runs for every positive id, including one whose record was not found.
            setPercentAndNums();
            // While the question scrolls, the side buttons fade to 30% opacity so they cover less
            // of the text, and they return to full opacity once scrolling stops.
            verticalScrollView.setOnScollChangedListener(new VerticalViewPagerScrollView.OnScollChangedListener() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    vipPanel.setAlpha(0.3f);
                    progressPanel.setAlpha(0.3f);
                    commentPanel.setAlpha(0.3f);
                    collectPanel.setAlpha(0.3f);
                    check_confirm.setAlpha(0.3f);
                }

                @Override
                public void onScrollIdle() {
                    vipPanel.setAlpha(1);
                    progressPanel.setAlpha(1);
                    commentPanel.setAlpha(1);
                    collectPanel.setAlpha(1);
                    check_confirm.setAlpha(1);
                }
            });
        } else {
            // Web mode: the question panel is hidden and a new web view fills addPanel.
            questionPanel.setVisibility(View.GONE);
            addPanel.setVisibility(View.VISIBLE);
            brushWebView = new BrushWebView(getContext());
            addPanel.addView(brushWebView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // qid -1 loads the ad page for this subject only when adId is 5; any other adId leaves
            // the web view without a page.
            if (vodDataBean.getQid() == -1) {
                if (vodDataBean.getAdId() == 5) {
                    brushWebView.setSubject(subject);
                    brushWebView.load("https://www.school.example/scloudweb/#/ad?params=" + subject);
                }
            } else if (vodDataBean.getQid() == -2) {
                brushWebView.setSubject(subject);
                int score = BrushQuestionController.getInstance().getPredictScore();
                vodDataBean.setAdId(score);
                brushWebView.load("https://school.example/scloudweb/#/adscore?score=" + vodDataBean.getAdId());
            }
        }
    }

    /**
     * Removes the 【 and 】 markers and colours each bracketed run red. Every earlier pair deletes
     * two characters from the text, so the start is shifted back 2 for each earlier pair and the
     * end 2 for each pair including its own: for the second pair (i = 1) the start moves 2 left
     * and the end 4. Pairs are matched by index, up to the shorter of the two position lists.
     */
    private void showSkillText() {
        //======显示技巧总结======
        final String title = bean.getSkillTxt().replaceAll("【", "").replaceAll("】", "");
        final List<Integer> indexarray1 = StringUtils.checkAllIndexFirst(bean.getSkillTxt(), "【");
        final List<Integer> indexarray2 = StringUtils.checkAllIndexLast(bean.getSkillTxt(), "】");
        SpannableString ss = new SpannableString(title);
        int count = Math.min(indexarray1.size(), indexarray2.size());
        for (int i = 0; i < count; i++) {
            try {
                int first = indexarray1.get(i);
                first = first - (i * 2);
                int last = indexarray2.get(i);
                last = last - (i + 1) * 2;
                // A span with a negative start or an end below 1 is skipped; if setSpan throws on
                // bad bounds, the plain title is shown, but the setText after the loop then
                // replaces it with the styled string.
                if (first >= 0 && last >= 1) {
                    //设置字体前景色
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ee0808")), first, last, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    //设置字体大小（相对值）参数表示为默认字体大小的多少倍
                    ss.setSpan(new RelativeSizeSpan(1.0f), first, last, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (skill_content != null) {
                    skill_content.setText(title);
                }
            }
        }
        if (skill_content != null) {
            skill_content.setText(ss);
        }
    }

    /**
     * Users with VIP for Config.brushSubject see the full skill text; everyone else gets a single
     * truncated line plus the see_skill purchase link, so buying VIP takes effect on the next
     * resume or sync.
     */
    private void setSkillAndDescContent() {
        see_skill1.setVisibility(View.GONE);
        desc_content.setSingleLine(false);
        if (MyApplication.getMyApp().getUser_2().isSubjectVip(Config.brushSubject)) {
            see_skill.setVisibility(View.GONE);
            skill_content.setSingleLine(false);
        } else {
            see_skill.setVisibility(View.VISIBLE);
            skill_content.setSingleLine(true);
        }
    }

    /**
     * Refreshes the three side indicators: completion percentage, attempt history and the collect
     * and confirm icons.
     */
    public void setPercentAndNums() {
        setPercent();
        setTimes();
        setBrushRightIcon();
    }

    private void setPercent() {
        // A controller value of 42, for example, displays as "42%".
        progress.setText(BrushQuestionController.getInstance().getCompletedPercent() + "%");
    }

    /**
     * Chooses the history icon from the last recorded result for this question and user and from
     * the total number of attempts. A correct last attempt uses the time_ images, otherwise
     * err_time_ ones; totals 0 to 5 each have their own image and anything above 5 shares one, so
     * 7 attempts after a wrong answer show err_time_5_. A negative total leaves the icon
     * unchanged.
     */
    private void setTimes() {
        if (bean == null) return;
        boolean last = StudentDataBaseHelper.getInstance().getLastDatiRight(bean.getId(), MyApplication.getMyApp().getUser_2().getUserId(), subject);
        int total = StudentDataBaseHelper.getInstance().getDatiTotal(bean.getId(), MyApplication.getMyApp().getUser_2().getUserId(), subject);
        if (last) {
            if (total == 0) {
                comment_icon.setImageDrawable(SkinManager.getInstance().getMipmap(R.mipmap.time_0));
            } else if (total == 1) {
                comment_icon.setImageDrawable(SkinManager.getInstance().getMipmap(R.mipmap.time_1));
            } else if (total == 2) {
                comment_icon.setImageDrawable(SkinManager.getInstance().getMipmap(R.mipmap.time_2));
            } else if (total == 3) {
                comment_icon.setImageDrawable(SkinManager.getInstance().getMipmap(R.mipmap.time_3));
            } else if (total == 4) {
                comment_icon.setImageDrawable(SkinManager.getInstance().getMipmap(R.mipmap.time_4));
            } else if (total == 5) {
                comment_icon.setImageDrawable(SkinManager.getInstance().getMipmap(R.mipmap.time_5));
            } else if (total > 5) {
                comment_icon.setImageDrawable(SkinManager.getInstance().getMipmap(R.mipmap.time_5_));
            }
        } else {
            if (total == 0) {
                comment_icon.setImageDrawable(SkinManager.getInstance().getMipmap(R.mipmap.err_time_0));
            } else if (total == 1) {
                comment_icon.setImageDrawable(SkinManager.getInstance().getMipmap(R.mipmap.err_time_1));
            } else if (total == 2) {
                comment_icon.setImageDrawable(SkinManager.getInstance().getMipmap(R.mipmap.err_time_2));
            } else if (total == 3) {
                comment_icon.setImageDrawable(SkinManager.getInstance().getMipmap(R.mipmap.err_time_3));
            } else if (total == 4) {
                comment_icon.setImageDrawable(SkinManager.getInstance().getMipmap(R.mipmap.err_time_4));
            } else if (total == 5) {
                comment_icon.setImageDrawable(SkinManager.getInstance().getMipmap(R.mipmap.err_time_5));
            } else if (total > 5) {
                comment_icon.setImageDrawable(SkinManager.getInstance().getMipmap(R.mipmap.err_time_5_));
            }
        }

    }

    /**
     * Puts every row back into the unanswered look: enabled, neutral check box and default
     * colours, with the option text rebuilt from its tag.
     */
    protected void setDatiMode() {
        int count = optItemPanel.getChildCount();
        for (int i = 0; i < count; i++) {
            View item = optItemPanel.getChildAt(i);
            item.setEnabled(true);
            CheckBox check = (CheckBox) item.findViewById(R.id.opt);
            TextView text = (TextView) item.findViewById(R.id.choice_text);
            if (text.getTag() != null) {
                text.setText(Helper.getAnswerString(text.getTag().toString()));
            }
            check.setBackground(SkinManager.getInstance().getMipmap(R.mipmap.ti_check_box_normal));
            check.setTextColor(SkinManager.getInstance().getColor(R.color.black_gray));
            text.setTextColor(SkinManager.getInstance().getColor(R.color.main_text_color));
        }
        // Only multiple-choice questions need the confirm button; INVISIBLE keeps its space in the
        // layout.
        if (bean.getType() == 3) {
            check_confirm.setVisibility(View.VISIBLE);
        } else {
            check_confirm.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dispatches on the view id; any click without a matched id is treated as a tap on an option
     * row, since those rows carry no id check here.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.audio_play_icon) {
            // Skill audio needs login and VIP; for a VIP user the icon toggles between pauseSkill
            // and startSkill.
            if (MyApplication.getMyApp().getUser_2().getUserId() == -1) {
                ErrorHandler.showError("请先登录");
                Intent intent = new Intent(getContext(),
                        WelcomeLoginActivity.class);
                startActivity(intent);
                return;
            } else {
                if (!MyApplication.getMyApp().getUser_2().isSubjectVip(Config.brushSubject)) {
                    buyVip();
                } else {
                    if (mediaPlayer != null && mediaPlayer.isPlaying() == true) {
                        pauseSkill();
                    } else {
                        startSkill();

                    }
                }
            }
        } else if (view.getId() == R.id.image) {
            // The full-size picture opens only for a visible still image, never for an .mp4 stem.
            if (image.getVisibility() == View.VISIBLE && bean.getImg() != null && (!bean.getImg().equals("")) && (!bean.getImg().endsWith(".mp4"))) {
                Intent intent = new Intent(getContext(),
                        CheckBigPicActivity.class);
                intent.putExtra("url", bean.getImg());
                startActivity(intent);
            }
        } else if (view.getId() == R.id.videoPanel) {
            // The full-screen video opens only when the stem media is an .mp4 and the video panel
            // is visible.
            if (videoPanel.getVisibility() == View.VISIBLE && bean.getImg() != null && (!bean.getImg().equals("")) && (bean.getImg().endsWith(".mp4"))) {
                Intent intent = new Intent(getContext(),
                        CheckBigVideoActivity.class);
                intent.putExtra("url", bean.getImg());
                startActivity(intent);
            }
        } else if (view.getId() == R.id.progressPanel) {
            if (getActivity() != null) {
                BrushProgressDialog dialog = new BrushProgressDialog(getActivity(), R.style.transparentFrameWindowStyle);
                dialog.show();
            }
        } else if (view.getId() == R.id.commentPanel) {
            if (getActivity() != null) {
                BrushInfoDialog dialog = new BrushInfoDialog(getActivity(), R.style.transparentFrameWindowStyle);
                dialog.setQuestionIdAndConn(vodDataBean.getQid(), vodDataBean.getConn());
                dialog.setSubject(Config.brushSubject);
                dialog.show();
            }
        } else if (view.getId() == R.id.collectPanel) {
            // Toggles the collected state in the database for this question, user and subject, and
            // swaps the icon to match.
            if (!StudentDataBaseHelper.getInstance().isCollected(vodDataBean.getQid(), MyApplication.getMyApp().getUser_2().getUserId(), subject)) {
                StudentDataBaseHelper.getInstance().addCollect(vodDataBean.getQid(), MyApplication.getMyApp().getUser_2().getUserId(), subject);
                collectIcon.setImageResource(R.mipmap.brush_collect);
            } else {
                StudentDataBaseHelper.getInstance().removeCollect(vodDataBean.getQid(), MyApplication.getMyApp().getUser_2().getUserId(), subject);
                collectIcon.setImageResource(R.mipmap.brush_not_collect);
            }
        } else if (view.getId() == R.id.check_confirm) {
            // Gathers the tags of checked rows in panel order, so choosing A and C gives "13", the
            // same order as the sorted key.
            StringBuilder sb = new StringBuilder();
            int length = optItemPanel.getChildCount();
            for (int i = 0; i < length; i++) {
                View item = optItemPanel.getChildAt(i);
                CheckBox itemCheck = (CheckBox) item.findViewById(R.id.opt);
                if (itemCheck.isChecked() == true) {
                    sb.append(item.getTag().toString());
                }
            }
            result.answerStr = sb.toString();
            // With nothing checked an error message is shown and no grading or recording happens.
            if (result.answerStr == null || result.answerStr.equals("")) {
                ErrorHandler.showError("请先选择答案");
                return;
            }
            detecedAnswerRight(true);
            addtoFault();
        } else {
            // If answerStr already matches the key in length and every character, the page was
            // answered correctly, so the tap feeds the double-tap detector instead of changing the
            // answer. After such an answer only the chosen correct rows are enabled, so only they
            // can reach this branch.
            boolean quickClick = false;
            if (result.answerStr.length() == bean.getAnswer().length()) {
                quickClick = true;
                for (int i = 0; i < result.answerStr.length(); i++) {
                    if (!bean.getAnswer().contains(String.valueOf(result.answerStr.charAt(i)))) {
                        quickClick = false;
                        break;
                    }
                }
            }
            if (quickClick) {
                detecedRightAnswerQuickClick();
            } else {
                CheckBox check = (CheckBox) view.findViewById(R.id.opt);
                TextView text = (TextView) view.findViewById(R.id.choice_text);
                // Multiple choice only toggles the row, grey when checked and neutral when
                // unchecked; grading waits for check_confirm.
                if (bean.getType() == 3) {
                    check.setChecked(!check.isChecked());
                    if (check.isChecked() == true) {
                        check.setBackground(SkinManager.getInstance().getMipmap(R.mipmap.ti_check_box_gray));
                        check.setTextColor(SkinManager.getInstance().getColor(R.color.black_gray));
                        text.setTextColor(SkinManager.getInstance().getColor(R.color.secondary_text_color));
                    } else {
                        check.setBackground(SkinManager.getInstance().getMipmap(R.mipmap.ti_check_box_normal));
                        check.setTextColor(SkinManager.getInstance().getColor(R.color.black_gray));
                        text.setTextColor(SkinManager.getInstance().getColor(R.color.main_text_color));
                    }
                } else {
                    // Single choice and true/false commit on one tap: the row is disabled, its tag
                    // becomes answerStr, and the answer is graded and recorded.
                    check.setChecked(true);
                    view.setEnabled(false);
                    result.answerStr = view.getTag().toString();
                    detecedAnswerRight(true);
                    addtoFault();
                }
            }
        }
    }

    /**
     * A wrong answer adds the question to the fault list under its group; the attempt is then
     * recorded as right or wrong, and the history icon is refreshed from the new totals.
     */
    private void addtoFault() {
        if (result.isCorrect == 0) {
            int group = StudentDataBaseHelper.getInstance().getGroupByQuestionId(bean.getId(), subject);
            StudentDataBaseHelper.getInstance().addFault(bean.getId(), MyApplication.getMyApp().getUser_2().getUserId(), subject, group);
        }
        if (result.isCorrect == 1) {
            StudentDataBaseHelper.getInstance().addK1SeqDatiResult(bean.getId(), MyApplication.getMyApp().getUser_2().getUserId(), subject, true);
        } else {
            StudentDataBaseHelper.getInstance().addK1SeqDatiResult(bean.getId(), MyApplication.getMyApp().getUser_2().getUserId(), subject, false);
        }
        setTimes();
    }

    /**
     * Two taps less than 300 ms apart toggle whether the question is hidden from brushing. Trace:
     * the first tap only stores the time; a second tap 200 ms later toggles; a tap arriving 1000
     * ms after the previous one clears the pending time and then stores its own, so it counts as a
     * new first tap.
     */
    protected void detecedRightAnswerQuickClick() {
        if (lastClickTime > 0) {
            if (System.currentTimeMillis() - lastClickTime < 300) {
                lastClickTime = System.currentTimeMillis();
                // The first use of the double tap is persisted so the guide's later reminder at
                // 100 answers is skipped.
                if (!Config.isUsedBrushVisiableGuide) {
                    Config.isUsedBrushVisiableGuide = true;
                    Config.setConfig("isUsedBrushVisiableGuide", Config.isUsedBrushVisiableGuide);
                }
                // Hidden questions are restored and others hidden with flag 1; each message
                // appears only when the database call reports success.
                if (StudentDataBaseHelper.getInstance().isBrushQuestionVisiable(vodDataBean.getQid(), Config.brushSubject, MyApplication.getMyApp().getUser_2().getUserId())) {
                    if (StudentDataBaseHelper.getInstance().removeBrushVisiable(vodDataBean.getQid(), Config.brushSubject, MyApplication.getMyApp().getUser_2().getUserId())) {
                        ErrorHandler.showErrorLong("已取消隐藏");
                    }
                } else {
                    if (StudentDataBaseHelper.getInstance().addBrushVisiable(vodDataBean.getQid(), Config.brushSubject, MyApplication.getMyApp().getUser_2().getUserId(), 1)) {
                        ErrorHandler.showErrorLong("该题将不再出现，可在\"我的-已隐藏题\"里面找回");
                    }
                }
            } else {
                lastClickTime = 0l;
            }
        }
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Grades result.answerStr against the sorted key and repaints every row. showRightOpt is true
     * for a live answer, which adds the sound, the persisted answer counter and the guide; the
     * restore path in initData passes false.
     */
    protected void detecedAnswerRight(boolean showRightOpt) {
        check_confirm.setVisibility(View.INVISIBLE);
        // First pass paints every correct option green, so a missed correct option of a
        // single-choice question stays green after the second pass.
        for (int i = 0; i < optItemPanel.getChildCount(); i++) {
            View view = optItemPanel.getChildAt(i);
            CheckBox check = (CheckBox) view.findViewById(R.id.opt);
            TextView text = (TextView) view.findViewById(R.id.choice_text);
            if (bean.getAnswer().contains(view.getTag().toString())) {
                check.setBackground(SkinManager.getInstance().getMipmap(R.mipmap.ti_check_box_right));
                check.setTextColor(SkinManager.getInstance().getColor(R.color.main_text_color));
                text.setTextColor(SkinManager.getInstance().getColor(R.color.brush_right_color));
            }
        }
        Rect rect = null;
        // Second pass disables every row and then paints it by the four cases of correct or wrong
        // and chosen or not.
        for (int i = 0; i < optItemPanel.getChildCount(); i++) {
            View view = optItemPanel.getChildAt(i);
            CheckBox check = (CheckBox) view.findViewById(R.id.opt);
            TextView text = (TextView) view.findViewById(R.id.choice_text);
            view.setEnabled(false);
            String tag = view.getTag().toString();
            if (bean.getAnswer().contains(tag)) {
                if (result.answerStr.contains(tag)) {
                    // The screen bounds of the first chosen correct row are kept for the guide
                    // screen to point at.
                    if (rect == null) {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
                    }
                    check.setBackground(SkinManager.getInstance().getMipmap(R.mipmap.ti_check_box_right));
                    check.setTextColor(SkinManager.getInstance().getColor(R.color.main_text_color));
                    text.setTextColor(SkinManager.getInstance().getColor(R.color.brush_right_color));
                    // Chosen correct rows are re-enabled so a later double tap can reach
                    // detecedRightAnswerQuickClick.
                    view.setEnabled(true);
                } else {
                    // A missed correct option is painted red only for multiple choice.
                    if (bean.getType() == 3) {
                        check.setBackground(SkinManager.getInstance().getMipmap(R.mipmap.ti_check_box_error));
                        check.setTextColor(SkinManager.getInstance().getColor(R.color.white));
                        text.setTextColor(SkinManager.getInstance().getColor(R.color.brush_error_color));
                    }
                }
            } else {
                if (result.answerStr.contains(tag)) {
                    check.setBackground(SkinManager.getInstance().getMipmap(R.mipmap.ti_check_box_error));
                    check.setTextColor(SkinManager.getInstance().getColor(R.color.white));
                    text.setTextColor(SkinManager.getInstance().getColor(R.color.brush_error_color));
                } else {
                    check.setBackground(SkinManager.getInstance().getMipmap(R.mipmap.ti_check_box_normal));
                    check.setTextColor(SkinManager.getInstance().getColor(R.color.black_gray));
                    text.setTextColor(SkinManager.getInstance().getColor(R.color.main_text_color));
                }
            }
        }
        // Right means the same length and every chosen digit present in the key: "31" against "13"
        // is right, while "1" against "13" fails on length. isCorrect becomes 1 or 0 here.
        if (bean.getAnswer() != null) {
            boolean right = true;
            if (result.answerStr.length() == bean.getAnswer().length()) {
                for (int i = 0; i < result.answerStr.length(); i++) {
                    if (!bean.getAnswer().contains(String.valueOf(result.answerStr.charAt(i)))) {
                        right = false;
                        break;
                    }
                }
            } else {
                right = false;
            }
            result.isCorrect = right ? 1 : 0;
            if (showRightOpt) {
                playAnswerAudio(right);
                Config.brushDatiCount++;
                Config.setConfig("brushDatiCount", Config.brushDatiCount);
                if (right) {
                    // The guide shows after the first correct answer ever, again when the answer
                    // counter reaches exactly 10, and once more at 100 or more if the double tap
                    // has never been used, which also marks it used.
                    if (!Config.isShowBrushVisiableGuide) {
                        Config.isShowBrushVisiableGuide = true;
                        Config.setConfig("isShowBrushVisiableGuide", Config.isShowBrushVisiableGuide);
                        showBrushVisiableGuide(rect);
                    } else {
                        if (Config.brushDatiCount == 10) {
                            showBrushVisiableGuide(rect);
                       } else if (Config.brushDatiCount >= 100 && !Config.isUsedBrushVisiableGuide) {
                            Config.isUsedBrushVisiableGuide = true;
                            Config.setConfig("isUsedBrushVisiableGuide", Config.isUsedBrushVisiableGuide);
                            showBrushVisiableGuide(rect);
                        }
                    }
                }
            }
            // A wrong answer reveals the explanation panel, hides an empty image slot and tightens
            // the options' top margin.
            if (right == false) {
                if (bean.getImg() == null || bean.getImg().equals("")) {
                    image.setVisibility(View.GONE);
                }
                RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams) optPanel.getLayoutParams();
                // This margin is 12 raw pixels, not converted from dp.
                layoutParams.topMargin = 12;
                optPanel.setLayoutParams(layoutParams);
                beiti_panel.setVisibility(View.VISIBLE);
            } else {
                beiti_panel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passes the captured row bounds as the size extra, possibly null, to the guide activity.
     */
    private void showBrushVisiableGuide(Rect rect) {
        Intent intent = new Intent(getActivity(), BrushVisiableGuideActivity.class);
        intent.putExtra("size", rect);
        getActivity().startActivity(intent);
    }

    /**
     * Each answer creates its own short-lived player for the bundled right or error sound; it
     * plays once prepared and releases itself on completion or error, so no field holds it.
     */
    private void playAnswerAudio(boolean success) {
        if (Config.isPlaySoundEffect) {
            final FmlPlayer mediaPlayer = new FmlPlayer();
            if (success) {
                mediaPlayer.setAssetFile("audio/right.mp3");
            } else {
                mediaPlayer.setAssetFile("audio/error.mp3");
            }
            mediaPlayer.setOnPreparedListener(new PlayerListener.OnPreparedListener() {

                @Override
                public void OnPrepared(FmlPlayer mp) {
                    mediaPlayer.play();
                }
            });

            mediaPlayer.setOnErrorListener(new PlayerListener.OnErrorListener() {

                @Override
                public void onError(FmlPlayer mp, int what) {
                    try {
                        mp.reset();
                        mp.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mediaPlayer.setOnCompletionListener(new PlayerListener.OnCompletionListener() {

                @Override
                public void onCompletion(FmlPlayer mp) {
                    try {
                        mp.reset();
                        mp.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mediaPlayer.prepareAsync();
        }
    }

    /**
     * Applies the same bracket-highlighting arithmetic as showSkillText to the raw text kept in a
     * view's tag.
     */
    @Deprecated
    private void setOptAnswerSpannableString(TextView textView) {
        if (textView.getTag() != null) {
            final String title = textView.getTag().toString().replaceAll("【", "").replaceAll("】", "");
            final List<Integer> indexarray1 = StringUtils.checkAllIndexFirst(textView.getTag().toString(), "【");
            final List<Integer> indexarray2 = StringUtils.checkAllIndexLast(textView.getTag().toString(), "】");
            SpannableString ss = new SpannableString(title);
            int count = Math.min(indexarray1.size(), indexarray2.size());
            for (int i = 0; i < count; i++) {
                try {
                    int first = indexarray1.get(i);
                    first = first - (i * 2);
                    int last = indexarray2.get(i);
                    last = last - (i + 1) * 2;
                    if (first >= 0 && last >= 1) {
                        //设置字体前景色
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ee0808")), first, last, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        //设置字体大小（相对值）参数表示为默认字体大小的多少倍
                        ss.setSpan(new RelativeSizeSpan(1.0f), first, last, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (textView != null) {
                        textView.setText(title);
                    }
                }
            }
            if (textView != null) {
                textView.setText(ss);
            }
        }
    }

    /**
     * The question title is shown in normal colour; the bracket markers are stripped without
     * highlighting.
     */
    protected void showQuestionTitle() {
        showTitleNormalColor();
    }

    protected void showTitleNormalColor() {
        final String title = bean.getQuestion().replaceAll("【", "").replaceAll("】", "");
        calculateTag(tagPanel, tiTitle, title);
    }

    /**
     * Indents the first title line by the tag panel's width so the text starts beside the type tag
     * that overlays it. The pre-draw listener is not removed, so the span is rebuilt before every
     * draw and follows width changes; returning true lets each draw proceed.
     */
    private void calculateTag(final LinearLayout tagPanel, final  TextView tiTitle, final String title) {
        tagPanel.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        if (tagPanel == null || tiTitle == null) return true;
                        int width = tagPanel.getWidth();
                        SpannableString spannableString = new SpannableString(title);
                        LeadingMarginSpan.Standard offset = new LeadingMarginSpan.Standard(width, 0);
                        spannableString.setSpan(offset, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tiTitle.setText(spannableString);
                        return true;
                    }
                });

    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 35 dp at density 1.5 gives 52.5 + 0.5
     * = 53.
     */
    private int dipdip2px(Context context, double dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Highlights the title's bracketed runs with the same arithmetic as showSkillText and indents
     * the first line by a fixed 70 dp instead of measuring the tag panel.
     */
    @Deprecated
    protected void showTitleForegroundColor() {
        final String title = bean.getQuestion().replaceAll("【", "").replaceAll("】", "");
        final List<Integer> indexarray1 = StringUtils.checkAllIndexFirst(bean.getQuestion(), "【");
        final List<Integer> indexarray2 = StringUtils.checkAllIndexLast(bean.getQuestion(), "】");
        SpannableString ss = new SpannableString(title);
        int width = ( dipdip2px(getContext(), 35) + dipdip2px(getContext(), 35));
        LeadingMarginSpan.Standard offset = new LeadingMarginSpan.Standard(width, 0);
        ss.setSpan(offset, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        int count = Math.min(indexarray1.size(), indexarray2.size());
        for (int i = 0; i < count; i++) {
            try {
                int first = indexarray1.get(i);
                first = first - (i * 2);
                int last = indexarray2.get(i);
                last = last - (i + 1) * 2;
                if (first >= 0 && last >= 1) {
                    //设置字体前景色
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ee0808")), first, last, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    //设置字体大小（相对值）参数表示为默认字体大小的多少倍
                    ss.setSpan(new RelativeSizeSpan(1.0f), first, last, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (tiTitle != null) {
                    tiTitle.setText(title);
                }
            }
        }
        if (tiTitle != null) {
            tiTitle.setText(ss);
        }
    }


    /**
     * Asks the server for the ids of questions in the same skill group and opens them in
     * K1DatiActivity. A random UUID serves as the _r nonce, and the sign is the upper-case MD5 of
     * that nonce joined with a fixed suffix, so each request carries a fresh signature.
     */
    private void getSkillGroup() {
        String uid = UUID.randomUUID().toString();
        GetRequest urlRequest = OkGo.get("https://school.example/scloud/k14service/question/skillGroup");
        urlRequest.params("_r", uid);
        urlRequest.params("sign", MD5Util.MD5Encode(uid + "SIGN_SALT_PLACEHOLDER").toUpperCase());
        urlRequest.params("question", bean.getId());
        urlRequest.params("questionVersion", StudentDataBaseHelper.getInstance().getMaxVersion().getVersionName());
        urlRequest.params("source", "app");
        urlRequest.params("platform", "android");
        urlRequest.params("questionBank", Config.questionBank);
        urlRequest.params("carType", Config.questionBank);
        urlRequest.headers("Accept", "application/json");

        urlRequest.execute(new JsonCallBack<BaseResult<List<Integer>>>() {
            @Override
            public void onError(Response<BaseResult<List<Integer>>> response) {
                // The button is enabled again so the user can retry.
                super.onError(response);
                ErrorHandler.showError("获取图标技巧失败，请稍后重试");
                if (relateSkill != null) {
                    relateSkill.setEnabled(true);
                }
            }

            @Override
            public void onSuccess(Response<BaseResult<List<Integer>>> response) {
                // If the page was torn down while the request ran, the result is dropped.
                if (relateSkill == null || getActivity() == null) return;
                relateSkill.setEnabled(true);
                BaseResult<List<Integer>> baseResult = response.body();
                List<Integer> ids = baseResult.getResult();
                if (ids != null && ids.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    // Joins the ids with commas and no trailing comma, so [12, 34] becomes
                    // "12,34".
                    for (int i = 0; i < ids.size(); i++) {
                        if (i != ids.size() - 1) {
                            builder.append(ids.get(i)).append(",");
                        } else {
                            builder.append(ids.get(i));
                        }
                    }
                    Intent intent = new Intent(getActivity(), K1DatiActivity.class);
                    intent.putExtra("subject", subject);

                    intent.putExtra("isShowRelateSkill", false);
                    // Fills the two placeholders of sql in order, first the question bank and then
                    // the id list: bank 1 with ids "12,34" gives "questionBank = 1 and id in
                    // (12,34)". The question mark is escaped because replaceFirst takes a regular
                    // expression.
                    intent.putExtra("sql", sql.replaceFirst("\\?", String.valueOf(Config.questionBank)).replaceFirst("\\?", builder.toString()));
                    startActivity(intent);
                    // Pauses audio and releases the video before the new screen takes over.
                    pause();
                } else {
                    ErrorHandler.showError("未找到同类型技巧题目");
                }
            }
        });
    }

    /**
     * Query for the related-skill screen with two positional placeholders that getSkillGroup fills
     * by plain text replacement, not by binding.
     */
    static final String sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain," +
            "difficult,subject,local_question,area_id," +
            "skill_txt,skill_img,skill_audio,contentType,analysis," +
            "analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question` where questionBank = ? and id in (?) order by id";

    /**
     * An .mp4 stem replaces the picture with a looping inline VideoView inflated into videoPanel;
     * any other address loads into the image view through Glide.
     */
    private void loadImg() {
        if (bean.getImg() != null && (!bean.getImg().equals(""))) {
            if (bean.getImg().endsWith(".mp4")) {
                image.setVisibility(View.GONE);
                videoView = (VideoView) getLayoutInflater().inflate(R.layout.video_view_layout, videoPanel, false);
                videoPanel.addView(videoView);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                            mp.setLooping(true);
                        mp.start();
                    }
                });

                videoView.setVideoURI(Uri.parse(bean.getImg()));
            } else {
                image.setVisibility(View.VISIBLE);
                GlideImageLoader.loadImageWithDefaultHolder(this, bean.getImg(), image);
            }
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so the layout around it does not
            // shift.
            image.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * After a skin change the drawables chosen from SkinManager are applied again.
     */
    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        setBrushRightIcon();
        setTimes();
    }

    /**
     * Reapplies the skin colour to the percentage and picks the collect icon from the database
     * state for this question.
     */
    private void setBrushRightIcon() {
        progress.setTextColor(SkinManager.getInstance().getColor(R.color.main_text_color));
        if (vodDataBean != null && collectIcon != null) {
            if (!StudentDataBaseHelper.getInstance().isCollected(vodDataBean.getQid(), MyApplication.getMyApp().getUser_2().getUserId(), subject)) {
                collectIcon.setImageDrawable(SkinManager.getInstance().getMipmap(R.mipmap.brush_not_collect));
            } else {
                collectIcon.setImageDrawable(SkinManager.getInstance().getMipmap(R.mipmap.brush_collect));
            }
        }
        if (confirm_icon != null) {
            confirm_icon.setImageDrawable(SkinManager.getInstance().getMipmap(R.mipmap.brush_confirm_bg));
        }
    }

    /**
     * Releases the skill audio, the explanation video and the inline stem video before clearViews
     * drops every view reference.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (videoPlayerStandard != null) {
                videoPlayerStandard.release();
            }
        } catch (Exception e) {
        }
        // Stops the looping stem video and removes it from its panel.
        if (videoView != null) {
            videoView.suspend();
            videoView.stopPlayback();
            videoView.setOnPreparedListener(null);
            videoPanel.removeAllViews();
        }
        clearViews();

        System.gc();
    }

    /**
     * Unhooks click listeners and drawables and nulls the view fields, the question and the shared
     * result. Any callback that runs after this must check for null, as getSkillGroup's success
     * handler does.
     */
    private void clearViews() {
        tiPanel = null;
        tag1 = null;
        tag2 = null;
        tagPanel = null;
        tiTitle = null;
        if (image != null) {
            image.setImageDrawable(null);
            image.setOnClickListener(null);
        }
        image = null;
        if (videoPanel != null) {
            videoPanel.setOnClickListener(null);
        }
        videoPanel = null;
        videoView = null;
        if (optItemPanel != null) {
            for (int i = 0; i < optItemPanel.getChildCount(); i++) {
                View view = optItemPanel.getChildAt(i);
                view.setOnClickListener(null);
            }
            optItemPanel.removeAllViews();
        }
        optItemPanel = null;
        beiti_panel = null;
        brush_video_panel = null;
        relateSkill = null;
        skill_panel = null;
        skill_title = null;
        if (audio_play_icon != null) {
            audio_play_icon.setOnClickListener(null);
        }
        audio_play_icon = null;
        skill_content = null;
        if (see_skill != null) {
            see_skill.setOnClickListener(null);
        }
        see_skill = null;
        if (see_skill1 != null) {
            see_skill1.setOnClickListener(null);
        }
        see_skill1 = null;
        check_detail = null;
        vipPanel = null;
        if (progressPanel != null) {
            progressPanel.setOnClickListener(null);
        }
        progressPanel = null;
        progress = null;
        if (commentPanel != null) {
            commentPanel.setOnClickListener(null);
        }
        commentPanel = null;
        if (comment_icon != null) {
            comment_icon.setImageDrawable(null);
        }
        comment_icon = null;
        if (collectPanel != null) {
            collectPanel.setOnClickListener(null);
        }
        collectPanel = null;
        if (collectIcon != null) {
            collectIcon.setImageDrawable(null);
        }
        collectIcon = null;
        if (confirm_icon != null) {
            confirm_icon.setImageDrawable(null);
        }
        confirm_icon = null;
        if (check_confirm != null) {
            check_confirm.setOnClickListener(null);
        }
        check_confirm = null;
        bean = null;
        result = null;
        if (exam_type_panel != null) {
            exam_type_panel.onDestroy();
            exam_type_panel = null;
        }
        if (examTypeAdapter != null) {
            examTypeAdapter.clearList();
            examTypeAdapter = null;
        }
        // mediaPlayer is normally already null here, because onDestroyView clears it before
        // calling this method.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        videoPlayerStandard = null;
        mediaPlayer = null;
        vodDataBean = null;
        questionPanel = null;
        if (brushWebView != null) {
            brushWebView.close();
        }
        brushWebView = null;
        addPanel = null;
        if (verticalScrollView != null) {
            verticalScrollView.setOnScollChangedListener(null);
        }
        verticalScrollView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
