/*
 * Shows Song objects as list rows, keeping them in its own items list and loading thumbnails with
 * Universal Image Loader. getView reuses a recycled row when it gets one and fills in the title
 * and description. It then sizes and fills the image according to the row layout, whether the
 * device is a tablet, and the pref_videothumb setting.
 */
package com.tortenix.kidshindisongs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tortenix.strawberryutils.SBYCommon;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter extends ArrayAdapter  {

	List items = new ArrayList();
	final Object lock = new Object();

	static LayoutInflater inflater = null;
	SharedPreferences prefs;
	private int layoutRes;

	ImageLoader imageLoader;

	boolean tablet = false;

	public SongListAdapter(final Context context, final int resource, final List objects) {
		super(context, resource, objects);

		layoutRes = resource;
		prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

		tablet = SBYCommon.isTablet(context);
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
		items = objects;

	}

	public Song getSongAt(final int pos) {
		return (Song) items.get(pos);
	}

	public void addSong(Song sng) {
		items.add(sng);
	}

	@Override
	public void add(Object object) {
		// Changes go straight to items with no notifyDataSetChanged call, so the caller must
		// notify the list view.
		addSong((Song) object);
	}

	@Override
	public void clear() {
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return getSongAt(pos);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		  
		View row = convertView;

		if (row == null) {
			row = inflater.inflate(layoutRes, parent, false);
		}

		Song sng = getSongAt(position);

		TextView txtTitle = (TextView) row.findViewById(R.id.text_name);
		TextView txtDesc = (TextView) row.findViewById(R.id.text_desc);
		ImageView thumb = (ImageView) row.findViewById(R.id.image);

		// Only the simple master-detail layout is resized: 240 by 180 pixels with five description
		// lines on tablets, and 80 by 60 on phones.
		if (layoutRes == R.layout.rowsimple_masterdetail) {
			if (tablet) {
				thumb.getLayoutParams().width =240;
				thumb.getLayoutParams().height =180;
				txtDesc.setLines(5);
			} else {
				thumb.getLayoutParams().width =80;
				thumb.getLayoutParams().height =60;
			}
		}
		txtTitle.setText(sng.title);
		// The description is passed with 300 to SBYCommon.Left, and the result is rendered as
		// HTML.
		txtDesc.setText(Html.fromHtml(SBYCommon.Left(sng.description, 300)));

		// Thumbnails load only when the setting is on (default true) and only for positions 0
		// through 200; other rows get a bundled image.
		if (prefs.getBoolean("pref_videothumb", true) && position <= 200 ) {

			if (tablet) {
				// On tablets the simple master-detail layout uses the medium thumbnail and every
				// other layout the large one; phones always use medium.
				if (layoutRes == R.layout.rowsimple_masterdetail) {
					 
					imageLoader.displayImage(sng.getMediumThumbnailUrl(), thumb);

				} else {
					imageLoader.displayImage(sng.getLargeThumbnailUrl(), thumb);
				}
			} else {
				imageLoader.displayImage(sng.getMediumThumbnailUrl(), thumb);
			}
			

		} else {
			// A recycled row may still be loading another song's thumbnail.
			imageLoader.cancelDisplayTask(thumb);
			if (layoutRes == R.layout.rowsimple_masterdetail) {
				if (tablet){
					thumb.setImageResource(R.drawable.appitembig);
				} else {
					thumb.setImageResource(R.drawable.appitemsmall);
				}
			} else {
				thumb.setImageResource(R.drawable.appitembig);
			}
			
		}
		// This layout has a second title view, image_text_name, which also gets the song title.
		if (layoutRes == R.layout.row_masterdetail) {
			TextView txtImageTitle = (TextView) row.findViewById(R.id.image_text_name);
			txtImageTitle.setText(sng.title);

		}
		return row;

	}
}
