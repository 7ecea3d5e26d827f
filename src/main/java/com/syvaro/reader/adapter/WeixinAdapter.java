/*
 * Grid adapter for items given as maps with the keys textItem, typeItem and imageItem. It fills a
 * title, a type label and an image for each row and reuses rows through a holder stored in the
 * tag. Images are loaded through one ImageLoader created with the activity.
 */
package com.syvaro.reader.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.base.utils.LogUtils;
import com.framework.imgload.cache.ImageLoader;
import com.syvaro.reader.R;

import java.util.List;
import java.util.Map;

public class WeixinAdapter<T> extends CommonAdapter<T> {
	private Activity activity;
	ImageLoader mImageLoader;
	
	public WeixinAdapter(Activity activity, List<T> contents) {
		super(activity,contents);
		this.activity = activity; 
		mImageLoader = new ImageLoader(activity);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_second_gv_item, null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.image_item);
			holder.title = (TextView) convertView.findViewById(R.id.text_item);
			holder.name = (TextView) convertView.findViewById(R.id.type_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Items must be Map<String,Object>, and textItem and typeItem must be non-null, since
		// toString is called on them directly.
		Map<String,Object> item = (Map<String,Object>) mObjects.get(position);
		
		holder.title.setText(item.get("textItem").toString());
		holder.name.setText(item.get("typeItem").toString());
		holder.image.setTag(item.get("imageItem") != null ? item.get("imageItem").toString() : null);
		// Each bind first resets the image to wx_icon, so a recycled row does not keep the
		// previous item's picture when this item has no image or the load throws.
		holder.image.setImageResource(R.drawable.wx_icon);
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		// Only a non-null, non-empty imageItem is loaded; an exception from the loader is logged
		// with its message, and the placeholder stays.
		if(item.get("imageItem")!= null && !item.get("imageItem").toString().equals("")){
			try {
				
				mImageLoader.DisplayImage(item.get("imageItem").toString(), holder.image, false);
				
			} catch (Exception e) {
				LogUtils.e(e.getMessage());
			}
		}
		
		return convertView;
	}
	
	class Holder {
		ImageView image;
		TextView name, title;
	}
}
