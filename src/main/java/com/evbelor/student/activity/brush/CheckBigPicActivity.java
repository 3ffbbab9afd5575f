/*
 * Shows one image full screen with no title bar, loading the optional "url" extra into a zoomable
 * image view; tapping the top panel closes the screen.
 */
package com.evbelor.student.activity.brush;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evbelor.student.R;
import com.evbelor.student.util.GlideImageLoader;
import com.evbelor.student.view.ScaleImageView;

public class CheckBigPicActivity extends AppCompatActivity {

    RelativeLayout topPanel;

    ScaleImageView scaleImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Theme, title and fullscreen flags are set before setContentView, because
        // requestWindowFeature must be called before any content is added.
        setTheme(R.style.Theme_AppCompat_Translucent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_check_big_pic);

        topPanel = (RelativeLayout)findViewById(R.id.topPanel);
        scaleImageView = (ScaleImageView)findViewById(R.id.scaleImageView);

        // If the extra is missing, the view stays empty and the screen still opens.
        if(getIntent().hasExtra("url")){
            GlideImageLoader.loadImage(this, getIntent().getStringExtra("url"), scaleImageView);
        }

        topPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
