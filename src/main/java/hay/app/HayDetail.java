/*
 * Shows a detail screen for one contact, chosen by the int extra "contact_id": the name and
 * numbers, the stored score and contact count, a photo, anniversaries, recent SMS messages and the
 * latest Twitter and me2day posts. onCreate only binds views and reads the id. Each onResume
 * rebuilds the screen by running getInfo, then smsProcessing, then the network-gated social
 * loaders, and onPause removes the list entries and anniversary views so the next resume does not
 * add them twice. Social posts are fetched on background threads, which store results in shared
 * fields (twitterText, me2dayText) and post a message code to mHandler, which updates the text
 * views. The options menu opens the system contact editor or shows a confirmation dialog.
 */
package hay.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hay.component.HayAnniversary;
import hay.component.HayAnniversaryAdapter;
import hay.component.HayChange;
import hay.component.HayContact;
import hay.component.HayContactAdapter;
import hay.component.HayMe2day;
import hay.database.HayDatabase;

import java.util.ArrayList;

import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;

public class HayDetail extends Activity {
  private static final int MODIFY_ID = Menu.FIRST;
  private static final int DELETE_ID = Menu.FIRST + 1;

  /**
   * Number of TextViews getInfo appended to anni_layout; onPause removes exactly this many
   * starting at child index 1, so child 0 is kept.
   */
  private int count = 0;
  private LinearLayout anni_layout;

  /**
   * Scratch values overwritten on each row of the SMS scan.
   */
  String number = null;
  String sms_body = null;
  private ArrayList<Sms> smsList;

  private int contact_id;
  private String contact_name = "";
  private int contact_score;
  private int contact_frequency;
  private String twitter, me2day;
  /**
   * Long.MAX_VALUE works as a marker for "no contact recorded"; smsProcessing tests for it before
   * formatting the time.
   */
  private long contact_time;
  /**
   * Phone numbers of the contact, rebuilt by getInfo; smsProcessing matches SMS addresses against
   * them and the SMS click handler offers them for selection.
   */
  private ArrayList<String> contact_number = new ArrayList<String>();
  /**
   * Constructed with the activity during field initialisation; getInfo opens and closes it around
   * its queries.
   */
  private HayDatabase db = new HayDatabase(this);

  private TextView name_t, number_t, score_t, frequency_t, twitter1,
      twitter2, twitter3, me2day1, me2day2, me2day3, sms1, sms2, sms3,
      sms4, contacted;

  private ImageView image, picture;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.detail);
    name_t = (TextView) findViewById(R.detail.name);
    number_t = (TextView) findViewById(R.detail.number);
    score_t = (TextView) findViewById(R.detail.score);
    frequency_t = (TextView) findViewById(R.detail.contact_frequency);

    image = (ImageView) findViewById(R.detail.image);
    picture = (ImageView) findViewById(R.detail.picture);

    anni_layout = (LinearLayout) findViewById(R.detail.anni_layout);

    twitter1 = (TextView) findViewById(R.detail.tweet1);
    twitter2 = (TextView) findViewById(R.detail.tweet2);
    twitter3 = (TextView) findViewById(R.detail.tweet3);
    twit_layout = (LinearLayout) findViewById(R.detail.twit_layout);

    me2day1 = (TextView) findViewById(R.detail.me2day1);
    me2day2 = (TextView) findViewById(R.detail.me2day2);
    me2day3 = (TextView) findViewById(R.detail.me2day3);
    me2_layout = (LinearLayout) findViewById(R.detail.me2_layout);

    contacted = (TextView) findViewById(R.detail.d);
    sms1 = (TextView) findViewById(R.detail.sms1);
    sms2 = (TextView) findViewById(R.detail.sms2);
    sms3 = (TextView) findViewById(R.detail.sms3);
    sms4 = (TextView) findViewById(R.detail.sms4);
    sms_linear = (LinearLayout) findViewById(R.detail.sms_layout);

    // The starting intent must carry extras; getInt returns 0 when the "contact_id" key is absent.
    Bundle extras = getIntent().getExtras();
    contact_id = extras.getInt("contact_id");

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Order matters: getInfo fills contact_number, contact_time and the twitter and me2day ids,
    // which smsProcessing and the social loaders read.
    getInfo();
    smsProcessing();

    // 네트워크 체크 및 3g시 설정
    ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    // A null result means no active network, so neither loader runs and the social sections keep
    // their previous state.
    NetworkInfo info = manager.getActiveNetworkInfo();
    if (info != null) {
      if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
        // 3g일경우
        SharedPreferences pref = getSharedPreferences("prefa",
            Activity.MODE_PRIVATE);
        // Defaults to true, so mobile data loads posts unless "save_option_3g" was stored as
        // false.
        boolean get_option = pref.getBoolean("save_option_3g", true);
        if (get_option) {
          twitterProcessing();
          me2dayProcessing();
        } else {
          twit_layout.setVisibility(View.GONE);
          me2_layout.setVisibility(View.GONE);
        }
      } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
        twitterProcessing();
        me2dayProcessing();
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Undoes this resume's additions; with two anniversaries count is 2, so children 1 and 2 are
    // removed.
    smsList.clear();
    anni_layout.removeViews(1, count);
  }

  /**
   * Fills the header from the contacts provider and the app database, creating default extra data
   * when none exists, and rebuilds the anniversary rows.
   */
  private void getInfo() {
    // 이름, 번호, 점수, 사진
    db.open();
    HayContactAdapter adapter = new HayContactAdapter(getContentResolver());
    HayContact contact = adapter.getContact(contact_id);
    name_t.setText(contact_name = contact.getDisplay_name());
    // contact_number is replaced only when the contact has a phone.
    if (contact.isHasPhone()) {
      String numbers = "";
      contact_number = new ArrayList<String>();
      // Loops over the type list and reads the number at the same index, so both lists must be the
      // same length. Each entry is written as "▲type", newline, number, newline, so two numbers
      // give four lines.
      for (int i = 0; i < contact.getPhone_type().size(); i++) {
        contact_number.add(contact.getPhone_number().get(i));
        numbers += "▲" + contact.getPhone_type().get(i) + "\n"
            + contact.getPhone_number().get(i) + "\n";
      }
      number_t.setText(numbers);
    }

    // Columns 1 to 5 hold score, last contact time, twitter id, me2day id and frequency, in that
    // order.
    Cursor cursor = db.fetchAddtionID(contact_id);
    if (cursor.moveToNext()) {
      // 이미 추가정보가 있을경우
      contact_score = cursor.getInt(1);
      contact_time = cursor.getLong(2);
      twitter = cursor.getString(3);
      me2day = cursor.getString(4);
      contact_frequency = cursor.getInt(5);
    } else {
      // 추가정보가 없을경우, 기본추가정보 생성해준다.
      contact_time = Long.MAX_VALUE;
      contact_score = 100;
      contact_frequency = 0;
      twitter = null;
      me2day = null;
      db.insertAddtion(contact_id);
    }
    cursor.close();
    score_t.setText(contact_score + "점");
    frequency_t.setText(contact_frequency + "회 연락");
    // Score bands: below 20, 20 to 59, 60 to 199, 200 to 399, and 400 or more; for example 250
    // selects state4.
    if (contact_score < 20) {
      image.setImageResource(R.drawable.state1);
    } else if (contact_score < 60) {
      image.setImageResource(R.drawable.state2);
    } else if (contact_score < 200) {
      image.setImageResource(R.drawable.state3);
    } else if (contact_score < 400) {
      image.setImageResource(R.drawable.state4);
    } else {
      image.setImageResource(R.drawable.state5);
    }

    Bitmap bmp = adapter.loadContactPhoto(contact_id);
    // Falls back to the bundled contact_picture drawable when the contact has no photo.
    if (bmp != null) {
      picture.setImageBitmap(bmp);
    } else {
      Bitmap bmp2 = BitmapFactory.decodeResource(getResources(),
          R.drawable.contact_picture);
      picture.setImageBitmap(bmp2);
    }
    // 기념일
    count = 0;
    HayAnniversaryAdapter birthday_adapter = new HayAnniversaryAdapter(
        getContentResolver());
    ArrayList<HayAnniversary> birthdays = birthday_adapter
        .getBirthdays(contact_id);
    for (int i = 0; i < birthdays.size(); i++) {
      HayAnniversary anniversary = birthdays.get(i);
      // Type 3 is labelled as a birthday and every other type as an anniversary, followed by the
      // entry's text; the row then shows the lunar marker if set and year, month and day.
      String type = anniversary.getType() == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY ? " 생일 " : " 기념일 ";
      type += (anniversary.getText());
      TextView text = new TextView(this);
      text.setText("[" + type + "] " + ((anniversary.isLunar()) ? "음력 " : " ")
          + anniversary.getYear() + "년 " + anniversary.getMonth() + "월 "
          + anniversary.getDay() + "일");
      text.setTextColor(Color.BLACK);
      text.setTextSize(12);
      anni_layout.addView(text);
      count++;
    }
    // The placeholder row is counted too, so onPause removes it like a real entry.
    if (count == 0) {
      TextView text = new TextView(this);
      text.setText("설정되지 않았습니다.");
      text.setTextColor(Color.BLACK);
      text.setTextSize(12);
      anni_layout.addView(text);
      count++;
    }
    db.close();
  }

  LinearLayout sms_linear, twit_layout, me2_layout;

  /**
   * Queries every row of the SMS content provider for address, date and body, keeps messages whose
   * address matches one of the contact's numbers, shows up to four, and wires the section click to
   * HaySmsDetail.
   */
  private void smsProcessing() {
    smsList = new ArrayList<Sms>();

    Uri queryUri = Uri.parse("content://sms/");
    String strDataArr[] = { // 커서에서 가져와야 하는것 : 번호, 날짜, 본문
        "address", "date", "body" };

    Cursor cursor2 = getContentResolver().query(queryUri, strDataArr, null,
        null, null);

    while (cursor2.moveToNext()) {
      number = cursor2.getString(cursor2.getColumnIndexOrThrow("address"));

      int count = 0;
      for (int i = 0; i < contact_number.size(); i++) {
        // Match is exact after stripping hyphens: "010-1234-5678" equals "01012345678", but a
        // differently prefixed form does not match.
        if (number != null && number.replaceAll("-", "").compareTo(
            contact_number.get(i).replaceAll("-", "")) == 0) {
          number = cursor2.getString(cursor2
              .getColumnIndexOrThrow("address"));
          long time = cursor2.getLong(cursor2.getColumnIndexOrThrow("date"));
          sms_body = cursor2.getString(cursor2.getColumnIndexOrThrow("body"));

          Sms sms_log = new Sms();
          sms_log.setName(contact_name);
          sms_log.setNumber(contact_number.get(i));
          // Displayed text is the name, the formatted time in parentheses, a newline, then the
          // message body.
          sms_log.setBody(contact_name + "(" + HayChange.long2String(time)
              + ")\n" + sms_body);
          sms_log.setTime2(time);
          // One entry is added per matching number, so a number listed twice in contact_number
          // adds the same message twice.
          smsList.add(sms_log);

          if (count == 4)
            break;
        }
      }
    }
    cursor2.close();

    // Shows the first four matches in cursor order; with fewer matches the remaining views keep
    // their current text.
    if (smsList.size() >= 4) {
      sms1.setText(smsList.get(0).getBody());
      sms2.setText(smsList.get(1).getBody());
      sms3.setText(smsList.get(2).getBody());
      sms4.setText(smsList.get(3).getBody());
    } else if (smsList.size() == 3) {
      sms1.setText(smsList.get(0).getBody());
      sms2.setText(smsList.get(1).getBody());
      sms3.setText(smsList.get(2).getBody());
    } else if (smsList.size() == 2) {
      sms1.setText(smsList.get(0).getBody());
      sms2.setText(smsList.get(1).getBody());
    } else if (smsList.size() == 1) {
      sms1.setText(smsList.get(0).getBody());
    }
    if (contact_time == Long.MAX_VALUE) {
      contacted.setText("연락기록이 없습니다.");
    } else {
      contacted.setText(HayChange.long2String(contact_time));
    }
    sms_linear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Copies the numbers into an array for the dialog items; the chosen number is passed to
        // HaySmsDetail as "contact_number".
        final String[] selectNumber = new String[contact_number.size()];
        for (int i = 0; i < contact_number.size(); i++) {
          selectNumber[i] = contact_number.get(i);
        }
        // With a single number the detail screen opens directly without a dialog.
        if (selectNumber.length > 1) {
          // 번호가 여러 개일 경우 선택하게 한다
          new AlertDialog.Builder(HayDetail.this)
              .setTitle("선택하세요")
              .setIcon(R.drawable.icon)
              .setItems(selectNumber,
                  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                        int which) {
                      Intent i = new Intent(HayDetail.this,
                          HaySmsDetail.class);
                      i.putExtra("contact_number",
                          selectNumber[which]);
                      startActivity(i);
                    }
                  }).setNegativeButton("취소", null).show();
        } else if (selectNumber.length == 1) {
          Intent i = new Intent(HayDetail.this, HaySmsDetail.class);
          i.putExtra("contact_number", selectNumber[0]);
          startActivity(i);
        }
      }
    });
  }

  /**
   * Sets a loading text, then shows the section and starts the fetch only when a non-empty twitter
   * id is stored; otherwise the section is hidden.
   */
  private void twitterProcessing() {
    twitter1.setText("가져오는중...");
    twitter2.setText("");
    twitter3.setText("");
    if (twitter != null && !twitter.equals("")) {
      twit_layout.setVisibility(View.VISIBLE);
      // A fresh three-slot array is allocated before the worker starts, so slots it does not fill
      // stay null and are skipped by the handler.
      twitterText = new String[3];
      twit_layout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Tapping the section opens HayWebView with the stored id and a base URL.
          Intent intent = new Intent(HayDetail.this, HayWebView.class);
          intent.putExtra("id", twitter);
          intent.putExtra("url", "http://mobile.twitter.com/");
          startActivity(intent);
        }
      });
      // The worker thread reports back only through mHandler, which touches the views.
      Thread twitterThread = new Thread(null, doBackgroundThreadTwitter,
          "twitter");
      twitterThread.start();
    } else {
      twit_layout.setVisibility(View.GONE);
    }
  }

  private void me2dayProcessing() {
    me2day1.setText("가져오는중...");
    me2day2.setText("");
    me2day3.setText("");

    // Same gating as the Twitter section: an empty or null id hides the section and starts no
    // thread.
    if (me2day != null && !me2day.equals("")) {
      me2_layout.setVisibility(View.VISIBLE);

      me2_layout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(HayDetail.this, HayWebView.class);
          intent.putExtra("id", me2day);
          intent.putExtra("url", "http://me2day.net/");
          startActivity(intent);
        }
      });
      Thread me2dayThread = new Thread(null, doBackgroundThreadMe2day,
          "me2day");
      me2dayThread.start();
    } else {
      me2_layout.setVisibility(View.GONE);
    }
  }

  /**
   * Written by the worker threads and read in handleMessage after the message arrives; sending the
   * message orders the write before the read.
   */
  String[] twitterText;
  ArrayList<String> me2dayText;

  /**
   * Fetches the user timeline through twitter4j and keeps the text of at most three statuses; any
   * exception sends the error code instead.
   */
  private Runnable doBackgroundThreadTwitter = new Runnable() {
    public void run() {
      if (twitter != null) {
        Twitter twitter2 = new TwitterFactory().getInstance();
        try {
          // twitter4j 2.2.6 ships ResponseList as a pre-generics class file, so it is read raw
          ResponseList statuses = twitter2.getUserTimeline(twitter);
          for (int i = 0; i < statuses.size(); i++) {
            if (i == 3)
              break;
            Status status = (Status) statuses.get(i);
            twitterText[i] = status.getText();
          }
          mHandler.sendMessage(mHandler.obtainMessage(DOUpdateTwitter));
        } catch (Exception e) {
          mHandler.sendMessage(mHandler.obtainMessage(DOUpdateTwitterError));
        }
      }
    }
  };

  private Runnable doBackgroundThreadMe2day = new Runnable() {
    public void run() {
      if (me2day != null) {
        HayMe2day me2day_s = new HayMe2day();
        // getPosts returning null is treated as a failure and reported with the error code.
        me2dayText = me2day_s.getPosts(me2day);
        if (me2dayText != null) {
          mHandler.sendMessage(mHandler.obtainMessage(DOUpdateMe2day));
        } else {
          mHandler.sendMessage(mHandler.obtainMessage(DOUpdateMe2dayError));
        }
      }
    }
  };

  /**
   * Distinct what-codes let one handler serve both loaders and their error paths.
   */
  private final int DOUpdateTwitter = 1;
  private final int DOUpdateTwitterError = 2;
  private final int DOUpdateMe2day = 3;
  private final int DOUpdateMe2dayError = 4;

  /**
   * Created while the activity is instantiated, so handleMessage runs on the UI thread where the
   * views can be changed.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case DOUpdateTwitter: {
        // A null first slot clears the loading text; later slots are set only when present, since
        // twitterProcessing already blanked them.
        if (twitterText[0] != null) {
          twitter1.setText("- " + twitterText[0]);
        } else {
          twitter1.setText("");
        }
        if (twitterText[1] != null) {
          twitter2.setText("- " + twitterText[1]);
        }
        if (twitterText[2] != null) {
          twitter3.setText("- " + twitterText[2]);
        }
      }
        break;
      case DOUpdateTwitterError: {
        twitter1.setText("값을 제대로 가져오지 못했습니다.\n인터넷 상태 혹은 아이디를 확인해주세요.");
      }
        break;
      case DOUpdateMe2day: {
        if (me2dayText.get(0) != null) {
          me2day1.setText("- " + me2dayText.get(0));
        } else {
          me2day1.setText("");
        }
        // Size checks guard indices 1 and 2 because getPosts may return fewer than three posts.
        if (me2dayText.size() > 1 && me2dayText.get(1) != null) {
          me2day2.setText("- " + me2dayText.get(1));
        }
        if (me2dayText.size() > 2 && me2dayText.get(2) != null) {
          me2day3.setText("- " + me2dayText.get(2));
        }
      }
        break;
      case DOUpdateMe2dayError: {
        me2day1.setText("값을 제대로 가져오지 못했습니다.\n인터넷 상태 혹은 아이디를 확인해주세요.");
      }
        break;
      default:
        super.handleMessage(msg);
      }
    }
  };

  /**
   * Holds one matched message; this activity sets name, number, body and time2, and only body is
   * read back for display.
   */
  private class Sms {
    private int type;
    private String name;
    private String number;
    private String body;
    private String time;
    private long time2;

    public int getType() {
      return type;
    }

    public void setType(int type) {
      this.type = type;
    }

    public String getName() {
      return name;
    }

    public long getTime2() {
      return time2;
    }

    public void setBody(String body) {
      this.body = body;
    }

    public void setTime2(long time2) {
      this.time2 = time2;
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

    public String getBody() {
      return body;
    }

    /**
     * Assigns body, the same field setBody writes.
     */
    public void setScore(String body) {
      this.body = body;
    }
  }

  /* Creates the menu items */
  public boolean onCreateOptionsMenu(Menu menu) {
    // Item ids come from MODIFY_ID and DELETE_ID, which onOptionsItemSelected switches on.
    menu.add(0, MODIFY_ID, 0, "내용 수정,추가").setIcon(R.drawable.setting);
    menu.add(0, DELETE_ID, 0, "전화번호 삭제").setIcon(R.drawable.exit);
    return super.onCreateOptionsMenu(menu);
  }

  public boolean onPrepareOptionsMenu(Menu menu) {
    return super.onPrepareOptionsMenu(menu);
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case DELETE_ID:
      // Confirmation dialog whose positive button deletes the contact from the phone book and
      // closes this screen; the negative button only dismisses.
      AlertDialog.Builder d = new AlertDialog.Builder(this);
      d.setTitle("전화부에서도 삭제 됩니다.\n정말로 삭제하시겠습니까?");
      d.setIcon(R.drawable.icon);
      d.setPositiveButton("예", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          getContentResolver().delete(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact_id), null, null);
          finish();
        }
      });
      d.setNegativeButton("아니오", null);
      d.show();
      return true;
    case MODIFY_ID:
      // Opens an edit action on the contact's provider URI through a chooser; when the user
      // returns, onResume reloads the details.
      Intent intent2 = new Intent(Intent.ACTION_EDIT);
      intent2.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
          contact_id));
      startActivity(Intent.createChooser(intent2, "Select Contact"));
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
