/*
 * Callbacks for a city choice and for the main-menu button.
 */
package com.ixvovex.android;

public interface CityFilterInterface {
    public void onCityChanged(int cityId);
    public void onClickedMainMenu();
}
