package com.ixvovex.android.activity;

/**
 * Callbacks for a loader's start, its success state, and its end, identified by the loader's tag.
 */
public interface LoadingFinishListener {
	void onLoadStart();
	
	/**
	 * yükleme durumunu döner.
	 * @param success
	 */
	void loadIsSuccess(boolean success);
	
	/**
	 * bitişte Callback veriyoruz
	 * @param loaderTag
	 * 				yükleyicinin adını (tagını döner)
	 */
	
	void onLoadFinish(String loaderTag);

}
