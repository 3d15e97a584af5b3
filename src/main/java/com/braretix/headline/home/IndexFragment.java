/*
 * Builds the home screen. It has a collapsing header whose content depends on login and pregnancy
 * status, and a tabbed pager of channel list fragments beneath it. requestIndex fetches the index
 * payload, refills the shared cateList, stores the advice list for the user's current status, then
 * calls updateLayoutForState to rebuild the header and either rebuilds or refreshes the channel
 * pager. Each advice header pages through days; nearing either end asks PregnancyAdviceService for
 * more, and results come back through adviceCallback into the add*Advices methods, which prepend
 * or append and shift the stored positions. currentPosition, currentPager and title are shared by
 * the header pagers, the app bar offset listener and the today button. EventBus events for channel
 * edits, finish and logout drive further reloads or pager updates between onStart registration and
 * onDestroy unregistration.
 */
package com.braretix.headline.home;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.HttpRequestTask;
import com.obdeno.common.util.DateUtil;
import com.obdeno.common.util.DeviceUtil;
import com.obdeno.common.util.ReflectionJson;
import com.obdeno.common.prefs.LogUtil;
import com.obdeno.common.widget.LoadingLayout;
import com.obdeno.common.widget.PagerSlidingTabStrip;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.MainActivity;
import com.braretix.headline.HasBabyDateActivity;
import com.braretix.headline.R;
import com.braretix.headline.SmsLoginActivity;
import com.braretix.headline.model.CateListResult;
import com.braretix.headline.model.RecommendRefreshEvent;
import com.braretix.headline.model.FinishEvent;
import com.braretix.headline.model.LogoutEvent;
import com.braretix.headline.adapter.BabyAdviceAdapter;
import com.braretix.headline.adapter.PregnancyAdviceAdapter;
import com.braretix.headline.adapter.PregnancyAleadyAdapter;
import com.braretix.headline.callback.IndexListener;
import com.braretix.headline.callback.OffsetChangeListener;
import com.braretix.headline.data.CateData;
import com.braretix.headline.data.IndexData;
import com.braretix.headline.service.PregnancyAdviceService;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.TaskManager;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;
import com.braretix.headline.utils.UserPrefs;
import com.braretix.headline.view.editchannel.ChannelActivity;
import com.braretix.headline.view.editchannel.helper.ChannelMerger;
import com.braretix.headline.view.calendar.date.CycleCalculator;
import com.braretix.headline.view.search.SearchActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class IndexFragment extends HomeKeyAwareFragment {
    private PagerSlidingTabStrip tabStrip;
    private LinearLayout headerLayout;
    private ViewPager channelPager;
    private RelativeLayout channelLayout;
    /**
     * Channel list read by ChannelPagerAdapter and handed to ChannelActivity. It is cleared and
     * refilled in place rather than replaced, so the adapter always reads the same list object.
     */
    private ArrayList<CateData> cateList = new ArrayList<>();
    private ImageView channelImage;
    /**
     * Index of the channel tab last reported by the channel pager's page listener. It is passed to
     * ChannelActivity and checked by onRefresh.
     */
    private int selectedTab;

    /**
     * Advice lists, one per pregnancy status. Only the list matching the current status is
     * replaced on a successful index load; add*Advices later grows it in place when more days
     * arrive.
     */
    private ArrayList<IndexData.PregnancyAdvice> waitPregnancyAdvices;
    private ArrayList<IndexData.PregnancyAleadyAdvice> aleadyPregnancyAdvices;
    private ArrayList<IndexData.HasBabyAdvice> hasBabyAdvices;

    /**
     * Header pager of the status whose header was built last. It stays null until a header is
     * built, which the app bar listener and today button check before using it.
     */
    private ViewPager currentPager;
    private LinearLayout titleRootLayout;

    private CollapsingToolbarLayout collapsingLayout;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private TextView titleView;
    private ImageView todayImage;
    private ImageView searchImage;
    private int statusBarHeight;
    private LinearLayout noLoginLayout;
    private PregnancyAdviceService adviceLoader;
    private IndexListener adviceCallback;
    /**
     * Last page selected in the wait header. It is the base offset when earlier days are
     * prepended, so the visible day stays on screen.
     */
    private int waitPregnancyPosition;
    private ViewPager waitPregnancyPager;
    /**
     * Index of today's item in the header built last. It is moved forward by the size of every
     * prepended batch so it keeps pointing at the same day. The today button jumps back to it, and
     * comparing it with the pager's current item decides that button's visibility.
     */
    private int currentPosition;
    private int aleadyPregnancyPosition;
    private ViewPager aleadyPregnancyPager;
    private int hasBabyPosition;
    private ViewPager hasBabyPager;
    /**
     * Status code from the previous successful load. It starts at -1, so the first load always
     * takes the full channel pager rebuild path in requestIndex.
     */
    private int lastStatus = -1;
    /**
     * Set only when this fragment posts LogoutEvent itself after the server reports no login. Its
     * own LogoutEvent handler then consumes the flag and skips a second requestIndex.
     */
    private boolean loggedOutRecently;
    /**
     * Header title for the selected day. It is restored when the app bar leaves the collapsed
     * state, because collapsing overwrites titleView with the app name.
     */
    private String title;
    /**
     * Pages kept alive on each side of the selected one, applied to the channel pager and to the
     * aleady header pager.
     */
    private final int OFFSCREEN_PAGE_LIMIT = 3;

    private LoadingLayout loadingLayout;
    /**
     * False while an index request is in flight or after a failure, true once a 200 response has
     * been fully applied. It is exposed through isAdviceLoaded.
     */
    private boolean adviceLoaded = false;
    private ChannelPagerAdapter channelPagerAdapter;
    private View topLine;

    /**
     * Pre-Lollipop only: replaces the toolbar's layout params with full-width params 50dp tall
     * when logged in, 40dp otherwise. onInitData calls this instead of padding the title layout
     * for the status bar.
     */
    private void setupToolbarHeight() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int height = 40;
            if (UserPrefs.isLoggedIn())  height = 50;
            else height = 40;
            CollapsingToolbarLayout.LayoutParams lp = new CollapsingToolbarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(getActivity(), height));
            toolbar.setLayoutParams(lp);
        }
    }

    private void createAdviceCallback() {
        // Routes each service result into the matching add*Advices method; addBefore true means
        // the batch precedes the current list and is prepended. Errors are ignored, so a failed
        // fetch leaves the header unchanged.
        adviceCallback = new IndexListener() {
            @Override
            public void onAdviceError(String status, String message) {

            }

            @Override
            public void onPregnancyAdviceLoaded(List<IndexData.PregnancyAdvice> list, boolean addBefore) {
                addWaitPregnancyAdvices(list, addBefore);
            }

            @Override
            public void onAleadyAdviceLoaded(List<IndexData.PregnancyAleadyAdvice> list, boolean addBefore) {
                addAleadyPregnancyAdvices(list, addBefore);
            }

            @Override
            public void onHasBabyAdviceLoaded(List<IndexData.HasBabyAdvice> hasBabyAdvices, boolean addBefore) {
                addHasBabyAdvices(hasBabyAdvices, addBefore);
            }
        };
        // adviceLoader exists only after this runs. Every header page listener calls it, so this
        // method must have run before any header page is selected.
        adviceLoader = new PregnancyAdviceService(adviceCallback);
    }

    /**
     * Clears the header container and rebuilds it for the current login and status. When logged
     * out and the banner was dismissed earlier (isIndexNoLogin true), nothing beyond the removal
     * happens and the toolbar and collapsing layout keep their previous state.
     */
    private void updateLayoutForState() {
        headerLayout.removeAllViews();
        if (!UserPrefs.isLoggedIn()) {
            if (!HeadLineApp.appPrefs.isIndexNoLogin()) {
                // Both SDK branches give the toolbar and collapsing layout the same 40dp height
                // for the logged-out banner.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CollapsingToolbarLayout.LayoutParams lp= (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
                    lp.height= DeviceUtil.dpToPx(getContext(), 40);
                    AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingLayout.getLayoutParams();
                    layoutParams.height= DeviceUtil.dpToPx(getContext(), 40);
                } else {
                    CollapsingToolbarLayout.LayoutParams lp= (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
                    lp.height= DeviceUtil.dpToPx(getContext(), 40);
                    AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingLayout.getLayoutParams();
                    layoutParams.height= DeviceUtil.dpToPx(getContext(), 40);
                }
                toolbar.setVisibility(View.VISIBLE);
                noLoginLayout.setVisibility(View.VISIBLE);
                titleRootLayout.setVisibility(View.GONE);
                TextView etSearch = (TextView) noLoginLayout.findViewById(R.id.search);
                etSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchActivity.start(getActivity());
                    }
                });
                // Dismiss button: fades and scales the whole collapsing header out, sets it GONE
                // when the animation ends, and persists the dismissal so later rebuilds skip the
                // banner branch.
                ImageView imge = (ImageView)rootView.findViewById(R.id.delete);
                imge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Animation scale = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_anim_gone);
                        Animation alpha = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_anim_gone);
                        AnimationSet set = new AnimationSet(true);
                        set.addAnimation(alpha);
                        set.addAnimation(scale);
                        set.setFillAfter(false);
                        TranslateAnimation translateAnimation = new TranslateAnimation(0,0,0,- collapsingLayout.getHeight());
                        translateAnimation.setDuration(200);
                        translateAnimation.setFillAfter(false);
                        collapsingLayout.startAnimation(set);
                        set.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {}
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                collapsingLayout.setVisibility(View.GONE);
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {}
                        });
                        HeadLineApp.appPrefs.setIndexNoLogin(true);
                    }
                });
                // While logged out, tapping the toolbar area opens SMS login.
                toolbar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SmsLoginActivity.launch(getActivity());
                    }
                });
            }
        } else {
            // On Lollipop and later the title layout is padded by the status bar height in
            // onInitData. The toolbar therefore gets 50dp plus that height so the title still fits
            // below the status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int status = UiUtils.getStatusBarHeight(getActivity());
                CollapsingToolbarLayout.LayoutParams lp= (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
                lp.height= status + DeviceUtil.dpToPx(getContext(), 50);
                AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingLayout.getLayoutParams();
                layoutParams.height= CollapsingToolbarLayout.LayoutParams.WRAP_CONTENT;
            } else {
                CollapsingToolbarLayout.LayoutParams lp= (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
                lp.height= DeviceUtil.dpToPx(getContext(), 50);
                AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingLayout.getLayoutParams();
                layoutParams.height= CollapsingToolbarLayout.LayoutParams.WRAP_CONTENT;
            }
            // INVISIBLE rather than GONE keeps the toolbar's space in the layout while the status
            // header is shown.
            toolbar.setVisibility(View.INVISIBLE);
            noLoginLayout.setVisibility(View.GONE);
            collapsingLayout.setVisibility(View.VISIBLE);
            titleRootLayout.setVisibility(View.VISIBLE);
            // Only-menstruation status has no advice header, so the app bar is not forced open and
            // the case below only sets the title to the app name.
            if(UserPrefs.getStatus() != AppEnums.PregnancyStatus.ONLY_EMMENIA.getCode())
            appBarLayout.setExpanded(true);
            todayImage.setVisibility(View.INVISIBLE);
            // A status code missing from the lookup yields null, and no header or title change
            // follows.
            AppEnums.PregnancyStatus pregnancyStatus = AppEnums.PregnancyStatus.lookup.get(UserPrefs.getStatus());
            if (pregnancyStatus != null) switch (pregnancyStatus) {
                case WAIT_PREGNANCY:
                    addWaitPregnancyHeader();
                    break;
                case ALEADY_PREGNANCY:
                    addAleadyPregnancyHeader();
                    break;
                case HAS_BABY:
                    addHasBabyHeader();
                    break;
                case ONLY_EMMENIA:
                    title=getString(R.string.app_name);
                    titleView.setText(title);
                    break;
            }
        }
    }

    /**
     * Builds the baby header from hasBabyAdvices and does nothing when that list is null or empty.
     * The title comes from the gender code in UserPrefs.getFirstNumber; an unknown code shows the
     * female string.
     */
    private void addHasBabyHeader() {
        if (hasBabyAdvices != null && hasBabyAdvices.size() > 0) {
            AppEnums.Gender gender = AppEnums.Gender.lookup.get(UserPrefs.getFirstNumber());
            if (gender != null) switch (gender) {
                case MALE:
                    title=getString(R.string.baby_male);
                    titleView.setText(title);
                    break;
                case FAMALE:
                    title=getString(R.string.baby_female);
                    titleView.setText(title);
                    break;
            } else titleView.setText(getString(R.string.baby_female));
            View pregnanyHeader = LayoutInflater.from(getActivity()).inflate(R.layout.index_pregnany_header, headerLayout, false);
            hasBabyPager = (ViewPager) pregnanyHeader.findViewById(R.id.view_pager);
            // The pager is made 250dp plus the status bar height, matching the status bar padding
            // on the title layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int status = UiUtils.getStatusBarHeight(getActivity());
                ((LinearLayout.LayoutParams) hasBabyPager.getLayoutParams()).height = status + DeviceUtil.dpToPx(getContext(), 250);
            }
            currentPager = hasBabyPager;
            boolean today = false;
            // Picks the last item dated today. If none is, and the first item's date type is -1,
            // page 0 is chosen; if instead the last item's type is 1, the last page is chosen.
            // Otherwise currentPosition keeps whatever value it held before. Example: 5 items,
            // none today, first type 0, last type 1 gives page 4.
            for (int i = 0; i < hasBabyAdvices.size(); i++) {
                if (DateUtil.isToday(hasBabyAdvices.get(i).getDate())) {
                    currentPosition = i;
                    today = true;
                }
            }
            if (!today) {
                if (hasBabyAdvices.get(0).getDateType() == -1)
                    currentPosition = 0;
                else if (hasBabyAdvices.get(hasBabyAdvices.size() - 1).getDateType() == 1)
                    currentPosition = hasBabyAdvices.size() - 1;
            }
            // Kept in a field so addHasBabyAdvices can insert into the adapter later.
            hasBabyAdapter = new BabyAdviceAdapter(getContext(), collapsingLayout, hasBabyAdvices);

            hasBabyPager.setAdapter(hasBabyAdapter);
            hasBabyPager.setCurrentItem(currentPosition);
            hasBabyPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // The title background image shows only while the pager is idle; during a drag
                    // or settle it is transparent.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        titleRootLayout.setBackgroundResource(R.mipmap.beijing2);
                    } else {
                        titleRootLayout.setBackgroundResource(R.color.transparent);
                    }

                }

                @Override
                public void onPageSelected(int position) {
                    // The today button appears whenever the selected page is not today's page.
                    setTodayButtonVisible(currentPosition != position);
                    hasBabyPosition = position;
                    AppEnums.PregnancyStatus pregnancyStatus = AppEnums.PregnancyStatus.lookup.get(UserPrefs.getStatus());
                    // Page 1 requests advice from the day before item 0 with -1 and 5; the
                    // second-to-last page requests from the day after the last item with 1 and 5.
                    // Results return through adviceCallback. With 3 items both conditions hold on
                    // page 1, and only the earlier request is sent.
                    if (position == 1) {
                        adviceLoader.loadAdvice(pregnancyStatus, previousDayString(hasBabyAdvices.get(0).getDate()), -1, 5);
                    } else if (position == hasBabyAdvices.size() - 2) {
                        adviceLoader.loadAdvice(pregnancyStatus, nextDayString(hasBabyAdvices.get(hasBabyAdvices.size() - 1).getDate()), 1, 5);
                    }
                }
            });
            headerLayout.addView(pregnanyHeader);
        }
    }

    /**
     * Adapters kept as fields so the add*Advices methods can insert new days into the live pager.
     */
    BabyAdviceAdapter hasBabyAdapter;
    PregnancyAdviceAdapter waitPregnancyAdapter;
    PregnancyAleadyAdapter aleadyPregnancyAdapter;

    /**
     * Builds the pregnancy header, which also shows a mother's note per day. It does nothing when
     * aleadyPregnancyAdvices is null or empty.
     */
    private void addAleadyPregnancyHeader() {
        if (aleadyPregnancyAdvices != null && aleadyPregnancyAdvices.size() > 0) {
            View pregnanyAleadyHeader = LayoutInflater.from(getActivity()).inflate(R.layout.index_pregnany_aleady_header, headerLayout, false);
            aleadyPregnancyPager = (ViewPager) pregnanyAleadyHeader.findViewById(R.id.view_pager);
            aleadyPregnancyPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int status = UiUtils.getStatusBarHeight(getActivity());
                ((LinearLayout.LayoutParams) aleadyPregnancyPager.getLayoutParams()).height = status + DeviceUtil.dpToPx(getContext(), 250);
            }
            currentPager = aleadyPregnancyPager;
            RelativeLayout btnSet = (RelativeLayout) pregnanyAleadyHeader.findViewById(R.id.set_baby_info_layout);
            // The set-baby-info button is shown, and opens HasBabyDateActivity, only when
            // CycleCalculator.isWithinFifteenDays accepts the stored date; otherwise it keeps its
            // layout visibility.
            if (CycleCalculator.isWithinFifteenDays(UserPrefs.getDate())) {
                btnSet.setVisibility(View.VISIBLE);
                btnSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HasBabyDateActivity.start(getActivity());

                    }
                });
            }


            final TextView mamaContent = (TextView) pregnanyAleadyHeader.findViewById(R.id.mamacontent_tv);
            boolean today = false;
            // Same today search as the baby header: the last today item wins, then the date type
            // fallbacks. If none apply, the previous currentPosition is kept.
            for (int i = 0; i < aleadyPregnancyAdvices.size(); i++) {
                boolean isToday = DateUtil.isToday(aleadyPregnancyAdvices.get(i).getDate());
                if (isToday) {
                    currentPosition = i;
                    today = true;
                }
            }
            if (!today) {
                if (aleadyPregnancyAdvices.get(0).getDateType() == -1)
                    currentPosition = 0;
                else if (aleadyPregnancyAdvices.get(aleadyPregnancyAdvices.size() - 1).getDateType() == 1)
                    currentPosition = aleadyPregnancyAdvices.size() - 1;
            }
            aleadyPregnancyAdapter = new PregnancyAleadyAdapter(getContext(), collapsingLayout, aleadyPregnancyAdvices);
            aleadyPregnancyPager.setAdapter(aleadyPregnancyAdapter);
            aleadyPregnancyPager.setCurrentItem(currentPosition);
            // Title and mother's note are taken from the chosen start page, and onPageSelected
            // keeps both in step on every swipe.
            title=aleadyPregnancyAdvices.get(currentPosition).getTitle();
            titleView.setText(title);
            mamaContent.setText(aleadyPregnancyAdvices.get(currentPosition).getMomContent());
            aleadyPregnancyPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        titleRootLayout.setBackgroundResource(R.mipmap.beijing2);
                    } else {
                        titleRootLayout.setBackgroundResource(R.color.transparent);
                    }

                }

                @Override
                public void onPageSelected(int position) {
                    setTodayButtonVisible(currentPosition != position);
                    title = aleadyPregnancyAdvices.get(position).getTitle();
                    titleView.setText(title);
                    aleadyPregnancyPosition = position;
                    mamaContent.setText(aleadyPregnancyAdvices.get(aleadyPregnancyPosition).getMomContent());
                    AppEnums.PregnancyStatus pregnancyStatus = AppEnums.PregnancyStatus.lookup.get(UserPrefs.getStatus());
                    // Same prefetch rule as the baby header: page 1 loads earlier days, the
                    // second-to-last page loads later ones.
                    if (position == 1) {
                        adviceLoader.loadAdvice(pregnancyStatus, previousDayString(aleadyPregnancyAdvices.get(0).getDate()), -1, 5);
                    } else if (position == aleadyPregnancyAdvices.size() - 2) {
                        adviceLoader.loadAdvice(pregnancyStatus, nextDayString(aleadyPregnancyAdvices.get(aleadyPregnancyAdvices.size() - 1).getDate()), 1, 5);
                    }
                }
            });
            headerLayout.addView(pregnanyAleadyHeader);
        }
    }

    /**
     * Builds the preconception header, which has a title per day but no mother's note. It does
     * nothing when waitPregnancyAdvices is null or empty.
     */
    private void addWaitPregnancyHeader() {
        if (waitPregnancyAdvices != null && waitPregnancyAdvices.size() > 0) {
            View pregnanyHeader = LayoutInflater.from(getActivity()).inflate(R.layout.index_pregnany_header, headerLayout, false);
            waitPregnancyPager = (ViewPager) pregnanyHeader.findViewById(R.id.view_pager);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int status = UiUtils.getStatusBarHeight(getActivity());
                ((LinearLayout.LayoutParams) waitPregnancyPager.getLayoutParams()).height = status + DeviceUtil.dpToPx(getContext(), 250);
            }
            currentPager = waitPregnancyPager;
            int num = waitPregnancyAdvices.size();
            // Unlike the other headers, there is no date type fallback here. If no item is today,
            // the first item is shown.
            currentPosition = 0;
            for (int i = 0; i < num; i++) {
                if (DateUtil.isToday(waitPregnancyAdvices.get(i).getDate()))
                    currentPosition = i;
            }
            waitPregnancyAdapter = new PregnancyAdviceAdapter(getContext(), collapsingLayout, waitPregnancyAdvices);
            waitPregnancyPager.setAdapter(waitPregnancyAdapter);
            // Seeding the position field here makes addWaitPregnancyAdvices offset correctly even
            // if earlier days arrive before any swipe.
            waitPregnancyPosition = currentPosition;
            waitPregnancyPager.setCurrentItem(waitPregnancyPosition);
            title=waitPregnancyAdvices.get(waitPregnancyPosition).getTitle();
            titleView.setText(title);
            waitPregnancyPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        titleRootLayout.setBackgroundResource(R.mipmap.beijing2);
                    } else {
                        titleRootLayout.setBackgroundResource(R.color.transparent);
                    }

                }

                @Override
                public void onPageSelected(int position) {
                    setTodayButtonVisible(currentPosition != position);
                    title = waitPregnancyAdvices.get(position).getTitle();
                    titleView.setText(title);
                    waitPregnancyPosition = position;
                    AppEnums.PregnancyStatus pregnancyStatus = AppEnums.PregnancyStatus.lookup.get(UserPrefs.getStatus());
                    // Same prefetch rule as the other headers, against the first and last dates of
                    // waitPregnancyAdvices.
                    if (position == 1) {
                        adviceLoader.loadAdvice(pregnancyStatus, previousDayString(waitPregnancyAdvices.get(0).getDate()), -1, 5);
                    } else if (position == waitPregnancyAdvices.size() - 2) {
                        adviceLoader.loadAdvice(pregnancyStatus, nextDayString(waitPregnancyAdvices.get(waitPregnancyAdvices.size() - 1).getDate()), 1, 5);
                    }
                }
            });
            headerLayout.addView(pregnanyHeader);
        }
    }

    /**
     * Null or empty batches are ignored. A prepended batch goes into the list and adapter at index
     * 0. currentPosition and the visible page both move forward by the batch size, and the move is
     * not animated, so the same day stays on screen. Example: viewing page 1 with today at 3, a
     * batch of 5 moves the view to page 6 and today to 8.
     */
    private void addHasBabyAdvices(List<IndexData.HasBabyAdvice> list, boolean before) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (before) {
            hasBabyAdvices.addAll(0, list);
            hasBabyAdapter.addBabiesAt(0, list);
            hasBabyAdapter.notifyDataSetChanged();
            currentPosition += list.size();
            hasBabyPager.setCurrentItem(hasBabyPosition + list.size(), false);
        } else {
            hasBabyAdvices.addAll(list);
            hasBabyAdapter.addBabies(list);
            hasBabyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same prepend and append rule as addHasBabyAdvices, for the pregnancy header. The shift uses
     * aleadyPregnancyPosition as the base.
     */
    private void addAleadyPregnancyAdvices(List<IndexData.PregnancyAleadyAdvice> list, boolean before) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (before) {
            aleadyPregnancyAdvices.addAll(0, list);
            aleadyPregnancyAdapter.addAdvicesAt(0, list);
            currentPosition += list.size();
            aleadyPregnancyPager.setCurrentItem(aleadyPregnancyPosition + list.size(), false);
        } else {
            aleadyPregnancyAdvices.addAll(list);
            aleadyPregnancyAdapter.addAdvices(list);
        }
    }

    /**
     * Same prepend and append rule for the preconception header, shifting from
     * waitPregnancyPosition.
     */
    private void addWaitPregnancyAdvices(List<IndexData.PregnancyAdvice> list, boolean before) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (before) {
            waitPregnancyAdvices.addAll(0, list);
            waitPregnancyAdapter.addAdvicesAt(0, list);
            currentPosition += list.size();
            waitPregnancyPager.setCurrentItem(waitPregnancyPosition + list.size(), false);
        } else {
            waitPregnancyAdvices.addAll(list);
            waitPregnancyAdapter.addAdvices(list);
        }
    }

    /**
     * Advice dates are day strings in yyyy-MM-dd form; parsing and formatting both use this
     * pattern.
     */
    private Date parseDate(String str) {
        return DateUtil.parse(str, "yyyy-MM-dd");
    }

    /**
     * Returns the day after str in the same format; a null or empty input returns an empty string
     * without parsing.
     */
    private String nextDayString(String str) {
        String next = "";
        if (!TextUtils.isEmpty(str)) {
            Date date = parseDate(str);
            date = DateUtil.addDays(date, 1);
            next = DateUtil.format(date, "yyyy-MM-dd");
        }
        return next;
    }

    /**
     * Returns the day before str in the same format; a null or empty input returns an empty
     * string.
     */
    private String previousDayString(String str) {
        String prev = "";
        if (!TextUtils.isEmpty(str)) {
            Date date = parseDate(str);
            date = DateUtil.subtractDays(date, 1);
            prev = DateUtil.format(date, "yyyy-MM-dd");
        }
        return prev;
    }

    /**
     * INVISIBLE rather than GONE, so showing or hiding the button never shifts the title row.
     */
    private void setTodayButtonVisible(boolean visible) {
        if (visible) todayImage.setVisibility(View.VISIBLE);
        else todayImage.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onFinishInit() {
        super.onFinishInit();
        // Opens the channel editor with the live list and selected tab, sliding it up from the
        // bottom. The editor's answer comes back as a CateListResult event.
        channelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChannelActivity.start(getActivity(), cateList, selectedTab);
                getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.activity_stay);
            }
        });
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(getActivity());
            }
        });
        // When collapsed, the title switches to the app name and the today button is shown. When
        // expanded or in between, only-menstruation status keeps the app name with no button.
        // Other statuses show the button only if the header pager is off today, and restore the
        // stored day title.
        appBarLayout.addOnOffsetChangedListener(new OffsetChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, ScrollState state,int verticalOffset) {
                if (state == ScrollState.COLLAPSED) {
                    titleView.setText(getString(R.string.app_name));
                    setTodayButtonVisible(true);
                } else if (UserPrefs.getStatus() == AppEnums.PregnancyStatus.ONLY_EMMENIA.getCode()) {
                    setTodayButtonVisible(false);
                    title = getString(R.string.app_name);
                    titleView.setText(title);
                } else {
                    if (currentPager != null) {
                        if (currentPosition == currentPager.getCurrentItem())
                            setTodayButtonVisible(false);
                        else setTodayButtonVisible(true);
                    }
                    titleView.setText(title);
                }
            }
        });
        // Expands the header and jumps the current header pager back to today without animation.
        todayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appBarLayout.setExpanded(true);
                if (currentPager != null) {
                    currentPager.setCurrentItem(currentPosition, false);
                }
                setTodayButtonVisible(false);
            }
        });
        // A retry from the failure view passes true, so a repeated failure shows the full error
        // layout again rather than a toast.
        loadingLayout.getFailedView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestIndex(true);
            }
        });
    }

    @Override
    protected void onRefresh() {
        LogUtil.log("IndexFragment refresh");
        // Only the recommendation tab at position 0 responds to a refresh. It is told to reload
        // through RecommendRefreshEvent.
        if (selectedTab == 0 && channelPagerAdapter.getItem(selectedTab) instanceof RecommendListFragment) {
            LogUtil.log("IndexFragment IndexCommendFragmentrefresh");
            EventBus.getDefault().post(new RecommendRefreshEvent());
        }
    }

    public boolean isAdviceLoaded() {
        return adviceLoaded;
    }

    /**
     * isCreate only chooses how a failure is shown: true shows the error layout with the server
     * message and status, false shows a toast. The request uses the app's base params with caching
     * enabled and runs through TaskManager with this fragment as owner.
     */
    private void requestIndex(final boolean isCreate) {
        loadingLayout.showLoading();
        adviceLoaded = false;
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Home/Index/getIndex");
        String url = params.get("url");
        HttpRequestTask<HttpJSONData> task = new HttpRequestTask<HttpJSONData>();
        task.setRequestListener(new HttpRequestTask.RequestListener<HttpJSONData>() {
            @Override
            public void onCancelled(HttpJSONData result) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete(HttpJSONData result) {
                loadingLayout.reset();
                // Only status 200 applies the payload; any other status keeps the previous
                // channels, advice and layout.
                if (result.getStatus() == 200) {
                    JSONObject data = result.getResult();
                    JSONArray array = data.optJSONArray("Cate");
                    // IsSetChannel is handed to ChannelMerger and also decides below whether a
                    // status change rebuilds the channel pager.
                    int needMerge = data.optInt("IsSetChannel");
                    int isLogin = data.optInt("IsLogin");
                    // The server reports the session as gone. The local user is cleared and
                    // loggedOutRecently is set before posting LogoutEvent. Our own onEvent handler
                    // then skips the extra reload it would otherwise trigger.
                    if (isLogin == 0) {
                        // The local session is cleared before the advice section below, so
                        // UserPrefs.isLoggedIn is false there and no advice is parsed for a
                        // session the server dropped.
                        if (UserPrefs.isLoggedIn()) {
                            UserPrefs.clear();
                            loggedOutRecently = true;
                            EventBus.getDefault().post(new LogoutEvent());

                        }
                    }
                    // A missing Cate array leaves cateList as it was.
                    if (array != null) {
                        ArrayList<CateData> cateData = (ArrayList<CateData>) ReflectionJson.fromJsonList(array.toString(), CateData.class);
                        ArrayList<CateData> resultList = ChannelMerger.merge(getContext(), needMerge, cateData);
                        cateList.clear();
                        cateList.addAll(resultList);
                    }
                    if (UserPrefs.isLoggedIn()) {
                        JSONArray advices = data.optJSONArray("UserAdvice");
                        // A missing or empty UserAdvice array leaves the stored list for the
                        // current status in place, and the header is built from it.
                        if (advices != null && advices.length() > 0) {
                            AppEnums.PregnancyStatus pregnancyStatus = AppEnums.PregnancyStatus.lookup.get(UserPrefs.getStatus());
                            if (pregnancyStatus != null) switch (pregnancyStatus) {
                                case WAIT_PREGNANCY:
                                    waitPregnancyAdvices = (ArrayList) ReflectionJson.fromJsonList(advices.toString(), IndexData.PregnancyAdvice.class);
                                    break;
                                case ALEADY_PREGNANCY:
                                    aleadyPregnancyAdvices = (ArrayList) ReflectionJson.fromJsonList(advices.toString(), IndexData.PregnancyAleadyAdvice.class);
                                    break;
                                case HAS_BABY:
                                    hasBabyAdvices = (ArrayList) ReflectionJson.fromJsonList(advices.toString(), IndexData.HasBabyAdvice.class);
                                    break;
                            }
                        }
                    }
                    // The header is rebuilt before the channel pager, so both reflect the same
                    // login state from this response.
                    updateLayoutForState();
                    // Rebuilds the channel pager and tab strip when lastStatus is 0 or less,
                    // including the initial -1, or when the status changed and IsSetChannel is 0.
                    // Otherwise it notifies the existing adapter and strip and returns to the
                    // first tab. Example: lastStatus 2, now 3, IsSetChannel 1 takes the refresh
                    // path.
                    if (lastStatus <= 0 || (lastStatus != UserPrefs.getStatus() && needMerge == 0)) {
                        setupChannelPager(0);
                        setupTabStrip();
                    }else{
                        channelPagerAdapter.notifyDataSetChanged();
                        tabStrip.notifyDataSetChanged();
                        channelPager.setCurrentItem(0);
                        channelPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);

                    }
                    // Recorded only after a successful load, so a failed request never changes the
                    // rebuild decision above.
                    lastStatus = UserPrefs.getStatus();
                    adviceLoaded = true;
                    ((MainActivity) getActivity()).showGuideIfNeeded();
                } else {
                    if (isCreate) {
                        noLoginLayout.setVisibility(View.VISIBLE);
                        loadingLayout.showErrorWithCode( result.getResult().optString("ErrorMsg"),result.getStatus());
                    } else ToastUtil.showToast(result.getResult().optString("ErrorMsg"));
                }
            }
        });
        task.setCacheEnabled(true);

        TaskManager.execute(null, this, task, url, params);
    }

    /**
     * Each call installs a new adapter over cateList. The page listener keeps selectedTab current
     * for onRefresh and the channel editor.
     */
    private void setupChannelPager(int startPosition) {
        channelPagerAdapter = new ChannelPagerAdapter();
        channelPager.setAdapter(channelPagerAdapter);
        channelPager.setCurrentItem(startPosition);
        channelPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedTab = position;
            }
        });
        channelPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
    }

    /**
     * Indicator height 0 hides the sliding bar, so the selected tab is marked only by the red text
     * that onTabSelected sets.
     */
    private void setupTabStrip() {
        tabStrip.setViewPager(channelPager);
        tabStrip.setTabPaddingLeftRight(DeviceUtil.dpToPx(getContext(), 14));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.common_red));
        tabStrip.setIndicatorHeight(0);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp15));
        tabStrip.setTextColorResource(R.color.common_red);
        tabStrip.setUnderlineHeight(getResources().getDimensionPixelSize(R.dimen.dip_1));
        tabStrip.setUnderlineColorResource(R.color.transparent);
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        topLine = rootView.findViewById(R.id.top_line);
        channelPager = (ViewPager) rootView.findViewById(R.id.pager);
        channelLayout = (RelativeLayout) rootView.findViewById(R.id.rl_channel);

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pager_tab);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.header);
        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_frame);
        channelImage = (ImageView) rootView.findViewById(R.id.channel_img);
        noLoginLayout = (LinearLayout) rootView.findViewById(R.id.no_login_root_layout);
        toolbar = (Toolbar) rootView.findViewById(R.id.specialToolbar);
        collapsingLayout = (CollapsingToolbarLayout) rootView.findViewById(R.id.specialExtCTL);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar_layout);
        titleView = (TextView) rootView.findViewById(R.id.title_tv);
        todayImage = (ImageView) rootView.findViewById(R.id.today_img);
        searchImage = (ImageView) rootView.findViewById(R.id.search_img);
        requestIndex(true);
        titleRootLayout = (LinearLayout) rootView.findViewById(R.id.index_title_root_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarHeight = UiUtils.getStatusBarHeight(getActivity());
            titleRootLayout.setPadding(0, statusBarHeight, 0, 0);
        }else{
            setupToolbarHeight();

        }
        createAdviceCallback();

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index, container, false);
    }

    @Override
    protected void onBindListeners() {
        super.onBindListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * When isLoaded is false, the event only selects a tab: the pager moves to getCount() unless
     * that tab is already selected. When isLoaded is true with a non-empty list, cateList is
     * replaced in place, the adapter and strip are refreshed, and the pager moves to getCount().
     * After 500ms the strip scrolls to the tab just before it. A loaded event with a null or empty
     * list is ignored.
     */
    public void onEvent(final CateListResult event) {

        LogUtil.log("indexFragment onEvent ChannelChangesEvent position = " + event.getCount()+ "-- changed = "+ event.isLoaded() );
        if (!event.isLoaded()) {
            int toPosition = event.getCount();
            if (selectedTab != toPosition) {
                channelPager.setCurrentItem(toPosition);
            }
        } else {
            if (event.getCates() != null && event.getCates().size() > 0) {
                LogUtil.log("indexFragment onEvent scrollToChild");
                cateList.clear();
                cateList.addAll(event.getCates());
                channelPagerAdapter.notifyDataSetChanged();
                tabStrip.notifyDataSetChanged();
                channelPager.setCurrentItem(event.getCount());
                channelPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
                tabStrip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabStrip.scrollToChild(event.getCount() - 1, 0);
                    }
                }, 500);
            }
        }
    }

    /**
     * Reloads with toast-style error reporting, keeping the current screen on failure.
     */
    public void onEvent(FinishEvent event) {
        requestIndex(false);
    }

    /**
     * Skips exactly one reload after this fragment's own logout post and clears the flag. A
     * LogoutEvent posted elsewhere always triggers requestIndex(false).
     */
    public void onEvent(LogoutEvent loginOutEvent) {
        if (loggedOutRecently) {

            loggedOutRecently = false;
        } else {
            LogUtil.log("indexFragment onEvent loginOutEvent");
            requestIndex(false);
        }
    }

    /**
     * Unregisters from EventBus, pairing with the registration in onStart.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Supplies one child fragment per channel in cateList and, as the strip's TabProvider, builds
     * each tab view and styles it on selection.
     */
    private class ChannelPagerAdapter extends android.support.v4.app.FragmentPagerAdapter implements PagerSlidingTabStrip.TabProvider {

        public ChannelPagerAdapter() {
            super(IndexFragment.this.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            if (cateList != null) {
                int index = (cateList.get(i)).getId();
                if (index == 0) {
                    fragment = new RecommendListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("key", String.valueOf(index));
                    fragment.setArguments(bundle);
                } else {
                    fragment = new CateListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("key", String.valueOf((cateList.get(i)).getId()));
                    fragment.setArguments(bundle);
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return cateList.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return cateList.get(i).getName();
        }

        /**
         * Returning the channel id means FragmentPagerAdapter tags each fragment by channel rather
         * than by position. Reordered channels therefore find their existing fragments.
         */
        @Override
        public long getItemId(int index) {
            return cateList.get(index).getId();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: pages are rebuilt whenever the channel list changes
            return POSITION_NONE;
        }

        /**
         * Inflates a tab with the channel name, and shows the new marker only while the channel's
         * isNew flag is set.
         */
        @Override
        public View getTabView(ViewGroup parent, final int index) {
            View view;
            view = IndexFragment.this.getLayoutInflater((Bundle) null).inflate(R.layout.community_tab_button, parent, false);
            TextView title = (TextView) view.findViewById(R.id.psts_tab_title);
            title.setText(cateList.get(index).getName());
            ImageView iconNew = (ImageView) view.findViewById(R.id.icon_new);
            if (cateList.get(index).isNew()) {

                iconNew.setVisibility(View.VISIBLE);
            } else {

                iconNew.setVisibility(View.INVISIBLE);

            }
            return view;
        }

        @Override
        public void onTabUnselected(View view) {
            TextView title = (TextView) view.findViewById(R.id.psts_tab_title);
            title.setTextColor(IndexFragment.this.getResources().getColor(R.color.common_black));
        }

        @Override
        public void onTabSelected(View view, int index) {

            TextView title = (TextView) view.findViewById(R.id.psts_tab_title);
            title.setTextColor(IndexFragment.this.getResources().getColor(R.color.common_red));
            ImageView iconNew = (ImageView) view.findViewById(R.id.icon_new);
            iconNew.setVisibility(View.INVISIBLE);
            cateList.get(index).setNew(false);

        }

    }
}
