/*
 * Builds the first intro page. It inflates the shared photo_view_layout and sets introduction1 as
 * the main image, icon1 as the inner image, and a fixed caption. The other pages use the same
 * layout with their own pictures and text.
 */
package com.ixvovex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovex.android.R;
import com.ixvovex.android.adapter.ViewPagerAdapter;

public class PhotoFragment1 extends Fragment {

	ImageView currentPhoto, innerPhoto;
	TextView text;
	ViewPagerAdapter pagerAdapter;
    ViewPager viewPager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View root=inflater.inflate(R.layout.photo_view_layout, container, false);
		currentPhoto=(ImageView)root.findViewById(R.id.imageView_current_photo);
		innerPhoto=(ImageView)root.findViewById(R.id.imageView_inner_photo);
		text=(TextView)root.findViewById(R.id.textView_text);
		currentPhoto.setImageResource(R.drawable.introduction1);
		innerPhoto.setImageResource(R.drawable.icon1);
		text.setText("Trafikte sinirli olmayın, sorumlu olun");	
		return root;
	}
}
