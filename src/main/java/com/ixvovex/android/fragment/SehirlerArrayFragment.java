package com.ixvovex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvovex.android.CityFilterInterface;
import com.ixvovex.android.handler.TextLoader;
import com.ixvovex.android.model.Sehir;
import com.ixvovex.android.parser.SehirlerJsonParser;

import java.util.ArrayList;

/**
 * The right-hand menu: the cities of assets/cities.json, "Bütün Şehirler" first; a tap filters the
 * feed by that city.
 */
public class SehirlerArrayFragment extends ListFragment {

	private SehirlerJsonParser jsonParser;
	private CityFilterInterface cityFilterInterface;
	private ArrayList<Sehir> list;

	public SehirlerArrayFragment(SehirlerJsonParser jsonParser, CityFilterInterface cityFilterInterface) {
		this.jsonParser = jsonParser;
		this.cityFilterInterface = cityFilterInterface;
	}

	/** For the fragment manager, which re-creates the menu with this; TimeLine replaces it at once. */
	public SehirlerArrayFragment() {
		this(new SehirlerJsonParser(), null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		list = jsonParser.getJsonData(TextLoader.loadJSONFromAsset(getActivity(), "cities.json"));
		ArrayList<String> names = new ArrayList<String>();
		for (Sehir sehir : list) {
			names.add(sehir.getName());
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		cityFilterInterface.onCityChanged(list.get(position).getCityID());
	}
}
