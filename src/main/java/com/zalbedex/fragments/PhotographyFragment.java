/*
 * Supplies a fragment whose whole view is the inflated photography layout; passing false leaves
 * attaching it to the container to the host.
 */
package com.zalbedex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalbedex.R;

public class PhotographyFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_phtography, container, false);
		
	}

}
