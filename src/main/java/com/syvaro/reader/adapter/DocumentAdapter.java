/*
 * Renders each item as a document row, casting items to DocumentItem, so the adapter works only
 * with lists of that type. It fills six TextViews through a holder kept in the row's tag, so
 * recycled rows skip the findViewById lookups.
 */
package com.syvaro.reader.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvaro.reader.R;
import com.syvaro.reader.entity.DocumentItem;

import java.util.List;

public class DocumentAdapter<T> extends CommonAdapter<T> {
	private Activity activity;
	public DocumentAdapter(Activity activity, List<T> contents) {
		super(activity,contents);
		this.activity = activity; 
	    
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A row is inflated only when no recycled view is offered; the holder then travels with it
		// as its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_document_item, null);
			holder = new Holder();
			holder.id = (TextView) convertView.findViewById(R.id.tv_id);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.source = (TextView) convertView.findViewById(R.id.tv_source);
			holder.date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
			holder.url = (TextView) convertView.findViewById(R.id.tv_url);
			holder.type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		DocumentItem item = (DocumentItem) mObjects.get(position);
		holder.id.setText(item.getId());
		holder.name.setText(item.getTitle());
		// With author A, a "wechat" item with empty source shows "A", and with source S shows
		// "A(S)"; any other type T shows "A(T:S)".
		if("wechat".equals(item.getType())){
			if("".equals(item.getSource())){
				holder.source.setText(item.getAuthor());
			}else{
				holder.source.setText( item.getAuthor()+"(" + item.getSource() + ")");
			}
		}else{
			holder.source.setText(item.getAuthor()+"(" + item.getType() +":"+ item.getSource()+ ")");
		}
		String datetime =item.getDate_time();
		// Keeps only the first ten characters, so a 19-character value shows characters 0 to 9;
		// getDate_time must not return null here.
		if(datetime.length()>10){
			datetime =datetime.substring(0, 10);
		}
		holder.date_time.setText(datetime);
		holder.url.setText(item.getUrl());
		holder.type.setText(item.getType());
		
		return convertView;
	}
	
	class Holder {
		TextView id, name, date_time, url, source, type;
	}
}
