/*
 * Inflates a create-team page whose title bar text is set in code and whose back icon pops the
 * fragment back stack. The static factory returns a new instance without setting an arguments
 * bundle.
 */
package com.ws.wsplus.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.wsplus.R;

public class AddTuanduiFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	ImageView iv_title_back;
	TextView tv_title;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {


		View view = inflater.inflate(R.layout.fragment_add_tuandui, container, false);
		tv_title=(TextView) view.findViewById(R.id.tv_title);
		iv_title_back=(ImageView) view.findViewById(R.id.iv_title_back);
		tv_title.setText("创建团队");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// popBackStack pops the most recent back-stack entry; if the transaction that
				// showed this fragment was not added to the back stack, this fragment stays on
				// screen.
				getFragmentManager().popBackStack();
			}
		});
		return view;
	}

	public static AddTuanduiFragment newInstance(String param1, String param2) {
		AddTuanduiFragment fragment = new AddTuanduiFragment();
		return fragment;
	}



}
