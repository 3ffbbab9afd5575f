/*
 * Shows one question list from BrushQuestionController in two vertical pagers: a quiz pager whose
 * pages get a per-question answer result, and a recite pager of detail pages. The title fragment's
 * toggle (Config.brushLocation) picks which pager is visible. A page change in either pager pauses
 * the page it left, saves one position per brush key in StudentDataBaseHelper and may post a
 * position event. Bus events then drive reloads, pauses, cross-pager moves and progress uploads.
 * Progress is uploaded after every 20 upload events and again on each stop.
 */
package com.evbelor.student.fragment.brush;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evbelor.student.R;
import com.evbelor.student.adapter.MFragmentStatePagerAdapter;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BrushQuestionBean;
import com.evbelor.student.bean.K1DatiResult;
import com.evbelor.student.bean.UserBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.BaseFragment;
import com.evbelor.student.util.DeviceUtils;
import com.evbelor.student.view.MVerticalViewPager;
import com.evbelor.student.view.ViewPager;

import java.util.List;

public class BrushMainFragment extends BaseFragment {
    public static final int USER_LOGIN_REQUEST = 9399;

    BrushFragmentPagerAdater brushAdapter;
    BrushDetailFragmentPagerAdapter brushDetailAdater;

    MVerticalViewPager brushViewPager;
    MVerticalViewPager brushDetailViewPager;

    FragmentManager fragmentManager;
    /**
     * Shared singleton: both adapters take their list from it, and its result map keeps answers
     * across adapter rebuilds.
     */
    BrushQuestionController controller = BrushQuestionController.getInstance();

    /**
     * Snapshots compared in onResume to detect a VIP upgrade, a different user or a changed
     * question bank since the last check.
     */
    private UserBean lastUser;
    private int lastQuestionBank = Config.questionBank;

    BrushTitleFragment titleFragment = new BrushTitleFragment();


    /**
     * Quiz page selected last; onPageSelected pauses the fragment at this position, and getItem
     * resets cached answers for pages beyond it.
     */
    private int lastBrushPosition = 0;
    /**
     * Set when on_detail_question_selected moves the quiz pager, so its onPageSelected skips
     * posting 2050; cleared only when the user starts dragging the quiz pager.
     */
    private boolean isDetailFragmentSelected = false;

    /**
     * Counts event_upload_user_progress events since the last upload triggered by that count.
     */
    private int datiCount = 0;

    private int lastDetailPosition = 0;
    /**
     * Same role as isDetailFragmentSelected, for the recite pager's 2051 post and
     * on_brush_question_selected.
     */
    private boolean isBrushFragmentSelected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is generated once from the device id and persisted, so later launches reuse the
        // stored value unless it is null or empty.
        if (Config.brushUserKey == null || Config.brushUserKey.equals("")) {
            Config.brushUserKey = DeviceUtils.getUniqueId(MyApplication.getMyApp());
            Config.setConfig("brushUserKey", Config.brushUserKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_brush_main, container, false);

        fragmentManager = getChildFragmentManager();
        // The title fragment goes into the child manager, the same manager the pager adapters use
        // for their pages.
        FragmentTransaction ft2 = fragmentManager.beginTransaction();
        ft2.add(R.id.titlePanel, titleFragment);
        ft2.commit();

        findViews(rootView);
        return rootView;
    }

    private void findViews(View rootView) {
        // lastUser must be set here, before the first onResume dereferences it.
        lastUser = MyApplication.getMyApp().getUser_2();

        brushViewPager = rootView.findViewById(R.id.viewPager2);
        brushAdapter = new BrushFragmentPagerAdater(getChildFragmentManager(), controller.getList());
        // Both adapters hold the controller's list object at this moment;
        // on_get_next_group_questions rebuilds them with the controller's current list.
        brushViewPager.setAdapter(brushAdapter);
        brushViewPager.setOffscreenPageLimit(1);
        brushViewPager.addOnPageChangeListener(new MyOnPageChangeCallback());

        brushDetailViewPager = rootView.findViewById(R.id.viewPager);
        brushDetailAdater = new BrushDetailFragmentPagerAdapter(getChildFragmentManager(), controller.getList());
        brushDetailViewPager.setAdapter(brushDetailAdater);
        brushDetailViewPager.setOffscreenPageLimit(1);
        brushDetailViewPager.addOnPageChangeListener(new MyPageChangeListener());
        showBrushLocation();

        // Questions are loaded only after both pagers have adapters and listeners.
        controller.loadBaseQuestions();
    }

    /** The title toggle (Config.brushLocation) shows the quiz pager (0) or the recite pager (1). */
    private void showBrushLocation() {
        brushViewPager.setVisibility(Config.brushLocation == 0 ? View.VISIBLE : View.GONE);
        brushDetailViewPager.setVisibility(Config.brushLocation == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        UserBean userBean = MyApplication.getMyApp().getUser_2();
        // A user who now has VIP for this subject but did not before triggers onChangeVip. Because
        // lastUser and lastQuestionBank are updated here, the next check then reloads only if the
        // clear-cache flag is set.
        if (userBean.isSubjectVip(Config.brushSubject) && !lastUser.isSubjectVip(Config.brushSubject)) {
            //用户升级vip
            lastUser = userBean;
            lastQuestionBank = Config.questionBank;
            controller.onChangeVip();
        }
        // Example: another user id, or a bank that changed from 1 to 2 since the snapshot, drops
        // the saved position and answers for the current brush key, then reloads.
        if (userBean.getUserId() != lastUser.getUserId() || lastQuestionBank != Config.questionBank || controller.isClearCacheData()) {
            lastUser = userBean;
            lastQuestionBank = Config.questionBank;
            String brushKey = controller.getBrushKey();
            StudentDataBaseHelper.getInstance().clearBrushPosition(brushKey);
            controller.clearResultMap();//清除答题结果
            controller.loadBaseQuestions();
            // The flag is reset only after the reload has been started, so one set flag causes
            // exactly one reload.
            if (controller.isClearCacheData()) {
                controller.setClearCacheData(false);
            }
        }
    }

    private void brushSetCurrentItemPosition() {
        String brushKey = controller.getBrushKey();
        // Both pagers write their selected page under this same key, so this is whichever pager
        // changed page last.
        int brushPosition = StudentDataBaseHelper.getInstance().getBrushPosition(brushKey);
        brushViewPager.setCurrentItem(brushPosition, true);
        lastBrushPosition = brushPosition;
    }

    /**
     * bol chooses whether the move is animated; the quiz pager's version always animates.
     */
    private void brushDetailSetCurrentItemPosition(boolean bol) {
        String brushKey = controller.getBrushKey();
        int brushPosition = StudentDataBaseHelper.getInstance().getBrushPosition(brushKey);
        brushDetailViewPager.setCurrentItem(brushPosition, bol);
        lastDetailPosition = brushPosition;
    }

    @Override
    public void onReceiveEvent(EventMessage<?> event) {
        super.onReceiveEvent(event);
        switch (event.getCode()) {
            case EventCode.event_send_click_me:
            case EventCode.event_send_click_exam:
                // Leaving for the me or exam screens pauses the current page of both pagers,
                // hidden or not.
                BrushFragment fragment = brushAdapter.getCurrentFragment();
                if (fragment != null) {
                    fragment.pause();
                }
                BrushDetailFragment fragment2 = brushDetailAdater.getCurrentFragment();
                if (fragment2 != null) {
                    fragment2.pause();
                }
                break;
            case EventCode.brush_end_re_brush:
                String brushKey = controller.getBrushKey();
                // Restarting clears cached data, the saved position and all answers for this brush
                // key before loading again.
                StudentDataBaseHelper.getInstance().clearBrushCacheData(brushKey);
                StudentDataBaseHelper.getInstance().clearBrushPosition(brushKey);
                controller.clearResultMap();//清除答题结果
                controller.loadBaseQuestions();
                break;
            case EventCode.on_get_next_group_questions:
                // New adapters over the controller's current list rebuild every page, and each
                // pager is returned to the saved position.
                brushAdapter = new BrushFragmentPagerAdater(getChildFragmentManager(), controller.getList());
                brushViewPager.setAdapter(brushAdapter);
                brushSetCurrentItemPosition();
                brushDetailAdater = new BrushDetailFragmentPagerAdapter(getChildFragmentManager(), controller.getList());
                brushDetailViewPager.setAdapter(brushDetailAdater);
                brushDetailSetCurrentItemPosition(true);
                // Runs after the position restore, so it refreshes the fragment at the restored
                // page if one is found.
                BrushFragment datiFragment = brushAdapter.getCurrentFragment();
                if (datiFragment != null) {
                    datiFragment.setPercentAndNums();
                }
                break;
            case EventCode.swipe_to_middle_view:
                titleFragment.setBrushLocation();
                // Swiping to the middle view pauses the quiz page; swiping left pauses the recite
                // page.
                BrushFragment fragment1 = brushAdapter.getCurrentFragment();
                if (fragment1 != null) {
                    fragment1.pause();
                }
                break;
            case EventCode.swipe_to_left_view:
                titleFragment.setBrushLocation();
                BrushDetailFragment fragment3 = brushDetailAdater.getCurrentFragment();
                if (fragment3 != null) {
                    fragment3.pause();
                }
                break;
            case EventCode.click_brush_title_brush:
            case EventCode.click_brush_title_detail:
                // The page of the pager left behind is paused by 2053 (recite) or 2052 (quiz).
                showBrushLocation();
                EventBusUtils.post(Config.brushLocation == 0 ? 2053 : 2052);
                break;
            case EventCode.event_on_click_brush_position:
                int brushPosition = event.getArg1();
                // Moves both pagers. Their onPageSelected calls each save the same position and
                // may post position events.
                brushViewPager.setCurrentItem(brushPosition, true);
                brushDetailViewPager.setCurrentItem(brushPosition, true);
                break;
            case EventCode.on_detail_question_selected:
                //更新刷题游标
                int brushPosition2 = event.getArg1();
                isDetailFragmentSelected = true;
                // The flag must be set before setCurrentItem, which can call onPageSelected and
                // would otherwise post 2050.
                brushViewPager.setCurrentItem(brushPosition2, true);
                break;
            case EventCode.on_brush_question_selected:
                //更新刷题笔记游标
                int brushPosition3 = event.getArg1();
                isBrushFragmentSelected = true;
                brushDetailViewPager.setCurrentItem(brushPosition3, true);
                // Rebuilds recite pages after the move; getItemPosition reports -2 for every page.
                brushDetailAdater.notifyDataSetChanged();
                break;
            case EventCode.event_upload_user_progress:
                datiCount++;
                // Example: the 20th counted event resets the count to 0 and uploads; events 1 to
                // 19 only count.
                if (datiCount >= 20) {
                    datiCount = 0;
                    controller.uploadUserProgress(Config.brushSubject);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each stop uploads progress, whether or not the counter reached 20.
        if (controller != null) {
            controller.uploadUserProgress(Config.brushSubject);
        }
    }

    public class BrushFragmentPagerAdater extends MFragmentStatePagerAdapter {
        FragmentManager fragmentManager;
        List<BrushQuestionBean> list;

        public BrushFragmentPagerAdater(FragmentManager fm, List<BrushQuestionBean> list) {
            super(fm, 1);
            this.fragmentManager = fm;
            this.list = list;
        }

        public BrushFragment getCurrentFragment() {
            // Finds the page by a tag built from the pager id and the current index. Returns null
            // if no fragment has that tag, so callers null-check.
            return (BrushFragment) fragmentManager.findFragmentByTag(
                    "android:switcher:" + brushViewPager.getId() + ":" + brushViewPager.getCurrentItem());
        }

        public BrushFragment getLastFragment(int position) {
            return (BrushFragment) fragmentManager.findFragmentByTag(
                    "android:switcher:" + brushViewPager.getId() + ":" + position);
        }


        @Override
        public Fragment getItem(int position) {
            K1DatiResult datiResult;
            // Answers are keyed by question id. An unseen question gets an empty result stored in
            // the shared map, so the fragment and the map hold the same object.
            if (!controller.getResultMap().containsKey(list.get(position).getQid())) {
                datiResult = new K1DatiResult(list.get(position).getQid(), null);
                controller.getResultMap().put(list.get(position).getQid(), datiResult);
            } else {
                datiResult = (K1DatiResult) controller.getResultMap().get(list.get(position).getQid());
                // A cached answer on a page after the last selected one is cleared to unanswered
                // (-1, ""). Example: with lastBrushPosition 5, rebuilding page 6 resets it, while
                // page 4 keeps its answer.
                if (position > lastBrushPosition && datiResult != null) {
                    datiResult.isCorrect = -1;
                    datiResult.answerStr = "";
                }
            }
            BrushQuestionBean bean = list.get(position);
            BrushFragment datiFragment = BrushFragment.newInstance(Config.brushSubject, position, datiResult, bean);
            return datiFragment;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of failing.
            return list != null ? list.size() : 0;
        }

        @Override
        public Parcelable saveState() {
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null) {
                // Replaces the superclass's "states" entry with null, so per-page saved states are
                // not kept in the returned bundle.
                bundle.putParcelableArray("states", null);
            }
            return bundle;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Removes the destroyed page in its own transaction, run synchronously. Allowing state
            // loss keeps the commit from throwing after the host state has been saved.
            fragmentTransaction.remove((Fragment) object);
            fragmentTransaction.commitNowAllowingStateLoss();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns -2 for every fragment, with no per-page check.
            return -2;
        }
    }

    public class MyOnPageChangeCallback implements ViewPager.OnPageChangeListener {
        boolean isDragPage = false;
        boolean isLastPage = false;
        boolean isShowTips = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (controller.getList() != null && controller.getList().size() > 0) {
                // An empty or null list counts as the last page.
                isLastPage = position == controller.getList().size() - 1;
            } else {
                isLastPage = true;
            }
            // isShowTips is set only while dragging on the last page with no pixel offset; any
            // other scroll clears it.
            if (isLastPage && isDragPage && positionOffsetPixels == 0) {
                if (!isShowTips && controller.getList().size() > 0) {
                    isShowTips = true;
                }
            } else {
                isShowTips = false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Pauses the page being left; it is looked up by its old index before
            // lastBrushPosition is updated.
            BrushFragment fragment = brushAdapter.getLastFragment(lastBrushPosition);
            if (fragment != null) {
                fragment.pause();
            }
            String brushKey = controller.getBrushKey();
            // Saving on every selection lets brushSetCurrentItemPosition restore this page after a
            // reload.
            StudentDataBaseHelper.getInstance().saveBrushPosition(brushKey, position);
            // 2050 is posted only for moves not caused by on_detail_question_selected, so the two
            // pagers do not echo each other.
            if (!isDetailFragmentSelected) {
                EventBusUtils.post(new EventMessage(2050, position));
            }
            // Only subjects 1 and 4 get a position-change event; other subjects post none here.
            if (Config.brushSubject == 1) {
                EventBusUtils.post(EventCode.event_on_k1brush_position_change);
            } else if (Config.brushSubject == 4) {
                EventBusUtils.post(EventCode.event_on_k4brush_position_change);
            }
            lastBrushPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 1 = dragging, 0 = idle
            if (state == 1) {
                // A user drag means the next selection comes from this pager, so its position
                // event is posted again.
                isDetailFragmentSelected = false;
            }
            isDragPage = state == 1 ? true : false;
            if (state == 0) {
                isShowTips = false;
            }
        }
    }

    public class BrushDetailFragmentPagerAdapter extends MFragmentStatePagerAdapter {
        FragmentManager fragmentManager;
        List<BrushQuestionBean> list;

        public BrushDetailFragmentPagerAdapter(FragmentManager fm, List<BrushQuestionBean> list) {
            super(fm, 1);
            this.fragmentManager = fm;
            this.list = list;
        }

        public void setList(List<BrushQuestionBean> list) {
            this.list = list;
        }

        public BrushDetailFragment getCurrentFragment() {
            return (BrushDetailFragment) fragmentManager.findFragmentByTag(
                    "android:switcher:" + brushDetailViewPager.getId() + ":" + brushDetailViewPager.getCurrentItem());
        }

        public BrushDetailFragment getLastFragment(int position) {
            return (BrushDetailFragment) fragmentManager.findFragmentByTag(
                    "android:switcher:" + brushDetailViewPager.getId() + ":" + position);
        }


        @Override
        public BrushDetailFragment getItem(int position) {
            // Recite pages get only the subject and the question, with no answer result.
            BrushDetailFragment fragment = BrushDetailFragment.newInstance(Config.brushSubject, list.get(position));
            return fragment;
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Parcelable saveState() {
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null) {
                bundle.putParcelableArray("states", null);
            }
            return bundle;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove((Fragment) object);
            // Unlike the quiz adapter, this removal is only scheduled, not executed immediately.
            fragmentTransaction.commitAllowingStateLoss();
        }

        @Override
        public int getItemPosition(Object object) {
            return -2;
        }
    }

    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        boolean isDragPage = false;
        boolean isLastPage = false;
        boolean isShowTips = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (controller.getList() != null && controller.getList().size() > 0) {
                isLastPage = position == controller.getList().size() - 1;
            } else {
                isLastPage = true;
            }
            if (isLastPage && isDragPage && positionOffsetPixels == 0) {
                if (!isShowTips && controller.getList().size() > 0) {
                    isShowTips = true;
                }
            } else {
                isShowTips = false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Pauses the recite page at its previous index before lastDetailPosition changes.
            BrushDetailFragment fragment = brushDetailAdater.getLastFragment(lastDetailPosition);
            if (fragment != null) {
                fragment.pause();
            }
            String brushKey = controller.getBrushKey();
            // Writes the same key as the quiz pager, so the last pager to change page sets the
            // stored position.
            StudentDataBaseHelper.getInstance().saveBrushPosition(brushKey, position);
            // 2051 is skipped when on_brush_question_selected caused this move.
            if (!isBrushFragmentSelected) {
                EventBusUtils.post(new EventMessage(2051, position));
            }
            lastDetailPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 1 = dragging, 0 = idle
            if (state == 1) {
                // Dragging the recite pager re-enables its 2051 posts.
                isBrushFragmentSelected = false;
            }
            isDragPage = state == 1 ? true : false;
            if (state == 0) {
                isShowTips = false;
            }
        }
    }

}
