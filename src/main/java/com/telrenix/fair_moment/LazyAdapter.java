/*
 * Supplies a list view with one row per Exhibitor in the list it is given. getView reuses a
 * recycled row when one is passed and inflates list_row otherwise. It then fills the row with the
 * exhibitor's name, location and id, and asks an ImageLoader to show the thumbnail. That loader is
 * built once per adapter from the application context. The list is kept by reference, so getCount
 * reflects its size at each call.
 */
package com.telrenix.fair_moment;

import Models.Exhibitor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import elrito.ImageLoader;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {
	 
    /**
     * The activity is passed to Factory.setFontTextView for every row, and the inflater is taken
     * from it once in the constructor.
     */
    private Activity activity;
    private ArrayList<Exhibitor> data;
    private LayoutInflater inflater=null;
    private ImageLoader imageLoader; 
	
    public LazyAdapter(Activity a, ArrayList<Exhibitor> d) {
        activity = a;
        data=d;
        // Each adapter keeps the inflater of its own activity.
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }
 
    public int getCount() {
        return data.size();
    }
 
    public Object getItem(int position) {
        return position;
    }
 
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Without a recycled row, list_row is inflated with no parent; a recycled row keeps its
        // old views, and the code below overwrites their contents.
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_row, null);
 
        TextView txt_company = (TextView)vi.findViewById(R.id.company_name); // company name
        TextView txt_location = (TextView)vi.findViewById(R.id.company_location); // location
        TextView txt_hiddenid = (TextView)vi.findViewById(R.id.txtHiddenId); // hidden exhibitor id
        ImageView thumb_image=(ImageView)vi.findViewById(R.id.list_image); // thumb image 
        
        Factory.setFontTextView(activity, txt_company);
        Factory.setFontTextView(activity, txt_location);
        
        Exhibitor exhibitor = data.get(position);
        
        // Setting all values in listview
        txt_company.setText(exhibitor.name);
        txt_location.setText(exhibitor.location); 
        // The int id becomes text by string concatenation, e.g. 42 becomes "42".
        txt_hiddenid.setText(exhibitor.id+"");
        
        if(exhibitor.id == -1){
        	vi.findViewById(R.id.imgArrow).setVisibility(View.INVISIBLE);
        } 

        imageLoader.DisplayImage("http://admin.fairportal.example"+exhibitor.image_url, thumb_image, R.drawable.ic_action_picture);
        return vi;
    }
}
