/*
 * Supplies ViewPager2 with the main screen's four pages, creating each fragment once and caching
 * it in an array so that getFragment hands callers the same instance the pager got.
 */
package com.pridelin.barcode.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.pridelin.barcode.fragment.HomeFragment;
import com.pridelin.barcode.fragment.RecordFragment;
import com.pridelin.barcode.fragment.SaveMoneyFragment;
import com.pridelin.barcode.fragment.SettingFragment;

/**
 * The four pages of MainActivity: 0 home, 1 records, 2 save money, 3 settings. Each page's
 * fragment is made once and kept, so getFragment returns the one that is shown.
 */
public class MainVpAdapter extends FragmentStateAdapter {
    /**
     * Its length is the page count, so adding a page needs a larger array and a new case below.
     */
    private final Fragment[] fragments = new Fragment[4];

    public MainVpAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (fragments[position] == null) {
            switch (position) {
                case 0:
                    fragments[position] = HomeFragment.newInstance();
                    break;
                case 1:
                    fragments[position] = RecordFragment.newInstance();
                    break;
                case 2:
                    fragments[position] = SaveMoneyFragment.newInstance();
                    break;
                // Position 3 lands here; a position of 4 or more fails earlier, on the array
                // index.
                default:
                    fragments[position] = SettingFragment.newInstance();
                    break;
            }
        }
        return fragments[position];
    }

    public Fragment getFragment(int position) {
        // Null for a page whose fragment has not been created yet.
        return fragments[position];
    }

    @Override
    public int getItemCount() {
        return fragments.length;
    }
}
