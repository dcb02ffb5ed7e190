/*
 * Side-menu fragment that mirrors the login state held by SessionSingleton and routes button taps
 * to other screens. onCreateView only looks up the views. onActivityCreated runs after it, so
 * those fields are set when it refreshes them and attaches the listeners. onResume refreshes
 * again, so coming back from the login screen shows the new state. Main-page taps go to the
 * CityFilterInterface given at construction.
 */
package com.ixvovex.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.widget.ProfilePictureView;
import com.ixvovex.android.activity.AddMediaActivity;
import com.ixvovex.android.fragment.PhotoFragment;
import com.ixvovex.android.login.LoginFragmentActivity;
import com.ixvovex.android.model.SessionSingleton;

public class LeftMenu extends Fragment {


    String TAG = "LeftMenu";
    CityFilterInterface cityFilterInterface;
    private Button settingButton,mainPageButton,addPlakaButton;
    private TextView giris;
    private TextView cikis;
    private ProfilePictureView pictureView;

    /**
     * The callback stored here is the only receiver of main-page taps.
     */
    public LeftMenu(CityFilterInterface cityFilterInterface) {
        this.cityFilterInterface = cityFilterInterface;

    }

    /**
     * For the fragment manager, which re-creates the menu with this; TimeLine then sets the
     * callback.
     */
    public LeftMenu() {
    }


    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.button_layout, container, false);

        settingButton = (Button) view.findViewById(R.id.button_setting);
        mainPageButton=(Button)view.findViewById(R.id.button_ana_sayfa);
        pictureView=(ProfilePictureView)view.findViewById(R.id.profile);
        addPlakaButton=(Button)view.findViewById(R.id.button_plaka_ekle);
        giris=(TextView)view.findViewById(R.id.textView_giris_yapin);
        cikis=(TextView)view.findViewById(R.id.cikis);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        update();
    }


    /**
     * Reads the session anew on each call, so it can follow any login or logout since the last
     * call.
     */
    private void update()
    {
        if(SessionSingleton.getInstance(getActivity()).isLoggedIn())
        {
            // When logged in, the logout text shows and the login text holds the user name and
            // ignores taps.
            cikis.setVisibility(View.VISIBLE);
            giris.setText(SessionSingleton.getInstance(getActivity()).getUserName());
            giris.setClickable(false);
            // Only login type 1 sets the profile picture; for other types it keeps whatever id it
            // had.
            if(SessionSingleton.getInstance(getActivity()).getLoginType()==1)
                pictureView.setProfileId(SessionSingleton.getInstance(getActivity()).getUserFacebookId());

        }
        else
        {
            // Clearing the id drops any picture left from an earlier login.
            pictureView.setProfileId(null);
            // GONE rather than INVISIBLE, so the hidden logout text takes no space.
            cikis.setVisibility(View.GONE);
            giris.setText("Giriş Yapın");
            giris.setClickable(true);

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        update();

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // splash false tells this screen it was opened from the menu; the first-run start
                // from MainActivity passes true.
                Intent intent=new Intent(getActivity(), PhotoFragment.class);
                intent.putExtra("splash", false);
                startActivity(intent);

            }
        });

        mainPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityFilterInterface.onClickedMainMenu();
            }
        });

        giris.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),LoginFragmentActivity.class);
                intent.putExtra("splash", false);
                startActivity(intent);

            }
        });

        addPlakaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding needs a logged-in user; otherwise the tap goes to the login screen.
                if(SessionSingleton.getInstance(getActivity()).isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), AddMediaActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Intent intent=new Intent(getActivity(),LoginFragmentActivity.class);
                    intent.putExtra("splash", false);
                    startActivity(intent);
                }
            }
        });

        cikis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOut();
                // Refreshing here updates the menu at once, since onResume does not run after a
                // tap inside the same fragment.
                update();

            }
        });
    }
    private void logOut(){
        // The check means a tap with no active login changes nothing.
        if(SessionSingleton.getInstance(getActivity()).isLoggedIn()) {
            SessionSingleton.getInstance(getActivity()).logOutUser();
        }
    }
}
