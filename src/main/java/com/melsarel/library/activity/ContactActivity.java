/*
 * Shows the device's phone contacts as a checkable, letter-indexed list and lets the user pick
 * numbers to add. onCreate reads the intent extras and then runs setView, setValue and setListener
 * in that order. setValue shows a progress dialog and starts an asynchronous contacts query. When
 * the query completes, each row becomes a ContactEntity with a cleaned number, a sort key and a
 * search keyword, and numbers already passed in are marked as family numbers. The list is then
 * sorted and bound to the adapter, and the add button hands the checked contacts to
 * ContactControl.
 */
package com.melsarel.library.activity;

import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.pinyin.Pinyin4j;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.R;
import com.melsarel.library.adapter.ContactsAdapter;
import com.melsarel.library.control.ContactControl;
import com.melsarel.library.entity.ContactEntity;
import com.melsarel.library.entity.InviteFriendEntity;
import com.melsarel.library.view.VerticalTextSideBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 联系人界面，选择联系人添加 clz: android.permission.READ_CONTACTS 读取联系人权限
 */
public class ContactActivity extends BaseCompatActivity {
	/**
	 * Wraps every existing number on both sides in the lookup string built in onQueryComplete, so
	 * a match must cover a whole number and not just part of one.
	 */
	public final static String DELIMITER = "@@@";
	/** 已经选择的手机号码 */
	public final static String INTENT_DATA_NAME_CHOOSED_PHONENUMBER = "choosePhoneNumber";
	/** 早已存在的手机号码 */
	public final static String INTENT_DATA_NAME_EXISTS_PHONENUMBER = "existsPhoneNumber";
	
	private Button btnAdd;
	private ListView mListView;
	private VerticalTextSideBar verticalText;
	private RelativeLayout rlSearch;
	private EditText etSearchKeywords;
	private ImageView ivClearSearchKeywords;
	
	/** 本地联系人集合 */
	private ArrayList<ContactEntity> contacts; // 从本地数据库所有联系人
	/**
	 * Read from the contact_friend_type extra, defaulting to 1; setValue uses 1 for the invite
	 * title, 2 for the share title and any other value for the address-list title.
	 */
	private int contactType;
	private ProgressDialog dilaog; // 进度条
	
	private ContactsAdapter adapter; 
	private MyAsyncQueryHandler asyncQuery;
	private ContactControl control;
	
	private String username;
	
	/**
	 * Numbers passed in through the intent; contacts with these numbers are marked as family
	 * numbers and cannot be toggled.
	 */
	private ArrayList<String> mExitsFamilyNumber;
	/**
	 * Read from the CLASS_NAME extra and passed to ContactControl when adding. The add handler
	 * calls equals on it, so it must be supplied whenever contacts can be selected.
	 */
	private String className;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_number);		
		className = getIntent().getStringExtra("CLASS_NAME");
		mExitsFamilyNumber = getIntent().getStringArrayListExtra(INTENT_DATA_NAME_EXISTS_PHONENUMBER);
		contactType = getIntent().getIntExtra("contact_friend_type", 1);
		
		
		// Order matters, because setValue and setListener both use the views that setView looks
		// up.
		setView();
		setValue();
		setListener();
	}

	private void setView(){
		initToolbar();
		setTransparentStatusBar();
		mListView          = (ListView) findViewById(R.id.lv_contact);
		rlSearch           = (RelativeLayout) findViewById(R.id.rl_search);
		etSearchKeywords   = (EditText) findViewById(R.id.et_search_keywords);
		btnAdd             = (Button) findViewById(R.id.btn_add);
		ivClearSearchKeywords = (ImageView) findViewById(R.id.iv_clear_search_keywords);
		verticalText       = (VerticalTextSideBar) findViewById(R.id.verticaltextsidebar);
	}
	
	private void setValue(){
		verticalText.init(this);
		control   = new ContactControl();
		username  = getIntent().getStringExtra("username");
		setTopTitle(1 == contactType ? R.string.str_add_invite: 2 == contactType ? R.string.str_add_share : R.string.str_addresslist);
		// A null label leaves only the search icon on the action button; clicking it toggles the
		// search bar.
		setActBtn(R.drawable.title_bar_search,null, new WidgetOnClickListener());
		mListView.setEmptyView(findViewById(R.id.ll_no_info));
		btnAdd.setText(getString(R.string.str_add, "0"));
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		
		// The dialog stays up until onQueryComplete dismisses it, which also happens when the
		// query returns no rows.
		dilaog = DialogUtil.getProgressDialog(this, null);
		dilaog.show();
		startQueryAllContacts();
	}
	/**
	 * 获取本地联系人方法
	 */
	private void startQueryAllContacts() {
		// uri表示联系人,要操作表
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		// 查询的字段
		String[] projection = {ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,  
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID, 
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY };
		// 按照sort_key升序查詢
		asyncQuery.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}
	
	private void setListener(){
		WidgetOnClickListener listener = new WidgetOnClickListener();
		ivClearSearchKeywords.setOnClickListener(listener);
		btnAdd.setOnClickListener(listener);
		etSearchKeywords.addTextChangedListener(watcher);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The row's tag is the adapter's ViewHold, which carries the row's ContactEntity
				// and its checkbox.
				ContactsAdapter.ViewHold hold = (ContactsAdapter.ViewHold) view.getTag();
				// Taps on family numbers are ignored, so those entries stay as they are.
				if (!hold.contact.isFamilyNumber()) {
					// The length is measured after spaces and dashes were stripped; numbers of 17
					// characters or more are refused with a toast.
					if (hold.contact.getNumber().length() >= 17) {
						ToastUtil.ToastLengthLong(ContactActivity.this,
								getString(R.string.str_family_num_to_long));
					}
					else if (!control.entityInChoosedContact(
							control.getIsCheckedContacts(contacts),
							hold.contact)
							&& control.numHasInChoosedContact(
									control.getIsCheckedContacts(contacts),
									hold.contact)) {
						// Reached when the tapped entity is not among the checked contacts but a
						// checked contact already has the same number, so one number cannot be
						// picked twice.
						ToastUtil.ToastLengthLong(ContactActivity.this,
								getString(R.string.str_phone_has_exist));
					} else if (!control.entityInChoosedFamily(
							control.getIsCheckedFamily(contacts), hold.contact)
							&& control.numHasInChoosedFamily(
									control.getIsCheckedFamily(contacts),
									hold.contact)) {
						// The same duplicate check, made against the checked family entries.
						ToastUtil.ToastLengthLong(ContactActivity.this,
								getString(R.string.str_phone_has_exist));
					} else {
						// The model and the checkbox are flipped together. The add button label is
						// then rebuilt from the count of chosen contacts across the whole list.
						hold.contact.setChecked(!hold.contact.isChecked());
						hold.cbContact.setChecked(hold.contact.isChecked());

						final int count = adapter.getChooseCountByAllContact();
						btnAdd.setText(getString(R.string.str_add, String.valueOf(count)));
					}
				}
			}
		});
	}

	
	/**
	 * 更新通讯录列表
	 * 
	 */
	private void updateContactsListView() {
		// With no contacts, no adapter is set, so the list's empty view, ll_no_info, stays
		// visible.
		if (contacts != null && contacts.size() > 0) {
			setAdapter(contacts);
		}
	}

	/**
	 * ListView填充适配器
	 * 
	 * @param list
	 */
	private void setAdapter(ArrayList<ContactEntity> list) {
		
		// The adapter receives the sorted copy, not the list passed in.
		ArrayList<ContactEntity> data = sort(list);
		
		adapter = new ContactsAdapter(this, data, verticalText);
		mListView.setAdapter(adapter);
		// 回传ListView联系人
		verticalText.setListView(mListView);
		// 设置可显示
		verticalText.setVisibility(View.VISIBLE);
	}

	
	/**
	 * 搜索关键字（英文名或名字拼音首字母）
	 * 
	 * @param contact
	 * @return 搜索关键字字符串
	 */
	private String getContactSearchKeyword(ContactEntity contact) {
		// Names that StringUtil.isEnglishOrNumber accepts are searched by the full name; other
		// names get a keyword built from their sort key.
		boolean bool = StringUtil.isEnglishOrNumber(contact.getName());
		if (bool == false) {
			// Each accepted token followed by another accepted token is appended whole; otherwise
			// only its first character is appended. For example, tokens p1 p2 q, where p1 and p2
			// pass and q fails, give all of p1 plus the first character of p2.
			String[] strs = contact.getSortKey().split(" ");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < strs.length; i++) {
				String item = strs[i].trim();
				if (StringUtil.isEnglishOrNumber(item)) {

					if (i < strs.length - 1) {
						String nextItem = strs[i + 1];
						if (StringUtil.isEnglishOrNumber(nextItem)) {
							sb.append(item);
						} else {
							sb.append(item.charAt(0));
						}
					} else {
						sb.append(item.charAt(0));
					}
				}
			}
			return sb.toString();
		} else {
			return contact.getName();
		}
	}

	/**
	 * 添加成功后，设置返回结果
	 */
	public void addInviteFriendSuccess() {
		setResult(RESULT_OK);
	}
	
	/**
	 * Removes every character in the bracket class, both ASCII and full-width punctuation, and
	 * then trims the ends. Letters, digits, inner spaces and any character outside the class are
	 * kept.
	 */
	public static String StringFilter(String str)throws PatternSyntaxException {      
		String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？?]";
		Pattern p=Pattern.compile(regEx); 
		Matcher m=p.matcher(str);
		return  m.replaceAll("").trim();
	} 

	
	/**
	 * 字母的排序
	 */
	public ArrayList<ContactEntity> sort(List<ContactEntity> list) {
		// Builds a new list in three passes, keeping input order within each group: first the
		// entries with an empty sort key, then keys starting with 0–9, then keys starting with A–Z
		// in either case. For example, keys "b", "", "3a", "#x" come out as "", "3a", "b"; a key
		// starting with any other character, such as "#x", is not included.
		ArrayList<ContactEntity> arraylist = new ArrayList<ContactEntity>();  
		String[] alphatableb = new String[] { 
				"A", 
				"B", 
				"C", 
				"D", 
				"E", 
				"F", 
				"G", 
				"H", 
				"I", 
				"J", 
				"K", 
				"L", 
				"M", 
				"N", 
				"O", 
				"P", 
				"Q", 
				"R", 
				"S", 
				"T", 
				"U", 
				"V", 
				"W", 
				"X", 
				"Y", 
				"Z" 
		};
		String[] integer = new String[] { 
				"0", 
				"1", 
				"2", 
				"3", 
				"4", 
				"5", 
				"6", 
				"7", 
				"8", 
				"9" 
		};
		for (int i = 0; i < list.size(); i++) {
			if (StringUtil.isEmpty(list.get(i).getSortKey())) {
				arraylist.add(list.get(i));
			}
		}
		for (String alphaindex : integer) {
			for (int j = 0; j < list.size(); j++) {
				String sortkey = list.get(j).getSortKey();
				if (StringUtil.isEmpty(sortkey)) {
					continue;
				}
				String pinyin = sortkey.substring(0, 1);
				if (alphaindex.equals(pinyin)) {
					arraylist.add(list.get(j));
				}
			}
		}
		for (String alphaindex : alphatableb) {
			for (int j = 0; j < list.size(); j++) {
				String sortkey = list.get(j).getSortKey();
				if (StringUtil.isEmpty(sortkey)) {
					continue;
				}
				String pinyin = sortkey.substring(0, 1);
				if (alphaindex.equalsIgnoreCase(pinyin)) {
					arraylist.add(list.get(j));
				}
			}
		}
		return arraylist;
	}
	
	
	/**
	 * 异步查询手机联系人方法
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		/**
		 * 查询结束的回调函数
		 */
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

			// A null or empty cursor leaves contacts unchanged and only dismisses the dialog
			// below.
			if (cursor != null && cursor.getCount() > 0) {
				// With numbers "111" and "222" passed in, this becomes "@@@111@@@@@@222@@@", and a
				// contact numbered "111" matches "@@@111@@@". With no numbers passed in it stays
				// empty, so no contact is marked.
				String mFamilyNumber = "";
				if (mExitsFamilyNumber != null && !mExitsFamilyNumber.isEmpty()) {
					StringBuilder sb = new StringBuilder();
					for (String number : mExitsFamilyNumber) {
						sb.append(DELIMITER).append(number).append(DELIMITER);
					}
					mFamilyNumber = sb.toString();
				}
				// Replaced on each query result, so any earlier checked state is lost.
				contacts = new ArrayList<ContactEntity>();
				while (cursor.moveToNext()) {
					ContactEntity contact = new ContactEntity();
					contact.setName(cursor.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
					String phone = cursor
							.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// The raw sort key is stripped of punctuation by StringFilter and then passed
					// through Pinyin4j; sort() and getContactSearchKeyword read this value.
					contact.setSortKey(Pinyin4j.getChinesePinyin(ContactActivity.this,StringFilter(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY)))));
					contact.setContactId(cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
					contact.setLookUpKey(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY)));

					String number = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// Rows with an empty number are skipped and never added.
					if (StringUtil.isEmpty(number)) {
						continue;
					}
					// Spaces and dashes are removed, so "12 34-56" becomes "123456", before the
					// family lookup and the length check made on tap.
					contact.setNumber(number.replace(" ", "").replace("-", ""));
					if (mFamilyNumber.indexOf(DELIMITER + contact.getNumber()+ DELIMITER) > -1) {
						contact.setFamilyNumber(true);
					}
					// Runs after setSortKey, because getContactSearchKeyword reads the sort key
					// for non-English names.
					contact.setEnglisName(getContactSearchKeyword(contact));
					contacts.add(contact);
				}
				cursor.close();
				updateContactsListView();
			}
			// Runs whether or not any contacts were found.
			DialogUtil.dismissProgressDialog(ContactActivity.this, dilaog);
		}
	}
	
	
	/**
	 * 控件OnClickListener监听类
	 * 
	 */
	private class WidgetOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			int vID = v.getId();

			// getActBtnResId is btn_action, the search icon set in setValue; clicking it shows or
			// hides the search bar.
			if (vID == getActBtnResId()) {
				if (rlSearch.getVisibility() == View.GONE) {
					rlSearch.setVisibility(View.VISIBLE);
				} else {
					rlSearch.setVisibility(View.GONE);
				}
			}// 添加
			else if (R.id.btn_add == vID) {
				ArrayList<InviteFriendEntity> choiceParent = new ArrayList<InviteFriendEntity>();
				if (contacts != null && contacts.size() > 0) {
					if(className.equals("FamilyNumberActivity")){
						choiceParent = control.getIsCheckedContacts(contacts);
					}else{
						choiceParent = control.getIsCheckedContacts(contacts);
					}
					// popupAddConfirmDialog receives the full contacts list, not only
					// choiceParent.
					if (choiceParent.size() > 0) {
						control.popupAddConfirmDialog(ContactActivity.this,username, className,contacts);
					} else {
						ToastUtil.ToastLengthShort(ContactActivity.this,
								getString(R.string.str_contact_not_data_selected));
					}
				} else {
					ToastUtil.ToastLengthShort(ContactActivity.this,
							getString(R.string.str_contact_not_data));
				}
			}// 清除内容
			else if (R.id.iv_clear_search_keywords == vID) {
				// Clearing the text fires afterTextChanged, which hides this icon and passes the
				// empty string to the adapter filter.
				etSearchKeywords.setText("");
			}
		}
	}
	
	/**
	 * 关键字过滤文本监听对象
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon is shown only while the search field has text.
			if (StringUtil.isEmpty(s.toString())) {
				ivClearSearchKeywords.setVisibility(View.GONE);
			} else {
				ivClearSearchKeywords.setVisibility(View.VISIBLE);
			}
			// The adapter stays null until a query result with contacts arrives, so typing before
			// then only updates the clear icon.
			if (adapter != null) {
				adapter.filterKeywordsContacts(s.toString());
			}
		}
	};
	

}
