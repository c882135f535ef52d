/*
 * Binds each not item to a row of the customcompl layout for the complaint list. It reuses
 * recycled rows and maps the item's status code to a coloured label.
 */
package com.zalbedex.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.zalbedex.navgations.not;

import java.util.ArrayList;

public class Compalintadapter extends ArrayAdapter<not> {

	private Canvas canvas;
    private float roundPx;
    private Paint paint;
    private Rect rect;
    private RectF rectF;
    private int color;
	public Compalintadapter(Context context, ArrayList<not> users) {
       super(context, R.layout.customcompl, users);
       
   }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
       final not user = getItem(position);

       // A new row is inflated only when no recycled view is offered.
       if (convertView == null) {
           convertView = LayoutInflater.from(getContext()).inflate(R.layout.customcompl, parent, false);
       }

       // Any exception while binding, such as a null field, is only logged, and the partly filled
       // row is still returned.
       try{

    	   TextView invoice = (TextView) convertView.findViewById(R.id.invoice),exp = (TextView) convertView.findViewById(R.id.exp),
    			   finalamt = (TextView) convertView.findViewById(R.id.finalamt),bal = (TextView) convertView.findViewById(R.id.bal);
    	   invoice.setText(user.invno);
    	   exp.setText(user.exp);
    	   
    	   // Status codes map to labels: 2 is yellow In progress, 0 is green Closed, 1 is red
    	   // Open. Any other value sets nothing, so a reused row keeps its earlier label.
    	   if(user.fianl.equals("2"))
    	   {
    		   finalamt.setText("In progress");
    		   finalamt.setTextColor(Color.parseColor("#ffff00"));
    	   }
    	
    	   if(user.fianl.equals("0"))
    	   {
    		   finalamt.setText("Closed");
    		   finalamt.setTextColor(Color.parseColor("#008000"));
    	   }
    	   
    	   if(user.fianl.equals("1"))
    	   {
    		   finalamt.setText("Open");
    		   finalamt.setTextColor(Color.parseColor("#FF0000"));
    	   }
    	
    	   bal.setText(user.bal);
        
       	}  

       catch (Exception e)
      	{
      	   	Log.d("error",e.toString());
      	   
      	}

       return convertView;
   }

}
