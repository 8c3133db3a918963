/*
 * Supplies the shared BaseAdapter plumbing for the list adapters: the context, the backing list,
 * and a LayoutInflater that subclasses use in getView.
 */
package com.ralvano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的公共部分
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	/**
	 * The caller's list object itself is kept, so changes made through either reference are seen
	 * by both.
	 */
	protected List<T> list;
	protected LayoutInflater inflater;

	public ListBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 清空数据
	public void deleteAll() {
		// deleteAll and addAll do not notify the ListView; it sees the change only after
		// notifyDataSetChanged.
		list.clear();
	}

	// 追加一页数据
	public void addAll(List<T> more) {
		list.addAll(more);
	}
}
