/*
 * Handles a tap in the service list: the tapped M1Service's id becomes the adapter's selection,
 * and the list redraws to show it. The activity then records the service and passes its id to
 * selectServiceId.
 */
package com.m1.mym1.activity;

import com.m1.mym1.bean.M1Service;

import app.adapters.ServiceListAdapter;

import java.util.List;

class ServiceItemClickListener implements ServiceListAdapter.OnServiceSelectedListener {
	final ServiceSelectActivity activity;

	final List services;

	final ServiceListAdapter presenter;

	ServiceItemClickListener(final ServiceSelectActivity activity, final List services,
	                         final ServiceListAdapter presenter) {
		this.activity = activity;
		this.services = services;
		this.presenter = presenter;
	}

	@Override
	public void onServiceSelected(int position) {
		// position has to index the same list the adapter shows; a position outside it makes get
		// throw.
		M1Service service = (M1Service) services.get(position);
		presenter.selectedId = service.id;
		presenter.notifyDataSetChanged();

		activity.selectedService = service;
		activity.selectServiceId(activity.selectedService.id);
	}
}
