/*
 * Feeds the intro pager a fresh photo page for each position. getCount fixes the pager at five
 * pages.
 */
package com.ixvovex.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvovex.android.fragment.PhotoFragment1;
import com.ixvovex.android.fragment.PhotoFragment2;
import com.ixvovex.android.fragment.PhotoFragment3;
import com.ixvovex.android.fragment.PhotoFragment4;
import com.ixvovex.android.fragment.PhotoFragment5;

/**
 * The five intro pages, in order.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new PhotoFragment1();
		case 1:
			return new PhotoFragment2();
		case 2:
			return new PhotoFragment3();
		case 3:
			return new PhotoFragment4();
		// Position 4, and any higher position, lands here and gets PhotoFragment5.
		default:
			return new PhotoFragment5();
		}
	}

	@Override
	public int getCount() {
		return 5;
	}
}
