package com.ixvovex.android;

import static org.junit.Assert.*;

import com.ixvovex.android.handler.TextLoader;
import com.ixvovex.android.model.Item;
import com.ixvovex.android.model.Sehir;
import com.ixvovex.android.parser.SehirlerJsonParser;
import com.ixvovex.android.parser.TimeLineJsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the feed and the city lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	@Test
	public void citiesComeInTurkishOrderAfterAllCities() {
		List<String> names = new ArrayList<String>();
		for (Sehir sehir : new SehirlerJsonParser().getJsonData(TextLoader.loadJSONFromAsset(RuntimeEnvironment.getApplication(), "cities.json")))
			names.add(sehir.getName());
		// 82 entries: the all-cities entry followed by 81 city names.
		assertEquals(82, names.size());
		assertEquals("Bütün Şehirler", names.get(0));
		assertEquals("Adana", names.get(1));
		// Neighbour checks: Çanakkale right after Bursa and Denizli right after Çorum place Ç
		// between C and D, where plain code-point order would put it after Z.
		assertEquals("Çanakkale", names.get(names.indexOf("Bursa") + 1));
		assertEquals("Denizli", names.get(names.indexOf("Çorum") + 1));
		assertTrue(names.indexOf("Iğdır") < names.indexOf("İstanbul") && names.indexOf("İzmir") < names.indexOf("Kahramanmaraş"));
		assertTrue(names.indexOf("Sivas") < names.indexOf("Şanlıurfa") && names.indexOf("Şırnak") < names.indexOf("Tekirdağ"));
		assertTrue(new SehirlerJsonParser().getJsonData(null).isEmpty());
	}

	@Test
	public void postsKeepTheirFieldsAndNameAMissingPlateOrImages() {
		// The first post has content, two categories, an author, an HTML comment, a place, a video
		// and an empty image array but no title; the second has only a title; the third has a
		// title and one image.
		ArrayList<Item> items = new TimeLineJsonParser().getJsonData("{\"posts\":["
				+ "{\"post_content\":\"Yolda\",\"url\":\"u1\",\"category\":[{\"title\":\"İlginç\"},{\"title\":\"Diğer\"}],"
				+ "\"author\":{\"name\":\"ayse\"},\"comments\":[{\"content\":\"<b>Doğru &amp; güzel</b>\"}],"
				+ "\"place\":{\"address\":\"Konak\",\"latitude\":\"38.4\",\"longitude\":\"27.1\"},"
				+ "\"video_uploader\":\"v.mp4\",\"images\":[]},"
				+ "{\"post_title\":\"34 XY 1\"},{\"post_title\":\"06 ABC 123\",\"images\":[\"p.png\"]}]}");
		assertEquals(3, items.size());
		// A post with no images array yields a null photo url instead of failing.
		assertNull(items.get(1).getPhotoUrl());
		Item first = items.get(0);
		// No post_title gives the placeholder plate text; only the first category title is kept
		// and the comment's tags and entities are decoded.
		assertEquals("Plaka Girilmemiş", first.getPlaka());
		assertEquals("İlginç", first.getCatagory());
		assertEquals("Doğru & güzel", first.getComments().get(0));
		assertEquals("v.mp4", first.getVideoUrl());
		// An empty images array also leaves the photo url null, even when a video is present.
		assertNull(first.getPhotoUrl());
		assertEquals("06 ABC 123", items.get(2).getPlaka());
		assertEquals("p.png", items.get(2).getPhotoUrl());
		assertTrue(new TimeLineJsonParser().getJsonData(null).isEmpty());
	}
}
