package com.zalbedex.navgations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalbedex.R;

import java.util.ArrayList;

public class Serchadapter extends ArrayAdapter<not>{
    private Paint paint;
    private Rect rect;
    private RectF rectF;
    private Canvas canvas;
    private int color;
    private float roundPx;
    public Serchadapter(Context context, ArrayList<not> users) {
        super(context, R.layout.customserch, users);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        not user = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.customserch, parent, false);
        }
        // Lookup view for data population
        try {
            TextView invoice = (TextView) convertView.findViewById(R.id.invoice);
            TextView exp = (TextView) convertView.findViewById(R.id.exp);
            TextView finalamt = (TextView) convertView.findViewById(R.id.finalamt);
            TextView bal = (TextView) convertView.findViewById(R.id.bal);
            // Populate the data into the template view using the data object
            invoice.setText(user.invno);
            exp.setText(user.exp);
            finalamt.setText(user.fianl);
            bal.setText(user.bal);
        }catch(Exception e){
            Log.d("error",e.toString());
        }
            return convertView;
    }
}
