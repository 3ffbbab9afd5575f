/*
 * Runs first-launch setup on a background thread and then moves on to the next screen. InitThread
 * calls initWorkSpace, which initialises the SDK and work directories, copies skin files, installs
 * or opens the database, copies images and adjusts user data, then posts message 10 to the
 * main-thread handler. On the first boot, message 10 opens SelectCityActivity; otherwise it
 * schedules message 100, which starts MainActivity and finishes this screen. A city chosen on the
 * first boot comes back through onActivityResult with request code 1000.
 */
package com.evbelor.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.um.pub.thread.MyThread;
import com.evbelor.student.R;
import com.evbelor.student.activity.homepage.SelectCityActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.util.AssetUtil;
import com.evbelor.student.util.CacheUtil;
import com.evbelor.student.util.NeedCopySkin;
import com.evbelor.student.util.NeedInstallDatabase;
import com.evbelor.student.util.PathHelper;

import java.io.File;

public class BootActivity extends BaseActivity {
    // 提示面板
    RelativeLayout notifyPanel;
    // 点击安装按钮
    Button clickInstall;
    // 进度条面板
    LinearLayout progressPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_boot );

        notifyPanel = (RelativeLayout) findViewById( R.id.notifyPanel );
        clickInstall = (Button) findViewById( R.id.clickInstall );
        progressPanel = (LinearLayout) findViewById( R.id.progressPanel );
        // The file and database work runs off the main thread, and the handler brings control back
        // to the UI thread.
        InitThread initThread = new InitThread();
        initThread.setName( "初始化线程" );
        initThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The handler is created in a field initializer on the main thread, so it runs on the main
     * looper even though message 10 is sent from InitThread.
     */
    Handler handler = new Handler( new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The init thread may post message 10 after onDestroy has cleared the queue.
            if (isDestroyed()) {
                return true;
            }
            switch (msg.what) {
                case 10:
                    // 检测是否第一次启动
                    if (Config.firstBoot) {
                        // The flag is saved before SelectCityActivity opens, so a later launch
                        // skips city selection even if the user leaves it without choosing.
                        Config.firstBoot = false;
                        Config.setConfig( "firstBoot", Config.firstBoot );
                        Intent intent = new Intent( BootActivity.this,
                                SelectCityActivity.class );
                        startActivityForResult( intent, 1000 );
                    } else {
                        onLoadingFinished();
                    }
                    break;
                case 100:
                    Intent intent = new Intent( BootActivity.this, MainActivity.class );
                    startActivity( intent );
                    finish();
                    break;
                default:
                    break;
            }
            return true;
        }
    } );

    /**
     * 初始化工作空间
     */
    private void initWorkSpace() {
        // 初始化SDK
        MyApplication.getMyApp().initSdk();

        // 初始化文件路径助手
        PathHelper.initWorkDir();

        String skinFilePath = PathHelper.getSkinDir() + "/Black.skin";
        // The whole skin asset directory is copied when Black.skin is missing or NeedCopySkin
        // reports an update, and this copy runs before initSkinLoader below.
        if (!new File( skinFilePath ).exists() || NeedCopySkin.isNeedInstallDatabase( this )) {
            // 皮肤文件不存在或需要更新时复制
            AssetUtil.copyAssetsDirToLocationAlways( getApplicationContext(),
                    "skin", PathHelper.getSkinDir() );
        }
        // 初始化皮肤
        MyApplication.getMyApp().initSkinLoader();

        // 初始化数据库，不存在或需要安装新版本时从assets安装
        File dbFile = new File( PathHelper.getDataBasePath() );
        // 依据版本号记录是否已安装
        String dbKey = NeedInstallDatabase.readAssetDatabaseVersion( this );
        // Copying is skipped only when the database file exists and either no newer asset version
        // is needed or this version's key is already marked installed; a missing file therefore
        // always leads to a fresh copy.
        if (dbFile.exists() && (!NeedInstallDatabase.isNeedInstallDatabase( this ) ||
                CacheUtil.getInstance( this ).getBoolean( dbKey, false ))) {
            // 数据库已经存在并且不需要安装新的数据库
            StudentDataBaseHelper.getInstance().initDataBase();
        } else {
            // 将新的版本号缓存起来
            CacheUtil.getInstance( this ).put( dbKey, true );
            AssetUtil.copyAssetsDirToLocation( getApplicationContext(),
                    "database", PathHelper.getRootDir() );
            StudentDataBaseHelper.getInstance().initDataBase();
            // initDataBase opens the copied file before installNewDataBase runs on it.
            StudentDataBaseHelper.getInstance().installNewDataBase();
        }


        // 初始化图片单独的文件夹页复制
        AssetUtil.copyAssetsDirToLocationIfNotExists( getApplicationContext(),
                "imgs", PathHelper.getImagePathDir() );

        // 调整用户的科目数据
        adjustUserData();
        // Message 10 is sent last, so the next screen opens only after all of the setup above is
        // complete.
        handler.sendEmptyMessage( 10 );
    }

    /**
     * 调整用户数据，对用户的存在数据进行调整
     */
    private void adjustUserData() {
        StudentDataBaseHelper.getInstance().adjustUserDataSubject();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        if (requestCode == 1000) {
            // Any other result, such as backing out of city selection, leaves the boot screen open
            // and does not continue.
            if (resultCode == RESULT_OK) {
                onLoadingFinished();
            }
        }
    }

    /**
     * 等待完成所有的加载动作，进行下一步操作
     */
    private void onLoadingFinished() {
        // After a 50 ms delay, message 100 on the handler starts MainActivity.
        handler.sendEmptyMessageDelayed( 100, 50 );
    }

    class InitThread extends MyThread {
        @Override
        public void run() {
            initWorkSpace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages 10 and 100; handleMessage ignores a message 10 posted later, so no
        // screen is started after this activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages( null );
        }
    }
}
