/*
 * Shows a payment screen whose pay button passes the chosen payment option and the typed amount to
 * the Payu activity. onCreateView inflates the layout and keeps the root view and amount field in
 * fields. The click listener later reads the radio group from that saved root view, so the
 * selection is taken when the button is pressed. The launched activity receives everything through
 * one extras bundle.
 */
package com.zalbedex.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbedex.R;
import com.zalbedex.activities.Payu;

public class Paypree extends Fragment {
	
	private RadioGroup radioGroup ;
	private RadioButton radioButton;
	View rootview ;
	TextView amount;

	
	ProgressDialog progDialog;
	AlertDialog.Builder popAlert;
	SharedPreferences ratePrefs;
	SharedPreferences.Editor edit;   
		
	 
	    

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			
			super.onCreate(savedInstanceState);
			
		 rootview = inflater.inflate(R.layout.paypree, container,false);	
		
	    amount =(TextView) rootview.findViewById(R.id.amount);
	    Button submit = (Button) rootview.findViewById(R.id.pay);
	    
	    // MODE_PRIVATE keeps the file private to this app. The same file name is opened by the
	    // traffic screens, which read session values from it.
	    ratePrefs = getActivity().getSharedPreferences("com.zestwings.inetradius.SessionFile", Context.MODE_PRIVATE);  
		edit = ratePrefs.edit(); 
		
		
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
	              // The group is looked up again on every click, so the option read is the one
	              // checked at the moment of the press.
	              radioGroup =(RadioGroup) rootview.findViewById(R.id.radiogroup);
	             int selectedId = radioGroup.getCheckedRadioButtonId();
	             radioButton = (RadioButton) rootview.findViewById(selectedId);
	             
	             // The chosen option's label is shown briefly and is also the value sent as pgname
	             // below.
	             Toast.makeText(getActivity(), 
	            radioButton.getText(), Toast.LENGTH_SHORT).show();
				
	              String amt = amount.getText().toString();
	              
	              Intent payuop = new Intent(getActivity(), Payu.class);
	            	
	             	Bundle bundle = new Bundle();
	             	// pgtype is always the literal "1". The amount is sent as the raw field text,
	             	// so an empty field sends an empty string.
	             	bundle.putString("pgtype", "1");
	             	bundle.putString("pgname", radioButton.getText().toString() );
	             	bundle.putString("amount", amt);
	             	
	             	payuop.putExtras(bundle); 
	             	
	             	startActivity(payuop);
				
			}
		});
		
	    
	    
		return rootview;
		}
	    
}
