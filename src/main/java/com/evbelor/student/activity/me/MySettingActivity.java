/*
 * Settings screen that shows the session token with a copy action and switches between the default
 * theme and an external Black.skin theme through SkinManager. It also stores a sound-effect flag
 * through Config and offers log out, log in, account log-off, cache clearing and agreement
 * dialogs. setStatus derives the button text and log-off panel visibility from the current user,
 * and it runs in both onCreate and onResume, so returning from the login screen refreshes them.
 * The logout button's text doubles as the logged-in state that onClick reads. isDefaultSelected
 * tracks the active theme, so the switch listener can tell a real change from a programmatic
 * revert.
 */
package com.evbelor.student.activity.me;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.um.skin.manager.listener.ILoaderListener;
import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.activity.login.WelcomeLoginActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.dialog.MyAlertDialog;
import com.evbelor.student.dialog.ProtocalDialog;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.fragment.brush.BrushQuestionController;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.PathHelper;

import java.io.File;

/**
 * The activity itself is the checked-change listener for the theme switch only; the sound switch
 * has its own anonymous listener.
 */
public class MySettingActivity  extends BaseActivity  implements  CompoundButton.OnCheckedChangeListener{

    CommTitleFragment titleFragment=new CommTitleFragment();
    Button logout;
    TextView token,copyToken;
    TextView skin_name;
    Switch switch_skin,play_sound_effect;
    RelativeLayout logOffPanel;
    View logOffDivider;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        titleFragment.setTitle("我的设置");
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.statusHeight, titleFragment);
        transaction.commit();

        logout=(Button)findViewById(R.id.logout);
        logout.setOnClickListener(this);


        token=(TextView) findViewById(R.id.token);
        copyToken=(TextView) findViewById(R.id.copyToken);
        copyToken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClipboardManager clipboardManager=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);

                if(clipboardManager !=null){

                    // Copies the trimmed token text as plain text; when the clipboard service is
                    // null, nothing is copied and no message is shown.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("Label",token.getText().toString().trim()));

                    ErrorHandler.showError("已复制");
                }
            }
        });


        skin_name=(TextView)findViewById(R.id.skin_name);
        switch_skin=(Switch)findViewById(R.id.switch_skin);

        // Checked means the default theme and unchecked means the external one; the state is set
        // before the listener is attached below, so this initial setChecked does not trigger a
        // theme change.
        isDefaultSelected = !SkinManager.getInstance().isExternalSkin();
        if(isDefaultSelected){
            skin_name.setText("浅色模式");
            switch_skin.setChecked(true);
        }
        else{
            skin_name.setText("深色模式");
            switch_skin.setChecked(false);
        }
        switch_skin.setOnCheckedChangeListener(this);

        play_sound_effect=(Switch) findViewById(R.id.play_sound_effect);
        play_sound_effect.setChecked(Config.isPlaySoundEffect);
        play_sound_effect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Updates the static flag first and then persists it under the same key, so the
                // in-memory and stored values stay in step.
                Config.isPlaySoundEffect = isChecked;
                Config.setConfig("isPlaySoundEffect",Config.isPlaySoundEffect);
            }
        });

        logOffDivider = findViewById(R.id.logOffDivider);
        logOffPanel = (RelativeLayout) findViewById(R.id.logOffPanel);
        logOffPanel.setOnClickListener(this);
        // Runs here as well as in onResume, and only after logout, logOffPanel and logOffDivider
        // are looked up, since it touches all three.
        setStatus();
    }

    /**
     * Starts true but is overwritten in onCreate from SkinManager before the listener can fire; it
     * becomes false only after an external skin loads successfully.
     */
    private boolean isDefaultSelected = true;
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if(b) {
            onDefaultSkinSet();
        }
        else{
            onBlackSkinSet();
        }
    }

    private void onDefaultSkinSet() {
        // Already on the default theme: this branch is reached when a failed dark switch re-checks
        // the switch, and it must not call restoreDefaultTheme again.
        if(isDefaultSelected){
            isDefaultSelected = true;
        }
        else{
            SkinManager.getInstance().restoreDefaultTheme();
            ErrorHandler.showError("切换成功");
            skin_name.setText("浅色模式");
            isDefaultSelected = true;
        }
    }

    private void onBlackSkinSet() {
        if(!isDefaultSelected){
            switch_skin.setChecked(false);
        }else{
            // The skin package is looked for under a fixed file name in the skin directory.
            String skinPath = PathHelper.getSkinDir() + "/Black.skin";
            File skinFile = new File(skinPath);
            if(!skinFile.exists()){
                ErrorHandler.showError("皮肤包Black.skin未准备好，请重启应用再试");
                // Re-checking the switch fires onCheckedChanged(true), which reaches
                // onDefaultSkinSet with isDefaultSelected still true, so the revert only moves the
                // switch back.
                switch_skin.setChecked(true);
            } else {
                // The outcome comes back through this listener, and isDefaultSelected stays true
                // until onSuccess runs.
                SkinManager.getInstance().load(skinFile.getAbsolutePath(),  new ILoaderListener(){

                    @Override
                    public void onStart() {
                        Log.e("SkinLoader", "startloadSkin");
                    }

                    @Override
                    public void onSuccess() {
                        Log.e("SkinLoader", "loadSkinSuccess");
                        ErrorHandler.showError("切换成功");
                        skin_name.setText("深色模式");
                        // From here on, a later check of the switch restores the default theme
                        // instead of being ignored.
                        isDefaultSelected = false;
                    }

                    @Override
                    public void onFailed() {
                        Log.e("SkinLoader", "loadSkinFail");
                        ErrorHandler.showError("切换失败");
                        // The same revert as for a missing file: isDefaultSelected is still true,
                        // so the resulting onDefaultSkinSet call changes nothing but the switch.
                        switch_skin.setChecked(true);
                    }
                });
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        setStatus();

    }


    /**
     * A userId of -1 counts as no logged-in user, so the button offers login and the log-off panel
     * and divider are hidden. The button strings written here are the ones onClick compares
     * against.
     */
    private void setStatus(){
        token.setText(MyApplication.getMyApp().getUser_2().getToken());

        if(MyApplication.getMyApp().getUser_2().getUserId() != -1  ){
            logout.setText("退出登录");
            logOffPanel.setVisibility(View.VISIBLE);
            logOffDivider.setVisibility(View.VISIBLE);
        }
        else{
            logout.setText("立即登录");
            logOffPanel.setVisibility(View.GONE);
            logOffDivider.setVisibility(View.GONE);
        }




    }

    public void onClickCacheData(View view) {
        final MyAlertDialog dialog = new MyAlertDialog(this, R.style.dialog, "清除刷题缓存","是否需要清除刷题缓存数据?");
        dialog.setConfirmStr("清除");
        dialog.setCancelStr("取消");
        dialog.setOnClickListener(new MyAlertDialog.OnClickListener() {
            @Override
            public void onClickConfirm() {
                // Reads the current brush key first, clears the stored position for that key in
                // the database, then empties the controller's in-memory results and raises its
                // clear flag.
                BrushQuestionController brushQuestionController = BrushQuestionController.getInstance();
                String key =  brushQuestionController.getBrushKey();
                StudentDataBaseHelper.getInstance().clearBrushPosition(key);
                brushQuestionController.clearResultMap();
                brushQuestionController.setClearCacheData(true);
            }

            @Override
            public void onClickCancel() {
            }
        });
        dialog.show();
    }

    public void onClickUserAgreement(View view) {
        new ProtocalDialog(this, R.style.dialog,"示例驾校学员APP用户协议",ProtocalDialog.userProtocalURl).show();
    }
    public void onClickPrivacyAgreement(View view) {
        new ProtocalDialog(this, R.style.dialog,"示例驾校平台隐私政策", ProtocalDialog.privacyProtocalURL).show();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if(view.getId() == R.id.logout){

            // Compares against the exact text setStatus writes; if one string changed without the
            // other, a logged-in user would be sent to the login screen instead of the logout
            // dialog.
            if(logout.getText().equals("退出登录")) {
                showLogoutDialog();
            }
            else {
                // The activity is not finished, so onResume calls setStatus again when the user
                // comes back from the login screen.
                startActivity(new Intent(this,WelcomeLoginActivity.class));

            }
        }
        else if  (view.getId() == R.id.logOffPanel) {
            showLogOffDialog();
        }
    }

    private void showLogoutDialog() {
        final MyAlertDialog dialog = new MyAlertDialog(this, R.style.dialog, "退出登录","是否需要退出当前登录账户?");
        dialog.setOnClickListener(new MyAlertDialog.OnClickListener(){

            @Override
            public void onClickConfirm() {
                logout();
            }

            @Override
            public void onClickCancel() {
            }
        });
        dialog.show();
    }

    /**
     * 退出登录
     */
    private void logout(){
        // setStatus runs after logOutUser, so the button and log-off panel reflect the logged-out
        // user at once.
        MyApplication.getMyApp().logOutUser();
        ErrorHandler.showError("已退出登录");
        setStatus();
    }

    private void showLogOffDialog(){
        final MyAlertDialog dialog = new MyAlertDialog(this, R.style.dialog, "注销账户","是否需要注销当前登录账户?");
        dialog.setOnClickListener(new MyAlertDialog.OnClickListener(){

            @Override
            public void onClickConfirm() {
                logOff();
            }

            @Override
            public void onClickCancel() {
            }
        });
        dialog.show();
    }

    private void logOff(){
        // The request carries only the token header and no body.
        OkGo.<BaseResult<String>>post("https://api.example/scloud/userservice/app/stu/user/logOff")
                .headers("token", MyApplication.getMyApp().getUser_2().getToken())
                .execute(new DialogJsonCallBack<BaseResult<String>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResult<String>> response) {
                        if (response != null && response.body() != null) {
                            // A code of 1 counts as success: the saved phone is cleared and
                            // persisted, the user is logged out locally, and the status is
                            // refreshed. Any other code shows the result string from the body
                            // after the failure text.
                            if(response.body().getCode() == 1){
                                Config.userPhone = "";
                                Config.setConfig("userPhone",Config.userPhone);
                                MyApplication.getMyApp().logOutUser();
                                ErrorHandler.showError("账户已注销");
                                setStatus();
                            }
                            else{
                                ErrorHandler.showError("注销账户失败:" + response.body().getResult());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BaseResult<String>> response) {
                        super.onError(response);
                        // The retry message is shown after the callback's default error handling
                        // runs.
                        ErrorHandler.showError("注销账户失败,请稍后重试");
                    }
                });
    }
}
