/*
 * Plain holder for one contact's id, display name and phone data, filled by HayContactAdapter.
 */
package hay.component;

import java.util.ArrayList;

public class HayContact {
	int contact_id;
	String display_name;
	/**
	 * Parallel to phone_type, index by index; both stay empty until set, and HayContactAdapter sets
	 * them only when hasPhone is true.
	 */
	ArrayList<String> phone_number = new ArrayList<String>();
	ArrayList<String> phone_type = new ArrayList<String>();
	boolean hasPhone;
	public int getContact_id() {
		return contact_id;
	}
	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}
	public ArrayList<String> getPhone_number() {
		return phone_number;
	}
	public void setPhone_number(ArrayList<String> phone_number) {
		this.phone_number = phone_number;
	}
	public ArrayList<String> getPhone_type() {
		return phone_type;
	}
	public void setPhone_type(ArrayList<String> phone_type) {
		this.phone_type = phone_type;
	}
	public String getDisplay_name() {
		return display_name;
	}
	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}
	public boolean isHasPhone() {
		return hasPhone;
	}
	public void setHasPhone(boolean hasPhone) {
		this.hasPhone = hasPhone;
	}
	

}
