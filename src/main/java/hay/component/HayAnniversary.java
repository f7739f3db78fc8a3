/*
 * One contact event row as HayAnniversaryAdapter.getBirthdays fills it: the Data row id, its raw
 * contact, the event type and label, the lunar flag, the stored year, month and day, and the
 * signed days from today that nowMinusget gives.
 */
package hay.component;

public class HayAnniversary {
	int id;
	int rawcontact_id;
	int type;
	String text;
	boolean lunar;
	int year;
	int month;
	int day;
	int remain;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getRawcontact_id() {
		return rawcontact_id;
	}
	public void setRawcontact_id(int rawcontact_id) {
		this.rawcontact_id = rawcontact_id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public boolean isLunar() {
		return lunar;
	}
	public void setLunar(boolean lunar) {
		this.lunar = lunar;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public int getRemain() {
		return remain;
	}
	public void setRemain(int remain) {
		this.remain = remain;
	}
}
