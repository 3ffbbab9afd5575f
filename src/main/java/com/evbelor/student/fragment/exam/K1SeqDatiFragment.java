/*
 * Shows one exam question on a scrollable page, lets the user answer it or view it with the answer
 * already marked, and stores each answer in the local database. The question comes from a
 * QuestionVO, which is either passed in or reloaded by id from StudentDataBaseHelper. A
 * K1DatiResult keeps the chosen answer string and isCorrect, so a page that is redrawn shows its
 * earlier state. onCreateView builds the views, then initData fills the options, skill
 * text/audio/image, video, analysis and explanation, and Config.isSeqDatiMode chooses between
 * answering and showing the answer. Tapping an option or the confirm button fills
 * result.answerStr; detecedAnswerRight then grades and colours the options, and addtoFault records
 * the answer and notifies OnDatiResultListener.
 */
package com.evbelor.student.fragment.exam;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.seldatra.audiolibrary.FmlPlayer;
import com.seldatra.audiolibrary.PlayerListener;
import com.evbelor.student.R;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.activity.brush.CheckBigPicActivity;
import com.evbelor.student.activity.brush.CheckBigVideoActivity;
import com.evbelor.student.activity.exam.K1DatiActivity;
import com.evbelor.student.activity.login.WelcomeLoginActivity;
import com.evbelor.student.adapter.ExamTypeAdapter;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.K1DatiResult;
import com.evbelor.student.bean.QuestionVO;
import com.evbelor.student.config.Config;
import com.evbelor.student.config.URLConfig;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.okgo.JsonCallBack;
import com.um.pub.util.MD5Util;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.GlideImageLoader;
import com.evbelor.student.util.Helper;
import com.evbelor.student.util.StringUtils;
import com.evbelor.student.videopreload.VideoPreLoadModel;
import com.evbelor.student.videopreload.VideoProxyHelper;
import com.evbelor.student.view.JzPlayer;
import com.evbelor.student.view.OnPlayerPlayListener;
import com.evbelor.student.view.PullScrollView;
import com.evbelor.student.view.flowLayout.TagFlowLayout;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The class is its own click listener for the image, video panel, times icon, audio icon, confirm
 * button and every option item wired in setDatiMode. It also takes PullScrollView's
 * bottom-of-scroll callback.
 */
public class K1SeqDatiFragment extends Fragment implements View.OnClickListener, PullScrollView.OnScrollBottomListener {
    PullScrollView dati_bg;
    RelativeLayout top;
    RelativeLayout tiPanel;
    TextView tiType;
    TextView tiTitle;
    ImageView image;
    LinearLayout videoPanel;
    RelativeLayout optPanel;
    LinearLayout optItemPanel;
    LinearLayout confirmAnswer;
    ImageView confirm_icon;
    TextView confirm_text;
    LinearLayout beiti_panel;
    LinearLayout answerPanel;
    TextView answer;
    TextView your_answer;
    TextView relateSkill;
    //技巧
    LinearLayout skill_panel;
    TextView skill_title;
    TextView skill_content;
    TextView see_skill;
    LinearLayout skill_show_panel;
    ImageView audio_play_icon;
    ImageView skill_img;
    //解析
    LinearLayout analysis_panel;
    TextView analysis_title;
    TextView analysis_text;
    ImageView analysis_video_cover;

    //考试相关信息
    LinearLayout title_desc_panel;
    TextView desc_title;
    TextView desc_content;
    TextView see_skill1;
    TextView exam_title;
    TagFlowLayout exam_type_panel;
    TextView exam_difficult;
    RatingBar exam_rating;
    ImageView datiTimes;
    RelativeLayout user_progress_panel;
    /**
     * Receives onShowAnswer after each recorded answer and onShowNextPage after an auto-advance.
     * clearViews sets it to null.
     */
    OnDatiResultListener onDatiResultListener;
    VideoView videoView;
    int question_id;
    /**
     * Subject code used for VIP checks, database records and the video player. It defaults to 1,
     * is replaced by the "subject" argument, and setFreeSkill can force it from the question id.
     */
    int subject = 1;
    /**
     * Guards the auto-advance in detecedAnswerRight so that one correct answer schedules only one
     * page change. onFragmentSelected clears it again.
     */
    private boolean isResponseOnCorrect = false;
    /**
     * Player for the skill audio. setDataSource creates it, its error listener and onSpeakerChange
     * set it to null, and startSkill recreates it on demand.
     */
    FmlPlayer mediaPlayer = null;
    /**
     * When true, skill content and video are shown even if the user is not a VIP for the subject.
     */
    boolean freeSkill = false;
    ExamTypeAdapter examTypeAdapter = null;
    /**
     * Controls whether the related-skill link may appear. It is passed as false when this screen
     * opens the related questions itself.
     */
    boolean isShowRelateSkill = true;
    RelativeLayout brush_video_panel;
    JzPlayer videoPlayerStandard;

    /**
     * No-argument constructor, used when the fragment is recreated; onCreate then rebuilds every
     * field from the arguments Bundle.
     */
    public K1SeqDatiFragment() {
    }

    /**
     * Keeps the question object directly, so no database lookup is needed while this instance
     * lives. newInstance also writes the same values into the arguments.
     */
    public K1SeqDatiFragment(QuestionVO bean, K1DatiResult result, int subject, boolean freeSkill, boolean isShowRelateSkill) {
        this.bean = bean;
        this.result = result;
        this.subject = subject;
        this.freeSkill = freeSkill;
        this.isShowRelateSkill = isShowRelateSkill;
    }

    public QuestionVO getBean() {
        return bean;
    }

    public static K1SeqDatiFragment newInstance(QuestionVO bean, K1DatiResult result, int subject, boolean freeSkill, boolean isShowRelateSkill) {
        K1SeqDatiFragment fragment = new K1SeqDatiFragment(bean, result, subject, freeSkill, isShowRelateSkill);
        Bundle args = new Bundle();
        // Only the question id goes into the Bundle, not the question itself. A recreated fragment
        // reloads the question by this id.
        args.putInt("question_id", bean.getId());
        args.putParcelable("result", result);
        args.putInt("subject", subject);
        args.putBoolean("freeSkill", freeSkill);
        args.putBoolean("isShowRelateSkill", isShowRelateSkill);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("question_id")) {
                question_id = getArguments().getInt("question_id");
                // bean is null only when this instance was not built through the five-argument
                // constructor, for example after recreation. In that case the question is read
                // from the database.
                if (bean == null) {
                    bean = StudentDataBaseHelper.getInstance().getQuestionById(question_id);
                }
            }
            if (getArguments().containsKey("result")) {
                result = getArguments().getParcelable("result");
            }
            if (getArguments().containsKey("subject")) {
                subject = getArguments().getInt("subject", 1);
            }
            if (getArguments().containsKey("freeSkill")) {
                freeSkill = getArguments().getBoolean("freeSkill", false);
            }
            if (getArguments().containsKey("isShowRelateSkill")) {
                isShowRelateSkill = getArguments().getBoolean("isShowRelateSkill", true);
            }
        }
    }

    public void setShowRelateSkill(boolean isShowRelateSkill) {
        this.isShowRelateSkill = isShowRelateSkill;
    }

    public void setOnDatiResultListener(OnDatiResultListener onDatiResultListener) {
        this.onDatiResultListener = onDatiResultListener;
    }

    public boolean isFreeSkill() {
        return freeSkill;
    }

    /**
     * Turning free-skill on derives the subject from the question id: id 19999 gives subject 1 and
     * id 20000 gives subject 4. bean must already be set, because its id is read here.
     */
    public void setFreeSkill(boolean freeSkill) {
        this.freeSkill = freeSkill;
        if (this.freeSkill) {
            if (bean.getId() < 20000) {
                subject = 1;
            } else {
                subject = 4;
            }
        }
    }

    /**
     * Question shown on this page. clearViews sets it to null, and onCreateView reloads it by
     * question_id when the view is built again.
     */
    QuestionVO bean;
    /**
     * Shared answer state for this question. answerStr holds the chosen option tags, such as "13",
     * and isCorrect is written by detecedAnswerRight.
     */
    K1DatiResult result;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read again here because onDestroyView → clearViews sets bean and result to
        // null. A view rebuilt later for the same instance would otherwise find no question.
        if (getArguments() != null) {
            if (getArguments().containsKey("question_id")) {
                question_id = getArguments().getInt("question_id");
                if (bean == null) {
                    bean = StudentDataBaseHelper.getInstance().getQuestionById(question_id);
                }
            }
            if (getArguments().containsKey("result")) {
                result = getArguments().getParcelable("result");
            }
            if (getArguments().containsKey("subject")) {
                subject = getArguments().getInt("subject", 1);
            }
            if (getArguments().containsKey("freeSkill")) {
                freeSkill = getArguments().getBoolean("freeSkill", false);
            }
            if (getArguments().containsKey("isShowRelateSkill")) {
                isShowRelateSkill = getArguments().getBoolean("isShowRelateSkill", true);
            }
        }
        // initViews has to run before initData, because initData writes to every view field that
        // initViews looks up.
        View view = inflater.inflate(R.layout.fragment_k1_seq_dati, container, false);
        initViews(view);
        initData(inflater);
        return view;
    }

    private void initViews(View view) {
        dati_bg = (PullScrollView) view.findViewById(R.id.dati_bg);
        dati_bg.setOnScrollBottomListener(this);
        top = (RelativeLayout) view.findViewById(R.id.top);
        tiPanel = (RelativeLayout) view.findViewById(R.id.tiPanel);
        tiType = (TextView) view.findViewById(R.id.tiType);
        tiTitle = (TextView) view.findViewById(R.id.tiTitle);
        image = (ImageView) view.findViewById(R.id.image);
        videoPanel = (LinearLayout) view.findViewById(R.id.videoPanel);
        optPanel = (RelativeLayout) view.findViewById(R.id.optPanel);
        optItemPanel = (LinearLayout) view.findViewById(R.id.optItemPanel);
        confirmAnswer = (LinearLayout) view.findViewById(R.id.confirmAnswer);
        confirm_icon = (ImageView) view.findViewById(R.id.confirm_icon);
        confirm_text = (TextView) view.findViewById(R.id.confirm_text);
        beiti_panel = (LinearLayout) view.findViewById(R.id.beiti_panel);
        answerPanel = (LinearLayout) view.findViewById(R.id.answerPanel);
        answer = (TextView) view.findViewById(R.id.answer);
        your_answer = (TextView) view.findViewById(R.id.your_answer);
        relateSkill = (TextView) view.findViewById(R.id.relateSkill);
        // The related-skill link is visible only if it is allowed and the question has a positive
        // skill group count. Otherwise it is GONE, in both the disallowed and the zero-count case.
        if (isShowRelateSkill) {
            if (bean.getSkillGroupNum() > 0) {
                relateSkill.setVisibility(View.VISIBLE);
            } else {
                relateSkill.setVisibility(View.GONE);
            }
        } else {
            relateSkill.setVisibility(View.GONE);
        }

        //技巧
        skill_panel = (LinearLayout) view.findViewById(R.id.skill_panel);
        skill_title = (TextView) view.findViewById(R.id.skill_title);
        skill_content = (TextView) view.findViewById(R.id.skill_content);
        see_skill = (TextView) view.findViewById(R.id.see_skill);
        skill_show_panel = (LinearLayout) view.findViewById(R.id.skill_show_panel);
        audio_play_icon = (ImageView) view.findViewById(R.id.audio_play_icon);
        skill_img = (ImageView) view.findViewById(R.id.skill_img);
        //解析
        analysis_panel = (LinearLayout) view.findViewById(R.id.analysis_panel);
        analysis_title = (TextView) view.findViewById(R.id.analysis_title);
        analysis_text = (TextView) view.findViewById(R.id.analysis_text);
        analysis_video_cover = (ImageView) view.findViewById(R.id.analysis_video_cover);

        //考试相关信息
        title_desc_panel = (LinearLayout) view.findViewById(R.id.title_desc_panel);
        desc_title = (TextView) view.findViewById(R.id.desc_title);
        desc_content = (TextView) view.findViewById(R.id.desc_content);
        see_skill1 = (TextView) view.findViewById(R.id.see_skill1);
        exam_title = (TextView) view.findViewById(R.id.exam_title);
        exam_type_panel = (TagFlowLayout) view.findViewById(R.id.exam_type_panel);
        exam_difficult = (TextView) view.findViewById(R.id.exam_difficult);
        exam_rating = (RatingBar) view.findViewById(R.id.exam_rating);

        brush_video_panel = (RelativeLayout) view.findViewById(R.id.brush_video_panel);
        videoPlayerStandard = (JzPlayer) view.findViewById(R.id.videoView);
        user_progress_panel = (RelativeLayout) view.findViewById(R.id.user_progress_panel);
        datiTimes = (ImageView) view.findViewById(R.id.datiTimes);

        datiTimes.setOnClickListener(this);
        image.setOnClickListener(this);
        videoPanel.setOnClickListener(this);
        // Tapping see_skill does nothing if the fragment is detached. A user id of -1 gets a login
        // prompt and the login screen; any other user goes through buyVip, which does nothing for
        // a subject VIP.
        see_skill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() == null) {
                    return;
                }
                if (MyApplication.getMyApp().getUser_2().getUserId() == -1) {
                    ErrorHandler.showError("请先登录");
                    Intent intent = new Intent(getContext(), WelcomeLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                buyVip();
            }
        });
        // Same login-or-purchase flow as see_skill. initData and onResume keep this view GONE, so
        // it is only reachable if another code path shows it.
        see_skill1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() == null) {
                    return;
                }
                if (MyApplication.getMyApp().getUser_2().getUserId() == -1) {
                    ErrorHandler.showError("请先登录");
                    Intent intent = new Intent(getContext(), WelcomeLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                buyVip();
            }
        });
        confirmAnswer.setOnClickListener(this);
    }

    /**
     * Opens the VIP purchase page in WebviewActivity, unless the user already has VIP for the
     * current subject.
     */
    private void buyVip() {
        if (getActivity() == null) {
            return;
        }
        if (MyApplication.getMyApp().getUser_2().isSubjectVip(subject)) {
            return;
        }
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("title", "科一科四VIP");
        try {
            // The user token is URL-encoded as UTF-8 so that it survives as a query value. Java
            // always supports UTF-8, so the catch leaves the url extra missing only in theory.
            intent.putExtra("url", "https://app.example/scloudweb/#/pay?token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }

    protected void initData(LayoutInflater inflater) {
        // A long press on the type label shows the question id as a message.
        tiType.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ErrorHandler.showError("id=" + bean.getId());
                return true;
            }
        });
        showQuestionTitle();
        loadImg();
        // Type codes: 1 is true/false, 2 is single choice, 3 is multiple choice. Any other code
        // leaves the label as the layout set it.
        if (bean.getType() == 1) {
            tiType.setText("判断");
        } else if (bean.getType() == 2) {
            tiType.setText("单选");
        } else if (bean.getType() == 3) {
            tiType.setText("多选");
        }

        if (bean.getType() == 1) {
            // A true/false question drops the LEFT_OF rule and gets a 64 dp top margin, so its two
            // options sit lower and not beside the image area.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) optPanel.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.LEFT_OF);
            layoutParams.topMargin = dipdip2px(getContext(), 64d);
            optPanel.setLayoutParams(layoutParams);

            View optItemView = inflater.inflate(R.layout.ti_item_choice, optItemPanel, false);
            CheckBox opt = (CheckBox) optItemView.findViewById(R.id.opt);
            TextView choice_text = (TextView) optItemView.findViewById(R.id.choice_text);
            opt.setText("A");
            opt.setChecked(false);
            choice_text.setText("正确");
            choice_text.setTag("正确");

            // Each option view's tag is its number, 1 to 4. Its toString, "1" to "4", is the
            // character compared with bean.getAnswer() and appended to result.answerStr.
            optItemView.setTag(1);
            optItemPanel.addView(optItemView);

            optItemView = inflater.inflate(R.layout.ti_item_choice, optItemPanel, false);
            opt = (CheckBox) optItemView.findViewById(R.id.opt);
            choice_text = (TextView) optItemView.findViewById(R.id.choice_text);
            opt.setText("B");
            opt.setChecked(false);
            choice_text.setText("错误");
            choice_text.setTag("错误");

            optItemView.setTag(2);
            optItemPanel.addView(optItemView);

        } else {
            // An option row is added only for a non-null item, so a question with three items gets
            // rows A to C. choice_text keeps the raw item text as its tag, with its 【】 markers, so
            // the highlight can be rebuilt later.
            if (bean.getOpItem1() != null) {
                View optItemView = inflater.inflate(R.layout.ti_item_normal, optItemPanel, false);
                CheckBox opt = (CheckBox) optItemView.findViewById(R.id.opt);
                TextView choice_text = (TextView) optItemView.findViewById(R.id.choice_text);
                opt.setText("A");
                opt.setChecked(false);
                choice_text.setText(Helper.getAnswerString(bean.getOpItem1()));
                choice_text.setTag(bean.getOpItem1());

                optItemView.setTag(1);
                optItemPanel.addView(optItemView);
            }

            if (bean.getOpItem2() != null) {
                View optItemView = inflater.inflate(R.layout.ti_item_normal, optItemPanel, false);
                CheckBox opt = (CheckBox) optItemView.findViewById(R.id.opt);
                TextView choice_text = (TextView) optItemView.findViewById(R.id.choice_text);
                opt.setText("B");
                opt.setChecked(false);
                choice_text.setText(Helper.getAnswerString(bean.getOpItem2()));
                choice_text.setTag(bean.getOpItem2());

                optItemView.setTag(2);
                optItemPanel.addView(optItemView);
            }

            if (bean.getOpItem3() != null) {
                View optItemView = inflater.inflate(R.layout.ti_item_normal, optItemPanel, false);
                CheckBox opt = (CheckBox) optItemView.findViewById(R.id.opt);
                TextView choice_text = (TextView) optItemView.findViewById(R.id.choice_text);
                opt.setText("C");
                opt.setChecked(false);
                choice_text.setText(Helper.getAnswerString(bean.getOpItem3()));
                choice_text.setTag(bean.getOpItem3());

                optItemView.setTag(3);
                optItemPanel.addView(optItemView);
            }

            if (bean.getOpItem4() != null) {
                View optItemView = inflater.inflate(R.layout.ti_item_normal, optItemPanel, false);
                CheckBox opt = (CheckBox) optItemView.findViewById(R.id.opt);
                TextView choice_text = (TextView) optItemView.findViewById(R.id.choice_text);
                opt.setText("D");
                opt.setChecked(false);
                choice_text.setText(Helper.getAnswerString(bean.getOpItem4()));
                choice_text.setTag(bean.getOpItem4());

                optItemView.setTag(4);
                optItemPanel.addView(optItemView);
            }
        }
        // setTimes reads the last result and the attempt count from the database, so the progress
        // icon reflects earlier sessions before anything is answered here.
        setTimes();
        // The answer characters are sorted in place on the bean, e.g. "31" becomes "13". The
        // displayed answer then reads in letter order, "AC".
        char[] temp = bean.getAnswer().toCharArray();
        Arrays.sort(temp);
        bean.setAnswer(new String(temp));
        answer.setText("答案：" + getAnswerStr(bean.getAnswer()));
        your_answer.setText("");
        // The related-skill link sends a logged-out user to login and a non-VIP user to buyVip.
        // Otherwise it disables itself until getSkillGroup's request succeeds or fails.
        relateSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getMyApp().getUser_2().getUserId() == -1) {
                    ErrorHandler.showError("请先登录");
                    Intent intent = new Intent(getContext(), WelcomeLoginActivity.class);
                    startActivity(intent);

                } else {
                    if (!MyApplication.getMyApp().getUser_2().isSubjectVip(subject)) {
                        buyVip();
                    } else {
                        relateSkill.setEnabled(false);
                        getSkillGroup();
                    }
                }
            }
        });

        // Skill text is shown as multi-line, with its 【】 segments highlighted by showSkillText. An
        // empty or null text hides the view.
        if (bean.getSkillTxt() != null && !bean.getSkillTxt().equals("")) {
            skill_content.setVisibility(View.VISIBLE);
            skill_content.setSingleLine(false);
            showSkillText();
        } else {
            skill_content.setVisibility(View.GONE);
        }

        // The skill audio player is prepared ahead of time here but does not start. Playback waits
        // for the audio icon.
        if (bean.getSkillAudio() != null && !bean.getSkillAudio().equals("")) {
            setDataSource();
        }
        audio_play_icon.setOnClickListener(this);

        if (bean.getSkillImg() != null && !bean.getSkillImg().equals("")) {
            skill_img.setVisibility(View.VISIBLE);
            GlideImageLoader.loadCornersGifImage(this, bean.getSkillImg(), skill_img, 16);
        } else {
            skill_img.setVisibility(View.GONE);
        }
        // A non-empty vod shows the video panel. Otherwise the panel is GONE.
        if (bean.getVod() != null && !bean.getVod().equals("")) {
            brush_video_panel.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(bean.getVod());
            // The "lands" query parameter of the vod URL is passed as "0" only when it is exactly
            // "0". A missing value or any other value becomes "1".
            String lands = uri.getQueryParameter("lands");
            if (lands != null && lands.equals("0")) {
                videoPlayerStandard.setLands(lands);
            } else {
                videoPlayerStandard.setLands("1");
            }
            videoPlayerStandard.setVodVerticalCover(bean.getVcover());
            videoPlayerStandard.setUrl(bean.getVod());
            videoPlayerStandard.setSubject(subject);
            videoPlayerStandard.setFreeSkill(freeSkill);
            // When a non-VIP user tries to play, a logged-out user gets the login screen and a
            // logged-in user gets a purchase prompt plus the same VIP page as buyVip. Starting
            // playback pauses the skill audio, so the two never play together.
            videoPlayerStandard.setNotVipPlayListener(new OnPlayerPlayListener() {
                @Override
                public void onNotVipPlay() {
                    if (MyApplication.getMyApp().getUser_2().getUserId() == -1) {
                        ErrorHandler.showError("请先登录");
                        Intent intent = new Intent(getContext(), WelcomeLoginActivity.class);
                        startActivity(intent);
                    } else {
                        ErrorHandler.showError("请先购买VIP");

                        Intent intent = new Intent(getActivity(), WebviewActivity.class);
                        intent.putExtra("title", "科一科四VIP");
                        try {
                            intent.putExtra("url", "https://app.example/scloudweb/#/pay?token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    }
                }

                @Override
                public void onStartPlay() {
                    pauseSkill();
                }
            });

            // The player is set up with the proxy URL from VideoProxyHelper, not with the raw vod,
            // so playback goes through the preload proxy.
            VideoPreLoadModel videoPreLoadModel = new VideoPreLoadModel(bean.getVod());
            String url = VideoProxyHelper.getInstance().getProxyUrl(videoPreLoadModel);//构造代理url
            videoPlayerStandard.setUp(url, "", 0);
            videoPlayerStandard.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (bean.getVodCover() != null && !bean.getVodCover().equals("")) {
                GlideImageLoader.loadImage(getActivity(), bean.getVodCover(), videoPlayerStandard.thumbImageView);
            }
        } else {
            brush_video_panel.setVisibility(View.GONE);
        }
        // The skill panel is hidden only when all three skill fields are null. An empty string
        // still counts as present here, although the checks above hide each empty part.
        if (bean.getSkillTxt() == null && bean.getSkillImg() == null && bean.getSkillAudio() == null) {
            skill_panel.setVisibility(View.GONE);
        } else {
            skill_panel.setVisibility(View.VISIBLE);
        }
        see_skill1.setVisibility(View.GONE);
        desc_content.setSingleLine(false);
        // For a non-VIP user without free skill, see_skill stays visible, the text is cut to one
        // line and the audio/image block is hidden. onResume makes the same choice again.
        if (!MyApplication.getMyApp().getUser_2().isSubjectVip(subject) && !freeSkill) {
            see_skill.setVisibility(View.VISIBLE);
            skill_content.setSingleLine(true);
            skill_show_panel.setVisibility(View.GONE);
        } else {
            see_skill.setVisibility(View.GONE);
            skill_content.setSingleLine(false);
            skill_show_panel.setVisibility(View.VISIBLE);
        }

        // Analysis mode 1 shows a cover image built from the analysis cover name under a fixed
        // resource base. Mode 2 shows the analysis text. Zero, negative or any other value hides
        // the panel.
        if (bean.getAnalysis() > 0) {
            analysis_panel.setVisibility(View.VISIBLE);
            if (bean.getAnalysis() == 1) {
                analysis_text.setVisibility(View.GONE);
                analysis_video_cover.setVisibility(View.VISIBLE);
                GlideImageLoader.loadCornerImage(this, "https://app.example:8443/resources/img/" + bean.getAnalysisCover(), analysis_video_cover, 8);
            } else if (bean.getAnalysis() == 2) {
                analysis_text.setVisibility(View.VISIBLE);
                analysis_text.setText(bean.getAnalysisContent());
                analysis_video_cover.setVisibility(View.GONE);
            } else {
                analysis_panel.setVisibility(View.GONE);
            }
        } else {
            analysis_panel.setVisibility(View.GONE);
        }

        // The explanation panel, with its difficulty rating, appears only for a non-empty
        // explanation.
        if (bean.getExplain() != null && !bean.getExplain().equals("")) {
            title_desc_panel.setVisibility(View.VISIBLE);
            desc_content.setText(bean.getExplain());
            exam_rating.setRating(bean.getDifficult());
        } else {
            title_desc_panel.setVisibility(View.GONE);
        }

        // Full-width commas are turned into ASCII ones before splitting, so "A，B,C" yields three
        // tags for the adapter.
        if (bean.getPoints() != null && !bean.getPoints().equals("")) {
            String points = bean.getPoints().replaceAll("，", ",");
            String[] points_array = points.split(",");
            if (points_array != null) {
                examTypeAdapter = new ExamTypeAdapter(getActivity(), points_array);
                exam_type_panel.setAdapter(examTypeAdapter);
            }
        }

        // Text size and night colours are applied only after the option rows exist, so the loops
        // in those methods reach every row.
        setTextSize();
        setNightMode();
        setIsDatiMode();
        // Repeats the mode choice that setIsDatiMode just made. An answered question is graded
        // again with isGetANum false, so no sound plays and nothing is recorded.
        if (result != null && result.answerStr != null && !result.answerStr.equals("")) {
            detecedAnswerRight(false);
        } else {
            if (!Config.isSeqDatiMode) {
                setBeitiMode();
            } else {
                setDatiMode();
            }
        }

    }

    /**
     * Converts dp to pixels, rounding half up: 64 dp at density 2.0 gives 128.5, which truncates
     * to 128.
     */
    private int dipdip2px(Context context, double dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Picks the attempt icon from three things: whether the last stored answer was right, night
     * mode, and the stored count. Counts 0 to 5 have their own image and anything above 5 shares
     * one. A negative count leaves the icon unchanged.
     */
    private void setTimes() {
        boolean isRight = StudentDataBaseHelper.getInstance().getLastDatiRight(bean.getId(), MyApplication.getMyApp().getUser_2().getUserId(), subject);
        int datiTimesInt = StudentDataBaseHelper.getInstance().getDatiTotal(bean.getId(), MyApplication.getMyApp().getUser_2().getUserId(), subject);
        if (isRight) {
            if (Config.isNightMode) {
                if (datiTimes != null) {
                    if (datiTimesInt == 0) {
                        datiTimes.setImageResource(R.mipmap.black_time_0);
                    } else if (datiTimesInt == 1) {
                        datiTimes.setImageResource(R.mipmap.black_time_1);
                    } else if (datiTimesInt == 2) {
                        datiTimes.setImageResource(R.mipmap.black_time_2);
                    } else if (datiTimesInt == 3) {
                        datiTimes.setImageResource(R.mipmap.black_time_3);
                    } else if (datiTimesInt == 4) {
                        datiTimes.setImageResource(R.mipmap.black_time_4);
                    } else if (datiTimesInt == 5) {
                        datiTimes.setImageResource(R.mipmap.black_time_5);
                    } else if (datiTimesInt > 5) {
                        datiTimes.setImageResource(R.mipmap.black_time_5_);
                    }
                }
            } else {
                if (datiTimes != null) {
                    if (datiTimesInt == 0) {
                        datiTimes.setImageResource(R.mipmap.time_0);
                    } else if (datiTimesInt == 1) {
                        datiTimes.setImageResource(R.mipmap.time_1);
                    } else if (datiTimesInt == 2) {
                        datiTimes.setImageResource(R.mipmap.time_2);
                    } else if (datiTimesInt == 3) {
                        datiTimes.setImageResource(R.mipmap.time_3);
                    } else if (datiTimesInt == 4) {
                        datiTimes.setImageResource(R.mipmap.time_4);
                    } else if (datiTimesInt == 5) {
                        datiTimes.setImageResource(R.mipmap.time_5);
                    } else if (datiTimesInt > 5) {
                        datiTimes.setImageResource(R.mipmap.time_5_);
                    }
                }
            }
        } else {
            if (Config.isNightMode) {
                if (datiTimes != null) {
                    if (datiTimesInt == 0) {
                        datiTimes.setImageResource(R.mipmap.black_err_time_0);
                    } else if (datiTimesInt == 1) {
                        datiTimes.setImageResource(R.mipmap.black_err_time_1);
                    } else if (datiTimesInt == 2) {
                        datiTimes.setImageResource(R.mipmap.black_err_time_2);
                    } else if (datiTimesInt == 3) {
                        datiTimes.setImageResource(R.mipmap.black_err_time_3);
                    } else if (datiTimesInt == 4) {
                        datiTimes.setImageResource(R.mipmap.black_err_time_4);
                    } else if (datiTimesInt == 5) {
                        datiTimes.setImageResource(R.mipmap.black_err_time_5);
                    } else if (datiTimesInt > 5) {
                        datiTimes.setImageResource(R.mipmap.black_err_time_5_);
                    }
                }
            } else {
                if (datiTimes != null) {
                    if (datiTimesInt == 0) {
                        datiTimes.setImageResource(R.mipmap.err_time_0);
                    } else if (datiTimesInt == 1) {
                        datiTimes.setImageResource(R.mipmap.err_time_1);
                    } else if (datiTimesInt == 2) {
                        datiTimes.setImageResource(R.mipmap.err_time_2);
                    } else if (datiTimesInt == 3) {
                        datiTimes.setImageResource(R.mipmap.err_time_3);
                    } else if (datiTimesInt == 4) {
                        datiTimes.setImageResource(R.mipmap.err_time_4);
                    } else if (datiTimesInt == 5) {
                        datiTimes.setImageResource(R.mipmap.err_time_5);
                    } else if (datiTimesInt > 5) {
                        datiTimes.setImageResource(R.mipmap.err_time_5_);
                    }
                }
            }
        }
    }

    /**
     * Plain title while answering in sequence mode, highlighted title otherwise. Once a question
     * is answered, detectedShowBeitiPanel switches to the highlighted form.
     */
    protected void showQuestionTitle() {
        if (Config.isSeqDatiMode) {
            showTitleNormalColor();
        } else {
            showTitleForegroundColor();
        }
    }

    /**
     * The 【】 markers are removed, so no part of the title stands out.
     */
    protected void showTitleNormalColor() {
        String question = bean.getQuestion().replaceAll("【", "").replaceAll("】", "");
        if (tiTitle != null) {
            tiTitle.setText(question);
        }
    }

    /**
     * Removes the 【】 markers and colours each bracketed segment of the stripped text.
     */
    protected void showTitleForegroundColor() {
        //设置文本
        String question = bean.getQuestion().replaceAll("【", "").replaceAll("】", "");

        List<Integer> one_res = StringUtils.checkAllIndexFirst(bean.getQuestion(), "【");
        List<Integer> two_res = StringUtils.checkAllIndexLast(bean.getQuestion(), "】");
        SpannableString spannableString = new SpannableString(question);
        for (int i = 0; i < one_res.size() && i < two_res.size(); i++) {
            try {
                // Each earlier bracket pair removed two characters, so the start moves left by 2·i
                // and the end by 2·(i+1). For example, i = 1 with a first index of 10 gives start
                // 8.
                int start = one_res.get(i) - 2 * i;
                int end = two_res.get(i) - 2 * (i + 1);
                // A negative start or an end below 1 skips that span. If setSpan throws, the title
                // falls back to plain stripped text, but the final setText below still runs.
                if (start >= 0 && end >= 1) {
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.brush_right_color)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new RelativeSizeSpan(1.0f), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (tiTitle != null) {
                    tiTitle.setText(question);
                }
            }
        }
        if (tiTitle != null) {
            tiTitle.setText(spannableString);
        }
    }

    /**
     * Same bracket highlighting as the title, but in a fixed red and enlarged to 1.1×.
     */
    private void showSkillText() {
        //设置文本
        String question = bean.getSkillTxt().replaceAll("【", "").replaceAll("】", "");

        List<Integer> one_res = StringUtils.checkAllIndexFirst(bean.getSkillTxt(), "【");
        List<Integer> two_res = StringUtils.checkAllIndexLast(bean.getSkillTxt(), "】");
        SpannableString spannableString = new SpannableString(question);
        for (int i = 0; i < one_res.size() && i < two_res.size(); i++) {
            try {
                int start = one_res.get(i) - 2 * i;
                int end = two_res.get(i) - 2 * (i + 1);
                if (start >= 0 && end >= 1) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ee0808")), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new RelativeSizeSpan(1.1f), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (skill_content != null) {
                    skill_content.setText(question);
                }
            }
        }
        if (skill_content != null) {
            skill_content.setText(spannableString);
        }
    }

    /**
     * With no image, sequence mode uses INVISIBLE and keeps the space the image would take; other
     * modes use GONE.
     */
    private void loadImg() {
        if (bean.getImg() == null || bean.getImg().equals("")) {
            if (Config.isSeqDatiMode) {
                image.setVisibility(View.INVISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }
        } else {
            // An image path ending in ".mp4" is played in a looping VideoView added to videoPanel.
            // Any other path is loaded as a picture.
            if (bean.getImg().endsWith(".mp4")) {
                image.setVisibility(View.GONE);
                videoView = (VideoView) getLayoutInflater().inflate(R.layout.video_view_layout, videoPanel, false);
                videoPanel.addView(videoView);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(true);
                        mp.start();
                    }
                });
                videoView.setVideoURI(Uri.parse(bean.getImg()));
            } else {
                image.setVisibility(View.VISIBLE);
                //加载出图片
                GlideImageLoader.loadImageWithDefaultHolder(this, bean.getImg(), image);
            }
        }
    }

    /**
     * VIP status is checked again on every resume, so returning from the purchase page updates
     * whether the skill content is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        see_skill1.setVisibility(View.GONE);
        desc_content.setSingleLine(false);
        if (!MyApplication.getMyApp().getUser_2().isSubjectVip(subject) && !freeSkill) {
            try {
                see_skill.setVisibility(View.VISIBLE);
                skill_content.setSingleLine(true);
                skill_show_panel.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                see_skill.setVisibility(View.GONE);
                skill_content.setSingleLine(false);
                skill_show_panel.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The question video is released when the fragment pauses. Any exception from the release is
     * ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (videoPlayerStandard != null) {
                videoPlayerStandard.release();
            }
        } catch (Exception e) {
        }
    }

    public void onSpeakerChange() {
        // Any existing player is stopped if playing and then released here. In every case a
        // new player then replaces the field.
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Rebuilds the skill audio with the current Config.speaker, which is part of the URL built
        // in setDataSource.
        setDataSource();
    }

    /**
     * Does nothing when the question has no skill audio, and mediaPlayer then stays as it was.
     */
    public void setDataSource() {
        if (bean.getSkillAudio() != null && !bean.getSkillAudio().equals("")) {
            String url = URLConfig.getSkillAudioAdd(bean.getSubject(), Config.speaker, bean.getSkillAudio());
            setDataSource(url);
        }
    }

    /**
     * Replaces mediaPlayer with a new player and starts async preparation. The prepared listener
     * only seeks to 0, so nothing plays until startSkill or play is called.
     */
    private void setDataSource(String url) {
        mediaPlayer = new FmlPlayer();
        mediaPlayer.setOnErrorListener(new PlayerListener.OnErrorListener() {
            @Override
            public void onError(FmlPlayer fmlPlayer, int i) {
                // On error, the player is torn down and the field set to null, so the next
                // startSkill builds a fresh player.
                try {
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mediaPlayer = null;
            }
        });
        mediaPlayer.setOnCompletionListener(new PlayerListener.OnCompletionListener() {
            @Override
            public void onCompletion(FmlPlayer fmlPlayer) {

            }
        });
        try {
            mediaPlayer.setNetFile(url);
            mediaPlayer.setOnPreparedListener(new PlayerListener.OnPreparedListener() {
                @Override
                public void OnPrepared(FmlPlayer player) {
                    player.seekTo(0);
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the question video first. With no player, it builds one and swaps in a prepared
     * listener that plays, so audio starts when preparation finishes.
     */
    public void startSkill() {
        if (videoPlayerStandard != null) {
            videoPlayerStandard.pause();
        }
        if (mediaPlayer == null && bean != null) {
            setDataSource();
            if (mediaPlayer != null) {
                mediaPlayer.setOnPreparedListener(new PlayerListener.OnPreparedListener() {
                    @Override
                    public void OnPrepared(FmlPlayer player) {
                        player.play();
                    }
                });
            }
            // Returns after creating the player, so play is not called on a player that has not
            // finished preparing.
            return;
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses only a playing player, so a paused or prepared player keeps its position.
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
     * Pauses the skill audio and releases the video. getSkillGroup calls it before the related
     * questions open.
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
            e.printStackTrace();
        }
    }

    /**
     * Stops the skill audio but keeps the player object in mediaPlayer.
     */
    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An answered question (non-empty answerStr) is redrawn as graded, with the progress panel
     * shown only in sequence mode. An unanswered one enters answering mode in sequence mode and
     * the view-answer mode otherwise.
     */
    public void setIsDatiMode() {
        if (result != null && result.answerStr != null && !result.answerStr.equals("")) {
            detecedAnswerRight(false);
            if (Config.isSeqDatiMode) {
                user_progress_panel.setVisibility(View.VISIBLE);
            } else {
                user_progress_panel.setVisibility(View.GONE);
            }
        } else {
            if (!Config.isSeqDatiMode) {
                setBeitiMode();
            } else {
                setDatiMode();
            }
        }
    }

    // maps option tags '1'..'4' to letters 'A'..'D'
    private String getAnswerStr(String answer) {
        int i;
        String answerStr = "";
        if (answer != null) {
            for (i = 0; i < answer.length(); i++) {
                // Adding 16 to the character code gives the letter: '1' (49) becomes 'A' (65), so
                // "13" becomes "AC".
                answerStr += ((char) (answer.charAt(i) + 16));
            }
        }
        return answerStr;
    }

    /**
     * Clears the auto-advance guard only while the result is still unanswered (isCorrect == -1).
     * result must be non-null here. All option letters are reset to dark grey.
     */
    public void onFragmentSelected() {
        if (result.isCorrect == -1) {
            isResponseOnCorrect = false;
        }
        if (optItemPanel != null) {
            for (int i = 0; i < optItemPanel.getChildCount(); i++) {
                View choose_item = optItemPanel.getChildAt(i);
                CheckBox opt = (CheckBox) choose_item.findViewById(R.id.opt);
                opt.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the picture opens the full-size viewer, but only for a visible, non-video image.
        if (v.getId() == R.id.image) {
            if (image.getVisibility() == View.VISIBLE) {
                if (bean.getImg() != null && !bean.getImg().equals("")) {
                    if (!bean.getImg().endsWith(".mp4")) {
                        Intent intent = new Intent(getContext(), CheckBigPicActivity.class);
                        intent.putExtra("url", bean.getImg());
                        startActivity(intent);
                    }
                }
            }
        } else if (v.getId() == R.id.datiTimes) {
        } else if (v.getId() == R.id.videoPanel) {
            // Tapping the video panel opens the full-size video player for an ".mp4" question
            // image.
            if (videoPanel.getVisibility() == View.VISIBLE) {
                if (bean.getImg() != null && !bean.getImg().equals("")) {
                    if (bean.getImg().endsWith(".mp4")) {
                        Intent intent = new Intent(getContext(), CheckBigVideoActivity.class);
                        intent.putExtra("url", bean.getImg());
                        startActivity(intent);
                    }
                }
            }
        } else if (v.getId() == R.id.audio_play_icon) {
            // Without free skill or VIP, a logged-out user gets the login screen and a logged-in
            // user gets buyVip. With access, the icon toggles the audio between playing and
            // paused.
            if (!freeSkill && !MyApplication.getMyApp().getUser_2().isSubjectVip(subject)) {
                if (MyApplication.getMyApp().getUser_2().getUserId() == -1) {
                    ErrorHandler.showError("请先登录");
                    Intent intent = new Intent(getContext(), WelcomeLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if (!MyApplication.getMyApp().getUser_2().isSubjectVip(subject)) {
                    buyVip();
                }
            } else {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pauseSkill();
                } else {
                    startSkill();
                }
            }
        } else if (v.getId() == R.id.confirmAnswer) {
            // Confirm for multiple choice: the tags of the checked rows are concatenated in row
            // order, giving an ascending string such as "134" that matches the sorted answer.
            StringBuilder res = new StringBuilder();
            for (int i = 0; i < optItemPanel.getChildCount(); i++) {
                View choose_item = optItemPanel.getChildAt(i);
                CheckBox opt = (CheckBox) choose_item.findViewById(R.id.opt);
                if (opt.isChecked()) {
                    res.append(choose_item.getTag().toString());
                }
            }

            // An empty selection keeps result.answerStr as "" and only shows a prompt. Nothing is
            // graded or recorded.
            result.answerStr = res.toString();
            if (result.answerStr == null || result.answerStr.equals("")) {
                ErrorHandler.showError("请先选择答案");
                return;
            } else {
                detecedAnswerRight(true);
                // addtoFault must follow detecedAnswerRight, because it reads the result.isCorrect
                // that grading just wrote.
                addtoFault();
            }
        } else {
            // Any other view reaching here is an option row wired in setDatiMode.
            CheckBox opt = (CheckBox) v.findViewById(R.id.opt);
            TextView choice_text = (TextView) v.findViewById(R.id.choice_text);
            // Multiple choice only toggles the checkbox and its grey or normal look. The answer is
            // sent later through the confirm button.
            if (bean.getType() == 3) {
                boolean ischeck = !opt.isChecked();
                opt.setChecked(ischeck);
                if (ischeck) {
                    if (Config.isNightMode) {
                        opt.setBackgroundResource(R.mipmap.ti_check_box_gray);
                        opt.setTextColor(Color.parseColor("#ffffff"));
                        choice_text.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        opt.setBackgroundResource(R.mipmap.ti_check_box_gray);
                        opt.setTextColor(Color.parseColor("#ffffff"));
                        choice_text.setTextColor(getResources().getColor(R.color.main_text_color));
                    }
                } else {
                    if (Config.isNightMode) {
                        opt.setBackgroundResource(R.mipmap.ti_check_box_normal);
                        opt.setTextColor(getResources().getColor(R.color.main_text_color));
                        choice_text.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        opt.setBackgroundResource(R.mipmap.ti_check_box_normal);
                        opt.setTextColor(getResources().getColor(R.color.main_text_color));
                        choice_text.setTextColor(getResources().getColor(R.color.main_text_color));
                    }
                }
            } else {
                // Single choice and true/false are graded at once from the tapped row's tag. The
                // row is disabled first, so a second tap cannot record another answer.
                opt.setChecked(true);
                v.setEnabled(false);
                result.answerStr = v.getTag().toString();
                detecedAnswerRight(true);
                addtoFault();
            }
        }
    }

    /**
     * Shows the image view only for a non-video image, using INVISIBLE instead of GONE for a
     * missing image in sequence mode, the same rule as loadImg.
     */
    protected void setShowImg() {
        if (bean.getImg() == null || bean.getImg().equals("")) {
            if (Config.isSeqDatiMode) {
                image.setVisibility(View.INVISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }
        } else {
            if (bean.getImg().endsWith(".mp4")) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Answering mode: hides the answer panel, enables and wires every option row, and resets each
     * row to the unselected look.
     */
    protected void setDatiMode() {
        showQuestionTitle();
        beiti_panel.setVisibility(View.GONE);
        setShowImg();
        for (int i = 0; i < optItemPanel.getChildCount(); i++) {
            View choose_item = optItemPanel.getChildAt(i);
            choose_item.setEnabled(true);
            choose_item.setOnClickListener(this);
            CheckBox opt = (CheckBox) choose_item.findViewById(R.id.opt);
            TextView choice_text = (TextView) choose_item.findViewById(R.id.choice_text);
            // The option text is rebuilt from its raw tag through Helper.getAnswerString, which
            // drops any highlight spans an earlier graded view added.
            if (choice_text.getTag() != null) {
                String text = Helper.getAnswerString(choice_text.getTag().toString());
                choice_text.setText(text);
            }
            if (Config.isNightMode) {
                opt.setBackgroundResource(R.mipmap.ti_check_box_normal);
                opt.setTextColor(getResources().getColor(R.color.main_text_color));
                choice_text.setTextColor(Color.parseColor("#ffffff"));
            } else {
                opt.setBackgroundResource(R.mipmap.ti_check_box_normal);
                opt.setTextColor(getResources().getColor(R.color.main_text_color));
                opt.setTextColor(getResources().getColor(R.color.main_text_color));
                choice_text.setTextColor(getResources().getColor(R.color.main_text_color));
            }
        }
        // Only multiple choice needs the confirm button, because the other types submit on the
        // first tap.
        if (bean.getType() == 3) {
            confirmAnswer.setVisibility(View.VISIBLE);
        } else {
            confirmAnswer.setVisibility(View.GONE);
        }
        user_progress_panel.setVisibility(View.VISIBLE);
    }

    /**
     * View-answer mode: shows the answer panel, marks every correct option, disables all rows and
     * hides the progress panel. Nothing is recorded.
     */
    protected void setBeitiMode() {
        showQuestionTitle();
        beiti_panel.setVisibility(View.VISIBLE);
        setShowImg();
        confirmAnswer.setVisibility(View.GONE);
        for (int i = 0; i < optItemPanel.getChildCount(); i++) {
            View choose_item = optItemPanel.getChildAt(i);
            CheckBox opt = (CheckBox) choose_item.findViewById(R.id.opt);
            TextView choice_text = (TextView) choose_item.findViewById(R.id.choice_text);
            setOptAnswerSpannableString(choice_text);
            // contains checks a single tag character against the sorted answer, e.g. tag "3"
            // against "134".
            if (bean.getAnswer().contains(choose_item.getTag().toString())) {
                if (Config.isNightMode) {
                    opt.setBackgroundResource(R.mipmap.ti_check_box_right);
                    opt.setTextColor(getResources().getColor(R.color.main_text_color));
                    choice_text.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    opt.setBackgroundResource(R.mipmap.ti_check_box_right);
                    opt.setTextColor(getResources().getColor(R.color.main_text_color));
                    choice_text.setTextColor(getResources().getColor(R.color.main_text_color));
                }
            }
        }

        for (int i = 0; i < optItemPanel.getChildCount(); i++) {
            View choose_item = optItemPanel.getChildAt(i);
            choose_item.setEnabled(false);
        }
        user_progress_panel.setVisibility(View.GONE);
    }

    /**
     * Grades result.answerStr against the answer and colours each row. isGetANum is true only for
     * a fresh tap, which adds the sound effect and may allow auto-advance.
     */
    protected void detecedAnswerRight(boolean isGetANum) {
        int i;
        confirmAnswer.setVisibility(View.GONE);
        for (i = 0; i < optItemPanel.getChildCount(); i++) {
            View choose_item = optItemPanel.getChildAt(i);
            CheckBox opt = (CheckBox) choose_item.findViewById(R.id.opt);
            TextView choice_text = (TextView) choose_item.findViewById(R.id.choice_text);
            setOptAnswerSpannableString(choice_text);
            if (bean.getAnswer().contains(choose_item.getTag().toString())) {
                if (Config.isNightMode) {
                    opt.setBackgroundResource(R.mipmap.ti_check_box_right);
                    opt.setTextColor(getResources().getColor(R.color.main_text_color));
                    choice_text.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    opt.setBackgroundResource(R.mipmap.ti_check_box_right);
                    opt.setTextColor(getResources().getColor(R.color.main_text_color));
                    choice_text.setTextColor(getResources().getColor(R.color.main_text_color));
                }
            }
        }
        // Second pass over the rows. A correct option that was chosen gets the right mark. A
        // chosen wrong option gets the error mark. An unchosen wrong option returns to normal.
        for (i = 0; i < optItemPanel.getChildCount(); i++) {
            View choose_item = optItemPanel.getChildAt(i);
            CheckBox opt = (CheckBox) choose_item.findViewById(R.id.opt);
            TextView choice_text = (TextView) choose_item.findViewById(R.id.choice_text);
            setOptAnswerSpannableString(choice_text);
            choose_item.setEnabled(false);
            String answer = choose_item.getTag().toString();
            if (bean.getAnswer().contains(answer)) {
                if (result.answerStr.contains(answer)) {
                    if (Config.isNightMode) {
                        opt.setBackgroundResource(R.mipmap.ti_check_box_right);
                        opt.setTextColor(getResources().getColor(R.color.main_text_color));
                        choice_text.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        opt.setBackgroundResource(R.mipmap.ti_check_box_right);
                        opt.setTextColor(getResources().getColor(R.color.main_text_color));
                        choice_text.setTextColor(getResources().getColor(R.color.main_text_color));
                    }
                } else {
                    // A correct option the user missed is marked as an error only in multiple
                    // choice. In other types it keeps the right mark from the first pass.
                    if (bean.getType() == 3) {
                        if (Config.isNightMode) {
                            opt.setBackgroundResource(R.mipmap.ti_check_box_error);
                            opt.setTextColor(getResources().getColor(R.color.white));
                            choice_text.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            opt.setBackgroundResource(R.mipmap.ti_check_box_error);
                            opt.setTextColor(getResources().getColor(R.color.white));
                            choice_text.setTextColor(getResources().getColor(R.color.main_text_color));
                        }
                    }
                }
            } else {
                if (result.answerStr.contains(answer)) {
                    if (Config.isNightMode) {
                        opt.setBackgroundResource(R.mipmap.ti_check_box_error);
                        opt.setTextColor(getResources().getColor(R.color.white));
                        choice_text.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        opt.setBackgroundResource(R.mipmap.ti_check_box_error);
                        opt.setTextColor(getResources().getColor(R.color.white));
                        choice_text.setTextColor(getResources().getColor(R.color.main_text_color));
                    }
                } else {
                    if (Config.isNightMode) {
                        opt.setBackgroundResource(R.mipmap.ti_check_box_normal);
                        opt.setTextColor(getResources().getColor(R.color.main_text_color));
                        choice_text.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        opt.setBackgroundResource(R.mipmap.ti_check_box_normal);
                        opt.setTextColor(getResources().getColor(R.color.main_text_color));
                        choice_text.setTextColor(getResources().getColor(R.color.main_text_color));
                    }
                }
            }
        }
        // result.answerStr is shown as letters, e.g. "13" → "您选择：AC".
        your_answer.setVisibility(View.VISIBLE);
        if (result.answerStr != null) {
            String answer = getAnswerStr(result.answerStr);
            your_answer.setText("您选择：" + answer);
        } else {
            your_answer.setText("您没选择：");
        }


        if (bean.getAnswer() != null) {
            int isCorrect = 0;
            // Correct means the same length and every chosen tag is in the answer. With answer
            // "134": "134" gives 1, "13" gives 0 on length, and "124" gives 0 because '2' is not
            // in the answer.
            if (result.answerStr.length() == bean.getAnswer().length()) {
                isCorrect = 1;
                for (i = 0; i < result.answerStr.length(); i++) {
                    if (!bean.getAnswer().contains(String.valueOf(result.answerStr.charAt(i)))) {
                        isCorrect = 0;
                        break;
                    }
                }
            }
            result.isCorrect = isCorrect;

            if (isGetANum) {
                playAnswerAudio(result.isCorrect != 0);
            }
            // On a wrong answer, a question without an image hides the image completely. The
            // options get a 12 px top margin, and the answer panel opens.
            if (result.isCorrect == 0) {
                if (bean.getImg() == null || bean.getImg().equals("")) {
                    image.setVisibility(View.GONE);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) optPanel.getLayoutParams();
                layoutParams.topMargin = 12;
                optPanel.setLayoutParams(layoutParams);
                beiti_panel.setVisibility(View.VISIBLE);
            }
            detectedShowBeitiPanel();
            // Auto-advance fires only once per live answer. The flag stays set until onFragmentSelected
            // finds the question unanswered again, and both Config switches must be on.
            if (isGetANum && result.isCorrect != 0 && !isResponseOnCorrect && Config.isSeqAutoNextWhenCorrect && Config.isSeqDatiMode) {
                //回答正确后自动开启下一题
                isResponseOnCorrect = true;
                // After 1000 ms the listener is asked for the next page. The listener is checked
                // inside the Runnable, because clearViews may have set it to null by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (onDatiResultListener != null) {
                            onDatiResultListener.onShowNextPage(bean);
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * Does nothing when sound effects are off. Otherwise it plays the right or error asset once on
     * a local player, separate from the skill audio.
     */
    protected void playAnswerAudio(boolean isRight) {
        if (!Config.isPlaySoundEffect) {
            return;
        }
        FmlPlayer mediaPlayer = new FmlPlayer();
        if (isRight) {
            mediaPlayer.setAssetFile("audio/right.mp3");
        } else {
            mediaPlayer.setAssetFile("audio/error.mp3");
        }
        mediaPlayer.setOnPreparedListener(new PlayerListener.OnPreparedListener() {
            @Override
            public void OnPrepared(FmlPlayer fmlPlayer) {
                mediaPlayer.play();
            }
        });
        mediaPlayer.setOnErrorListener(new PlayerListener.OnErrorListener() {
            @Override
            public void onError(FmlPlayer fmlPlayer, int i) {
                try {
                    // The effect player releases itself on completion or error, so no field keeps
                    // it alive.
                    fmlPlayer.reset();
                    fmlPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new PlayerListener.OnCompletionListener() {
            @Override
            public void onCompletion(FmlPlayer fmlPlayer) {
                try {
                    fmlPlayer.reset();
                    fmlPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mediaPlayer.prepareAsync();// 播放音效
    }

    /**
     * Rebuilds an option's text from its raw tag with the 【】 segments highlighted. An option
     * without a tag is left unchanged.
     */
    private void setOptAnswerSpannableString(TextView choice_text) {
        if (choice_text.getTag() != null) {
            String question = choice_text.getTag().toString().replaceAll("【", "").replaceAll("】", "");

            List<Integer> one_res = StringUtils.checkAllIndexFirst(choice_text.getTag().toString(), "【");
            List<Integer> two_res = StringUtils.checkAllIndexLast(choice_text.getTag().toString(), "】");
            SpannableString spannableString = new SpannableString(question);
            for (int i = 0; i < one_res.size() && i < two_res.size(); i++) {
                try {
                    int start = one_res.get(i) - 2 * i;
                    int end = two_res.get(i) - 2 * (i + 1);
                    if (start >= 0 && end >= 1) {
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.brush_right_color)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new RelativeSizeSpan(1.0f), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (choice_text != null) {
                        choice_text.setText(question);
                    }
                }
            }
            if (choice_text != null) {
                choice_text.setText(spannableString);
            }
        }
    }

    /**
     * In sequence mode, the answer panel shows only after a wrong answer and the title switches to
     * its highlighted form. In other modes the panel is always shown.
     */
    protected void detectedShowBeitiPanel() {
        if (Config.isSeqDatiMode) {
            showTitleForegroundColor();
            if (result.isCorrect == 0) {
                beiti_panel.setVisibility(View.VISIBLE);
            } else {
                beiti_panel.setVisibility(View.GONE);
            }
        } else {
            beiti_panel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the graded answer: a wrong one is also added to the fault list under the question's
     * chapter. Every answer is then stored as a right or wrong attempt, after which the listener
     * is notified and the attempt icon refreshed.
     */
    private void addtoFault() {
        if (result.isCorrect == 0) {
            // The chapter comes from the question's group for this subject and is stored alongside
            // the fault record.
            int chapterId = StudentDataBaseHelper.getInstance().getGroupByQuestionId(bean.getId(), subject);
            //错题
            StudentDataBaseHelper.getInstance().addFault(bean.getId(), MyApplication.getMyApp().getUser_2().getUserId(), subject, chapterId);
        }
        if (result.isCorrect == 1) {
            StudentDataBaseHelper.getInstance().addK1SeqDatiResult(bean.getId(), MyApplication.getMyApp().getUser_2().getUserId(), subject, true);
        } else {
            StudentDataBaseHelper.getInstance().addK1SeqDatiResult(bean.getId(), MyApplication.getMyApp().getUser_2().getUserId(), subject, false);
        }
        if (onDatiResultListener != null) {
            onDatiResultListener.onShowAnswer(bean);
        }
        setTimes();
    }

    /**
     * Applies Config.newDatiTextSize to every text view that still exists. The null checks let it
     * run after clearViews.
     */
    public void setTextSize() {
        int textSize = Config.newDatiTextSize;
        if (tiType != null) {
            tiType.setTextSize(textSize);
        }
        if (tiTitle != null) {
            tiTitle.setTextSize(textSize);
        }
        if (optItemPanel != null) {
            for (int i = 0; i < optItemPanel.getChildCount(); i++) {
                View choose_item = optItemPanel.getChildAt(i);
                CheckBox opt = (CheckBox) choose_item.findViewById(R.id.opt);
                TextView choice_text = (TextView) choose_item.findViewById(R.id.choice_text);
                opt.setTextSize(textSize);
                choice_text.setTextSize(textSize);
            }
        }
        if (answer != null) {
            answer.setTextSize(textSize);
        }
        if (your_answer != null) {
            your_answer.setTextSize(textSize);
        }

        if (answer != null) {
            answer.setTextSize(textSize);
        }
        if (your_answer != null) {
            your_answer.setTextSize(textSize);
        }

        if (skill_title != null) {
            skill_title.setTextSize(textSize);
        }
        if (skill_content != null) {
            skill_content.setTextSize(textSize);
        }
        if (see_skill != null) {
            see_skill.setTextSize(textSize);
        }

        if (analysis_title != null) {
            analysis_title.setTextSize(textSize);
        }
        if (analysis_text != null) {
            analysis_text.setTextSize(textSize);
        }

        if (desc_title != null) {
            desc_title.setTextSize(textSize);
        }
        if (desc_content != null) {
            desc_content.setTextSize(textSize);
        }
        if (see_skill1 != null) {
            see_skill1.setTextSize(textSize);
        }
        if (exam_title != null) {
            exam_title.setTextSize(textSize);
        }
        if (exam_type_panel != null && examTypeAdapter != null) {
            examTypeAdapter.setTextSize();
        }
        if (exam_difficult != null) {
            exam_difficult.setTextSize(textSize);
        }
    }

    /**
     * Switches backgrounds and text colours between the night and day palettes. It ends with
     * setTimes, because the attempt icons also come in night and day sets.
     */
    public void setNightMode() {
        if (Config.isNightMode) {
            if (dati_bg != null) {
                dati_bg.setBackgroundColor(Color.parseColor("#2E2E2E"));
            }
            if (tiType != null) {
                tiType.setTextColor(getResources().getColor(R.color.white));
            }
            if (tiTitle != null) {
                tiTitle.setTextColor(getResources().getColor(R.color.white));
            }
            if (optItemPanel != null) {
                for (int i = 0; i < optItemPanel.getChildCount(); i++) {
                    View choose_item = optItemPanel.getChildAt(i);
                    CheckBox opt = (CheckBox) choose_item.findViewById(R.id.opt);
                    TextView choice_text = (TextView) choose_item.findViewById(R.id.choice_text);
                    opt.setTextColor(getResources().getColor(R.color.black));
                    choice_text.setTextColor(getResources().getColor(R.color.white));
                }
            }
            if (confirm_icon != null) {
                confirm_icon.setBackgroundResource(R.mipmap.brush_confirm_bg_black);
            }
            if (confirm_text != null) {
                confirm_text.setTextColor(getResources().getColor(R.color.white));
            }
            if (answerPanel != null) {
                answerPanel.setBackgroundResource(R.drawable.round_cornor_night_bg);
            }
            if (answer != null) {
                answer.setTextColor(Color.parseColor("#5074F6"));
            }
            if (your_answer != null) {
                your_answer.setTextColor(getResources().getColor(R.color.white));
            }
            if (skill_panel != null) {
                skill_panel.setBackgroundResource(R.drawable.round_cornor_night_bg);
            }
            if (skill_title != null) {
                skill_title.setTextColor(getResources().getColor(R.color.white));
            }
            if (skill_content != null) {
                skill_content.setTextColor(getResources().getColor(R.color.white));
            }

            if (analysis_panel != null) {
                analysis_panel.setBackgroundResource(R.drawable.round_cornor_night_bg);
            }
            if (analysis_title != null) {
                analysis_title.setTextColor(getResources().getColor(R.color.white));
            }
            if (analysis_text != null) {
                analysis_text.setTextColor(getResources().getColor(R.color.white));
            }

            if (title_desc_panel != null) {
                title_desc_panel.setBackgroundResource(R.drawable.round_cornor_night_bg);
            }
            if (desc_title != null) {
                desc_title.setTextColor(getResources().getColor(R.color.white));
            }
            if (desc_content != null) {
                desc_content.setTextColor(getResources().getColor(R.color.white));
            }
            if (exam_title != null) {
                exam_title.setTextColor(getResources().getColor(R.color.white));
            }
            if (exam_type_panel != null && examTypeAdapter != null) {
                examTypeAdapter.setNightMode();
            }
            if (exam_difficult != null) {
                exam_difficult.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            if (dati_bg != null) {
                dati_bg.setBackgroundColor(Color.parseColor("#F6F7FB"));
            }
            if (tiType != null) {
                tiType.setTextColor(getResources().getColor(R.color.main_text_color));
            }
            if (tiTitle != null) {
                tiTitle.setTextColor(getResources().getColor(R.color.main_text_color));
            }
            if (optItemPanel != null) {
                for (int i = 0; i < optItemPanel.getChildCount(); i++) {
                    View choose_item = optItemPanel.getChildAt(i);
                    CheckBox opt = (CheckBox) choose_item.findViewById(R.id.opt);
                    TextView choice_text = (TextView) choose_item.findViewById(R.id.choice_text);
                    opt.setTextColor(getResources().getColor(R.color.main_text_color));
                    choice_text.setTextColor(getResources().getColor(R.color.main_text_color));
                }
            }
            if (confirm_icon != null) {
                confirm_icon.setBackgroundResource(R.mipmap.brush_confirm_bg);
            }
            if (confirm_text != null) {
                confirm_text.setTextColor(getResources().getColor(R.color.black));
            }
            if (answerPanel != null) {
                answerPanel.setBackgroundResource(R.drawable.round_cornor_white_bg);
            }
            if (answer != null) {
                answer.setTextColor(Color.parseColor("#5074F6"));
            }
            if (your_answer != null) {
                your_answer.setTextColor(getResources().getColor(R.color.main_text_color));
            }
            if (skill_panel != null) {
                skill_panel.setBackgroundResource(R.drawable.round_cornor_white_bg);
            }
            if (skill_title != null) {
                skill_title.setTextColor(getResources().getColor(R.color.main_text_color));
            }
            if (skill_content != null) {
                skill_content.setTextColor(getResources().getColor(R.color.main_text_color));
            }
            if (analysis_panel != null) {
                analysis_panel.setBackgroundResource(R.drawable.round_cornor_white_bg);
            }
            if (analysis_title != null) {
                analysis_title.setTextColor(getResources().getColor(R.color.main_text_color));
            }
            if (analysis_text != null) {
                analysis_text.setTextColor(getResources().getColor(R.color.main_text_color));
            }

            if (title_desc_panel != null) {
                title_desc_panel.setBackgroundResource(R.drawable.round_cornor_white_bg);
            }
            if (desc_title != null) {
                desc_title.setTextColor(getResources().getColor(R.color.main_text_color));
            }
            if (desc_content != null) {
                desc_content.setTextColor(getResources().getColor(R.color.main_text_color));
            }
            if (exam_title != null) {
                exam_title.setTextColor(getResources().getColor(R.color.main_text_color));
            }
            if (exam_type_panel != null && examTypeAdapter != null) {
                examTypeAdapter.setNightMode();
            }
            if (exam_difficult != null) {
                exam_difficult.setTextColor(getResources().getColor(R.color.main_text_color));
            }
        }
        setTimes();
    }


    /**
     * PullScrollView calls this when the page is scrolled to the bottom, and nothing happens.
     */
    @Override
    public void srollToBottom() {
    }

    /**
     * Asks the server for the ids of questions in the same skill group and opens them in
     * K1DatiActivity. The link stays disabled until one of the two callbacks runs.
     */
    private void getSkillGroup() {
        String nonce = UUID.randomUUID().toString();
        GetRequest<BaseResult<List<Integer>>> getRequest = OkGo.get("https://app.example/scloud/k14service/question/skillGroup");
        // A fresh random UUID is sent as "_r", and the signature is computed from the same value.
        getRequest.params("_r", nonce, new boolean[0]);
        // The signature is the upper-case MD5 of the nonce followed by a fixed suffix.
        getRequest.params("sign", MD5Util.MD5Encode(nonce + "SIGN_SALT_PLACEHOLDER").toUpperCase(), new boolean[0]);
        getRequest.params("question", bean.getId(), new boolean[0]);
        // The highest local question version is sent along with the question id and question bank.
        getRequest.params("questionVersion", StudentDataBaseHelper.getInstance().getMaxVersion().getVersionName(), new boolean[0]);
        getRequest.params("source", "app", new boolean[0]);
        getRequest.params("platform", "android", new boolean[0]);
        getRequest.params("questionBank", Config.questionBank, new boolean[0]);
        getRequest.params("carType", Config.questionBank, new boolean[0]);
        getRequest.headers("Accept", "application/json");
        getRequest.execute(new JsonCallBack<BaseResult<List<Integer>>>() {
            @Override
            public void onError(Response<BaseResult<List<Integer>>> response) {
                super.onError(response);
                ErrorHandler.showError("获取图标技巧失败，请稍后重试");
                if (relateSkill != null) {
                    relateSkill.setEnabled(true);
                }
            }

            @Override
            public void onSuccess(Response<BaseResult<List<Integer>>> response) {
                // relateSkill is null once the view is destroyed, and then the response is
                // dropped.
                if (relateSkill == null) {
                    return;
                }
                relateSkill.setEnabled(true);
                List<Integer> allquestionIds = response.body().getResult();
                if (allquestionIds != null && allquestionIds.size() > 0) {
                    // The ids are joined with commas and no trailing comma, e.g. [12, 15, 40] →
                    // "12,15,40".
                    StringBuilder allIds = new StringBuilder();
                    for (int i = 0; i < allquestionIds.size(); i++) {
                        if (i != allquestionIds.size() - 1) {
                            allIds.append(allquestionIds.get(i));
                            allIds.append(",");
                        } else {
                            allIds.append(allquestionIds.get(i));
                        }
                    }
                    Intent intent = new Intent(getActivity(), K1DatiActivity.class);
                    intent.putExtra("subject", subject);
                    // The opened screen gets false for isShowRelateSkill, so its questions do not
                    // offer this link again.
                    intent.putExtra("isShowRelateSkill", false);
                    String sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question` where questionBank = ? and id in (?) order by id";
                    // The first placeholder takes the question bank and the second the joined ids,
                    // giving for example "questionBank = 1 and id in (12,15,40)". The finished
                    // query is passed to the activity as a string.
                    sql = sql.replaceFirst("\\?", String.valueOf(Config.questionBank));
                    sql = sql.replaceFirst("\\?", allIds.toString());
                    intent.putExtra("sql", sql);
                    startActivity(intent);
                    // Pauses the skill audio and releases the video before the new screen takes
                    // over.
                    pause();
                } else {
                    ErrorHandler.showError("未找到同类型技巧题目");
                }
            }
        });
    }

    /**
     * Releases the skill audio, the looping question video and the vod player, then drops all view
     * references through clearViews.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
                // The listeners are removed after release, so callbacks still queued cannot reach
                // this fragment.
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The inline VideoView is stopped and removed from its panel before the panel reference is
        // cleared.
        if (videoView != null) {
            videoView.suspend();
            videoView.stopPlayback();
            videoView.setOnPreparedListener(null);
            videoPanel.removeAllViews();
        }
        try {
            if (videoPlayerStandard != null) {
                videoPlayerStandard.release();
            }
        } catch (Exception e) {
        }
        clearViews();
        System.gc();
    }

    /**
     * Removes click listeners and images and sets the view fields, listener, players, question and
     * result to null. onCreateView reloads the question and result from the arguments if the view
     * is built again.
     */
    private void clearViews() {
        dati_bg = null;
        top = null;
        tiPanel = null;
        tiType = null;
        tiTitle = null;
        if (image != null) {
            image.setImageDrawable(null);
        }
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

        optPanel = null;
        if (confirmAnswer != null) {
            confirmAnswer.setOnClickListener(null);
        }
        confirmAnswer = null;
        confirm_icon = null;
        confirm_text = null;
        beiti_panel = null;
        answerPanel = null;
        answer = null;
        your_answer = null;
        relateSkill = null;
        //技巧
        skill_panel = null;
        skill_title = null;
        skill_content = null;
        if (see_skill != null) {
            see_skill.setOnClickListener(null);
        }
        see_skill = null;
        skill_show_panel = null;
        if (audio_play_icon != null) {
            audio_play_icon.setOnClickListener(null);
        }
        audio_play_icon = null;
        if (skill_img != null) {
            skill_img.setImageDrawable(null);
        }
        skill_img = null;
        //解析
        analysis_panel = null;
        analysis_title = null;
        analysis_text = null;
        if (analysis_video_cover != null) {
            analysis_video_cover.setImageDrawable(null);
        }
        analysis_video_cover = null;
        //考试相关信息
        title_desc_panel = null;
        desc_title = null;
        desc_content = null;
        if (see_skill1 != null) {
            see_skill1.setOnClickListener(null);
        }
        see_skill1 = null;
        exam_title = null;
        if (exam_type_panel != null) {
            exam_type_panel.onDestroy();
            exam_type_panel = null;
        }
        if (examTypeAdapter != null) {
            examTypeAdapter.clearList();
            examTypeAdapter = null;
        }
        exam_difficult = null;
        exam_rating = null;
        if (datiTimes != null) {
            datiTimes.setImageDrawable(null);
        }
        datiTimes = null;
        user_progress_panel = null;
        onDatiResultListener = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        brush_video_panel = null;
        videoPlayerStandard = null;
        bean = null;
        result = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void getNextPage() {
    }

    /**
     * Callbacks to the hosting screen. onShowAnswer follows each recorded answer, and
     * onShowNextPage follows a correct answer when sequence auto-advance is on.
     */
    public interface OnDatiResultListener {
        void onShowAnswer(QuestionVO bean);

        void onShowNextPage(QuestionVO bean);
    }


}
