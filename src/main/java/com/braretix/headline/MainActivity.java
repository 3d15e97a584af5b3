/*
 * Home screen with a tab bar that switches among IndexFragment, CalendarFragment and MineFragment.
 * onBindListeners builds the tab list and one fragment per tab by reflection. Each tab click runs
 * onTabClicked, which hides the previous fragment and shows the chosen one in one transaction,
 * then starts work specific to that fragment. onCreate also hands a launching URI to
 * WebSchemeRedirect and registers with EventBus until onDestroy. Back needs two presses within
 * three seconds to leave.
 */
package com.braretix.headline;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import com.braretix.headline.view.calendar.date.DebugLog;
import com.braretix.headline.home.CalendarFragment;
import com.braretix.headline.home.HomeKeyAwareFragment;
import com.braretix.headline.home.IndexFragment;
import com.braretix.headline.home.MineFragment;
import com.braretix.headline.home.RecommendCache;
import com.braretix.headline.model.FinishEvent;
import com.braretix.headline.service.EmmeniaRecordService;
import com.braretix.headline.service.EmmeniaSyncService;
import com.braretix.headline.tab.TabItem;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.LogUtil;
import com.braretix.headline.utils.SessionReporter;
import com.braretix.headline.utils.UserPrefs;
import com.braretix.headline.view.TabIndicator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener,
        TabIndicator.OnTabClickListener {

    /**
     * Static, so the back-press window carries over to a new instance of this activity.
     */
    private static long lastBackPressTime = 0;
    /**
     * Holds one fragment per tab, at the same index as tabItems.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Fragment shown by the last tab click; the next click hides it.
     */
    private Fragment previousFragment;
    private Fragment currentFragment;

    private TabIndicator tabIndicator;
    private ArrayList<TabItem> tabItems;
    private LinearLayout guideLayout;

    /**
     * Each tab's fragment class is built through its public no-argument constructor, in tab order.
     * The first failure is printed and ends the loop, so tabs after it get no fragment.
     */
    private void createFragments(ArrayList<TabItem> tabItems) {
        try {
            for (int i = 0; i < tabItems.size(); i++) {
                Class clazz = tabItems.get(i)
                        .getFragmentClass();
                Constructor constructor = clazz.getConstructor();
                Fragment f = (Fragment) constructor.newInstance();
                fragments.add(f);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabClicked(int tabIndex) {
        hideActionBar();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        TabItem tabItem = tabItems.get(tabIndex);

        // The title resource id, as a string, serves as the fragment tag. A fragment the manager
        // already holds under that tag is reused instead of the prebuilt one.
        currentFragment = fm.findFragmentByTag(String.valueOf(tabItem.getTitleRes()));
        if (currentFragment == null) {
            //判断原来的队列里是否存在，存在就不需要再次重新加载了
            currentFragment = fragments.get(tabIndex);
            // The prebuilt fragment is added only once; later clicks find it by tag above.
            if (!currentFragment.isAdded()) {
                ft.add(R.id.mMainFrame, currentFragment, String.valueOf(tabItem.getTitleRes()));
            }
        }

        if (previousFragment != null) {
            ft.hide(previousFragment);
        }

        // A detached fragment has to be reattached before show can display it.
        if (currentFragment.isDetached()) {
            ft.attach(currentFragment);
        }
        ft.show(currentFragment);
        // Recorded before commit so that the next click hides this fragment.
        previousFragment = currentFragment;
        ft.commit();

        // These run after commit. Each click on the calendar tab starts a new sync, and the index
        // tab shows the guide only once its advice has loaded.
        if (currentFragment instanceof HomeKeyAwareFragment) {
            ((HomeKeyAwareFragment) currentFragment).refreshIfNeeded();
        }
        if (currentFragment instanceof CalendarFragment) {
            LogUtil.info("hhh---,post");
            new EmmeniaSyncService().startSync();
        }

        if (currentFragment instanceof IndexFragment) {
            if (((IndexFragment) currentFragment).isAdviceLoaded())
                showGuideIfNeeded();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onBindListeners() {
        super.onBindListeners();
        LogUtil.info("hhh---,onFindViews");
        guideLayout = (LinearLayout) findViewById(R.id.main_guide_layout);
        guideLayout.setOnClickListener(this);

        // This order fixes the indexes used by createFragments and onTabClicked: 0 index, 1
        // calendar, 2 mine.
        tabItems = new ArrayList<TabItem>();
        tabItems.add(new TabItem(R.drawable.selector_tab_home,
                R.string.mTabHomeLabel, IndexFragment.class));
        tabItems.add(new TabItem(R.drawable.selector_tab_friend,
                R.string.mTabFriendLabel, CalendarFragment.class));
        tabItems.add(new TabItem(R.drawable.selector_tab_me,
                R.string.mTabMeLabel, MineFragment.class));

        createFragments(tabItems);
        tabIndicator = (TabIndicator) findViewById(R.id.mMainIndicator);
        // The listener is set before setCurrentTab(0), so any callback that call makes reaches
        // onTabClicked.
        tabIndicator.setOnTabClickListener(this);
        tabIndicator.setTabs(tabItems);
        tabIndicator.setCurrentTab(0);
    }

    @Override
    protected boolean isCustomActionBar() {
        return true;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the flag stops showGuideIfNeeded from showing the guide again.
            case R.id.main_guide_layout:
                HeadLineApp.appPrefs.setIndexGuideFirst(false);
                guideLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Uri uri = getIntent().getData();
        DebugLog.log("MC MainActivity uri = " + uri);
        // A URI in the launching intent is handled as a deep link before the layout is set.
        if (uri != null) {
            WebSchemeRedirect.handleWebClick(this, uri, null, true, false);
        }

        setContentView(R.layout.fragment_home);

        hideActionBar();
        new SessionReporter(this).report();

        LogUtil.info("hhh---,onCreate");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each FinishEvent posted while the activity is
     * registered.
     */
    public void onEventMainThread(FinishEvent event) {
        new EmmeniaRecordService(this).fetchEmmeniaRecords();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at 10,000 ms shows the toast. A second press at 12,000 ms (2,000 ms
        // later) releases the cache and runs the default back. A second press at 14,000 ms instead
        // restarts the window and shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if (lastBackPressTime == 0) {
                lastBackPressTime = currentTime;
                Toast.makeText(this, R.string.click_again_to_exit,
                        Toast.LENGTH_SHORT).show();
                return true;
            } else if (currentTime - lastBackPressTime > 3000) {
                lastBackPressTime = currentTime;
                Toast.makeText(this, R.string.click_again_to_exit,
                        Toast.LENGTH_SHORT).show();
                return true;
            } else {
                // Reset to 0, so the next back press after returning starts a new window.
                lastBackPressTime = 0;
                RecommendCache.getInstance().releaseCache();
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The guide appears only when the index tab is current and a status is saved. The status must
     * differ from ONLY_EMMENIA, and the first-time flag must still be set.
     */
    public void showGuideIfNeeded() {
        if (currentFragment instanceof IndexFragment) {
            if (UserPrefs.hasStatus()) {
                if (UserPrefs.getStatus() != AppEnums.PregnancyStatus.ONLY_EMMENIA.code) {
                    //显示首页引导   仅在首页
                    if (HeadLineApp.appPrefs.isIndexGuideFirst()) {
                        guideLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }
}
