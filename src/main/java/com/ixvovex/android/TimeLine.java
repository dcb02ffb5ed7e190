/*
 * Shows a paged feed of posts from a web API in a list, with a sliding menu on each side and share
 * actions on each row. onCreate wires the action bar, both menus, the list and the
 * pull-to-refresh, then starts the first LoadData request. LoadData fetches and parses one page
 * off the main thread and then either replaces or appends the rows, depending on the isCityChange
 * flag. The scroll listener asks for the next page when the user nears the bottom, and the city,
 * refresh and add-media paths start over at page 1 with isCityChange set. The share callbacks
 * check the login state before opening a Facebook fragment, an app chooser or a Google+ share.
 */
package com.ixvovex.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.Session;
import com.google.android.gms.plus.PlusShare;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixvovex.android.activity.AddMediaActivity;
import com.ixvovex.android.adapter.CustomArrayAdapter;
import com.ixvovex.android.debugTools.ShowTools;
import com.ixvovex.android.fragment.SehirlerArrayFragment;
import com.ixvovex.android.handler.HtmlRequester;
import com.ixvovex.android.handler.VideoPlayerActivity;
import com.ixvovex.android.login.LoginFragmentActivity;
import com.ixvovex.android.model.Item;
import com.ixvovex.android.model.SessionSingleton;
import com.ixvovex.android.parser.SehirlerJsonParser;
import com.ixvovex.android.parser.TimeLineJsonParser;

import java.util.ArrayList;
import java.util.List;

public class TimeLine extends SlidingFragmentActivity implements CityFilterInterface, ShareButtonsListener {
    private ListView listView;
    private CustomArrayAdapter adapter;
    private ArrayList<Item> list;
    protected Fragment mFrag;
    private ImageView rightImageView, leftImageView,addPlakaCenter;
    /**
     * City filter sent in every request URL; 0 means all cities and also picks the smaller page
     * size of 10 instead of 60.
     */
    private int cityId = 0;
    /**
     * When true, the next non-empty LoadData result replaces the rows and resets paging instead of
     * appending.
     */
    private boolean isCityChange = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Page number used by the next scroll-triggered request; the scroll listener increments it
     * each time the row count grows.
     */
    private int currentPage = 1;
    // The scroll listener's paging state, started over when a page-1 load replaces the rows.
    private int previousTotal = 0;
    /**
     * True while a request is outstanding or before the first rows arrive; it blocks further page
     * requests until totalItemCount grows.
     */
    private boolean loading = true;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view_layout);
        setBehindContentView(R.layout.menu_frame);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.actionbar_layout, null);
        actionBar.setCustomView(v);

        rightImageView = (ImageView)v.findViewById(R.id.imageView_right_menu);
        leftImageView = (ImageView)v.findViewById(R.id.imageView_left_menu);

        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSlidingMenu().showSecondaryMenu(true);
            }
        });
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSlidingMenu().showMenu(true);
            }
        });


        addPlakaCenter = (ImageView)findViewById(R.id.add_plaka_center);

        addPlakaCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logged-in users go to AddMediaActivity under request code 1040, which
                // onActivityResult matches to reload the feed; others are sent to the login screen
                // with the splash extra set to false.
                if(SessionSingleton.getInstance(getApplicationContext()).isLoggedIn()) {
                    Intent i = new Intent(getApplicationContext(), AddMediaActivity.class);
                    startActivityForResult(i, 1040);
                }else{
                    Intent i = new Intent(getApplicationContext(), LoginFragmentActivity.class);
                    i.putExtra("splash",false);
                    startActivity(i);
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String url;
                // Pull-to-refresh always reloads page 1 for the current filter, and isCityChange
                // makes the result replace the rows rather than duplicate them.
                if(cityId != 0) {
                     url = "http://www.timeline-host.example/api/content/get_last_posts/?count=60&page=1&city=" + cityId;
                }else{
                     url = "http://www.timeline-host.example/api/content/get_last_posts/?count=10&page=1&city=" + cityId;
                }
                isCityChange = true;
                new LoadData(new TimeLineJsonParser()).execute(url);
            }
        });
        swipeRefreshLayout.setColorScheme(R.color.actionbarcolor, android.R.color.holo_red_light,
                R.color.actionbarcolor, android.R.color.holo_red_light);

        list = new ArrayList<Item>();
        adapter = new CustomArrayAdapter(this,list,this);
        listView = (ListView) findViewById(R.id.listView_id);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Rows with a non-empty video URL open the player with that URL; all others open
                // the detail screen with the whole Item passed as an extra.
                if(list.get(position).getVideoUrl() != null && (!list.get(position).getVideoUrl().equals(""))){
                    Intent intent = new Intent(TimeLine.this, VideoPlayerActivity.class);
                    intent.putExtra("url", list.get(position).getVideoUrl());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(TimeLine.this, DetailFragmentActivity.class);
                    intent.putExtra("item", list.get(position));
                    startActivity(intent);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Number of rows left below the visible window at which the next page is requested.
            private int visibleThreshold = 5;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }



            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                // Refresh is allowed only when the first row sits exactly at the top, so a
                // downward drag in mid-list scrolls the list instead of refreshing; with no rows
                // shown it stays disabled.
                if(listView != null && listView.getChildCount() > 0){
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }



                if (loading) {
                    // Example: with previousTotal 0 and a first page of 10 rows, 10 > 0, so
                    // loading clears, previousTotal becomes 10 and currentPage becomes 2.
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                        currentPage++;
                    }
                }
                // Continuing that example with 6 rows visible from position 0: 10 - 6 = 4 <= 0 +
                // 5, so page 2 is requested at once; in general a request fires once five or fewer
                // rows remain unseen below the window.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    String url;
                    if (cityId != 0) {
                         url = "http://www.timeline-host.example/api/content/get_last_posts/?count=60&page=" + currentPage + "&city=" + cityId;
                    } else {
                         url = "http://www.timeline-host.example/api/content/get_last_posts/?count=10&page=" + currentPage + "&city=" + cityId;
                    }
                    new LoadData(new TimeLineJsonParser()).execute(url);
                    // The spinner shows while the page loads, and onPostExecute hides it again.
                    swipeRefreshLayout.setRefreshing(true);
                    // Setting loading here keeps further scroll events from sending the same page
                    // until the row count rises past previousTotal.
                    loading = true;
                }
                // Applied on every scroll event, so the refresh gesture follows the list position
                // continuously.
                swipeRefreshLayout.setEnabled(enable);
            }
        });

        // customize the SlidingMenu
        getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);

        // On a fresh start the left menu fragment is created here. After recreation the fragment
        // manager has already restored it, so it is only looked up and given this as its callback.
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            // The LeftMenu receives this activity and uses it as its CityFilterInterface.
            mFrag = new LeftMenu(this);
            t.replace(R.id.menu_frame, mFrag);
            t.commit();
        } else {
            mFrag = this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
            ((LeftMenu) mFrag).cityFilterInterface = this;
        }


        // set the Right View as the Secondary Menu
        getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
        getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);

        // The right menu holds the city list fragment, created again on every onCreate, with this
        // activity as its listener so that picking a city reaches onCityChanged.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame_two, new SehirlerArrayFragment(new SehirlerJsonParser(),this))
                .commit();

        // Both menus share these offset, fade and touch settings, and a drag anywhere on the
        // content can open either menu.
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        // cityId still holds its initial 0 here, so this first request asks for page 1 with 10
        // posts across all cities; with the list empty, appending and replacing give the same
        // rows.
        swipeRefreshLayout.setRefreshing(true);
        String url;
        if(cityId != 0) {
             url = "http://www.timeline-host.example/api/content/get_last_posts/?count=60&page=1&city=" + cityId;
        }else{
             url = "http://www.timeline-host.example/api/content/get_last_posts/?count=10&page=1&city=" + cityId;
        }
        new LoadData(new TimeLineJsonParser()).execute(url);

    }
    @Override
    public void onCityChanged(int cityId) {
        String url;
        if(cityId != 0) {
             url = "http://www.timeline-host.example/api/content/get_last_posts/?count=60&page=1&city=" + cityId;
        }else{
             url = "http://www.timeline-host.example/api/content/get_last_posts/?count=10&page=1&city=" + cityId;
        }
        this.cityId = cityId;
        isCityChange = true;
        currentPage = 1;
        swipeRefreshLayout.setRefreshing(true);
        new LoadData(new TimeLineJsonParser()).execute(url);
        getSlidingMenu().showContent();
    }
    @Override
    public void onClickedMainMenu() {
        getSlidingMenu().showContent(true);
    }



    /**
     * One instance handles one request: doInBackground takes a single URL, and the parser given to
     * the constructor turns the response into rows. Because it is an inner class, onPostExecute
     * changes the activity's list, adapter and paging fields directly on the main thread.
     */
    class LoadData extends AsyncTask<String, String, ArrayList<Item> > {
        GetDataInterface getDataInterface;

        public LoadData(GetDataInterface getDataInterface) {
            this.getDataInterface = getDataInterface;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Item> doInBackground(String... arg0) {
            HtmlRequester sh = new HtmlRequester();
            // Only the first URL argument is used; the request and parsing run on the background
            // thread, so no views are touched here.
            String jsonStr = sh.makeServiceCall(arg0[0],HtmlRequester.GET);
            ShowTools.showInLog("city iddd:"+arg0[0]);
            // The parser's list is cast to ArrayList, so getJsonData must return an ArrayList for
            // this cast to succeed.
            ArrayList<Item> items = (ArrayList<Item>) getDataInterface.getJsonData(jsonStr);
            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<Item> result) {
            super.onPostExecute(result);
            // An empty page leaves the rows and isCityChange untouched and shows a short message
            // that no content was found for the chosen city, so a later non-empty load still
            // replaces the rows if a replace was pending.
            if (result.size() > 0) {
                if(isCityChange) list.clear();
                if(isCityChange) {
                    // Resetting paging together with the clear lets the scroll listener count the
                    // new rows from zero; the notify below makes it advance currentPage to 2 once
                    // the rows appear.
                    previousTotal = 0;
                    loading = true;
                    currentPage = 1;
                }
                isCityChange = false;
                list.addAll(result);
                adapter.notifyDataSetChanged();
            }else{
                Toast.makeText(TimeLine.this.getApplicationContext(),"Seçilen şehir ile ilgili bir içerik bulunamadı.", Toast.LENGTH_SHORT).show();
            }
            // The spinner is hidden on both outcomes, whether rows arrived or the message was
            // shown.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onFacebookButtonClick(String photoLink, String comment, String plaka, String url) {
        // The share dialog appears only when the stored login type equals 1. Confirming it puts a
        // FacebookShareFragment carrying the post's photo, comment, plate and link in place of the
        // city list in the right menu frame; otherwise a dialog says the Facebook session is not
        // open.
        if(SessionSingleton.getInstance(getApplicationContext()).getLoginType() == 1 ) {
            ShowTools.showInLog("session:"+ Session.getActiveSession());
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Facebook");
            alertDialog.setMessage("Bu içerik facebook sayfanızda paylaşılacak !");
            alertDialog.setButton("TAMAM", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, new FacebookShareFragment(photoLink,comment,plaka,url)).commit();
                }
            });
            alertDialog.setButton2("İPTAL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            alertDialog.show();
        }else{
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Facebook");
            alertDialog.setMessage("Facebook oturumunuz açık değil.");
            alertDialog.setButton("TAMAM", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }
    }

    @Override
    public void onTwitterButtonClick(String url) {
        // Any login type is accepted here, and any exception thrown while building the share is
        // swallowed without a message.
        if(SessionSingleton.getInstance(getApplication()).isLoggedIn()) {
            try {
                twitterShare("twitter","","SiteAdi.example'da şuna bir göz atın "+url);
            }catch (Exception e){
            }
        }else{
            Toast.makeText(getApplication(),"Oturumunuz açık değil.",Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onGoogleButtonClick(String url, String comment) {
        // Logged-in users get a Google+ share of the post link; others see a short not-logged-in
        // message.
        if(SessionSingleton.getInstance(getApplication()).isLoggedIn()){
            googleShare(url);
        }else{
            Toast.makeText(getApplication(),"Oturumunuz açık değil.",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDetailButtonClick(Item item) {
        Intent intent = new Intent(TimeLine.this, DetailFragmentActivity.class);
        intent.putExtra("item", item);
        startActivity(intent);
    }


    private void twitterShare(String nameApp,String imagePath,String text){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        try {
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
            if (!resInfo.isEmpty()){
                List<Intent> targetedShareIntents = new ArrayList<Intent>();
                for (ResolveInfo info : resInfo) {
                    Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                    targetedShare.setType("image/jpeg");

                    if ( info.activityInfo.packageName.toLowerCase().contains(nameApp) || info.activityInfo.name.toLowerCase().contains(nameApp) ) {
                        targetedShare.putExtra(Intent.EXTRA_SUBJECT, text);
                        targetedShare.putExtra(Intent.EXTRA_TEXT, text);
                        targetedShare.setPackage(info.activityInfo.packageName);
                        targetedShareIntents.add(targetedShare);
                    }
                }
                // The first matching intent becomes the chooser's main target and the rest are
                // offered as extra choices. If nothing matched, remove(0) throws and the catch
                // shows a message that no account for that app is set up.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
                startActivity(chooserIntent);
            }
        }catch(Exception e){
            ShowTools.showInPhone(getApplicationContext(),"Tanımlı "+nameApp+" hesabınız yok");

        }
    }

    private void googleShare(String url){
        Intent shareIntent = new PlusShare.Builder(this)
                .setType("text/plain")
                .setText("SiteAdi.example'da şuna bir göz atın " + url)
                .getIntent();
        // Request code 0 gets no handling of its own in onActivityResult beyond the super call.
        startActivityForResult(shareIntent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results of requests that fragments started (Facebook's publish permission) go back to them.
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code 1352 from AddMediaActivity (request 1040) triggers a reload. It
        // always fetches page 1 with city=0, whatever city filter was active, and replaces the
        // list; the filter goes back to every city so that later pages match.
        if(requestCode == 1040 && resultCode == 1352){
            swipeRefreshLayout.setRefreshing(true);
            isCityChange = true;
            cityId = 0;
            String url = "http://www.timeline-host.example/api/content/get_last_posts/?count=10&page=1&city=0";
            new LoadData(new TimeLineJsonParser()).execute(url);
        }
    }




}
