/*
 * Shows stored contact entries with scores from HayDatabase, fetched with the flag true, and
 * offers call, SMS, details or add-to-contacts for each one. onResume rebuilds the shared cateList
 * from a cursor and notifies the adapter. The adapter resolves each row's photo, name and numbers
 * on first draw and caches them in the HayCallLog. It also removes rows whose contact no longer
 * exists, from both the database and the list. Tapping a row fills selectNumber with the contact's
 * current numbers before showing a menu dialog whose listeners read that field.
 */
package hay.tab;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hay.app.HayDetail;
import hay.app.HaySmsDetail;
import hay.app.R;
import hay.component.HayCallLog;
import hay.component.HayContact;
import hay.component.HayContactAdapter;
import hay.database.HayDatabase;

import java.util.ArrayList;

public class ListMany extends ListActivity  {
	/**
	 * Shared with the adapter as the same object, so removals and reloads show once the adapter is
	 * notified.
	 */
	private ArrayList<HayCallLog> cateList;
	private ListAdapter cAdapter;
	/**
	 * Created once per activity instance and opened only around each use.
	 */
	private HayDatabase mDbHelper;
	/**
	 * Numbers of the last tapped contact, read later by the dialog listeners after onListItemClick
	 * returns.
	 */
	private String[] selectNumber;
	
	public ListMany() {
		super();
		mDbHelper = new HayDatabase(this);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sort_list);
        cateList = new ArrayList<HayCallLog>();
        // Wrapping cateList directly lets onResume and getView change rows and then just notify.
        this.cAdapter = new ListAdapter(cateList);
        setListAdapter(this.cAdapter);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Rebuilt on every resume so rows follow database changes made elsewhere; clearing first
    	// prevents duplicates.
    	cateList.clear();
    	mDbHelper.open();
    	addDatabase();
    	cAdapter.notifyDataSetChanged();
    	// Closed once rows are copied out, so getView must open the database again before
    	// deleting.
    	mDbHelper.close();
    }
    
    
    private void addDatabase() {
    	// Column 0 is taken as the contact id and column 1 as the score.
    	Cursor cursor = mDbHelper.fetchAddtion(true);
    	
    	while(cursor.moveToNext()) {
    		HayCallLog call_log = new HayCallLog();
    		int contact_id = cursor.getInt(0);
    		int score = cursor.getInt(1);
    		call_log.setContact_id(contact_id);
    		call_log.setScore(score);
    		// The name is left unset here; getView treats a null name as not yet resolved.
    		cateList.add(call_log);
    	}
    	cursor.close();
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, final int position, long id) {
		super.onListItemClick(l, v, position, id);
		String[] selectString;
		
		ArrayList<String> phoneNumber = new ArrayList<String>();
		HayContactAdapter contactAdapter = new HayContactAdapter(getContentResolver());
		// Looked up on each tap, so a null result means no contact exists now for this id.
		HayContact contact = contactAdapter.getContact(cateList.get(position).getContact_id());
		// Numbers of a previously clicked contact must not be reused
		selectNumber = new String[0];
		// Without a contact, selectNumber stays empty, so Call and SMS do nothing, and the third
		// entry becomes an add-to-contacts offer.
		if(contact != null) {
			selectString = new String[] {"Call", "SMS", "상세정보 "};
			if(contact.isHasPhone()) {
				// Reads numbers while looping over the type list, so the type and number lists
				// must be the same length.
				for(int i = 0; i < contact.getPhone_type().size(); i++) {
					phoneNumber.add(contact.getPhone_number().get(i));
				}
				// Converted to an array because the dialog's setItems takes an array.
				selectNumber = new String[phoneNumber.size()];
				for(int i = 0; i < phoneNumber.size(); i++)
					selectNumber[i] = phoneNumber.get(i);
			}
		} else {
			selectString = new String[] {"Call", "SMS", "주소록추가 "};
		}
		
		
		new AlertDialog.Builder(ListMany.this)
		   	.setTitle("선택하세요")
		    .setIcon(R.drawable.icon)
		    .setItems(selectString, 
		    new DialogInterface.OnClickListener(){
		    	@Override
		        public void onClick(DialogInterface dialog, int what){
		    		// what is the menu index: 0 call, 1 SMS, 2 details or add.
		    		switch(what) {
		    		case 0:
		           		// More than one number asks which to dial, exactly one dials immediately,
		           		// and zero does nothing; for example with three numbers, tapping the
		           		// second dials selectNumber[1].
		           		if(selectNumber.length > 1) {
		           			new AlertDialog.Builder(ListMany.this)
		           			.setTitle("선택하세요")
		           			.setIcon(R.drawable.icon)
		           			.setItems(selectNumber,
		           			new DialogInterface.OnClickListener() {
		           				@Override
		           				public void onClick(DialogInterface dialog, int which) {
		           					// ACTION_CALL starts the call without the dialer confirming,
		           					// and needs the call-phone permission.
		           					Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + selectNumber[which]));
		           					startActivity(i);
		           				}
		           			}).setNegativeButton("취소", null).show();
		           		} else if(selectNumber.length == 1) {
		           			Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + selectNumber[0]));
	    					startActivity(i);
		           		}
		           		break;
		           	case 1:
		           		// Same selection rule as Call, but each choice opens HaySmsDetail with the
		           		// number under contact_number.
		           		if(selectNumber.length > 1) {
		           			new AlertDialog.Builder(ListMany.this)
		           			.setTitle("선택하세요")
		           			.setIcon(R.drawable.icon)
		           			.setItems(selectNumber,
		           			new DialogInterface.OnClickListener() {
		           				@Override
		           				public void onClick(DialogInterface dialog, int which) {
		           					Intent i = new Intent(ListMany.this, HaySmsDetail.class);
		           					i.putExtra("contact_number", selectNumber[which]);
		           					startActivity(i);
		           				}
		           			}).setNegativeButton("취소", null).show();
		           		} else if(selectNumber.length == 1) {
		           			Intent i = new Intent(ListMany.this, HaySmsDetail.class);
        					i.putExtra("contact_number", selectNumber[0]);
        					startActivity(i);
		           		}
		           		break;
		           	case 2:
		           		// Decided by the stored id rather than by the lookup: -1 asks for
		           		// confirmation to add, and other ids open HayDetail.
		           		if(cateList.get(position).getContact_id() == -1) {
		           			AlertDialog.Builder alert = new AlertDialog.Builder(ListMany.this);
		           			alert.setIcon(R.drawable.icon);
			               
		           			alert.setTitle(cateList.get(position).getNumber() + "를 추가하시겠습니까?");
		           			alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
        						@Override
        						public void onClick(DialogInterface dialog, int which) {
        							// Launches the system insert-contact screen via a chooser,
        							// with the phone field prefilled.
        							Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        							intent.putExtra(ContactsContract.Intents.Insert.PHONE, cateList.get(position).getNumber());
        							startActivity(Intent.createChooser(intent, "Select Contact"));
        						}	
			               	});
			                
			               	alert.setNegativeButton("취소", null);
			               
			               	AlertDialog ad = alert.create();
			               	ad.show();
		           		} else {
		           			Intent intent = new Intent(ListMany.this, HayDetail.class);
		           			// Passes the int contact id under contact_id.
		           			intent.putExtra("contact_id", cateList.get(position).getContact_id());
		           			startActivity(intent);
		           		}
		           		break;
			    	}
		        }
		    })
		    .setNegativeButton("취소", null)
		    .show();
	}

    /**
     * Row adapter that resolves and caches contact data in each HayCallLog when the row is first
     * drawn.
     */
    private class ListAdapter extends ArrayAdapter<HayCallLog> {

        private ArrayList<HayCallLog> items;

        public ListAdapter(ArrayList<HayCallLog> items) {
            // Resource id 0 is passed since getView inflates list_content itself.
            super(ListMany.this, 0, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Reuses recycled row views and inflates only when none is given.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_content, null);
            }
            HayCallLog calllog = items.get(position);
            
            if (calllog != null) {                
            	TextView name = (TextView) v.findViewById(R.list_content.name);
                TextView number = (TextView) v.findViewById(R.list_content.number);
                ImageView state = (ImageView) v.findViewById(R.list_content.state);
                ImageView image = (ImageView) v.findViewById(R.list_content.image);
                
                // Five icons split by thresholds 20, 60, 200 and 400; for example 19 gets state1,
                // 60 gets state3, and 500 gets state5.
                int score = calllog.getScore();
                if(score < 20)
                	image.setImageResource(R.drawable.state1);
                else if(score < 60)
                	image.setImageResource(R.drawable.state2);
                else if(score < 200)
                	image.setImageResource(R.drawable.state3);
                else if(score < 400)
                	image.setImageResource(R.drawable.state4);
                else
                	image.setImageResource(R.drawable.state5);
                            
                Bitmap bmp = calllog.getPicture();                
                // The picture is fetched once per item; the contact photo is kept unscaled, the
                // contact_picture drawable is used when there is none, and the result is cached.
                if(bmp == null) {
                	HayContactAdapter contactAdapter = new HayContactAdapter(getContentResolver()); 
                	bmp = contactAdapter.loadContactPhoto(calllog.getContact_id());
                	if(bmp == null) {
                		bmp = BitmapFactory.decodeResource(v.getResources(), R.drawable.contact_picture);
                	}
                	calllog.setPicture(bmp);
                }               
                
                // A null name means this row has not been resolved since it was loaded.
                if(calllog.getName() == null) {
                	HayContactAdapter contactAdapter = new HayContactAdapter(getContentResolver()); 
                	HayContact contact = contactAdapter.getContact(calllog.getContact_id());
	                if(contact != null) {
	                	calllog.setName(contact.getDisplay_name());
	                	
	                	String contact_number = "";
	                	if(contact.isHasPhone()) {
	                		for(int i = 0; i < contact.getPhone_type().size(); i++) {
	                			// Each phone adds a marker line with its type, followed by a line
	                			// with the number.
	                			contact_number += '▲' + contact.getPhone_type().get(i) + "\n" + contact.getPhone_number().get(i) + "\n";
	                		}
	                	}
	                	calllog.setNumber(contact_number);
	                } else {
	                	// Contact no longer exists: drop it from the stored list and the view
	                	mDbHelper.open();
	                	// Deletes the stored entry right away; once the list has finished laying
	                	// out, removes the row and notifies so the list redraws without it.
	                	mDbHelper.deleteAddition(calllog.getContact_id());
	                	mDbHelper.close();
	                	parent.post(new Runnable() {
	                		public void run() {
	                			cateList.remove(calllog);
	                			cAdapter.notifyDataSetChanged();
	                		}
	                	});
	                }
                }
                // Set after the lookup, so a resolved row shows its cached picture, name and
                // number together.
                state.setImageBitmap(bmp);
                name.setText(calllog.getName());	       
                number.setText(calllog.getNumber());
            }
            return v;
        }
    }
}
