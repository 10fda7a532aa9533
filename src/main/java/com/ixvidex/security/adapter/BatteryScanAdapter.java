/*
 * Shows one icon per row for a list of package names: each bind reads the name at its position and
 * sets the row's ImageView to the drawable AppIconLoader returns for that name.
 */
package com.ixvidex.security.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvidex.security.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AppIconLoader;

public class BatteryScanAdapter extends RecyclerView.Adapter {

	private Context context = null;
	private final LayoutInflater mInflater;
	private View itemView;
	private List<String> dataList = new ArrayList<String>();

	/**
	 * Keeps the caller's list itself, not a copy, so whoever changes that list must also call the
	 * adapter's notify methods.
	 */
	public BatteryScanAdapter(Context context, List<String> dataList) {
		this.dataList = dataList;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return dataList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// itemView is overwritten on every call, and only the returned holder keeps a reference to
		// its own row.
		itemView = mInflater.inflate(R.layout.item_battery_scan, parent,
				false);

		return new BatteryViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		if (holder instanceof BatteryViewHolder) {
			String packageName = dataList.get(position);

			((BatteryViewHolder) holder).appIcon.setImageDrawable(AppIconLoader.loadIcon(context, packageName));
		}

	}

	class BatteryViewHolder extends RecyclerView.ViewHolder {

		private ImageView appIcon;

		public BatteryViewHolder(View itemView) {
			super(itemView);
			appIcon = (ImageView) itemView.findViewById(R.id.item_battery_img);
		}

	}
}
