/*
 * Builds a screen with a title bar, a row of three radio buttons and a pager of three child
 * fragments, and keeps the buttons and the pager in step. Checking a button moves the pager to its
 * page and bolds only that button's text. Swiping the pager checks the matching button, which runs
 * the radio listener again. Page indices come from the order in which fragments are added to the
 * list: referee 0, omnibus 1, local 2. Outside code can register one callback per page, and each
 * callback runs only when the pager reports its page as selected.
 */
package com.ralneza.jojo.v2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralneza.jojo.v2.customwidget.ParentViewPager;
import com.ralneza.jojo.v2.fragment.adapter.V2MyFragmentPagerAdapter;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.brinovel.jojotoy.R;

import java.util.ArrayList;

public class V2StoryMainFragment extends Fragment {
    private MyLanucherTitleViewWidget v2_story_category_title;
    private RadioGroup v2_rg_category;
    private RadioButton v2_rbtn_referee; // 推介 0
    private RadioButton v2_rbtn_omnibus; // 专辑 1
    private RadioButton v2_rbtn_local; // 单集 2
    private ArrayList<Fragment> fragmentList;
    private ParentViewPager v2_story_fragment_viewpager;
    /**
     * Each of these three listeners is optional and null until its setter is called, so every call
     * site checks for null first.
     */
    private onPageOmnibusSelectedListener omnibusSelectedListener;
    private onPageLocalSelectedListener localSelectedListener;
    private onPageRefereeSelectedListener refereeSelectedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        // The root is inflated with attachToParent false because the fragment framework attaches
        // the returned view to the container itself.
        View view = inflater.inflate(R.layout.v2_story_fragment_main, container, false);
        initTitleView(view);
        initView(view);
        return view;
    }

    private void initTitleView(View view) {
        v2_story_category_title = view.findViewById(R.id.v2_story_category_title);
        v2_story_category_title.setTitleBackGround(R.drawable.titlebar_bg_0);
        v2_story_category_title.setTitleTextColor("#7f000000");
        v2_story_category_title.SetTitleText("故事儿歌");
        // The back button finishes the whole hosting activity, not just this fragment.
        v2_story_category_title.SetLeftButton(R.drawable.btn_back, new
                MyLanucherTitleViewWidget.OnLeftButtonClickListener() {
                    @Override
                    public void onClick(View button) {

                        getActivity().finish();
                    }
                });
    }

    private void initView(View view) {
        // 初始化组件
        v2_rg_category = view.findViewById(R.id.v2_rg_category);
        // The listener is attached before the button and pager fields are looked up. That works
        // only because no check change is triggered until those assignments below have run.
        v2_rg_category.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button ids map to pages out of declaration order: local goes to page 2 and
                // omnibus to page 1, matching the fragment list below.
                switch (checkedId) {
                    case R.id.v2_rbtn_referee: { // 推介
                        v2_story_fragment_viewpager.setCurrentItem(0);
                        v2_rbtn_referee.getPaint().setFakeBoldText(true);
                        v2_rbtn_local.getPaint().setFakeBoldText(false);
                        v2_rbtn_omnibus.getPaint().setFakeBoldText(false);
                    }
                    break;
                    case R.id.v2_rbtn_local: { // 单集
                        v2_story_fragment_viewpager.setCurrentItem(2);
                        v2_rbtn_referee.getPaint().setFakeBoldText(false);
                        v2_rbtn_local.getPaint().setFakeBoldText(true);
                        v2_rbtn_omnibus.getPaint().setFakeBoldText(false);
                    }
                    break;
                    case R.id.v2_rbtn_omnibus: { // 专辑
                        v2_story_fragment_viewpager.setCurrentItem(1);
                        v2_rbtn_referee.getPaint().setFakeBoldText(false);
                        v2_rbtn_local.getPaint().setFakeBoldText(false);
                        v2_rbtn_omnibus.getPaint().setFakeBoldText(true);
                    }
                    break;
                    // Any other checked id, including -1 when the group is cleared, leaves the
                    // pager and the bold text unchanged.
                    default: {

                    }
                    break;
                }
            }
        });

        v2_rbtn_referee = view.findViewById(R.id.v2_rbtn_referee);
        v2_rbtn_omnibus = view.findViewById(R.id.v2_rbtn_omnibus);
        v2_rbtn_local = view.findViewById(R.id.v2_rbtn_local);

        v2_story_fragment_viewpager = view.findViewById(R.id.v2_story_fragment_viewpager);
        // The add order fixes each page index. Reordering these lines requires changing the switch
        // cases in both listeners.
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new V2StoryRefereeFragment());
        fragmentList.add(new V2StoryOmnibusListFragment());
        fragmentList.add(new V2StoryLocalListFragment());

        // The child fragment manager is used so that the pages are owned by this fragment and are
        // not added directly to the activity.
        v2_story_fragment_viewpager.setAdapter(new
                V2MyFragmentPagerAdapter(this.getChildFragmentManager(), fragmentList));
        // The initial page and bold state are set before the page change listener is attached, so
        // no page callback fires for the first page.
        v2_story_fragment_viewpager.setCurrentItem(0); // 显示推介
        v2_rbtn_referee.getPaint().setFakeBoldText(true);
        v2_rbtn_local.getPaint().setFakeBoldText(false);
        v2_rbtn_omnibus.getPaint().setFakeBoldText(false);

        // Attached last, so only later page changes reach MyOnPageChangeListener.
        v2_story_fragment_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    public onPageLocalSelectedListener getLocalSelectedListener() {
        return localSelectedListener;
    }

    /**
     * Replaces any previous listener. Passing null stops the local-page callbacks.
     */
    public void setLocalSelectedListener(onPageLocalSelectedListener
                                                 localSelectedListener) {
        this.localSelectedListener = localSelectedListener;
    }

    public onPageOmnibusSelectedListener getOmnibusSelectedListener() {
        return omnibusSelectedListener;
    }

    public void setOmnibusSelectedListener(onPageOmnibusSelectedListener
                                                 omnibusSelectedListener) {
        this.omnibusSelectedListener = omnibusSelectedListener;
    }

    public onPageRefereeSelectedListener getRefereeSelectedListener() {
        return refereeSelectedListener;
    }

    public void setRefereeSelectedListener(onPageRefereeSelectedListener
                                                   refereeSelectedListener) {
        this.refereeSelectedListener = refereeSelectedListener;
    }


    /**
     * Implemented by outside code that wants to know when the omnibus page (index 1) becomes
     * selected.
     */
    public interface onPageOmnibusSelectedListener {
        public void onOmnibusListFragmentSelected();
    }

    public interface onPageLocalSelectedListener {
        public void onLocalListFragmentSelected();
    }

    public interface onPageRefereeSelectedListener {
        public void onRefereeListFragmentSelected();
    }

    /**
     * Only onPageSelected does work here. Scroll progress and scroll state are ignored.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // For example, swiping to position 1 checks the omnibus button. The radio listener
            // then calls setCurrentItem(1) and bolds that button, and afterwards the omnibus
            // callback runs if one is set. Positions outside 0 to 2 are ignored.
            switch (position) {
                case 0: {
                    v2_rbtn_referee.setChecked(true);
                    if (refereeSelectedListener != null) {
                        refereeSelectedListener.onRefereeListFragmentSelected();
                    }

                }
                break;

                case 1: {
                    v2_rbtn_omnibus.setChecked(true);
                    if (omnibusSelectedListener != null) {
                        omnibusSelectedListener.onOmnibusListFragmentSelected(); // 响应专辑fragment被选中
                    }

                }
                break;

                case 2: {
                    v2_rbtn_local.setChecked(true);
                    if (localSelectedListener != null) {
                        localSelectedListener.onLocalListFragmentSelected();
                    }

                }
                break;
            }

        }

    }
}
