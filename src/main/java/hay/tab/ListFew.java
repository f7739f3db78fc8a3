/*
 * Shows a list of stored contact entries with scores read from HayDatabase, and lets the user
 * call, text, view or add each one. onResume clears the shared cateList, refills it from a
 * database cursor and tells the adapter to redraw. The adapter looks up each row's name, phone
 * numbers and photo the first time the row is drawn, and caches them in the HayCallLog item.
 * Tapping a row looks the contact up again, stores its numbers in selectNumber, and opens a menu
 * dialog whose listeners read that field later.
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

public class ListFew extends ListActivity {
	/**
	 * Rows shown by the list; the adapter wraps this same list object, so changes here appear
	 * after notifyDataSetChanged.
	 */
	private ArrayList<HayCallLog> cateList;
	private ListAdapter cAdapter;
	/**
	 * Created once per activity instance; it is opened only around each use and closed again
	 * afterwards.
	 */
	private HayDatabase mDbHelper;
	/**
	 * Numbers of the last tapped contact, kept as a field because the dialog listeners run after
	 * onListItemClick has returned.
	 */
	private String[] selectNumber;
	
	public ListFew() {
		super();
		mDbHelper = new HayDatabase(this);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sort_list);
        cateList = new ArrayList<HayCallLog>();
        // The adapter is given cateList itself, which is why onResume can refill the list and then
        // only notify.
        this.cAdapter = new ListAdapter(cateList);
        setListAdapter(this.cAdapter);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Reloading on every resume keeps the rows in step with database changes made while
    	// another screen was shown; clearing first avoids duplicate rows.
    	cateList.clear();
    	mDbHelper.open();
    	addDatabase();
    	cAdapter.notifyDataSetChanged();
    	// Closed once the rows are copied into HayCallLog objects, so getView opens the database
    	// itself when it needs to delete an entry.
    	mDbHelper.close();
    }
    
    private void addDatabase() {
    	// Column 0 is read as the contact id and column 1 as the score; this list passes false
    	// here, while ListMany passes true.
    	Cursor cursor = mDbHelper.fetchAddtion(false);
    	
    	while(cursor.moveToNext()) {
    		HayCallLog call_log = new HayCallLog();
    		int contact_id = cursor.getInt(0);
    		int score = cursor.getInt(1);
    		call_log.setContact_id(contact_id);
    		call_log.setScore(score);
    		// An empty name marks the row as unresolved; getView fills in name and number on first
    		// draw.
    		call_log.setName("");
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
		// The contact is looked up on every tap, so the menu shows its current numbers; null means
		// no contact exists for this id.
		HayContact contact = contactAdapter.getContact(cateList.get(position).getContact_id());
		// Numbers of a previously clicked contact must not be reused
		selectNumber = new String[0];
		// With a contact, the third entry opens details; without one, it offers adding to the
		// address book and selectNumber stays empty, so Call and SMS do nothing.
		if(contact != null) {
			selectString = new String[] {"Call", "SMS", "상세정보 "};
			if(contact.isHasPhone()) {
				// Loops over the phone-type list but reads the number list, so both lists must
				// have the same length.
				for(int i = 0; i < contact.getPhone_type().size(); i++) {
					phoneNumber.add(contact.getPhone_number().get(i));
				}
				// Copied into an array because setItems takes an array of labels.
				selectNumber = new String[phoneNumber.size()];
				for(int i = 0; i < phoneNumber.size(); i++)
					selectNumber[i] = phoneNumber.get(i);
			}
		} else {
			selectString = new String[] {"Call", "SMS", "주소록추가 "};
		}
		
		
		new AlertDialog.Builder(ListFew.this)
		   	.setTitle("선택하세요")
		    .setIcon(R.drawable.icon)
		    .setItems(selectString, 
		    new DialogInterface.OnClickListener(){
		    	@Override
		        public void onClick(DialogInterface dialog, int what){
		    		// what is the tapped index in selectString: 0 calls, 1 texts, 2 opens details
		    		// or offers to add.
		    		switch(what) {
		    		case 0:
		           		// Two or more numbers open a second dialog to pick one, exactly one is
		           		// called at once, and none does nothing; for example numbers A and B show
		           		// a two-item list, and tapping B dials tel:B.
		           		if(selectNumber.length > 1) {
		           			new AlertDialog.Builder(ListFew.this)
		           			.setTitle("선택하세요")
		           			.setIcon(R.drawable.icon)
		           			.setItems(selectNumber,
		           			new DialogInterface.OnClickListener() {
		           				@Override
		           				public void onClick(DialogInterface dialog, int which) {
		           					// ACTION_CALL places the call directly rather than opening the
		           					// dialer, which needs the call-phone permission.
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
		           		// Same choice rule as Call, but opens HaySmsDetail with the chosen number
		           		// under contact_number.
		           		if(selectNumber.length > 1) {
		           			new AlertDialog.Builder(ListFew.this)
		           			.setTitle("선택하세요")
		           			.setIcon(R.drawable.icon)
		           			.setItems(selectNumber,
		           			new DialogInterface.OnClickListener() {
		           				@Override
		           				public void onClick(DialogInterface dialog, int which) {
		           					Intent i = new Intent(ListFew.this, HaySmsDetail.class);
		           					i.putExtra("contact_number", selectNumber[which]);
		           					startActivity(i);
		           				}
		           			}).setNegativeButton("취소", null).show();
		           		} else if(selectNumber.length == 1) {
		           			Intent i = new Intent(ListFew.this, HaySmsDetail.class);
        					i.putExtra("contact_number", selectNumber[0]);
        					startActivity(i);
		           		}
		           		break;
		           	case 2:
		           		// Chosen by the stored contact id, not by the lookup result: id -1 asks
		           		// before adding, and any other id opens HayDetail.
		           		if(cateList.get(position).getContact_id() == -1) {
		           			AlertDialog.Builder alert = new AlertDialog.Builder(ListFew.this);
		           			alert.setIcon(R.drawable.icon);
			               
		           			alert.setTitle(cateList.get(position).getNumber() + "를 추가하시겠습니까?");
		           			alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
        						@Override
        						public void onClick(DialogInterface dialog, int which) {
        							// Opens the system insert-contact screen through a chooser,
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
		           			Intent intent = new Intent(ListFew.this, HayDetail.class);
		           			// HayDetail receives the int contact id under the key contact_id.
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
     * Draws each HayCallLog row, filling and caching contact data in the item the first time it is
     * drawn.
     */
    private class ListAdapter extends ArrayAdapter<HayCallLog> {

        private ArrayList<HayCallLog> items;

        public ListAdapter(ArrayList<HayCallLog> items) {
            // Resource id 0 is passed because getView inflates list_content itself and never uses
            // a default view.
            super(ListFew.this, 0, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Reuses a recycled row view when one is given, otherwise inflates a new one.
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
                
                // The score picks one of five icons by thresholds 20, 60, 200 and 400; for example
                // 150 fails the first two checks and gets state3, and 400 gets state5.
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
                
                HayContactAdapter contactAdapter = new HayContactAdapter(getContentResolver()); 
                // A cached picture skips the contact-photo lookup on later draws of the same row.
                Bitmap bmp = calllog.getPicture();                
                if(bmp == null) {
                	bmp = contactAdapter.loadContactPhoto(calllog.getContact_id());
                	if(bmp != null) {
                		// Found photos are scaled to 65 by 65 pixels with filtering; with no photo
                		// the contact_picture drawable is used, and either result is cached in the
                		// item.
                		bmp = Bitmap.createScaledBitmap(bmp, 65, 65 , true);
                	} else {
                		bmp = BitmapFactory.decodeResource(v.getResources(), R.drawable.contact_picture);
                	}
                	calllog.setPicture(bmp);
                }               
                state.setImageBitmap(bmp);
                
                int contact_id = calllog.getContact_id();
                // Resolves name and number only once per loaded row, because addDatabase sets the
                // name to empty.
                if(calllog.getName().equals("")) {
                	HayContact contact = contactAdapter.getContact(contact_id);
	                if(contact != null) {
	                	calllog.setName(contact.getDisplay_name());
	                	
	                	String contact_number = "";
	                	if(contact.isHasPhone()) {
	                		for(int i = 0; i < contact.getPhone_type().size(); i++) {
	                			// Each phone adds a marker and its type on one line and the number
	                			// on the next, so two phones give four lines.
	                			contact_number += '▲' + contact.getPhone_type().get(i) + "\n" + contact.getPhone_number().get(i) + "\n";
	                		}
	                	}
	                	calllog.setNumber(contact_number);
	                } else {
	                	// Contact no longer exists: drop it from the stored list
	                	mDbHelper.open();
	                	// Only the database entry is removed; the row stays in cateList until the
	                	// next onResume reload.
	                	mDbHelper.deleteAddition(contact_id);
	                	mDbHelper.close();
	                }
                }
                
                name.setText(calllog.getName());	       
                number.setText(calllog.getNumber());
            }
            return v;
        }
    }
}
