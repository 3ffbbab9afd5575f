/*
 * Abstract fragment base that ties each instance to the default EventBus for its lifetime. It
 * subscribes in onCreate and unsubscribes in onDestroy, so the two empty main-thread handlers,
 * which subclasses override, receive normal and sticky EventMessage posts only in between.
 * Subclasses also get helpers that open a ProtocalDialog for the user or privacy agreement, and an
 * empty click handler to override.
 */
package com.evbelor.student.fragment;

import android.os.Bundle;
import android.view.View;

import com.um.skin.manager.base.IBaseFragment;
import com.evbelor.student.R;
import com.evbelor.student.dialog.ProtocalDialog;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends IBaseFragment implements View.OnClickListener {

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBusUtils.isRegister(this)) {
            EventBusUtils.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from keeping a reference to a destroyed fragment and
        // delivering events to it.
        if (EventBusUtils.isRegister(this)) {
            EventBusUtils.unregister(this);
        }
    }
    //响应EventBus消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage<?> message) {
    }

    //响应EventBus粘性消息
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveStickyEvent(EventMessage<?> message) {
    	
    }
    
    
    protected  void onClickUserProtocal() {
    	// getActivity is null once the fragment is detached, and the dialog needs that activity as
    	// its context.
    	if (getActivity() != null) {
    		new ProtocalDialog(getActivity(), R.style.dialog, "朕学车学员APP用户协议",
    				ProtocalDialog.userProtocalURl).show();
    	}
	}
    protected void onClickPrivacyProtocal() {
    	if (getActivity() != null) {
    		new ProtocalDialog(getActivity(), R.style.dialog, "朕学车平台隐私政策",
    				ProtocalDialog.privacyProtocalURL).show();				
    	}
	}

	@Override
	public void onClick(View v) {
	
	}
}
