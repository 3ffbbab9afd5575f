/*
 * Hosts BindPhoneFragment in R.id.contentPanel and passes along an optional "message" extra from
 * the starting Intent.
 */
package com.evbelor.student.activity.login;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.login.BindPhoneFragment;

public class BindPhoneActivity extends BaseActivity {

    BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message reaches the fragment before the transaction commits; WelcomeLoginActivity
        // fills it from the server's reply when netauth answers with code 12.
        if(getIntent().hasExtra("message")) {
            String message = getIntent().getStringExtra("message");
            bindPhoneFragment.setMessage(message);
        }
        setContentView(R.layout.activity_bind_phone);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.contentPanel, bindPhoneFragment);
        ft.commit();

    }

    @Override
    public void onReceiveEvent(EventMessage<?> event) {

    }
}
