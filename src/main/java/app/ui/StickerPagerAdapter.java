/*
 * Builds one sticker tab for each entry in names, in array order. Each page gets a new
 * StickerFragment whose "stickernm" argument carries the full entry. The tab title drops the
 * two-character prefix, so "a_Every day" shows as "Every day".
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.gallery.StickerFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class StickerPagerAdapter extends FragmentPagerAdapter {

    public String[] names = new String[]{"a_Every day","b_Baby toys","c_Announcement","d_Preganancy","e_Dates","f_Status","g_Decoration",
            "h_Days","i_Weeks","j_Months","k_Mom Dad","l_Shapes","m_Birthday","n_First"};

    public StickerPagerAdapter(Context c, FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return names[position].substring(2);
    }

    @Override
    public Fragment getItem(int position) {
        // The full name, prefix included, is passed on. FragmentPagerAdapter calls this only when
        // the FragmentManager does not already hold the page.
        String name = names[position];
        Fragment tabFragment = new StickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("stickernm", name);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }
}
