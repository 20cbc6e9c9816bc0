/*
 * Abstract generic base over BaseListAdapter that adds no members; its two constructors pass the
 * Context, and optionally a starting list, straight to the parent.
 */
package com.qualedex.myapplication.ui.adapter2;

import android.content.Context;

import com.qualedex.component.widget.adapter.BaseListAdapter;

import java.util.List;

public abstract class DataAdapter<T> extends BaseListAdapter<T> {

	public DataAdapter(Context context) {
		super(context);
	}

	public DataAdapter(Context context, List<T> dataSource) {
		super(context, dataSource);
	}

}
