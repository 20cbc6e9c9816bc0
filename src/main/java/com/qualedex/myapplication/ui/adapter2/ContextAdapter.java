/*
 * Abstract generic base that passes a Context to HeaderFooterRecyclerAdapter and adds no members
 * of its own.
 */
package com.qualedex.myapplication.ui.adapter2;

import android.content.Context;

import com.qualedex.component.widget.adapter.HeaderFooterRecyclerAdapter;

public abstract class ContextAdapter<T> extends HeaderFooterRecyclerAdapter<T> {

	public ContextAdapter(Context context) {
		super(context);
	}

}
