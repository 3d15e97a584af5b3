/*
 * Runs the first-launch guide as a swipeable pager of full-screen images. Pages are built from the
 * numbered guide background images in onBindListeners, and a circle indicator follows the pager.
 * Only the last page shows the enter button, and on that page the indicator is hidden. Entering,
 * by the button or by back on the last page, clears the first-open flag and opens MainActivity
 * with this intent's data URI.
 */
package com.braretix.headline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private List<View> pages;
    private ViewPager pager;
    private CirclePageIndicator indicator;

    private class GuidePagerAdapter extends PagerAdapter {

        /**
         * The adapter uses the same list object as the activity's pages field.
         */
        private List<View> pages;

        GuidePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return this.pages != null ? this.pages.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each position returns the same prebuilt view, which is added here and removed again
            // in destroyItem.
            View view = this.pages.get(position);
            // The enter button is made visible and wired only on the final page.
            if (position == this.pages.size() - 1) {
                Button in = (Button) view.findViewById(R.id.bt_in);
                in.setVisibility(View.VISIBLE);
                in.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        enterMain();
                    }
                });
            }
            container.addView(view);
            return view;
        }
    }

    /**
     * This clears the first-launch flag, carries the original data URI into MainActivity and
     * closes the guide.
     */
    private void enterMain() {
        HeadLineApp.appPrefs.setFirstOpenFlag(false);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }

    protected void initActionBar() {
        super.initActionBar();
        // The guide runs without an action bar: title and home are turned off and the bar is
        // hidden.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.hide();
        }
    }

    protected void onBindListeners() {
        super.onBindListeners();
        this.pages = new ArrayList();
        int i = 1;
        // Add one page per guide_N_bg image until no further image exists.
        while (true) {
            // getIdentifier returns 0 when no such resource exists, which ends the loop. For
            // example, if guide_1_bg to guide_3_bg exist, three pages are built and the loop stops
            // at i = 4.
            int resource = getResources().getIdentifier("guide_" + i + "_bg", "mipmap", getPackageName());
            if (resource == 0) {
                break;
            }
            View page = View.inflate(this, R.layout.guide_item, null);
            ((RelativeLayout) page.findViewById(R.id.rl_main)).setBackgroundResource(resource);
            this.pages.add(page);
            i++;
        }
        this.pager = (ViewPager) findViewById(R.id.pager);
        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(this.pages);
        this.pager.setAdapter(guidePagerAdapter);
        this.indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        this.indicator.setViewPager(this.pager);
        // With exactly one page the indicator stays hidden, and no page listener is added.
        if (this.pages.size() == 1) {
            this.indicator.setVisibility(View.GONE);
            return;
        }
        this.indicator.setVisibility(View.VISIBLE);
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageSelected(int position) {
                // The indicator is hidden on the last page, where the enter button is shown, and
                // visible on every other page.
                if (position == GuideActivity.this.pages.size() - 1) {
                    GuideActivity.this.indicator.setVisibility(View.GONE);
                } else {
                    GuideActivity.this.indicator.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void onBackPressed() {
        // Back is acted on only from the last page, where it enters the main screen; on other
        // pages the press is consumed without calling super, so nothing happens.
        if (this.pager.getCurrentItem() == this.pager.getAdapter().getCount() - 1) {
            enterMain();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }
}
