/*
 * Shows a full-screen intro pager: a ViewPager filled by ViewPagerAdapter, a CirclePageIndicator
 * bound to it, a sign-up/login button and a skip text. The boolean "splash" intent extra decides
 * where skipping leads. If it is true, skipping goes to TimeLine; otherwise skipping only closes
 * this screen. The button is visible only while SessionSingleton reports no login. It opens
 * LoginFragmentActivity and passes the same splash flag on.
 */
package com.ixvovex.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixvovex.android.R;
import com.ixvovex.android.TimeLine;
import com.ixvovex.android.adapter.ViewPagerAdapter;
import com.ixvovex.android.login.LoginFragmentActivity;
import com.ixvovex.android.model.SessionSingleton;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class PhotoFragment extends FragmentActivity {
	
	private ViewPager viewPager;
	private PageIndicator mIndicator;
	private ViewPagerAdapter pageAdapter;
	private TextView textView;
	private Button button;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_pager_layout);
		viewPager=(ViewPager)findViewById(R.id.pager);
		// Keeps one page on each side of the current page alive.
		viewPager.setOffscreenPageLimit(1);
		pageAdapter=new ViewPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pageAdapter);
		
		mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        // The indicator takes its page count and position from the pager, so it is bound after
        // setAdapter.
        mIndicator.setViewPager(viewPager);
        
       textView=(TextView)findViewById(R.id.textView_atla);
       button=(Button)findViewById(R.id.button_kaydol_veya_giris);
       // A missing extra reads as false. The flag is final so both click listeners can capture it.
       final boolean splash=getIntent().getExtras().getBoolean("splash", false);
       if (SessionSingleton.getInstance(PhotoFragment.this).isLoggedIn()) {
           	button.setVisibility(View.INVISIBLE);
           }else {
        	   button.setVisibility(View.VISIBLE);
		}
        button.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) {
				// Login state is read again at click time instead of relying on the visibility set
				// once above.
				if (!SessionSingleton.getInstance(PhotoFragment.this).isLoggedIn()) {
					 Intent intent = new Intent(getApplicationContext(), LoginFragmentActivity.class);
					 intent.putExtra("splash", splash);
					 startActivity(intent);
					 finish();
				}
				
			}
		});
        textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// On a splash launch, skipping moves on to TimeLine. Otherwise it only finishes
				// this screen.
				if (splash) {
					Intent intent = new Intent(PhotoFragment.this, TimeLine.class);
					startActivity(intent);
					finish();
				}else {
					finish();
				}
			}
		});
	}

}
