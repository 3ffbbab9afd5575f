/*
 * Shows one practice question, or, for a non-positive question id, an ad or predicted-score web
 * page instead. onCreateView restores the subject and BrushQuestionBean from the arguments, binds
 * the views in initViews, and then builds the content in initData; that order is required because
 * initData writes into the bound views. For a real question, the question loaded from the local
 * database provides the title, the answer options with the correct ones pre-marked, the
 * explanation, and the tip text, audio and video. Tip features check the logged-in user id and
 * subject VIP flag, sending guests to login and non-VIP users to buyVip. The FmlPlayer tip audio
 * and the JzPlayer video pause each other when started, and onDestroyView releases both before
 * clearViews drops every view reference.
 */
package com.evbelor.student.fragment.brush;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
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
import com.evbelor.student.activity.brush.CheckBigPicActivity;
import com.evbelor.student.activity.brush.CheckBigVideoActivity;
import com.evbelor.student.activity.exam.K1DatiActivity;
import com.evbelor.student.activity.login.WelcomeLoginActivity;
import com.evbelor.student.adapter.BrushTypeAdapter;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.BrushQuestionBean;
import com.evbelor.student.bean.QuestionVO;
import com.evbelor.student.config.Config;
import com.evbelor.student.config.URLConfig;
import com.evbelor.student.database.StudentDataBaseHelper;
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

public class BrushDetailFragment extends BaseFragment{

    /**
     * Tip video player bound to R.id.videoView; released on pause, in pause() and in
     * onDestroyView, and paused whenever the tip audio starts.
     */
    JzPlayer videoPlayerStandard;

    /**
     * Adapter for the point tags, created in initData only when the question has a non-empty
     * points string; cleared in clearViews.
     */
    BrushTypeAdapter examTypeAdapter = null;

    /**
     * Tip audio player, created lazily on the first startSkill call and set back to null after a
     * playback error or on view destruction, so a null value means the next tap must build a new
     * one.
     */
    FmlPlayer mediaPlayer;

    /**
     * Question row read from StudentDataBaseHelper by vodDataBean's qid; null when the page is a
     * web page or the lookup failed.
     */
    QuestionVO bean;

    RelativeLayout brush_video_panel;

    ImageView image;

    ImageView audio_play_icon;

    LinearLayout videoPanel;

    /**
     * Only inflated when the question image is an .mp4 URL; otherwise it stays null and
     * onDestroyView skips stopping it.
     */
    VideoView videoView;

    //选项
    LinearLayout optItemPanel;

    TagFlowLayout exam_type_panel;

    TextView exam_difficult;

    RatingBar exam_rating;

    TextView desc_content;

    TextView exam_title;

    /**
     * Subject passed into the ad web page and into the related-question activity; defaults to 1
     * when the argument is missing.
     */
    int subject;

    FrameLayout tiPanel;

    TextView tag1;

    TextView tag2;

    LinearLayout tagPanel;

    TextView tiTitle;

    TextView skill_title;

    TextView desc_title;

    TextView see_skill1;

    TextView skill_content;

    LinearLayout skill_panel;

    TextView relateSkill;

    TextView see_skill;

    /**
     * Kept from onCreateView so initData can inflate option rows into optItemPanel.
     */
    LayoutInflater layoutInflater;

    LinearLayout title_desc_panel;

    /**
     * Page descriptor: a positive qid selects a database question, -1 and -2 select web pages.
     */
    BrushQuestionBean vodDataBean;
    VerticalViewPagerScrollView verticalScrollView;

    /**
     * Created only in the web-page branch of initData and closed in clearViews.
     */
    BrushWebView brushWebView;
    RelativeLayout addPanel;

    /**
     * Required no-argument constructor for framework re-creation; in that case subject and
     * vodDataBean come from the arguments in onCreate.
     */
    public BrushDetailFragment(){
    }

    /**
     * Sets the fields directly, but only newInstance also saves them into the arguments that
     * survive re-creation.
     */
    public BrushDetailFragment(int subject, BrushQuestionBean vodDataBean){
        this.subject = subject;
        this.vodDataBean = vodDataBean;
    }

    /**
     * Preferred factory: stores subject and the parcelable bean in the arguments so onCreate and
     * onCreateView can restore them after the fragment is recreated.
     */
    public static BrushDetailFragment newInstance(int subject, BrushQuestionBean vodDataBean){
        BrushDetailFragment fragment = new BrushDetailFragment(subject,vodDataBean);
        Bundle args = new Bundle();
        args.putInt("subject", subject);
        args.putParcelable("vodDataBean", vodDataBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each key is read only if present, so a missing key leaves the constructor value in
        // place.
        if (getArguments() != null) {
            if(getArguments().containsKey("subject")){
                subject = getArguments().getInt("subject", 1);
            }
            if(getArguments().containsKey("vodDataBean")){
                vodDataBean = (BrushQuestionBean) getArguments().getParcelable("vodDataBean");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The arguments are read again because clearViews nulls vodDataBean when the view is
        // destroyed; without this, initData would dereference null when the view is rebuilt.
        if (getArguments() != null) {
            if(getArguments().containsKey("subject")){
                subject = getArguments().getInt("subject", 1);
            }
            if(getArguments().containsKey("vodDataBean")){
                vodDataBean = (BrushQuestionBean) getArguments().getParcelable("vodDataBean");
            }
        }

        layoutInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_brush_detail, container, false);

        // Must precede initData, which reads and writes every view bound here.
        initViews(view);

        initData();

        return view;
    }

    /**
     * Reapplies the VIP-dependent visibility each time the page resumes, for example after
     * returning from the purchase page opened by buyVip; errors are only printed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try{
            setSkillAndDescContent();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up all views and wires the two see-skill prompts; question-specific listeners are
     * attached later in initData.
     */
    private void initViews(View view){

        tiPanel = (FrameLayout) view.findViewById(R.id.tiPanel);

        tagPanel = (LinearLayout) view.findViewById(R.id.tagPanel);

        tag1 = (TextView) view.findViewById(R.id.tag1);

        tag2 = (TextView) view.findViewById(R.id.tag2);

        tiTitle = (TextView)view.findViewById(R.id.tiTitle);

        image = (ImageView) view.findViewById(R.id.image);

        videoPanel = (LinearLayout) view.findViewById(R.id.videoPanel);

        optItemPanel = (LinearLayout) view.findViewById(R.id.optItemPanel);

        title_desc_panel = (LinearLayout) view.findViewById(R.id.title_desc_panel);

        desc_title = (TextView) view.findViewById(R.id.desc_title);

        see_skill1 = (TextView) view.findViewById(R.id.see_skill1);

        desc_content = (TextView) view.findViewById(R.id.desc_content);

        exam_title = (TextView) view.findViewById(R.id.exam_title);

        exam_type_panel = (TagFlowLayout) view.findViewById(R.id.exam_type_panel);

        exam_difficult = (TextView) view.findViewById(R.id.exam_difficult);

        exam_rating = (RatingBar) view.findViewById(R.id.exam_rating);

        brush_video_panel = (RelativeLayout) view.findViewById(R.id.brush_video_panel);

        videoPlayerStandard =  view.findViewById(R.id.videoView);
        relateSkill = (TextView) view.findViewById(R.id.relateSkill);
        skill_panel = (LinearLayout) view.findViewById(R.id.skill_panel);
        skill_title = (TextView) view.findViewById(R.id.skill_title);
        skill_content = (TextView) view.findViewById(R.id.skill_content);
        see_skill = (TextView) view.findViewById(R.id.see_skill);
        audio_play_icon = (ImageView) view.findViewById(R.id.audio_play_icon);

        // Both see-skill prompts use the same rule: no host activity means do nothing, a user id
        // of -1 means not logged in and opens the login screen, otherwise buyVip decides whether
        // to open the purchase page.
        see_skill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity()== null){
                    return;
                }
                if(MyApplication.getMyApp().getUser_2().getUserId() ==-1){
                    //未登录
                    ErrorHandler.showError("请先登录");
                    Intent intent = new Intent(getContext(), WelcomeLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                buyVip();
            }
        });

        see_skill1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity()== null){
                    return;
                }
                if(MyApplication.getMyApp().getUser_2().getUserId() ==-1){
                    //未登录
                    ErrorHandler.showError("请先登录");
                    Intent intent = new Intent(getContext(), WelcomeLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                buyVip();
            }
        });

        verticalScrollView = (VerticalViewPagerScrollView) view.findViewById(R.id.verticalScrollView);
        addPanel = (RelativeLayout) view.findViewById(R.id.addPanel);
    }


    /**
     * Chooses between the question layout and a web page by vodDataBean's qid; assumes vodDataBean
     * is non-null.
     */
    private void initData(){
        if(vodDataBean.getQid()>0){
            verticalScrollView.setVisibility(View.VISIBLE);
            addPanel.setVisibility(View.GONE);
            // A null result means the local question bank has no such id, so the page stays empty
            // apart from an error asking the user to update the bank.
            bean =  StudentDataBaseHelper.getInstance().getQuestionById(vodDataBean.getQid());

            if (bean==null){
                ErrorHandler.showError("获取题目出错，请更新题库后重试");
                return;
            }
            // Type 1 is labelled true/false, 2 single choice and 3 multiple choice; any other type
            // leaves tag1 with its layout text.
            if(bean.getType() ==1){
                tag1.setText("判断");
            }else if(bean.getType() ==2){
                tag1.setText("单选");
            }else if(bean.getType() ==3){
                tag1.setText("多选");
            }

            // Registers a pre-draw listener, so the title text appears only after the first layout
            // pass.
            showTitleForegroundColor();

            //图片
            loadImg();

            // This fragment's onClick routes taps on the image and on the inline video panel by
            // view id.
            image.setOnClickListener(this);
            videoPanel.setOnClickListener(this);

            //选项
            if(bean.getOpItem1()!=null){
                // Each option row carries its number (1 to 4) as the row tag for answer matching
                // in setBeitiMode, and the raw option text, markers included, as the text view tag
                // for highlighting.
                View itemView = layoutInflater.inflate(R.layout.detail_item_normal, optItemPanel, false);
                CheckBox opt = (CheckBox) itemView.findViewById(R.id.opt);
                TextView choiceText = (TextView) itemView.findViewById(R.id.choice_text);
                opt.setText("A");
                opt.setChecked(false);
                choiceText.setText(Helper.getAnswerString(bean.getOpItem1()));
                choiceText.setTag(bean.getOpItem1());
                itemView.setTag(1);
                optItemPanel.addView(itemView);
            }else if (bean.getType() ==1){
                View itemView = layoutInflater.inflate(R.layout.detail_item_normal, optItemPanel, false);
                CheckBox opt = (CheckBox) itemView.findViewById(R.id.opt);
                TextView choiceText = (TextView) itemView.findViewById(R.id.choice_text);
                opt.setText("A");
                opt.setChecked(false);
                choiceText.setText("正确");
                choiceText.setTag("正确");
                itemView.setTag(1);
                optItemPanel.addView(itemView);
            }

            if(bean.getOpItem2()!=null){
                View itemView = layoutInflater.inflate(R.layout.detail_item_normal, optItemPanel, false);
                CheckBox opt = (CheckBox) itemView.findViewById(R.id.opt);
                TextView choiceText = (TextView) itemView.findViewById(R.id.choice_text);
                opt.setText("B");
                opt.setChecked(false);
                choiceText.setText(Helper.getAnswerString(bean.getOpItem2()));
                choiceText.setTag(bean.getOpItem2());
                itemView.setTag(2);
                optItemPanel.addView(itemView);
            }else if (bean.getType() ==1){
                View itemView = layoutInflater.inflate(R.layout.detail_item_normal, optItemPanel, false);
                CheckBox opt = (CheckBox) itemView.findViewById(R.id.opt);
                TextView choiceText = (TextView) itemView.findViewById(R.id.choice_text);
                opt.setText("B");
                opt.setChecked(false);
                choiceText.setText("错误");
                choiceText.setTag("错误");
                itemView.setTag(2);
                optItemPanel.addView(itemView);
            }

            if(bean.getOpItem3()!=null){
                View itemView = layoutInflater.inflate(R.layout.detail_item_normal, optItemPanel, false);
                CheckBox opt = (CheckBox) itemView.findViewById(R.id.opt);
                TextView choiceText = (TextView) itemView.findViewById(R.id.choice_text);
                opt.setText("C");
                opt.setChecked(false);
                choiceText.setText(Helper.getAnswerString(bean.getOpItem3()));
                choiceText.setTag(bean.getOpItem3());
                itemView.setTag(3);
                optItemPanel.addView(itemView);
            }

            if(bean.getOpItem4()!=null){
                View itemView = layoutInflater.inflate(R.layout.detail_item_normal, optItemPanel, false);
                CheckBox opt = (CheckBox) itemView.findViewById(R.id.opt);
                TextView choiceText = (TextView) itemView.findViewById(R.id.choice_text);
                opt.setText("D");
                opt.setChecked(false);
                choiceText.setText(Helper.getAnswerString(bean.getOpItem4()));
                choiceText.setTag(bean.getOpItem4());
                itemView.setTag(4);
                optItemPanel.addView(itemView);
            }

            //相关技巧
            if(bean.getSkillGroupNum()>0){
                // The related-skill entry appears only when the question belongs to at least one
                // skill group.
                relateSkill.setVisibility(View.VISIBLE);
            }else {
                relateSkill.setVisibility(View.GONE);
            }

            // Sorts the answer characters and writes them back onto the bean, e.g. "31" becomes
            // "13"; setBeitiMode later tests each option number against this string.
            char[] answer = bean.getAnswer().toCharArray();
            Arrays.sort(answer);
            bean.setAnswer(new String(answer));

            // Guests go to login and non-VIP users to buyVip; for VIP users the button is disabled
            // until getSkillGroup's request finishes, so repeated taps do not send duplicate
            // requests.
            relateSkill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(MyApplication.getMyApp().getUser_2().getUserId()== -1){

                        ErrorHandler.showError("请先登录");
                        Intent intent = new Intent(getContext(), WelcomeLoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    if(!MyApplication.getMyApp().getUser_2().isSubjectVip(Config.brushSubject)){

                        buyVip();
                    }else {
                        relateSkill.setEnabled(false);
                        getSkillGroup();

                    }
                }
            });

            //技巧文字

            if(bean.getSkillTxt() ==null ||bean.getSkillTxt().equals("")){
                // A null or empty tip text hides the text view; otherwise showSkillText fills it
                // with the highlighted version.
                skill_content.setVisibility(View.GONE);
            }else {
                skill_content.setVisibility(View.VISIBLE);
                skill_content.setSingleLine(false);

                showSkillText();
            }

            //技巧音频
            if(bean.getSkillAudio()==null || bean.getSkillAudio().equals("")){
                // The icon is hidden when there is no audio, but the click listener is attached
                // regardless; onClick applies its own login and VIP checks.
                audio_play_icon.setVisibility(View.GONE);
            }
            audio_play_icon.setOnClickListener(this);

            //视频
            if(bean!=null){
                // Video is shown only when the question has a non-empty vod URL; the bean is
                // already known non-null here because of the earlier return.
                if(bean.getVod()!=null && !bean.getVod().equals("")){
                    brush_video_panel.setVisibility(View.VISIBLE);
                    // The lands query parameter is passed through only when it equals "0"; a
                    // missing or any other value is replaced by "1", which the existing comment
                    // calls landscape.
                    String lands = Uri.parse(bean.getVod()).getQueryParameter("lands");
                    if(lands!=null&&lands.equals("0")){
                        videoPlayerStandard.setLands(lands);
                    }else {
                        //默认横屏
                        videoPlayerStandard.setLands("1");
                    }

                    videoPlayerStandard.setVodVerticalCover(bean.getVcover());
                    videoPlayerStandard.setUrl(bean.getVod());
                    videoPlayerStandard.setSubject(Config.brushSubject);
                    // The player calls back when a non-VIP user tries to play, which follows the
                    // same login and purchase path as the see-skill prompts, and when playback
                    // starts, which pauses the tip audio so the two never play together.
                    videoPlayerStandard.setNotVipPlayListener(new OnPlayerPlayListener() {
                        @Override
                        public void onNotVipPlay() {
                            if(getActivity()== null){
                                return;
                            }
                            if(MyApplication.getMyApp().getUser_2().getUserId() ==-1){
                                //未登录
                                ErrorHandler.showError("请先登录");
                                Intent intent = new Intent(getContext(), WelcomeLoginActivity.class);
                                startActivity(intent);
                                return;
                            }
                            buyVip();
                        }

                        @Override
                        public void onStartPlay() {
                            pauseSkill();
                        }
                    });
                    // Playback uses the URL returned by VideoProxyHelper for this vod instead of
                    // the raw URL.
                    VideoPreLoadModel video = new VideoPreLoadModel(bean.getVod());
                    String proxyUrl = VideoProxyHelper.getInstance().getProxyUrl(video);
                    videoPlayerStandard.setUp(proxyUrl, "", 0);
                    // The thumbnail is stretched to fill its view, and the cover image is loaded
                    // only when one exists.
                    videoPlayerStandard.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    if(bean.getVodCover()!=null && !bean.getVodCover().equals("")){
                        GlideImageLoader.loadImage(getActivity(),bean.getVodCover(),videoPlayerStandard.thumbImageView);
                    }
                }else {
                    brush_video_panel.setVisibility(View.GONE);
                }
            }

            // The skill panel is hidden only when text, image and audio are all null; empty
            // strings still count as present here.
            if(bean.getSkillTxt() ==null &&bean.getSkillImg()==null && bean.getSkillAudio()==null){

                //题目没有技巧
                skill_panel.setVisibility(View.GONE);
            }else {
                skill_panel.setVisibility(View.VISIBLE);
            }

            // Applied once during the build and again on every onResume.
            setSkillAndDescContent();

            //解析
            if(bean.getExplain()!=null&&!bean.getExplain().equals("")){
                // The explanation section and difficulty rating appear together, only when the
                // explanation is non-empty.
                title_desc_panel.setVisibility(View.VISIBLE);
                desc_content.setText(bean.getExplain().trim());
                exam_rating.setRating(bean.getDifficult());
            }else {
                title_desc_panel.setVisibility(View.GONE);
            }

            //题型
            if(bean.getPoints()!=null &&!bean.getPoints().equals("")){
                // Full-width commas are normalised to ASCII commas before splitting, e.g. "A，B,C"
                // yields three tags A, B and C.
                String[] split = bean.getPoints().replaceAll("，",",").split(",");
                if(split !=null){
                    examTypeAdapter = new BrushTypeAdapter(getActivity(), split);
                    exam_type_panel.setAdapter(examTypeAdapter);
                }
            }

            // Runs last because it needs both the option rows added above and the answer string
            // sorted above.
            setBeitiMode();
        }else {
            // Non-question pages hide the question scroll view and fill addPanel with a full-size
            // web view.
            verticalScrollView.setVisibility(View.GONE);
            addPanel.setVisibility(View.VISIBLE);
            brushWebView = new BrushWebView(getContext());
            addPanel.addView(brushWebView,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            // qid -1 loads the ad page, with the subject as parameter, only when adId is 5; any
            // other adId leaves the web view empty.
            if(vodDataBean.getQid()==-1){
                if(vodDataBean.getAdId() ==5){
                    brushWebView.setSubject(subject);
                    brushWebView.load("https://www.learner-app.example/scloudweb/#/ad?params="+subject);
                }
            }else if (vodDataBean.getQid()==-2){
                brushWebView.setSubject(subject);
                // For qid -2 the predicted score is stored into the bean's adId and then read back
                // as the score parameter of the page URL.
                int predictScore = BrushQuestionController.getInstance().getPredictScore();
                vodDataBean.setAdId(predictScore);
                brushWebView.load("https://learner-app.example/scloudweb/#/adscore?score="+vodDataBean.getAdId());
            }
        }
    }

    /**
     * 章节详细内容没有权限 显示提示文字
     */
    protected void setSkillAndDescContent(){
        // The second see-skill prompt is always hidden here; only see_skill depends on VIP status.
        see_skill1.setVisibility(View.GONE);
        desc_content.setSingleLine(false);
        // VIP users see the tip text in full; others get a single-line tip plus the see_skill
        // prompt that leads to login or purchase.
        if(MyApplication.getMyApp().getUser_2().isSubjectVip(Config.brushSubject)){

            see_skill.setVisibility(View.GONE);

            skill_content.setSingleLine(false);
        }else {

            see_skill.setVisibility(View.VISIBLE);

            skill_content.setSingleLine(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try{
            // Releasing the video when the page leaves the foreground stops playback; any failure
            // is ignored.
            if(videoPlayerStandard !=null){
                videoPlayerStandard.release();
            }
        }catch (Exception e){

        }
    }

    /**
     * 背题模式，正确选项打对号，错误的不显示
     */
    protected void setBeitiMode(){
        // Study mode: each row's text is re-rendered with highlights, and rows whose numeric tag
        // appears in the sorted answer get the tick background and the main text colours.
        for(int i = 0;i<optItemPanel.getChildCount();i++){
            View childAt = optItemPanel.getChildAt(i);
            CheckBox opt = (CheckBox) childAt.findViewById(R.id.opt);
            TextView choiceText = (TextView) childAt.findViewById(R.id.choice_text);
            setOptAnswerSpannableString(choiceText);

            // Matching uses string containment of the row number, e.g. answer "13" marks rows 1
            // and 3.
            if(bean.getAnswer().contains(childAt.getTag().toString())){
                opt.setBackground(SkinManager.getInstance().getDrawable(R.mipmap.ti_check_box_right));
                opt.setTextColor(SkinManager.getInstance().getColor(R.color.black_gray));
                choiceText.setTextColor(SkinManager.getInstance().getColor(R.color.main_text_color));
            }
        }
        // A second pass disables every row, so the options are display-only in this mode.
        for(int i = 0;i<optItemPanel.getChildCount();i++){
            View childAt = optItemPanel.getChildAt(i);
            childAt.setEnabled(false);
        }
    }

    /**
     * 给选项中【】内的文字着色
     */
    private void setOptAnswerSpannableString(TextView textView){
        // The option text to highlight is read from the view tag set in initData, not from the
        // displayed text.
        if(textView.getTag()==null){
            return;
        }
        // Strips every 【 and 】 marker; the spans below are placed on this stripped text.
        String titllText = textView.getTag().toString().replaceAll("【","").replaceAll("】","");
        //获取被替换词语所有下标
        List<Integer> allIndex1 = StringUtils.checkAllIndexFirst(textView.getTag().toString(),"【");
        List<Integer> allIndex2 = StringUtils.checkAllIndexLast(textView.getTag().toString(),"】");
        SpannableString spannableString = new SpannableString(titllText);
        // Pairs the j-th opening marker with the j-th closing marker; extra unmatched markers on
        // either side are ignored.
        for(int j = 0;j<allIndex1.size()&&j<allIndex2.size();j++){
            try{
                // Earlier pairs removed 2j characters before the j-th opening marker, and the end
                // is shifted by 2(j+1), which also counts this pair; e.g. j=1 with indices 7 and
                // 10 gives start 5 and end 6.
                int start = allIndex1.get(j) - (j*2);
                int end = allIndex2.get(j)-((j+1)*2);
                if(start>=0 &&end>=1){
                    spannableString.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.brush_right_color)), start
                            , end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // A 1.0 relative size leaves the text size unchanged; only the colour span has
                    // a visible effect.
                    spannableString.setSpan(new RelativeSizeSpan((float) 1.0), start
                            , end,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            }catch (Exception e){
                // If a span index is out of range, the stripped text without colour is shown in
                // its place.
                e.printStackTrace();
                if(textView !=null){
                    textView.setText(titllText);
                }
            }
        }
        // The finished string replaces the displayed text, including any text set by the fallback
        // above.
        if(textView !=null){
            textView.setText(spannableString);
        }
    }

    /**
     * Applies the same marker-stripping and pair arithmetic as setOptAnswerSpannableString to the
     * tip text; callers must ensure the tip text is non-null.
     */
    private void showSkillText(){
        String titllText = bean.getSkillTxt().replaceAll("【","").replaceAll("】","");
        //获取被替换词语所有下标
        List<Integer> allIndex1 = StringUtils.checkAllIndexFirst(bean.getSkillTxt(),"【");
        List<Integer> allIndex2 = StringUtils.checkAllIndexLast(bean.getSkillTxt(),"】");
        SpannableString spannableString = new SpannableString(titllText);
        for(int j = 0;j<allIndex1.size()&&j<allIndex2.size();j++){
            try{
                int start = allIndex1.get(j) - (j*2);
                int end = allIndex2.get(j)-((j+1)*2);
                if(start>=0 &&end>=1){
                    // Uses a fixed colour literal instead of the skin colour, so tip highlights do
                    // not follow the skin.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ee0808")), start
                            , end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new RelativeSizeSpan((float) 1.0), start
                            , end,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            }catch (Exception e){
                e.printStackTrace();
                if(skill_content !=null){
                    skill_content.setText(titllText);
                }
            }
        }
        if(skill_content !=null){
            skill_content.setText(spannableString);
        }
    }

    /**
     * 获取技巧关联题目
     */
    private void getSkillGroup(){
        // A fresh UUID goes out as _r, and sign is the upper-case MD5 of that UUID joined with a
        // fixed suffix, so every request carries a new signature.
        String uuid = UUID.randomUUID().toString();
        GetRequest<BaseResult<List<Integer>>> request = OkGo.get("https://learner-app.example/scloud/k14service/question/skillGroup");
        request.params("_r",uuid, new boolean[0]);
        request.params("sign", MD5Util.MD5Encode(uuid+"YOUR_SIGN_SALT").toUpperCase(), new boolean[0]);
        request.params("question",bean.getId(), new boolean[0]);
        // Sends the local question bank's highest version so the server answers in terms of that
        // bank version.
        request.params("questionVersion",StudentDataBaseHelper.getInstance().getMaxVersion().getVersionName(), new boolean[0]);
        request.params("source","app", new boolean[0]);
        request.params("platform","android", new boolean[0]);
        request.params("questionBank",Config.questionBank, new boolean[0]);
        // carType is sent with the same value as questionBank.
        request.params("carType",Config.questionBank, new boolean[0]);
        request.headers("Accept","application/json");
        request.execute(new JsonCallBack<BaseResult<List<Integer>>>() {
            @Override
            public void onSuccess(Response<BaseResult<List<Integer>>> response) {
                // A null button means clearViews has already run because the view was destroyed,
                // so the response is dropped.
                if(relateSkill ==null){
                    return;
                }
                // Re-enables the button that the click handler disabled before starting this
                // request.
                relateSkill.setEnabled(true);
                List<Integer> idList = response.body().getResult();
                if(idList!=null&&idList.size()>0){
                    // Joins the ids with commas and no trailing comma, e.g. [12, 40] becomes
                    // "12,40".
                    StringBuilder ids = new StringBuilder();
                    for(int i =0;i<idList.size();i++){
                        if(i !=idList.size()-1){
                            ids.append(idList.get(i));
                            ids.append(",");
                        }else {
                            ids.append(idList.get(i));
                        }
                    }

                    // The related questions open in the answering activity, which receives a
                    // ready-made query together with the subject; isShowRelateSkill is false.
                    Intent intent = new Intent(getActivity(), K1DatiActivity.class);
                    intent.putExtra("subject", subject);
                    intent.putExtra("isShowRelateSkill",false);
                    // The first placeholder is replaced with the question bank and the second with
                    // the id list, producing e.g. "questionBank = 1 and id in (12,40)".
                    intent.putExtra("sql",("select " +
                            " id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,"
                            +"skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from " +
                            "`" +
                            "um_k1_question" +
                            "` " +
                            "where " +
                            "questionBank = ? " +
                            "and " +
                            "id in (?) order by id").replaceFirst("\\?",String.valueOf(Config.questionBank)).replaceFirst("\\?",ids.toString()));
                    startActivity(intent);

                    // Stops tip audio and releases this page's video before the new activity
                    // covers it.
                    pause();
                }else {
                    ErrorHandler.showError("未找到同类型技巧题目");
                }
            }

            // On failure the button is re-enabled so the user can retry, after checking that the
            // view still exists.
            @Override
            public void onError(Response<BaseResult<List<Integer>>> response) {
                super.onError(response);
                ErrorHandler.showError("获取图标技巧失败，请稍后重试");
                if(relateSkill !=null){
                    relateSkill.setEnabled(true);
                }
            }
        });
    }

    /**
     * 加载题目图片
     */
    private void loadImg() {

        //图片
        if(bean.getImg() !=null && !bean.getImg().equals("")){

            // An image URL ending in .mp4 is treated as a clip: the still image is hidden and a
            // VideoView is added to videoPanel.
            if(bean.getImg().endsWith(".mp4")){
                //视频
                image.setVisibility(View.GONE);

                // Looping autoplay starts once the player is prepared, which happens
                // asynchronously after setVideoURI.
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

            }else{
                image.setVisibility(View.VISIBLE);

                // Other image URLs go into the image view through Glide with a default
                // placeholder.
                GlideImageLoader.loadImageWithDefaultHolder(this,bean.getImg(),image);

            }

        }else {
            image.setVisibility(View.GONE);
        }

    }

    /**
     * 给题目中【】内的内容着色
     */
    protected void showTitleForegroundColor() {

        // The plain title is computed now, but the spans are built in the pre-draw callback
        // because tagPanel's width is 0 until layout.
        if(bean!=null){
            String titllText = bean.getQuestion().replaceAll("【","").replaceAll("】","");
            //获取被替换词语所有下标
            List<Integer> allIndex_1 = StringUtils.checkAllIndexFirst(bean.getQuestion(),"【");
            List<Integer> allIndex_2 = StringUtils.checkAllIndexLast(bean.getQuestion(),"】");
            // The listener stays registered and returns true, so it rebuilds and sets the title on
            // each draw pass while tagPanel and tiTitle are non-null.
            tagPanel.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if(tagPanel!=null && tiTitle!=null){
                        // The tag strip's measured width sets the first-line indent;
                        // LeadingMarginSpan.Standard(width, 0) indents only the first line so the
                        // title starts past the tags and later lines start at the left edge.
                        int width = tagPanel.getWidth();
                        SpannableString spannableString = new SpannableString(titllText);
                        LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(width,0);
                        spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // Highlight spans use the same pair arithmetic as the option text; a
                        // failing span falls back to the plain title.
                        for(int j = 0;j<allIndex_1.size()&&j<allIndex_2.size();j++){
                            try{
                                int start = allIndex_1.get(j) - (j*2);
                                int end = allIndex_2.get(j)-((j+1)*2);
                                if(start>=0 &&end>=1){
                                    spannableString.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.brush_right_color)), start
                                            , end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(new RelativeSizeSpan((float) 1.0), start
                                            , end,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                                if(tiTitle !=null){
                                    tiTitle.setText(titllText);
                                }
                            }
                        }
                        if(tiTitle !=null){
                            tiTitle.setText(spannableString);
                        }
                    }
                    return true;
                }
            });
        }

    }

    /**
     * Converts dp to pixels with rounding, e.g. density 1.5 and 3 dp gives 4.5 + 0.5 = 5.
     */
    private int dipdip2px(Context context, double d) {
        return (int) ((context.getResources().getDisplayMetrics().density * d) + 0.5);
    }

    /**
     * Handles the three views wired to this fragment: audio icon, question image and inline video
     * panel.
     */
    @Override
    public void onClick(View v) {
        // Audio taps require login and subject VIP; for VIP users they toggle between pauseSkill
        // and startSkill, and startSkill is also used when no player exists yet.
        if(v.getId()==R.id.audio_play_icon){
            if(MyApplication.getMyApp().getUser_2().getUserId() ==-1){
                //未登录
                ErrorHandler.showError("请先登录");
                Intent intent = new Intent(getContext(), WelcomeLoginActivity.class);
                startActivity(intent);
                return;
            }
            if(!MyApplication.getMyApp().getUser_2().isSubjectVip(Config.brushSubject)){

                buyVip();
            }else {
                if(mediaPlayer!=null){
                    if(mediaPlayer.isPlaying()){
                        pauseSkill();
                    }else {
                        startSkill();
                    }
                }else {
                    startSkill();
                }
            }
        }else if (v.getId()==R.id.image){
            // Still images open full screen; the .mp4 check prevents the hidden image view from
            // opening a clip as a picture.
            if(bean.getImg()!=null && !bean.getImg().equals("")){
                if(!bean.getImg().endsWith(".mp4")){
                    Intent intent = new Intent(getContext(), CheckBigPicActivity.class);
                    intent.putExtra("url",bean.getImg());
                    startActivity(intent);
                }
            }
        }else if (v.getId()==R.id.videoPanel){
            // The video panel opens the clip full screen only when it is visible and the image URL
            // is an .mp4.
            if(videoPanel.getVisibility()==View.VISIBLE){
                if(bean.getImg()!=null && !bean.getImg().equals("") && bean.getImg().endsWith(".mp4")){
                    Intent intent = new Intent(getContext(), CheckBigVideoActivity.class);
                    intent.putExtra("url",bean.getImg());
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * Does nothing without a host activity or when the user is already a subject VIP, so callers
     * can invoke it after only a login check.
     */
    private void buyVip(){
        if(getActivity()==null){
            return;
        }
        if(!MyApplication.getMyApp().getUser_2().isSubjectVip(Config.brushSubject)){
            //购买VIP
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("title","科一科四VIP");
            try {
                // The user's token is URL-encoded as UTF-8; that charset is always available on
                // Java, so the catch is not expected to run.
                intent.putExtra("url","https://learner-app.example/scloudweb/#/pay" + "?token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            startActivity(intent);
        }
    }

    /**
     * Pauses the tip video first so only one plays. The first call builds the player and plays
     * once asynchronous preparation completes, while later calls resume a paused player.
     */
    public void startSkill(){
        if(videoPlayerStandard !=null){
            videoPlayerStandard.pause();
        }
        try{
            if(mediaPlayer == null){
                mediaPlayer = new FmlPlayer();
                // The audio URL is derived from the question's subject, the configured speaker and
                // the skill audio name.
                String skillAudioAdd = URLConfig.getSkillAudioAdd(bean.getSubject(),Config.speaker,bean.getSkillAudio());
                mediaPlayer.setNetFile(skillAudioAdd);

                mediaPlayer.setOnPreparedListener(new PlayerListener.OnPreparedListener() {
                    @Override
                    public void OnPrepared(FmlPlayer player) {
                        player.play();
                    }
                });
                // On any playback error the player is torn down and nulled, so the next tap
                // creates a fresh one instead of reusing a broken instance.
                mediaPlayer.setOnErrorListener(new PlayerListener.OnErrorListener() {
                    @Override
                    public void onError(FmlPlayer player, int errorCode) {
                        try{
                            mediaPlayer.pause();
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.release();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        mediaPlayer = null;
                    }
                });
                // Preparation is asynchronous; playback starts only in the OnPrepared callback
                // above.
                mediaPlayer.prepareAsync();

            }else {
                // An existing player is resumed only when it is not already playing.
                if(!mediaPlayer.isPlaying()){
                    mediaPlayer.play();
                }
            }

        }catch (IOException e){
            e.printStackTrace();
        }

    }

    /**
     * Pauses only the tip audio and keeps the player for later resumption; called when the tip
     * video starts.
     */
    public void pauseSkill(){
        if(mediaPlayer !=null){
            try{
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses the tip audio and fully releases the tip video; used after launching the
     * related-question activity.
     */
    public void pause(){
        if(mediaPlayer !=null){
            try{
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        try{
            if(videoPlayerStandard !=null){
                videoPlayerStandard.release();
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tears down in order: the audio player is reset and released, then the tip video is
        // released and the inline VideoView stopped, and finally every view reference is dropped.
        if(mediaPlayer !=null){
            try{
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        try{
            if(videoPlayerStandard !=null){
                videoPlayerStandard.release();
            }
        }catch (Exception e){

        }
        // The inline clip exists only for .mp4 images; its views are removed from videoPanel so it
        // cannot keep playing while detached.
        if(videoView !=null){
            videoView.suspend();
            videoView.stopPlayback();
            videoView.setOnPreparedListener(null);
            videoPanel.removeAllViews();
        }
        clearViews();
        // Only requests garbage collection; the runtime may ignore it.
        System.gc();
    }

    /**
     * Clears listeners and nulls every view field so the fragment does not keep the destroyed view
     * tree alive; vodDataBean and bean are nulled too, which is why onCreateView reloads the
     * arguments.
     */
    private void clearViews(){
        tiPanel = null;
        tag1 = null;
        tag2 = null;
        tagPanel = null;
        tiTitle = null;
        if(image !=null){
            image.setImageDrawable(null);
            image.setOnClickListener(null);
        }
        image = null;
        if(videoPanel !=null){
            videoPanel.setOnClickListener(null);
        }
        videoPanel = null;
        videoView = null;
        if(optItemPanel !=null){
            optItemPanel.removeAllViews();
        }
        optItemPanel = null;
        title_desc_panel = null;
        desc_title = null;
        if(see_skill1 !=null){
            see_skill1.setOnClickListener(null);
        }
        see_skill1 = null;
        desc_content = null;
        exam_title = null;
        if(exam_type_panel!=null){
            exam_type_panel.onDestroy();
            exam_type_panel = null;
        }
        if(examTypeAdapter !=null){
            examTypeAdapter.clearList();
            examTypeAdapter =null;
        }
        exam_difficult = null;
        exam_rating = null;
        brush_video_panel = null;
        if(relateSkill !=null){
            relateSkill.setOnClickListener(null);
        }
        relateSkill = null;
        skill_panel = null;
        skill_title = null;
        if(audio_play_icon !=null){
            audio_play_icon.setOnClickListener(null);
        }
        audio_play_icon = null;
        skill_content = null;
        if(see_skill !=null){
            see_skill.setOnClickListener(null);
        }
        see_skill = null;
        // Normally already null here because onDestroyView nulls it; this covers the case where
        // that earlier release threw before the assignment.
        if(mediaPlayer !=null){
            mediaPlayer.release();
        }
        videoPlayerStandard = null;
        mediaPlayer =null;
        bean =null;
        layoutInflater = null;
        vodDataBean = null;
        verticalScrollView = null;
        addPanel = null;
        // The web view exists only on ad and score pages and is closed here.
        if(brushWebView != null){
            brushWebView.close();
        }
    }

    /**
     * Adds nothing to the base behaviour; all cleanup happens in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
