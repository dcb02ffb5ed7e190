// Stand-in for Google Play services' GoogleMap: keeps its markers and camera and hands taps to the
// click listener; it renders nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 2);
	private OnMapClickListener onMapClickListener;

	public void clear() {
		markers.clear();
	}

	public void addMarker(MarkerOptions options) {
		markers.add(new MarkerOptions().position(options.getPosition()).title(options.getTitle()));
	}

	public void animateCamera(CameraUpdate update) {
		camera = update;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	/** A tap dx, dy pixels from the view's centre, at 256 pixels for the world at zoom 0. */
	void tap(float dx, float dy) {
		double degreesPerPixel = 360 / (256 * Math.pow(2, camera.zoom));
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(new LatLng(camera.target.latitude - dy * degreesPerPixel,
					camera.target.longitude + dx * degreesPerPixel));
		}
	}
}
