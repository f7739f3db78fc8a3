package hay.app;

public final class R {
    public static final class adder {
        public static final int DatePicker=0x7f0b0006;
        public static final int accountSpinner=0x7f0b0000;
        public static final int contactEmailEditText=0x7f0b0004;
        public static final int contactEmailTypeSpinner=0x7f0b0005;
        public static final int contactNameEditText=0x7f0b0001;
        public static final int contactPhoneEditText=0x7f0b0002;
        public static final int contactPhoneTypeSpinner=0x7f0b0003;
        public static final int contactSaveButton=0x7f0b0009;
        public static final int metodayEditText=0x7f0b0008;
        public static final int twitterEditText=0x7f0b0007;
    }
    public static final class anniversary {
        public static final int text=0x7f0a0000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f060001;
        public static final int red=0x7f060000;
    }
    public static final class datepicker_anniversary {
        public static final int CheckBox=0x7f0c0003;
        public static final int DatePicker=0x7f0c0005;
        public static final int EditText=0x7f0c0004;
        public static final int RadioButton=0x7f0c0001;
        public static final int RadioButton2=0x7f0c0002;
        public static final int RadioGroup=0x7f0c0000;
    }
    public static final class datepicker_birthday {
        public static final int CheckBox=0x7f0d0001;
        public static final int DatePicker=0x7f0d0000;
    }
    public static final class datepicker_setting {
        public static final int DatePicker=0x7f0e0001;
        public static final int EditText=0x7f0e0000;
    }
    public static final class detail {
        public static final int anni_layout=0x7f0f0014;
        public static final int contact_frequency=0x7f0f0005;
        public static final int d=0x7f0f0006;
        public static final int image=0x7f0f0003;
        public static final int me2_layout=0x7f0f0010;
        public static final int me2day1=0x7f0f0011;
        public static final int me2day2=0x7f0f0012;
        public static final int me2day3=0x7f0f0013;
        public static final int name=0x7f0f0001;
        public static final int number=0x7f0f0002;
        public static final int picture=0x7f0f0000;
        public static final int score=0x7f0f0004;
        public static final int sms1=0x7f0f0008;
        public static final int sms2=0x7f0f0009;
        public static final int sms3=0x7f0f000a;
        public static final int sms4=0x7f0f000b;
        public static final int sms_layout=0x7f0f0007;
        public static final int tweet1=0x7f0f000d;
        public static final int tweet2=0x7f0f000e;
        public static final int tweet3=0x7f0f000f;
        public static final int twit_layout=0x7f0f000c;
    }
    public static final class drawable {
        public static final int add=0x7f020000;
        public static final int anniversary=0x7f020001;
        public static final int anniversary_bg=0x7f020002;
        public static final int anniversary_listbg=0x7f020003;
        public static final int anniversary_title=0x7f020004;
        public static final int attach=0x7f020005;
        public static final int bluephone=0x7f020006;
        public static final int bluetooth=0x7f020007;
        public static final int bluetooth1=0x7f020008;
        public static final int bluetooth2=0x7f020009;
        public static final int bluetoothicon=0x7f02000a;
        public static final int cake=0x7f02000b;
        public static final int callin=0x7f02000c;
        public static final int callno=0x7f02000d;
        public static final int callsend=0x7f02000e;
        public static final int contact_picture=0x7f02000f;
        public static final int exchange=0x7f020010;
        public static final int exchange2=0x7f020011;
        public static final int exit=0x7f020012;
        public static final int icon=0x7f020013;
        public static final int listbackground=0x7f020014;
        public static final int main=0x7f020015;
        public static final int me2day=0x7f020016;
        public static final int progress=0x7f020017;
        public static final int reserved_message=0x7f020018;
        public static final int search_add=0x7f020019;
        public static final int setting=0x7f02001a;
        public static final int sms_blue=0x7f02001b;
        public static final int sms_in=0x7f02001c;
        public static final int sms_orange=0x7f02001d;
        public static final int sms_send=0x7f02001e;
        public static final int spinner_black_76=0x7f02001f;
        public static final int start_exchange=0x7f020020;
        public static final int state1=0x7f020021;
        public static final int state2=0x7f020022;
        public static final int state3=0x7f020023;
        public static final int state4=0x7f020024;
        public static final int state5=0x7f020025;
        public static final int tab_frequent=0x7f020026;
        public static final int tab_infrequent=0x7f020027;
        public static final int tab_latest=0x7f020028;
        public static final int tab_search=0x7f020029;
        public static final int transmit=0x7f02002a;
        public static final int transmit2=0x7f02002b;
        public static final int transmit_button=0x7f02002c;
        public static final int twitter=0x7f02002d;
        public static final int widget=0x7f02002e;
    }
    public static final class exchage_search {
        public static final int CheckBox01=0x7f110000;
        public static final int EditText=0x7f110001;
        public static final int btn_all=0x7f110003;
        public static final int btn_send=0x7f110002;
    }
    public static final class exchage_search_list {
        public static final int check=0x7f120000;
    }
    public static final class exchage_serach_list {
        public static final int TextView=0x7f100000;
    }
    public static final class exchange {
        public static final int device_change=0x7f130001;
        public static final int device_name=0x7f130000;
        public static final int start=0x7f130002;
    }
    public static final class id {
        public static final int Button01=0x7f09000f;
        public static final int EditText01=0x7f090025;
        public static final int LinearLayout01=0x7f090023;
        public static final int LinearLayout05=0x7f09001a;
        public static final int ProgressBar01=0x7f090019;
        public static final int TextView01=0x7f090024;
        public static final int Wiget_LinearLayout01=0x7f090003;
        public static final int Wiget_LinearLayout02=0x7f090004;
        public static final int Wiget_LinearLayout03=0x7f090006;
        public static final int Wiget_LinearLayout04=0x7f090009;
        public static final int Wiget_LinearLayout05=0x7f09000c;
        public static final int Wiget_textview1=0x7f090005;
        public static final int Wiget_textview3=0x7f090007;
        public static final int Wiget_textview4=0x7f090008;
        public static final int Wiget_textview5=0x7f09000a;
        public static final int Wiget_textview6=0x7f09000b;
        public static final int Wiget_textview7=0x7f09000d;
        public static final int Wiget_textview8=0x7f09000e;
        public static final int accountIcon=0x7f090000;
        public static final int analogClock=0x7f09001e;
        public static final int button_scan=0x7f090016;
        public static final int button_send=0x7f09001b;
        public static final int digitalClock=0x7f09001f;
        public static final int discoverable=0x7f090022;
        public static final int edit_text_out=0x7f090018;
        public static final int exchage_Linear=0x7f090017;
        public static final int firstAccountLine=0x7f090002;
        public static final int img=0x7f090026;
        public static final int layout=0x7f09001d;
        public static final int new_devices=0x7f090015;
        public static final int paired_devices=0x7f090013;
        public static final int scan=0x7f090021;
        public static final int secondAccountLine=0x7f090001;
        public static final int tabHost=0x7f09001c;
        public static final int theButton=0x7f090020;
        public static final int title_left_text=0x7f090010;
        public static final int title_new_devices=0x7f090014;
        public static final int title_paired_devices=0x7f090012;
        public static final int title_right_text=0x7f090011;
    }
    public static final class layout {
        public static final int account_entry=0x7f030000;
        public static final int anniversary=0x7f030001;
        public static final int appwidgetmain=0x7f030002;
        public static final int call_log_list=0x7f030003;
        public static final int contact_adder=0x7f030004;
        public static final int custom_title=0x7f030005;
        public static final int datepicker_annivarsary=0x7f030006;
        public static final int datepicker_birthday=0x7f030007;
        public static final int datepicker_setting=0x7f030008;
        public static final int detail=0x7f030009;
        public static final int device_list=0x7f03000a;
        public static final int device_name=0x7f03000b;
        public static final int exchage_list=0x7f03000c;
        public static final int exchage_search=0x7f03000d;
        public static final int exchange=0x7f03000e;
        public static final int list_anniversary=0x7f03000f;
        public static final int list_calllog=0x7f030010;
        public static final int list_contact=0x7f030011;
        public static final int list_content=0x7f030012;
        public static final int list_search=0x7f030013;
        public static final int list_sms=0x7f030014;
        public static final int main=0x7f030015;
        public static final int message=0x7f030016;
        public static final int modify=0x7f030017;
        public static final int option_menu=0x7f030018;
        public static final int search=0x7f030019;
        public static final int setting=0x7f03001a;
        public static final int sms=0x7f03001b;
        public static final int sms_content=0x7f03001c;
        public static final int sms_detail=0x7f03001d;
        public static final int sort_list=0x7f03001e;
        public static final int webview=0x7f03001f;
    }
    public static final class list_anniversary {
        public static final int Text_Date=0x7f140002;
        public static final int Text_Name=0x7f140001;
        public static final int Text_Remain=0x7f140003;
        public static final int Text_divid=0x7f140000;
    }
    public static final class list_contact {
        public static final int name=0x7f160000;
        public static final int phone=0x7f160001;
    }
    public static final class list_content {
        public static final int image=0x7f150004;
        public static final int name=0x7f150001;
        public static final int number=0x7f150002;
        public static final int state=0x7f150000;
        public static final int time=0x7f150003;
    }
    public static final class list_sms {
        public static final int TextView=0x7f180000;
        public static final int TextView2=0x7f180001;
    }
    public static final class menu {
        public static final int option_menu=0x7f080000;
        public static final int smsmenu=0x7f080001;
    }
    public static final class modify {
        public static final int EditText_Me2day=0x7f190001;
        public static final int EditText_Twitter=0x7f190000;
        public static final int anni_layout=0x7f190003;
        public static final int button_anniversary_add=0x7f190002;
        public static final int button_cancel=0x7f190005;
        public static final int button_save=0x7f190004;
    }
    public static final class raw {
        public static final int alarm=0x7f050000;
    }
    public static final class search {
        public static final int EditText=0x7f1a0000;
    }
    public static final class serach_list {
        public static final int TextView=0x7f170000;
    }
    public static final class setting {
        public static final int EditText_Email=0x7f1b000f;
        public static final int EditText_Me2day=0x7f1b0016;
        public static final int EditText_Myname=0x7f1b0007;
        public static final int EditText_Twitter=0x7f1b0014;
        public static final int RadioGroup=0x7f1b0000;
        public static final int RadioGroup2=0x7f1b0003;
        public static final int anni_layout=0x7f1b0012;
        public static final int button_anniversary_add=0x7f1b0011;
        public static final int button_birthday_add=0x7f1b000d;
        public static final int button_cancel=0x7f1b0018;
        public static final int button_save=0x7f1b0017;
        public static final int layout_anniversary=0x7f1b0010;
        public static final int layout_birthday=0x7f1b000c;
        public static final int layout_email=0x7f1b000e;
        public static final int layout_me2day=0x7f1b0015;
        public static final int layout_name=0x7f1b0006;
        public static final int layout_number=0x7f1b0008;
        public static final int layout_twitter=0x7f1b0013;
        public static final int number_back=0x7f1b000b;
        public static final int number_front=0x7f1b000a;
        public static final int number_phone=0x7f1b0009;
        public static final int radio1=0x7f1b0001;
        public static final int radio2=0x7f1b0002;
        public static final int radio3=0x7f1b0004;
        public static final int radio4=0x7f1b0005;
    }
    public static final class sms_detail {
        public static final int Button=0x7f1c0003;
        public static final int EditText=0x7f1c0002;
        public static final int ImageView01=0x7f1c0000;
        public static final int TextView=0x7f1c0001;
    }
    public static final class string {
        public static final int accountSpinnerLabel=0x7f070003;
        public static final int addContactButtonLabel=0x7f070004;
        public static final int addContactTitle=0x7f070005;
        public static final int allAccounts=0x7f070006;
        public static final int app_name=0x7f070001;
        public static final int bt_not_enabled_leaving=0x7f070013;
        public static final int button_scan=0x7f07001d;
        public static final int connect=0x7f07001e;
        public static final int contactCreationFailure=0x7f070007;
        public static final int contactEmailLabel=0x7f070008;
        public static final int contactNameLabel=0x7f070009;
        public static final int contactPhoneLabel=0x7f07000a;
        public static final int discoverable=0x7f07001f;
        public static final int hello=0x7f070000;
        public static final int mms_img=0x7f070020;
        public static final int none_found=0x7f07001a;
        public static final int none_paired=0x7f070019;
        public static final int not_connected=0x7f070012;
        public static final int save=0x7f07000b;
        public static final int scanning=0x7f070017;
        public static final int selectAccountLabel=0x7f07000c;
        public static final int selectLabel=0x7f07000d;
        public static final int select_device=0x7f070018;
        public static final int send=0x7f070011;
        public static final int showInvisible=0x7f07000e;
        public static final int started=0x7f070002;
        public static final int targetAccountLabel=0x7f07000f;
        public static final int title_connected_to=0x7f070015;
        public static final int title_connecting=0x7f070014;
        public static final int title_not_connected=0x7f070016;
        public static final int title_other_devices=0x7f07001c;
        public static final int title_paired_devices=0x7f07001b;
        public static final int undefinedTypeLabel=0x7f070010;
    }
    public static final class webview {
        public static final int webview=0x7f1d0000;
    }
    public static final class xml {
        public static final int haywidget=0x7f040000;
    }
}
