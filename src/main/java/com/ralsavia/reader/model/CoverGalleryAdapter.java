/*
 * Supplies a Gallery with one full-size ImageView per issue, reusing recycled views through a
 * holder stored in each view's tag. Each getView call passes the issue, the view and the shared
 * progress bar to ImageLoader, which fills the image. Positions index straight into the issues
 * list, so the list's size is the item count.
 */
package com.ralsavia.reader.model;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralsavia.reader.util.ImageLoader;

import java.util.ArrayList;

public class CoverGalleryAdapter extends BaseAdapter {
	
	private final Context context;
	final ArrayList<GalleryItems.Item> issues;
	final ImageLoader imageLoader;
	final ProgressBar progressBar;
	/**
	 * Holds the holder from the most recent getView call and is overwritten on every call.
	 */
	private ViewHolder currentHolder;
	
	public CoverGalleryAdapter(Context context, ProgressBar progressBar, ArrayList<GalleryItems.Item> issues) {
		this.context = context;
		this.progressBar = progressBar;
		this.issues = issues;
		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return issues.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the issue, so callers that need the issue must
		// read the issues list.
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ImageView image;
		if (convertView == null) {
			currentHolder = new ViewHolder();
			image = new ImageView(context);
			currentHolder.image = image;
			image.setTag(currentHolder);
		} else {
			// Every recycled view was created by this method, so its tag is a ViewHolder.
			currentHolder = (ViewHolder) convertView.getTag();
			image = currentHolder.image;
		}
		GalleryItems.Item currIssue = issues.get(position);
		imageLoader.load(currIssue, image, progressBar);
		image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		image.setBackgroundColor(Color.TRANSPARENT);

		return image;
	}
	
    private static class ViewHolder {
        ImageView image;
    }

}
