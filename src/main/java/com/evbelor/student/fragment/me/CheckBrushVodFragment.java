/*
 * Plays one collected video as a page inside the collected-video viewer, reusing the brush-video
 * fragment. The factory stores the subject, the bean, the position and the list size in the
 * arguments. It also starts playback on resume and on request, and it posts a completion event
 * instead of using the base class behaviour.
 */
package com.evbelor.student.fragment.me;

import android.os.Bundle;

import com.evbelor.student.bean.BrushVodDataBean;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.fragment.brush.BrushVodFragment;

public class CheckBrushVodFragment extends BrushVodFragment {


    /**
     * The subject and bean go both to the constructor and into the arguments; position and size
     * are kept only in the arguments.
     */
    public static CheckBrushVodFragment newInstance(int subject, BrushVodDataBean resultBean, int position, int size) {
        CheckBrushVodFragment sampleFragment = new CheckBrushVodFragment(subject, resultBean);
        Bundle args = new Bundle();
        args.putInt("subject", subject);
        args.putParcelable("vodDataBean", resultBean);

        args.putInt("position", position);
        args.putInt("size", size);


        sampleFragment.setArguments(args);
        return sampleFragment;
    }

    /**
     * Android needs a public no-argument constructor to re-create a fragment from its saved
     * arguments.
     */
    public CheckBrushVodFragment() {
    }

    public CheckBrushVodFragment(int Subject, BrushVodDataBean resultBean) {
        super(Subject, resultBean);
    }


    @Override
    public void onCompletion() {
        // Posts an event when playback ends so that the listening screen can react.
        EventBusUtils.post(EventCode.event_on_checkvod_play_completed);
    }

    @Override
    public void onResume() {
        // Starts the video before the base onResume runs; a failed start is only printed, and
        // resume still continues.
        try {
            if (videoPlayerStandard != null)
                videoPlayerStandard.startVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void play() {
        // Does nothing while the player is null; exceptions from starting are printed, not thrown.
        try {
            if (videoPlayerStandard != null)
                videoPlayerStandard.startVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
