/*
 * Requests Android runtime permissions for one Activity and runs a caller's callback once they are
 * held. Most request methods first show a ShowPermissionDialog explaining the need when the
 * permission is missing, then hand off to checkRun. checkRun stores the callback and permission
 * list in fields, then either runs the callback at once or asks the system. The host Activity must
 * forward its permission result to onRequestPermissionsResult, which closes the explaining dialog
 * and calls onNext or onFail. After a refusal, showSingleRationale reads the same stored
 * permissions to offer a retry or a jump to the app's system settings page.
 */
package com.evbelor.student.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.evbelor.student.R;
import com.evbelor.student.config.Config;
import com.evbelor.student.dialog.ShowPermissionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用权限请求工具类
 */
public class XPermissionUtil {
    /**
     * Request code passed to requestPermissions in checkRun; onRequestPermissionsResult ignores
     * results carrying any other code, so the two uses must stay equal.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 0;
    /**
     * Request code for startActivityForResult when opening the app details settings screen, so the
     * host's onActivityResult can tell the return from settings apart from other results.
     */
    public static final int APPLICATION_DETAILS_SETTINGS_RESULT = 20;

    /**
     * Permissions from the most recent checkRun; showSingleRationale and getPermissionString read
     * it, so their text and retry always reflect the last request made.
     */
    private String[] permissions;

    /**
     * Callback from the most recent checkRun; starting a second request before the first result
     * arrives replaces it, so only the latest callback hears the result.
     */
    private OnNext onNext;
    /**
     * Chooses between the permissionAppTips and permissionTips message resources when the
     * rationale dialog is built.
     */
    private boolean isRejectionPrompt = false;
    private boolean showRationaleDialog = true;
    private Activity activity;

    public XPermissionUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Factory with the same effect as the constructor, for chained calls.
     */
    public static XPermissionUtil build(Activity context) {
        return new XPermissionUtil(context);
    }

    /**
     * 判断是否有权限
     *
     * @param context
     * @param permissions
     */
    public static boolean hasSelfPermissions(Activity context, String... permissions) {
        // Pure check: stores no state, shows nothing and never starts a request.
        return PermissionUtils.hasSelfPermissions(context, permissions);
    }

    /**
     * 检查是否拥有权限，如果没有则请求，有则执行任务
     *
     * @param onNext
     * @param permissions
     */
    private void checkRun(OnNext onNext, String... permissions) {
        // Both fields are stored before branching, so the immediate path and the later
        // onRequestPermissionsResult path use the same callback and list. When the permissions are
        // already held the callback runs synchronously inside this call and no system prompt or
        // result follows; otherwise the system request is sent with PERMISSIONS_REQUEST_CODE.
        this.onNext = onNext;
        this.permissions = permissions;
        //检查是否拥有权限
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            //如果有则执行任务
            if (onNext != null) {
                onNext.onNext();
            }
        } else {
            //如果没有则请求权限
            ActivityCompat.requestPermissions(activity, permissions, PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * 筛选出尚未申请过的权限，没有则返回 null
     *
     * @param permissions
     */
    public static String[] isPermissionRequested(String[] permissions) {
        // Collects the permissions that Config does not report as already requested; the capacity
        // of 3 is only a sizing hint.
        List<String> needRequestPermissonList = new ArrayList<>(3);
        if (permissions != null && permissions.length > 0) {
            for (String permsiion : permissions) {
                //判断是否被申请过
                if (!Config.isPermissionRequested(permsiion)) {
                    needRequestPermissonList.add(permsiion);
                }
            }
        }
        // Returns null rather than an empty array when nothing is pending, including for null or
        // empty input, so callers must null-check. Example: with CAMERA recorded, [CAMERA,
        // RECORD_AUDIO] yields [RECORD_AUDIO].
        if (needRequestPermissonList.size() > 0) {
            String[] temp = new String[needRequestPermissonList.size()];
            for (int i = 0; i < needRequestPermissonList.size(); i++) {
                temp[i] = needRequestPermissonList.get(i);
            }
            return temp;
        }
        return null;
    }

    /**
     * Guard against stacking rationale dialogs: set just before showing and cleared by the
     * positive button.
     */
    boolean isShowDialog = false;
    /**
     * Explaining dialog created by the latest request method; onRequestPermissionsResult dismisses
     * it.
     */
    ShowPermissionDialog dialog = null;

    /**
     * 拒绝权限后弹出再次申请权限的提示框
     */
    void showSingleRationale(OnNext onNext) {
        // A second call while a rationale dialog is marked as showing returns silently.
        if (isShowDialog) {
            return;
        }
        //如果权限为空
        if (permissions == null || permissions.length <= 0) {
            // Relies on permissions left by a prior checkRun; without one there is nothing to
            // name, so no dialog is built.
            return;
        }
        // The message fills its placeholder with the readable names from getPermissionString;
        // setCancelable(false) forces the user to pick one of the two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.permissionApplication)
                .setCancelable(false)
                .setMessage(activity.getString(isRejectionPrompt ? R.string.permissionAppTips : R.string.permissionTips, getPermissionString(activity)))
                //关闭弹窗
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The optional external listener runs before the callback's onFail.
                        if (negativeButtonOnClickListener != null) {
                            negativeButtonOnClickListener.onClick(dialog, which);
                        }
                        if (onNext != null) {
                            onNext.onFail();
                        }
                    }
                })
                //申请权限
                .setPositiveButton(R.string.goSetting, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared first so a later refusal can show the rationale dialog again.
                        isShowDialog = false;
                        //判断是否需要解释权限
                        if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
                            //重新申请权限
                            checkRun(onNext, permissions);
                        } else {//不再提示时跳转系统设置
                            // Reached when the helper reports no rationale should be shown,
                            // meaning the system will not prompt again, so only the settings
                            // screen can grant the permission.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package: URI points the details screen at this app.
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            activity.startActivityForResult(intent, APPLICATION_DETAILS_SETTINGS_RESULT);
                        }
                    }
                });
        // Set before show so any call arriving while the dialog is up hits the guard.
        isShowDialog = true;
        builder.show();
    }

    private String getPermissionString(Context context) {
        // Used as a set of names already appended, so permissions that share a name appear once.
        HashMap<String, String> map = new HashMap<>();
        String str = "";
        if (permissions == null) {
            return str;
        }
        //未识别的权限沿用上一个权限名称
        String key = "";
        // A permission that matches no case keeps the key from the previous iteration, so the map
        // check finds it and nothing new is appended.
        for (int i = 0; i < permissions.length; i++) {
            String s = permissions[i];
            //权限对比
            switch (s) {
                case Manifest.permission.CALL_PHONE:
                    key = context.getString(R.string.permission_CallPhone);
                    break;
                case Manifest.permission.READ_CONTACTS:
                    key = context.getString(R.string.permission_ReadContacts);
                    break;
                case Manifest.permission.WRITE_CONTACTS:
                    key = context.getString(R.string.permission_WriteContacts);
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE://存储
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    key = context.getString(R.string.permission_Storage);
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION://定位
                    key = context.getString(R.string.permission_Location);
                    break;
                case Manifest.permission.CAMERA:
                    key = context.getString(R.string.permission_Camera);
                    break;
                case Manifest.permission.SEND_SMS:
                    key = context.getString(R.string.permission_SendSMS);
                    break;
                case Manifest.permission.READ_SMS:
                    key = context.getString(R.string.permission_ReadSMS);
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    key = context.getString(R.string.permission_Microphone);
                    break;
            }
            //集合保证每个key的唯一
            if (map.get(key) == null) {
                // Only first occurrences of a name reach the string; for [ACCESS_FINE_LOCATION,
                // ACCESS_COARSE_LOCATION] the second maps to the same Location name and is
                // skipped.
                map.put(key, key);
                //多个权限最后一个要加上"和"
                if (permissions.length > 1 && i == permissions.length - 1) {
                    // The last index of a multi-permission list is joined with the and resource
                    // instead of the separator; for [CAMERA, RECORD_AUDIO] this builds
                    // separator+Camera, then and+Microphone. If the last name was already seen, no
                    // and appears.
                    str += context.getString(R.string.and) + key;
                } else {
                    str += "、" + key;
                }
            }
        }
        // Drops the leading one-character separator. Index 0 is never the last index when there
        // are two or more permissions, so the first piece always starts with that separator:
        // "、Location" becomes "Location".
        return !TextUtils.isEmpty(str) ? str.substring(1, str.length()) : str;
    }

    /**
     * 提供拨打电话业务调用
     */
    public void callPhone(final String phoneNum) {
        // The explaining dialog appears only when the permission is not held and stays up while
        // the system prompt shows, until onRequestPermissionsResult dismisses it.
        if (!PermissionUtils.hasSelfPermissions(activity, Manifest.permission.CALL_PHONE)) {
            dialog = new ShowPermissionDialog(activity, R.style.dialog);
            dialog.setTitleText("请允许示例驾考使用\"通话\"权限");
            dialog.setNotifyText("我们将获取设备通话功能，用于声音验证");
            dialog.show();
        }
        checkRun(new OnNext() {
            @Override
            public void onNext() {
                // ACTION_CALL places the call directly, which needs CALL_PHONE, so it only runs
                // from onNext after the permission is held.
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + phoneNum);
                intent.setData(data);
                activity.startActivity(intent);
            }

            @Override
            public void onFail() {

            }
        }, Manifest.permission.CALL_PHONE);
    }

    /**
     * 读取联系人
     */
    public void readContacts(OnNext onNext) {
        if (!PermissionUtils.hasSelfPermissions(activity, Manifest.permission.READ_CONTACTS)) {
            dialog = new ShowPermissionDialog(activity, R.style.dialog);
            dialog.setTitleText("请允许示例驾考使用\"联系人\"权限");
            dialog.setNotifyText("我们将获取设备上的联系人信息，用于快速超找您的好友");
            dialog.show();
        }
        // The callback runs now if the permission is held, otherwise after the forwarded result.
        checkRun(onNext, Manifest.permission.READ_CONTACTS);
    }

    /**
     * 写入联系人
     */
    public void writeContacts(OnNext onNext) {
        if (!PermissionUtils.hasSelfPermissions(activity, Manifest.permission.WRITE_CONTACTS)) {
            dialog = new ShowPermissionDialog(activity, R.style.dialog);
            dialog.setTitleText("请允许示例驾考使用\"联系人\"权限");
            dialog.setNotifyText("我们将获取设备上的联系人信息，用于快速超找您的好友");
            dialog.show();
        }
        checkRun(onNext, Manifest.permission.WRITE_CONTACTS);
    }

    /**
     * 相册访问
     */
    public void media(OnNext onNext) {
        if (!PermissionUtils.hasSelfPermissions(activity, Manifest.permission.READ_MEDIA_IMAGES)) {
            dialog = new ShowPermissionDialog(activity, R.style.dialog);
            dialog.setTitleText("请允许示例驾考访问设备上的\"照片,媒体内容和文件\"权限");
            dialog.setNotifyText("我们将访问设备上的\"照片,媒体内容和文件\"，仅用于用户上传图片");
            dialog.show();
        }
        checkRun(onNext, Manifest.permission.READ_MEDIA_IMAGES);
    }

    /**
     * 相册允许部分读取
     */
    public void readMediaVisual(OnNext onNext) {
        if (!PermissionUtils.hasSelfPermissions(activity, Manifest.permission.READ_MEDIA_IMAGES)) {
            dialog = new ShowPermissionDialog(activity, R.style.dialog);
            dialog.setTitleText("请允许示例驾考访问设备上的\"照片,媒体内容和文件\"权限");
            dialog.setNotifyText("我们将访问设备上的\"照片,媒体内容和文件\"，仅用于用户上传图片");
            dialog.show();
        }
        checkRun(onNext, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
    }

    /**
     * 相机权限
     */
    public void camera(OnNext onNext) {
        if (!PermissionUtils.hasSelfPermissions(activity, Manifest.permission.CAMERA)) {
            dialog = new ShowPermissionDialog(activity, R.style.dialog);
            dialog.setTitleText("请允许示例驾考使用\"照相机\"权限");
            dialog.setNotifyText("我们将获取你的照相机进行拍照，仅用于用户上传图片");
            dialog.show();
        }
        checkRun(onNext, Manifest.permission.CAMERA);
    }

    /**
     * 录音权限
     */
    public void recordAudio(OnNext onNext) {
        if (!PermissionUtils.hasSelfPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
            dialog = new ShowPermissionDialog(activity, R.style.dialog);
            dialog.setTitleText("请允许示例驾考使用\"录音\"权限");
            dialog.setNotifyText("我们将使用使用手机录音功能，用于录制语音");
            dialog.show();
        }
        checkRun(onNext, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 定位权限
     */
    public void locatton(OnNext onNext) {
        // The explaining dialog appears when the helper reports the pair of location permissions
        // as not held.
        if (!PermissionUtils.hasSelfPermissions(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            dialog = new ShowPermissionDialog(activity, R.style.dialog);
            dialog.setTitleText("请允许示例驾考使用\"位置\"权限");
            dialog.setNotifyText("我们将获取你的位置信息，用于定位您所在的城市，以便能给您提供个性化的数据服务");
            dialog.show();
        }
        // Both location permissions are requested together; onNext runs only if verifyPermissions
        // accepts all of the returned grant results.
        checkRun(onNext, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 写入存储权限
     */
    public void storage(OnNext onNext) {
        if (!PermissionUtils.hasSelfPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            dialog = new ShowPermissionDialog(activity, R.style.dialog);
            dialog.setTitleText("请允许示例驾考使用\"存储\"权限");
            dialog.setNotifyText("我们将使用读取设备存储权限，用于保存应用使用过程中所产生的数据，以便后续使用能再次查看");
            dialog.show();
        }
        checkRun(onNext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 读取存储权限
     */
    public void readstorage(OnNext onNext) {
        if (!PermissionUtils.hasSelfPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            dialog = new ShowPermissionDialog(activity, R.style.dialog);
            dialog.setTitleText("请允许示例驾考使用\"读取存储\"权限");
            dialog.setNotifyText("我们将使用读取设备存储权限，用于保存应用使用过程中所产生的数据，以便后续使用能再次查看");
            dialog.show();
        }
        checkRun(onNext, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 发送短信
     */
    public void sendSMS(OnNext onNext) {
        if (!PermissionUtils.hasSelfPermissions(activity, Manifest.permission.SEND_SMS)) {
            dialog = new ShowPermissionDialog(activity, R.style.dialog);
            dialog.setTitleText("请允许示例驾考使用\"发送短信\"权限");
            dialog.setNotifyText("我们将使用使用手机短信发送功能，用于发送验证码对身份进行验证");
            dialog.show();
        }
        checkRun(onNext, Manifest.permission.SEND_SMS);
    }

    /**
     * 读取短信
     */
    public void readSMS(OnNext onNext) {
        if (!PermissionUtils.hasSelfPermissions(activity, Manifest.permission.READ_SMS)) {
            dialog = new ShowPermissionDialog(activity, R.style.dialog);
            dialog.setTitleText("请允许示例驾考使用\"读取短信\"权限");
            dialog.setNotifyText("我们将使用读取手机手机短信，用于快速获取短信验证码");
            dialog.show();
        }
        checkRun(onNext, Manifest.permission.READ_SMS);
    }

    /**
     * 读取电话状态
     */
    public void readPhoneState(OnNext onNext) {
        if (!PermissionUtils.hasSelfPermissions(activity, Manifest.permission.READ_PHONE_STATE)) {
            dialog = new ShowPermissionDialog(activity, R.style.dialog);
            dialog.setTitleText("请允许示例驾考使用\"电话\"权限");
            dialog.setNotifyText("我们将使用电话权限，仅用于获取手机号，以便使用手机号码进行登录");
            dialog.show();
        }
        checkRun(onNext, Manifest.permission.READ_PHONE_STATE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        // Results with other request codes are ignored, so the host can forward every permission
        // result here.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // Dismisses whichever explaining dialog was created last, whether or not the grant
            // succeeded.
            if (dialog != null) {
                dialog.dismiss();
            }
            //授权成功
            if (PermissionUtils.verifyPermissions(grantResults)) {
                if (onNext != null) {
                    onNext.onNext();
                }
            } else {//授权失败
                if (onNext != null) {
                    onNext.onFail();
                }
            }
        }
    }

    /**
     * Affects only rationale dialogs built after this call.
     */
    public void setRejectionPrompt(boolean rejectionPrompt) {
        isRejectionPrompt = rejectionPrompt;
    }

    /**
     * Optional; the rationale dialog's Cancel button invokes it before calling onFail.
     */
    private DialogInterface.OnClickListener negativeButtonOnClickListener;

    public void setNegativeButtonOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.negativeButtonOnClickListener = onClickListener;
    }

    /**
     * Callback contract: onNext when the permissions are held or granted, onFail on a refused
     * grant or on Cancel in the rationale dialog.
     */
    public interface OnNext {
        void onNext();

        void onFail();
    }
}
