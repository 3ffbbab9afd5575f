/*
 * Shows one image in an ImageView built in code and scaled to fit whole within the page.
 * newInstance puts the URL in the fragment arguments, so it is still there when the fragment is
 * recreated.
 */
package com.evbelor.student.fragment.exam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.evbelor.student.util.GlideImageLoader;

/**
 * One secret-paper card: the card image, filling the page.
 */
public class MiJuanFragment extends Fragment {

    public static MiJuanFragment newInstance(String imageUrl) {
        MiJuanFragment fragment = new MiJuanFragment();
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Without arguments, a null URL is passed to GlideImageLoader.
        GlideImageLoader.loadImage(this, getArguments() != null ? getArguments().getString("imageUrl") : null, imageView);
        return imageView;
    }
}
