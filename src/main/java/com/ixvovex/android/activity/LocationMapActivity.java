/*
 * Lets the user fix the location and city for the plaka handed in by the previous screen. A city
 * list from the "cities.json" asset fills a spinner behind a placeholder entry, and network
 * location updates drive the map: the first fix places a marker, zooms in, reverse-geocodes an
 * address and tries to preselect the matching city, while later map taps move the marker and
 * geocode again. The next button needs a geocoded address and a chosen city, then sends plaka,
 * media path and type, address, city ID and coordinates to AddCommentActivity. A progress dialog
 * shown at start lasts until the first fix, and result 1352 from the next screen is passed back
 * up.
 */
package com.ixvovex.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixvovex.android.R;
import com.ixvovex.android.debugTools.ShowTools;
import com.ixvovex.android.handler.TextLoader;
import com.ixvovex.android.model.Sehir;
import com.ixvovex.android.parser.SehirlerJsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LocationMapActivity extends ActionBarActivity implements
		LocationListener {
	private String uriPath = null;
	private Spinner spinner;
	private ImageView actionBarBackButton;
	private ArrayList<Sehir> list;
	private Button lastButton;
	private String plaka = null;
	private GoogleMap map;
	private MarkerOptions mp;
	private ProgressDialog progressDialog;
	/**
	 * Only the first location update is used; after it, the marker and coordinates change only
	 * through map taps.
	 */
	private boolean firstPosition=true;
	private SehirlerJsonParser jsonParser;
	private Geocoder gCoder;
	/**
	 * Stays empty until a reverse geocode returns text; the next button treats empty as "location
	 * not ready yet".
	 */
	private String address="";
	/**
	 * Hold the first fix or the last tapped point, and stay 0.0 until one arrives.
	 */
	private double latitude=0.0;
	private double longitude=0.0;
	private int type=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_layout);
		lastButton = (Button) findViewById(R.id.map_sonraki);
		spinner = (Spinner) findViewById(R.id.sehir_sec_spinner);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		progressDialog = ProgressDialog.show(this, "Konum bilgisi",
				"Konumunuz alınıyor lütfen bekleyin...");
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.actionbar_with_back, null);

		actionBar.setCustomView(v);

		actionBarBackButton = (ImageView) v
				.findViewById(R.id.imageView_back_button);
		
		jsonParser = new SehirlerJsonParser();
		list = jsonParser.getJsonData(TextLoader.loadJSONFromAsset(getApplicationContext(),"cities.json"));
		// The first parsed entry is dropped and a placeholder with ID 0 takes index 0, so spinner
		// position 0 means no city chosen; an empty parsed list makes remove(0) throw.
		list.remove(0);
		Sehir sehirSec = new Sehir();
		sehirSec.setName("Şehir Seçiniz");
		sehirSec.setCityID(0);
		list.add(0, sehirSec);
		
		// Parallel lists: index i in names, IDs and spinner positions refers to the same Sehir,
		// which the next button relies on when it looks up the ID by selected position.
		final ArrayList<String> sehirAdi = new ArrayList<String>();
		final ArrayList<String> sehirId = new ArrayList<String>();
		for (Sehir sehir : list) {
			sehirAdi.add(sehir.getName());
			sehirId.add(sehir.getCityID()+"");
		}
				
		
		// spinner listesi oluşturuluyor
		 ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
	                android.R.layout.simple_spinner_item, sehirAdi);
		spinner.setAdapter(adapter);

	       
        // Drop down vertical listesi ekleniyor.
          adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		uriPath = getIntent().getExtras().getString("uriPath");
		plaka = getIntent().getExtras().getString("plaka");
		type = getIntent().getExtras().getInt("mediaType");
		// Getting Current Location
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Zero minimum time and distance request every network-provider update; they keep arriving
		// until onDestroy removes this listener, though only the first is used.
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this); 
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
				.getMap();
		
		gCoder = new Geocoder(getApplicationContext());
		
		mp = new MarkerOptions();
		
		
	
		lastButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Both a geocoded address and a real city are required; the placeholder is
				// recognised by its display text.
				if (!address.equals("")){
					if (!spinner.getSelectedItem().toString().equals("Şehir Seçiniz")){
						Intent intent = new Intent(LocationMapActivity.this,
								AddCommentActivity.class);
						if (uriPath != null) {
							intent.putExtra("uriPath", uriPath);
							intent.putExtra("mediaType", type);
						}
						intent.putExtra("plaka", plaka);
						intent.putExtra("adress", address);
						// The city is sent as the string form of its ID, found by the spinner's
						// selected position.
						intent.putExtra("city",sehirId.get(spinner.getSelectedItemPosition()));
						intent.putExtra("latitude", latitude);
						intent.putExtra("longitude", longitude);
						// The same 1040 code that onActivityResult checks for the 1352 reply.
						startActivityForResult(intent, 1040);
					}else{
						AlertDialog alertDialog = new AlertDialog.Builder(LocationMapActivity.this).create();
						alertDialog.setTitle("Şehir seçiniz.");
						alertDialog.setMessage("Lütfen listeden bir şehir seçini.");
						alertDialog.setButton("TAMAM", new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int which) {
							   
							   return;
							   }
							});
						alertDialog.show();
					}
				}else{
					AlertDialog alertDialog = new AlertDialog.Builder(LocationMapActivity.this).create();
				 	alertDialog.setTitle("Konum Servisi");
					alertDialog.setMessage("Konumunuz alınıyor lütfen bekleyin .");
					alertDialog.setButton("TAMAM", new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int which) {
				      
				      return;
				      }
				   });
				 
				   alertDialog.show(); 
				}
				
			}
		});
		
		map.setOnMapClickListener(new OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng point) {
				
				// Clearing first keeps a single marker on the map; mp is reused, so only its
				// position and title change.
				map.clear();
						// This Location only carries the tapped coordinates into the lines below.
						Location location=new Location("Test");
						location.setLatitude(point.latitude);
					    location.setLongitude(point.longitude);
					    location.setTime(new Date().getTime());
					   latitude=location.getLatitude();
					   longitude=location.getLongitude();
						LatLng latLng = new LatLng(location.getLatitude(),
								location.getLongitude());
						mp.position(latLng).title("Seçilen Nokta");
						map.addMarker(mp);
						// Each getCompleteAddressString call geocodes again and may reselect the
						// spinner's city, so one tap runs the lookup twice, once for the field and
						// once for the toast.
						address=getCompleteAddressString(location.getLatitude(),
								location.getLongitude());
						Toast.makeText(
								getApplicationContext(),
								getCompleteAddressString(location.getLatitude(),
										location.getLongitude()),
								Toast.LENGTH_LONG).show();
					
			}
		});

		actionBarBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LocationMapActivity.this.finish();

			}
		});


	}

	@Override
	public void onLocationChanged(Location location) {
		if (firstPosition){
			map.clear();
			mp.position(new LatLng(location.getLatitude(), location
					.getLongitude()));
			mp.title("Bulunduğunuz Nokta");
			map.addMarker(mp);
			// Centres on the first fix at zoom level 16.
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					location.getLatitude(), location.getLongitude()), 16));
			latitude=location.getLatitude();
			longitude=location.getLongitude();
			Toast.makeText(
					getApplicationContext(),
					getCompleteAddressString(location.getLatitude(),
							location.getLongitude()), Toast.LENGTH_LONG)
					.show();
			address=getCompleteAddressString(location.getLatitude(),
					location.getLongitude());
			firstPosition=false;
			// The progress dialog closes on the first fix; with no fix it stays up until the screen
			// closes.
			if (progressDialog !=null)
				progressDialog.dismiss();
			
		}
		
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/** Stops the location updates and closes the dialog if no fix came. */
	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Passes 1352 from AddCommentActivity back to this screen's caller and closes.
		if (requestCode == 1040 && resultCode == 1352) {
			this.setResult(1352);
			finish();
		}

	}
	
	/**
	 * Asks for at most one address and joins its lines, each followed by "\n". A null list yields
	 * "", and an empty list throws in get(0), which the catch also turns into "", so callers see
	 * "" for any failure.
	 */
	private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
		String strAdd = "";

		try {
			List<Address> addresses = gCoder.getFromLocation(LATITUDE,
					LONGITUDE, 1);
			if (addresses != null) {
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder("");

				// the last "/"-separated part of the last address line is taken as the city name
				String kentAdi="";
				// The loop runs to getMaxAddressLineIndex inclusive; with no lines (index -1) it
				// is skipped, kentAdi stays "", and kentBulucu("") matches the first entry because
				// every string contains "", which selects the placeholder.
				for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
					strReturnedAddress.append(
							returnedAddress.getAddressLine(i)).append("\n");
					kentAdi=returnedAddress.getAddressLine(i);
					String[] folders=kentAdi.split("/");
					for(String s:folders){
					    
						
						kentAdi=s;	
							
					}
					
				}
				
				strAdd = strReturnedAddress.toString();
				
				Log.w("My Current loction address", ""
						+ strReturnedAddress.toString());
				// Called for its side effect of moving the spinner to a matching city; the
				// returned name is only logged.
				ShowTools.showInLog(kentBulucu(kentAdi).getName());
				
			} else {
				Log.w("My Current loction address", "No Address returned!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.w("My Current loction address", "Canont get Address!");
		}
		return strAdd;
	}
	/**
	 * Lowercases the geocoded name in the default locale and scans the list in order for the first
	 * Sehir whose lowercased name contains it; a match moves the spinner to that entry, otherwise
	 * a fresh placeholder is returned and the spinner is left alone. For example, with entries
	 * [placeholder, "Ab", "Cd"] and "cd", sayac reaches 3 and position 2 is selected.
	 */
	public Sehir kentBulucu(String kentAdi){
			int sayac=0;
			ShowTools.showInLog("bu da google"+kentAdi);
			kentAdi = kentAdi.toLowerCase(Locale.getDefault());
	 	    Sehir sehir=null;
			Iterator<Sehir> iterator=list.iterator();
			while(iterator.hasNext()) {
		    	sehir=iterator.next();
		    	String localSehirAdi=sehir.getName().toLowerCase(Locale.getDefault());
		    	// Incremented before the test, so sayac-1 is the zero-based index; list order
		    	// equals spinner order because the adapter was built from this list.
		    	sayac++;
		    
				if (localSehirAdi.contains(kentAdi)) {
					
					spinner.setSelection(sayac-1);
					return sehir;
				}
	    }
			Sehir sehir2= new Sehir();
			sehir2.setName("Şehir Seçiniz");
			sehir2.setCityID(0);
			return sehir2;
				
		}
}
