/*
 * Resolves a phone number to a contact through the PhoneLookup filter URI and keeps the first
 * match's name and contact id for the getters.
 */
package hay.component;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

public class HayLookup {
	
	String name =null;
	int contact_id=-1;
	
	ContentResolver cr;
	
	public HayLookup(ContentResolver cr) {
		this.cr=cr;
	}
	
	/**
	 * Returns true only when a row matched; a failed lookup leaves name and contact_id from the
	 * last success, or null and -1 if there was none.
	 */
	public boolean open(String number){
		boolean flag=false;
    	Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor c = cr.query(uri, 
        		new String[] {PhoneLookup.DISPLAY_NAME,
        					   PhoneLookup._ID     
                                           },
        		null, null, null);

        if(c!=null)
        {
            if(c.moveToNext())
            {
                name=c.getString(c.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
                contact_id=c.getInt(c.getColumnIndexOrThrow(PhoneLookup._ID));
              
                flag=true;
            }
            c.close();
        }
		return flag;
	}

	public String getName() {
		return name;
	}

	public int getContact_id() {
		return contact_id;
	}
}
