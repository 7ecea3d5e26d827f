/*
 * Base list adapter that holds the shown items, a checked flag per position and, once filtering
 * has run, a snapshot of all items. Subclasses supply getView and read items from mObjects. The
 * removal methods keep checkedStat aligned with positions. Once a filter has run, they also delete
 * from the mOriginalValues snapshot, since performFiltering rebuilds mObjects from that snapshot
 * and would otherwise bring removed items back. After a filter publishes, mObjects is a new list
 * and no longer the one passed to the constructor.
 */
package com.syvaro.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonAdapter<T> extends BaseAdapter implements Filterable {

	protected Context context;

	protected LayoutInflater inflater;

	/**
	 * Items shown by the adapter: the constructor's list by reference, until publishResults
	 * replaces it with the filter's list.
	 */
	protected List<T> mObjects;

	private final Object mLock = new Object();

	private boolean mNotifyOnChange = true;

	/**
	 * Null until the first filter run; the remove methods test it to decide whether a second list
	 * must be updated as well.
	 */
	private ArrayList<T> mOriginalValues;
	private CommonAdapter<T>.ListFilter mFilter;

	protected boolean checkVisible = false;
	/**
	 * Maps position to checked flag; only positions passed to setChecked or checkedAll have
	 * entries, so some positions may have none.
	 */
	protected Map<Integer, Boolean> checkedStat;

	private boolean mAutoFilter = true;

	
	/**
	 * The contents list is kept, not copied, and every position is marked unchecked; with null
	 * contents checkedStat stays empty and no change notification is sent.
	 */
	public CommonAdapter(Activity activity, List<T> contents) {
		super();
		this.context = activity;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mObjects = contents;
		checkedStat = new HashMap<Integer, Boolean>();
		checkedAll(false);
	}

	/**
	 * Returns the key of the first true entry the HashMap iteration reaches, or -1 when nothing is
	 * checked; with several checked, the one returned is not guaranteed to be the lowest position.
	 */
	public int getCheckedIndex() {
		int checkedIndex = -1;
		for (Map.Entry<Integer, Boolean> entry : checkedStat.entrySet()) {
			if (entry.getValue()) {
				checkedIndex = entry.getKey();
				break;
			}
		}
		return checkedIndex;
	}

	/**
	 * The order follows HashMap iteration, not necessarily ascending position; remove(List) sorts
	 * its argument before using it.
	 */
	public List<Integer> getAllCheckedIndexs() {
		List<Integer> checkedIndexs = new ArrayList<Integer>();
		for (Map.Entry<Integer, Boolean> entry : checkedStat.entrySet()) {
			if (entry.getValue()) {
				checkedIndexs.add(entry.getKey());
			}
		}
		return checkedIndexs;
	}

	public void checkedAll(Boolean checked) {
		if (mObjects != null) {
			// Each call skips notifying, so the whole pass sends a single notifyDataSetChanged at
			// the end.
			for (int i = mObjects.size() - 1; i >= 0; i--) {
				this.setChecked(i, checked, false, false);
			}
			notifyDataSetChanged();
		}

	}

	public void setChecked(int position, Boolean checked, Boolean singleChoice,
			boolean notifyDataSetChanged) {
		// In single-choice mode only keys already present are touched: the position gets checked
		// and every other key gets the opposite. Example: {0:false,1:true,2:false} with
		// setChecked(2, true, true, …) becomes {0:false,1:false,2:true}, and a position with no
		// entry is not added.
		if (singleChoice) {
			for (Map.Entry<Integer, Boolean> entry : checkedStat.entrySet()) {
				if (entry.getKey().equals(position)) {
					entry.setValue(checked);
				} else {
					entry.setValue(!checked);
				}
			}
		} else {
			checkedStat.put(position, checked);
		}
		if (notifyDataSetChanged) {
			notifyDataSetChanged();
		}
	}

	public void remove(List<Integer> deletedIndexs) {
		if (deletedIndexs == null || deletedIndexs.size() < 1) {
			return;
		}
		// Sorts the caller's list in place, then removes from the highest index down, so each
		// removal leaves the lower indexes pointing at the same items. For [3, 1], item 3 goes
		// first and then item 1. A repeated index removes whatever item has shifted into that
		// slot.
		Collections.sort(deletedIndexs);
		int len = deletedIndexs.size();
		for (int i = len - 1; i >= 0; i--) {
			this.remove(deletedIndexs.get(i), false);
		}
		notifyDataSetChanged();
	}

	public void remove(int index, boolean notifyDataSetChanged) {
		if (mObjects == null) {
			return;
		}
		int lastIndex = mObjects.size() - 1;
		// A null list or an out-of-range index returns without changing anything or notifying.
		if (index < 0 || index > lastIndex) {
			return;
		}
		// shift the checked states after the removed index down by one
		if (index < lastIndex) {
			// Example: with four items and index 1, state 1 takes state 2, state 2 takes state 3,
			// and key 3 is dropped.
			for (int i = index; i < lastIndex; i++) {
				checkedStat.put(i, checkedStat.get(i + 1));
			}
			checkedStat.remove(lastIndex);
		} else {
			checkedStat.remove(index);
		}

		synchronized (mLock) {
			// After a filter has run, the shown item leaves the filtered copy and the snapshot.
			if (mOriginalValues != null) {
				synchronized (mLock) {
					// mObjects.remove(index) returns the removed item, which is then removed from
					// the snapshot by equals, so only its first equal occurrence there goes.
					mOriginalValues.remove(mObjects.remove(index));
				}
			} else {
				mObjects.remove(index);
			}
		}
		if (notifyDataSetChanged) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Removes the first equal occurrence from each list; checkedStat is left as it is, and whether
	 * a notification follows depends on mNotifyOnChange.
	 */
	public void remove(T object) {
		if (mOriginalValues != null) {
			synchronized (mLock) {
				mOriginalValues.remove(object);
				mObjects.remove(object);
			}
		} else {
			mObjects.remove(object);
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		mNotifyOnChange = true;
	}

	public void setNotifyOnChange(boolean notifyOnChange) {
		mNotifyOnChange = notifyOnChange;
	}

	@Override
	public int getCount() {
		return this.mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public Filter getFilter() {
		// Created on the first request and reused afterwards.
		if (mFilter == null) {
			mFilter = new ListFilter();
		}
		return mFilter;
	}

	/**
	 * <p>
	 * Filter over the adapter's original values. Every item is currently kept,
	 * whatever prefix is supplied.
	 * </p>
	 */
	class ListFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// The first run snapshots the current items; every later run starts from that snapshot
			// rather than from the filtered mObjects.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<T>(mObjects);
				}
			}

			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					ArrayList<T> list = new ArrayList<T>(mOriginalValues);
					results.values = list;
					results.count = list.size();
				}
			} else {

				final ArrayList<T> values = mOriginalValues;
				final int count = values.size();

				final ArrayList<T> newValues = new ArrayList<T>(count);

				for (int i = 0; i < count; i++) {
					final T value = values.get(i);
					newValues.add(value);
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// The result list becomes the new mObjects; when it is empty, the view is invalidated
			// instead of refreshed.
			mObjects = (List<T>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			return super.convertResultToString(resultValue);
		}

	}

}
