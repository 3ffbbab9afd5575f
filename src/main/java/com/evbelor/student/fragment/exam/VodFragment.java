/*
 * Plays one video clip and shows its first frame as the thumbnail. The url, subject and position
 * come from the constructor and are also stored in the arguments Bundle, and both onCreate and
 * onCreateView read them back from there. onCreateView sets up the player on the caching proxy URL
 * and starts a worker thread that grabs the first frame and posts it to the thumbnail view.
 * Playback starts in onResume, the current video pauses in onPause and the player is released in
 * onDestroyView.
 */
package com.evbelor.student.fragment.exam;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.evbelor.student.R;
import com.evbelor.student.fragment.BaseFragment;
import com.evbelor.student.videopreload.VideoPreLoadModel;
import com.evbelor.student.videopreload.VideoProxyHelper;
import com.evbelor.student.view.MyJZVideoPlayerStandard;

import java.io.IOException;
import java.util.HashMap;

public class VodFragment extends BaseFragment {
    MyJZVideoPlayerStandard videoPlayer;
    View view;
    /**
     * Defaults to 1 when neither the constructor nor the arguments supply a value.
     */
    int subject = 1;
    String url;
    int position;

    /**
     * The framework needs this no-argument constructor when it recreates the fragment; the fields
     * are then filled from the saved arguments.
     */
    public VodFragment() {
    }

    public VodFragment(String url, int subject,int position) {
        this.url = url;
        this.subject = subject;
        this.position = position;
    }

    /**
     * Factory method that creates a new instance with the given arguments.
     */
    public static VodFragment newInstance(String url, int subject,int position) {
        // The values are set on the fields directly and also saved as arguments, so a recreated
        // instance gets the same url, subject and position.
        VodFragment fragment = new VodFragment(url, subject,position);
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("subject", subject);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is read only when present, so a missing key keeps the value the constructor
        // set; a missing subject value falls back to 1.
        if (getArguments() != null) {
            if (getArguments().containsKey("url")) {
                this.url = getArguments().getString("url");
            }
            if (getArguments().containsKey("subject")) {
                this.subject = getArguments().getInt("subject", 1);
            }
            if (getArguments().containsKey("position")) {
                this.position = getArguments().getInt("position");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {

        // Reads the arguments again right before url is used below, giving the same result as in
        // onCreate.
        if (getArguments() != null) {
            if (getArguments().containsKey("url")) {
                this.url = getArguments().getString("url");
            }
            if (getArguments().containsKey("subject")) {
                this.subject = getArguments().getInt("subject", 1);
            }
            if (getArguments().containsKey("position")) {
                this.position = getArguments().getInt("position");
            }
        }

        System.out.println("onCreateView position="+position);
        view = inflater.inflate(R.layout.fragment_vod, group, false);

        videoPlayer = (MyJZVideoPlayerStandard) view.findViewById(R.id.videoView);
        Jzvd.setVideoImageDisplayType(1);
        // Like the app's other players, the clip plays through the caching proxy, and its first frame is the thumbnail.
        String proxyUrl = VideoProxyHelper.getInstance().getProxyUrl(new VideoPreLoadModel(url));
        // The title passed to the player is a fixed string.
        videoPlayer.setUp(proxyUrl, "测试视频", 2);
        videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Captured as a final local so the worker thread below can hand the frame to it.
        final ImageView thumb = videoPlayer.thumbImageView;
        // The frame is read over the network, so off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadFirst(proxyUrl, thumb);
            }
        }).start();


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (videoPlayer != null) {
                // Runs on every resume, so coming back to the fragment starts playback again; any
                // exception is printed and ignored.
                videoPlayer.startVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a worker thread: it reads a frame at the default time from the given URL through
     * MediaMetadataRetriever, always releases the retriever in finally, and posts the bitmap to
     * the view only if one was obtained. A RuntimeException from the data source or the frame grab
     * leaves bitmap null, so the thumbnail keeps whatever it had.
     */
    public void loadFirst(String url, ImageView imageView) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            //根据URL获取远程视频第一帧
            mmr.setDataSource(url, new HashMap());
            //获取视频帧图片
            bitmap = mmr.getFrameAtTime();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            final Bitmap frame = bitmap;
            // Posting moves setImageBitmap onto the view's UI thread, because this method runs off
            // it.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(frame);
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onPause() {
        super.onPause();

        //暂停当前播放的视频
        try {
            // Any exception from the pause is printed and swallowed, so onPause always completes.
            JzvdStd.goOnPlayOnPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            if (videoPlayer != null) {
                // Pairs with setUp in onCreateView: a recreated view sets up a fresh player, so
                // the old one is released here.
                videoPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
