/*
 * Shows sticker categories as pages of a ViewPager with a matching TabLayout strip and keeps the
 * two in step both ways: scrolling a page moves the tab indicator, and picking a tab switches the
 * page. On destroy it empties Glide's memory cache on the main thread and its disk cache on a
 * worker thread.
 */
package com.dalmevia.babypics.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.ui.StickerPagerAdapter;

import com.dalmevia.babypics.R;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

public class StickerActivity extends AppCompatActivity implements View.OnClickListener {

    public TabLayout tabLayout;
    public StickerPagerAdapter pagerAdapter;
    public ViewPager viewPager;


    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        tabLayout = findViewById(R.id.tabHost);
        viewPager = findViewById(R.id.pager);
        findViewById(R.id.back1).setOnClickListener(this);
        // Keeps one page on each side of the current one alive, so neighbouring pages are ready
        // when swiping.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new StickerPagerAdapter(getApplicationContext(), getSupportFragmentManager());
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passing the fractional offset lets the indicator slide between tabs while the
                // user drags.
                tabLayout.setScrollPosition(position, positionOffset, true, true);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // One tab per entry of the adapter's names, in the same order, so tab position i selects
        // page i; each label drops the first two characters of its name, so every name needs at
        // least two characters or substring throws.
        for (int i = 0; i < pagerAdapter.names.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(pagerAdapter.names[i].substring(2));
            tabLayout.addTab(tab);
        }

        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (viewPager != null)
                    viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };

        // Registered only after the tabs are added, so the automatic selection of the first added
        // tab does not call setCurrentItem during setup.
        tabLayout.addOnTabSelectedListener(tabListener);
    }

    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.back1:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Glide requires clearDiskCache off the main thread and clearMemory on it, hence the split
        // between the worker thread and the line below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.get(getApplicationContext()).clearDiskCache();
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        Glide.get(getApplicationContext()).clearMemory();
    }
}
