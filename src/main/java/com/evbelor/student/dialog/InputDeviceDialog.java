/*
 * Asks the user for a device number, checks it against the server and hands the confirmed device
 * id to OnInputDialogListener. On confirm, the typed number is reduced by 1000 and sent to a
 * device-name lookup along with the current user's token. A reply with code 1 opens a
 * MyAlertDialog showing the number and the returned plate, and only that dialog's confirm button
 * dismisses this one and calls onConfirm. Parse failures, other codes, empty bodies and request
 * errors each show a message through ErrorHandler and leave the dialog open. Cancel calls
 * onCancel, if a listener is set, and dismisses.
 */
package com.evbelor.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.evbelor.student.R;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.evbelor.student.util.ErrorHandler;

public class InputDeviceDialog extends Dialog implements View.OnClickListener {
    EditText deviceName;
    Button confirm;
    Button cancel;
    OnInputDialogListener onInputDialogListener;


    public InputDeviceDialog(Context context) {
        super(context);
    }

    public InputDeviceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected InputDeviceDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.input_device_dialog);
        Window win = this.getWindow();
        if (win != null) {
            WindowManager.LayoutParams lp = win.getAttributes();
            // The window spans the full width and is inset by 128 pixels on each side through the
            // decor view's padding, so the content does not touch the screen edges.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            win.setAttributes(lp);
            win.getDecorView().setPadding(2 * 64, 0, 2 * 64, 0);

        }
        findViews();

    }

    private void findViews() {
        deviceName = findViewById(R.id.deviceName);
        confirm = findViewById(R.id.confirm);
        cancel = findViewById(R.id.cancel);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            // Trimming means an input of only spaces counts as empty and triggers the "enter a
            // device number first" message.
            String deviceNameInPut = deviceName.getText().toString().trim();
            if (deviceNameInPut != null && !deviceNameInPut.equals("")) {
                // The number shown to the user is the device id plus 1000
                try {
                    // For example, typing "1025" gives device id 25. Non-numeric input throws
                    // NumberFormatException, which is caught below and reported as an invalid
                    // number.
                    int intNumber = Integer.parseInt(deviceNameInPut) - 1000;
                    checkDeviceId(intNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorHandler.showError("请输入正确的设备编号");
                }
            } else {
                ErrorHandler.showError("请先输入设备号");
            }
        } else if (v.getId() == R.id.cancel) {
            if (onInputDialogListener != null) {
                onInputDialogListener.onCancel();
            }
            dismiss();
        }
    }

    public void setOnInputDialogListener(OnInputDialogListener onInputDialogListener) {
        this.onInputDialogListener = onInputDialogListener;
    }

    public interface OnInputDialogListener {
        /**
         * Receives the server-side id, not the number the user typed: "25" for an input of "1025".
         */
        public void onConfirm(String deviceCode);

        public void onCancel();
    }


    private void checkDeviceId(int deviceId) {
        // The id is appended to the request path, and the logged-in user's token goes in the
        // "token" header.
        GetRequest<BaseResult<String>> getRequest = OkGo.<BaseResult<String>>get("https://school.example/scloud/schoolservice/device/deviceName/" + deviceId).headers("token", MyApplication.getMyApp().getUser_2().getToken());
        getRequest.execute(new DialogJsonCallBack<BaseResult<String>>(getContext()) {
            @Override
            public void onSuccess(Response<BaseResult<String>> response) {
                if (response.body() != null) {
                    // Only code 1 counts as success; any other code shows the server's message.
                    if (response.body().getCode() == 1) {
                        String carName = response.body().getResult();
                        // Adds 1000 back so the user sees the same number they typed, next to the
                        // plate number from the result.
                        MyAlertDialog alertDialog = new MyAlertDialog(InputDeviceDialog.this.getContext(), "设备号确认", "设备号:" + (deviceId + 1000) + "\n" + "车牌号：" + carName);
                        alertDialog.setConfirmStr("确认");
                        alertDialog.setCancelStr("取消");
                        alertDialog.setOnClickListener(new MyAlertDialog.OnClickListener() {
                            @Override
                            public void onClickConfirm() {
                                InputDeviceDialog.this.dismiss();
                                if (onInputDialogListener != null) {
                                    // The dialog is dismissed before the listener is notified, and
                                    // the listener gets the id with the 1000 offset removed.
                                    onInputDialogListener.onConfirm(deviceId + "");
                                }
                            }

                            @Override
                            public void onClickCancel() {

                            }
                        });
                        // Both flags force the user to pick confirm or cancel instead of
                        // dismissing the check by tapping outside or pressing back.
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();

                    } else {
                        ErrorHandler.showError("获取设备信息失败:" + response.body().getMessage());
                    }
                } else {
                    ErrorHandler.showError("获取设备信息失败，返回内容为空");
                }

            }

            @Override
            public void onError(Response<BaseResult<String>> response) {
                super.onError(response);
                // The generic retry message is shown after the superclass has handled the error.
                ErrorHandler.showError("获取设备信息失败，请重试");
            }
        });
    }

}
