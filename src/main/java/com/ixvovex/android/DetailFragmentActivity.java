/*
 * Fills the detail layout from the Item in the starting intent. Plain fields go straight into
 * their text views, all comments are folded into one text block, and a photo, when the post has
 * one, is fetched off the main thread by ImageLoader.
 */
package com.ixvovex.android;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovex.android.handler.ImageLoader;
import com.ixvovex.android.model.Item;

/**
 * Shows one post, given whole as extra "item": plate, category, photo, comment, author, address
 * and its comments.
 */
public class DetailFragmentActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_layout);
		// The cast takes the extra as it is; without an "item" extra the item is null and the
		// first getter below throws.
		Item item = (Item) getIntent().getSerializableExtra("item");
		((TextView) findViewById(R.id.textView_plaka)).setText(item.getPlaka());
		((TextView) findViewById(R.id.textView_kategori)).setText(item.getCatagory());
		((TextView) findViewById(R.id.textView_yorum)).setText(item.getComment());
		((TextView) findViewById(R.id.textView_yazar)).setText("Gönderen: " + item.getAuthor());
		((TextView) findViewById(R.id.textView_adres)).setText("Adres: " + item.getAddress());
		// The header counts the comments, then each comment goes on its own line: two comments
		// give "Yorumlar (2)", "- first", "- second"; a post with none gives only "Yorumlar (0)".
		StringBuilder comments = new StringBuilder("Yorumlar (" + item.getComments().size() + ")");
		for (String comment : item.getComments()) {
			comments.append("\n- ").append(comment);
		}
		((TextView) findViewById(R.id.textView_yorumlar)).setText(comments);
		// With no photo url the image view is left as the layout sets it.
		if (item.getPhotoUrl() != null)
			new ImageLoader((ImageView) findViewById(R.id.imageView_foto), item.getPhotoUrl()).execute();
	}
}
