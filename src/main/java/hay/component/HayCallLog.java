/*
 * One scored contact row of ListMany and ListFew: the contact id and score from HayDatabase, and
 * the name, numbers and photo that the list adapters resolve on first draw and cache here.
 */
package hay.component;

import android.graphics.Bitmap;

public class HayCallLog {
	int contact_id;
	int score;
	String name;
	String number;
	Bitmap picture;

	public int getContact_id() {
		return contact_id;
	}
	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public Bitmap getPicture() {
		return picture;
	}
	public void setPicture(Bitmap picture) {
		this.picture = picture;
	}
}
