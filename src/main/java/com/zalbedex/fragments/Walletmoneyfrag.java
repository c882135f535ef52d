/*
 * Lets the user enter an amount and pick a payment option from a radio group, then opens the Payu
 * activity with both values, but only when a network connection is up. onCreateView inflates the
 * layout, prepares one alert builder and wires the add button. The click handler reads the amount
 * field and the checked radio button at the moment of the click and packs them into a bundle for
 * Payu. haveNetworkConnection gates that hand-off; when it returns false, the shared alert builder
 * shows a connectivity message instead.
 */
package com.zalbedex.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zalbedex.R;
import com.zalbedex.activities.MainActivity;
import com.zalbedex.activities.Payu;

public class Walletmoneyfrag extends Fragment {
    /**
     * Holds the raw text of the amount field from the latest click and is forwarded to Payu as
     * that same string, so an empty field sends an empty string.
     */
    String amount;
    Button nav1;
    Button nav2;
    ImageView nav3;
    ProgressDialog progDialog;
    SharedPreferences ratePrefs;
    SharedPreferences.Editor edit;
    View rootview;
    /**
     * Built once in onCreateView with an Ok button that only cancels; each show path sets the
     * title and message first, so the text last set is what appears.
     */
    AlertDialog.Builder popAlert;
    EditText amt;
    private RadioButton radioButton;
    private RadioGroup radioGroup;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootview = inflater.inflate(R.layout.walletmoneyfrag, container, false);
        ratePrefs = getActivity().getSharedPreferences("com.zestwings.inetradius.SessionFile", Context.MODE_PRIVATE);
        edit = ratePrefs.edit();
        progDialog = new ProgressDialog(getActivity());
        popAlert = new AlertDialog.Builder(getActivity());
        popAlert.setCancelable(true).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // if this button is clicked, just close
                // the dialog box and do nothing
                dialog.cancel();
            }
        });


        nav1 = (Button) rootview.findViewById(R.id.add);
        amt = (EditText) rootview.findViewById(R.id.amt);


        nav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on every click rather than once at creation, so a
                // network that drops after the view appears is still caught before Payu opens.
                if(haveNetworkConnection()) {
                    radioGroup = (RadioGroup)  rootview.findViewById(R.id.radiogroup);

                    amount = amt.getText().toString();
                    System.out.println("thias in wallet" + amount);
        // The returned id belongs to whichever child of the group is checked; looking it up in
        // rootview gives the button whose label is sent on, not a position index.
        int selectedId =radioGroup.getCheckedRadioButtonId();

        // find the radiobutton by returned id
        radioButton = (RadioButton)  rootview.findViewById(selectedId);

        // Echoes the chosen option's label back to the user before the payment screen starts.
        Toast.makeText(getActivity(),
                radioButton.getText(), Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getActivity(), Payu.class);
                    // Payu receives three extras: amt as the entered text, pgtype fixed at "4",
                    // and pgname as the visible label of the selected radio button.
                    Bundle bundle = new Bundle();
                    bundle.putString("amt",amount);
                    bundle.putString("pgtype","4");
                    bundle.putString("pgname",radioButton.getText().toString());
                    i.putExtras(bundle);
                    startActivity(i);
                } else {
                    popAlert.setTitle("Connectivity Issues");
                    popAlert.setMessage("Please make sure that you are connected to an Active Internet connection to Login!");
                    popAlert.create().show();
                }
            }
        });

        return rootview;

    }

    /**
     * Walks every entry reported by ConnectivityManager and returns true at the first one in
     * CONNECTED state; a null manager, a null array or no connected entry all give false.
     */
    private boolean haveNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] netInfoArray = connectivityManager.getAllNetworkInfo();
            if (netInfoArray != null) {
                for (int i = 0; i < netInfoArray.length; i++) {
                    if (netInfoArray[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Inflates the main menu resource into the given menu and returns true so the menu is
     * displayed when this method is invoked.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getActivity().getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    /**
     * Starts MainActivity as a new screen on top of the current one; the hosting activity is not
     * finished here.
     */
    public void onBackPressed() {
        Intent i = new Intent(getActivity(), MainActivity.class);
        startActivity(i);


    }



}
