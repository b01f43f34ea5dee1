/*
 * Shows a back button above a two-tab pager. Tab one holds MyPictureFragment titled "My Picture"
 * and tab two holds MyDesignFragment titled "My Design". onCreate fills the pager adapter's
 * fragment and title lists, attaches the adapter, and then links the tab bar to the pager.
 */
package com.dalmevia.babypics.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.gallery.MyDesignFragment;
import app.gallery.MyPictureFragment;
import app.ui.FragmentListPagerAdapter;

import com.dalmevia.babypics.R;
import com.google.android.material.tabs.TabLayout;

public class MyCreationActivity extends AppCompatActivity implements View.OnClickListener {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public FragmentListPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_creation);
        findViewById(R.id.back1).setOnClickListener(this);
        this.tabLayout = findViewById(R.id.tabHost);
        this.viewPager = findViewById(R.id.viewpager);
        this.pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        MyPictureFragment pictureFragment = new MyPictureFragment();
        // Each fragment is added just before its title, so the two lists grow in step.
        this.pagerAdapter.fragments.add(pictureFragment);
        this.pagerAdapter.titles.add("My Picture");
        MyDesignFragment designFragment = new MyDesignFragment();
        this.pagerAdapter.fragments.add(designFragment);
        this.pagerAdapter.titles.add("My Design");
        // The adapter has to be set before setupWithViewPager, which builds the tabs from it.
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // All three callbacks are empty, so selecting or reselecting a tab does nothing beyond the
        // pager link.
        this.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // back1 goes through onBackPressed, so it closes the screen the same way as the system
        // back key.
        if (view.getId() == R.id.back1) {
            onBackPressed();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
