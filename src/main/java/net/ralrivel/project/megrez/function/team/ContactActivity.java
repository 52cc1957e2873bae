/*
 * Shows the phone's own contacts, sorted by a leading letter with a side index, and enriches each
 * one with data the server returns for the same phone number. On creation, initHeader wires the
 * views and uses ContactSyncState to choose between a sync prompt and the contact list; the list
 * path, and the prompt's confirm button, collect the phone's numbers and hand them to
 * ContactFetcher. When the fetcher reports back, its listener stores a sync flag and the fetched
 * list in pendingContacts, and layoutHeaderAndContent then reads contacts on a worker thread and
 * merges in the server fields. ContactHandler puts the result into the static adapter. Tapping an
 * entry opens a detail screen for same-group contacts, or a dial/SMS dialog for others.
 */
package net.ralrivel.project.megrez.function.team;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.ContactEntity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.utils.PreferenceHelper;
import net.ralrivel.project.megrez.function.team.contacts.ContactFetcher;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrez.widget.sortlistview.SideBar;
import net.ralrivel.project.megrez.widget.sortlistview.ContactComparator;
import net.ralrivel.project.megrez.widget.sortlistview.ContactSortAdapter;
import net.ralrivel.project.megrez.widget.sortlistview.SortIndexHelper;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmDialog;

public class ContactActivity extends SubFragmentActivity implements OnClickListener,
		OnItemClickListener {
	private Context context;
	protected PreferenceHelper prefs;
	private Button syncButton;
	private FrameLayout contentFrame;
	private LinearLayout syncLayout;
	/**
	 * Static, so the list outlives any one activity instance; the adapter is built over it in
	 * initHeader and its contents are replaced through updateList.
	 */
	private static List<ContactEntity> contactList = new ArrayList<ContactEntity>();
	/**
	 * Static adapter shared by ContactHandler and the side bar listener; it is reassigned on each
	 * initHeader call.
	 */
	private static ContactSortAdapter contactAdapter;
	private ContactSyncState syncState;
	private ListView listView;
	/**
	 * Server-side contact list set by a fetch callback and consumed by layoutHeaderAndContent,
	 * which does nothing while it is null or empty.
	 */
	private List<ContactEntity> pendingContacts = null;
	private SortIndexHelper sortIndexer;
	private ContactFetcher syncManager;
	private Dialog operatorDialog;
	private ContactComparator comparator;
	private SideBar sideBar;
	private TextView dialogText;
	private TextView noticeText2;
	
	/**
	 * First paints an opaque rounded rectangle the size of the source, then draws the source with
	 * SRC_IN so only pixels inside that shape survive. With roundPx 13 on a 96x96 image, the
	 * output is 96x96 with 13-pixel corner radii and transparent corners.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap, float roundPx) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, width, height);
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent, so the areas outside the rounded shape stay
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the destination already has alpha, so the mask
		// colour matters only for its opacity.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
	
	class ContactHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// arg1 is 1 when the worker thread found contacts and put the merged list in obj, and
			// 0 when the phone read gave an empty list.
			super.handleMessage(msg);
			if( msg.arg1 == 1) {
				@SuppressWarnings("unchecked")
				List<ContactEntity> contactList = (List<ContactEntity>) msg.obj;
				contactAdapter.updateList(contactList);
			} else {
				Toast.makeText(context, "读取手机联系人出错！", Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Per-user sync state kept in a SharedPreferences file whose name is the prefix followed by
	 * the logged-in user's id, so each account has its own flag.
	 */
	class ContactSyncState {
		private SharedPreferences prefs;
		private Editor editor;
		private boolean synced;
		private final String syncedKey = "have_synchronized_contact";
		@SuppressWarnings("unused")
		private final String keyPrefix = "syncContactsConfirmDialog_";
		private String userKey;
		@SuppressWarnings("unused")
		private final String sizeKey = "syncContactsConfirmDialog_size";
		private Context context;
		private String lastState;
		private String userId;
		private int savedVersionCode;
		private Date lastSyncDate = null;
		private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		public ContactSyncState(Context context) {
			this.context = context;
			// Needs a current logged-in user when constructed, because the preference file name
			// depends on that user's id.
			userId = LoginUserManager.getInstance().getCurrentUser().getUserId();
			userKey = "syncContactsConfirmDialog_" + userId;
		}

		/**
		 * Must run before saveSyncFlag because the editor is created here; it also re-reads the
		 * stored flag into synced.
		 */
		public void loadPrefs() {
			prefs = context.getSharedPreferences(userKey, Context.MODE_PRIVATE);
			editor = prefs.edit();
			synced = prefs.getBoolean(syncedKey, false);
		}

		/**
		 * Only the boolean is written: true when showFlag is exactly "yesnow", false for any other
		 * value; syncDate is not stored.
		 */
		public void saveSyncFlag(String showFlag,Date syncDate) {
			editor.putBoolean(syncedKey, showFlag.equals("yesnow"));
			editor.commit();
		}

		/**
		 * Returns true only when no sync is recorded, lastState is not "yesnow", and the installed
		 * version code differs from savedVersionCode; a recorded sync gives false straight away.
		 */
		public boolean needsSync() {
			if (!synced) {
				if (!"yesnow".equals(lastState)) {
					PackageInfo packageInfo;
					try {
						packageInfo = context.getPackageManager().getPackageInfo(
								MegrezApplication.getInstance().getPackageName(), 0);
						return packageInfo.versionCode != savedVersionCode;
					} catch (NameNotFoundException e) {
						e.printStackTrace();
						// If the app's own package info cannot be read, a sync is treated as
						// needed.
						return true;
					}
				}
			}
			return false;
		}
	}
	
	/**
	 * Indexes server contacts by phone number for lookup during the merge; if two entries share a
	 * number, the later one wins.
	 */
	private HashMap<String,ContactEntity> toPhoneMap(ArrayList<ContactEntity> source) {
		//新建一个长度一致的map，以方便赋值
		HashMap<String, ContactEntity> phoneMap = new HashMap<String, ContactEntity>(source.size()); 
		for(ContactEntity entity : source) {
			phoneMap.put(entity.getPhoneNumber(), entity);
		}
		return phoneMap;
	}
	//读取手机联系人到集合list
	public static List<ContactEntity> readPhoneContacts(Activity context) {
		// Builds one entity per phone-number row, not per person, so a contact with two numbers
		// appears twice. Any exception ends the read early and returns what was gathered so far;
		// the cursor is closed in every case.
		List<ContactEntity> contactList = new ArrayList<ContactEntity>();// 构建存储联系人的集合

		ContentResolver resolver = context.getContentResolver();// 获得一个内容解析器
		Cursor phones = null;
		try {
			// 获取手机联系人地址
			Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			// Rows come back ordered by the provider's sort_key column, and the column indexes 0
			// to 4 below follow this projection's order.
			phones = resolver.query(
					phoneUri,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,//姓名
							"sort_key",                                              //分组关键字
							ContactsContract.CommonDataKinds.Phone.NUMBER,          //电话号码
							ContactsContract.CommonDataKinds.Phone.PHOTO_ID,        //联系人头像
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID },    //联系人id
					null, null, "sort_key");
			// An empty cursor skips the loop and gives an empty list; a null cursor throws here,
			// and the catch turns that into an empty list too.
			if (phones.moveToFirst()) {
				do {
					ContactEntity contact = new ContactEntity();						 
					String Name = phones.getString(0);
					String sortKey = phones.getString(1);
					String phoneNumber = phones.getString(2);
					Long photoid = phones.getLong(3);//联系人头像的id
					Long contactid = phones.getLong(4);

					// 获取联系人头像
					Bitmap bmp = null;
					// A positive photo id means a stored photo exists; the stream is then opened
					// through the contact id, not the photo id.
					if (photoid > 0) {
						Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI,contactid);
						InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
						bmp = BitmapFactory.decodeStream(input);
						// Rounds the avatar corners with a 13-pixel radius before wrapping it as a
						// drawable.
						bmp = toRoundBitmap(bmp, 13);//变成圆角头像
						contact.setAvatar(new BitmapDrawable(context.getResources(), bmp));
					} else {           
						contact.setAvatar(context.getResources().getDrawable(R.mipmap.default_avatar));
					}

					contact.setName(Name);
					contact.setSortKey(toSortLetter(sortKey));
					// Spaces are stripped so numbers match the keys used in the server map, e.g.
					// "138 0000 0000" becomes "13800000000".
					contact.setPhoneNumber(phoneNumber.replace(" ", ""));
					// Rows without a display name are dropped, even though their avatar and number
					// were already prepared.
					if (Name != null) {
						contactList.add(contact);
					}
				} while (phones.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (phones != null) {
				phones.close();
			}
		}
		return contactList;
	}
	//获取手机的所有联系人号码
	private Set<String> updateNetworkView() {
		
		// Collects the distinct, space-stripped numbers in the phone book; callers use it both to
		// check for an empty phone book and as input to ContactFetcher.
		Set<String> phoneNumberSet = new HashSet<String>();
		
		ContentResolver resolver = context.getContentResolver();// 获得一个内容解析器
		Cursor phones = null;
		try {
			// 获取手机联系人地址
			Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			phones = resolver.query(
					phoneUri,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, null);
			if (phones.moveToFirst()) {
				do {
					ContactEntity contact = new ContactEntity();						 
					String phoneNumber = phones.getString(0);
					phoneNumber = phoneNumber.replace(" ", "");
					// The set drops duplicates, so a number stored under two contacts is sent only
					// once.
					phoneNumberSet.add(phoneNumber);
				} while (phones.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (phones != null) {
				phones.close();
			}
		}
		return phoneNumberSet;
	}
	//取首字母，不是A-Z大写字母时返回#
	private static String toSortLetter(String sortKey) {
		// Uses the upper-cased first character when it is A to Z and "#" otherwise: "zhang" gives
		// "Z" and "9abc" gives "#".
		String letter = "#";
		String sort = sortKey.substring(0, 1).toUpperCase();
		if (sort.matches("[A-Z]")) {
			letter = sort;
		}
		return letter;
	}
	
	//读取手机联系人并合并服务器返回的联系人信息
	private void layoutHeaderAndContent() {
		// Runs only after a fetch has filled pendingContacts with at least one entry; otherwise
		// nothing happens.
		if(pendingContacts != null && !pendingContacts.isEmpty()) {
			ArrayList<ContactEntity> sourceList = (ArrayList<ContactEntity>) pendingContacts;
			//把数据保存到本地
			prefs.save("syncContactsConfirmDialog_size", "" + sourceList.size());
			//把server返回来的通讯录用HashMap保存起来
			final HashMap<String,ContactEntity> phoneMap= toPhoneMap(sourceList);
			// A Handler built with no arguments attaches to the creating thread's Looper, so
			// updateList runs on the thread that called this method, not the worker.
			final ContactHandler handler = new ContactHandler();
			
			// Reading contacts and decoding avatars happens on this worker thread, so it does not
			// block the caller.
			new Thread() {
				@Override
				public void run() {
					super.run();
					Message msg = Message.obtain(handler);
					//查询手机的联系人名称，号码
					List<ContactEntity> contactList = readPhoneContacts(ContactActivity.this);
					// An empty phone read sends arg1 0, which the handler shows as an error toast.
					if(!contactList.isEmpty()) {
						//把服务器返回的状态等信息赋给联系人
						applyServerStatus(contactList,phoneMap);
						msg.arg1 = 1;
						msg.obj  = contactList;
					} else {
						msg.arg1 = 0;
					}
					msg.sendToTarget();
				}
				// Copies status, same-group flag, user id and username from the server entry whose
				// key equals the contact's space-stripped number.
				private void applyServerStatus(List<ContactEntity> contactList,Map<String, ContactEntity> SourcePhoneMap) {
					for(int i = 0; i < contactList.size(); i++) {
						ContactEntity contact = contactList.get(i);
						String number = contact.getPhoneNumber();

						contact.setStatus(SourcePhoneMap.get(number).getStatus());
						contact.setSameGroup(SourcePhoneMap.get(number).getSameGroup());
						contact.setUserId(SourcePhoneMap.get(number).getUserId());
						contact.setUsername(SourcePhoneMap.get(number).getUsername());
					}
					
					
				}
			}.start();
		}
	}

	private void initHeader() {
		sortIndexer = SortIndexHelper.getInstance();
		contentFrame = (FrameLayout) findViewById(R.id.contact_frame);
		syncLayout = (LinearLayout) findViewById(R.id.contact_lin);
		syncButton = (Button) findViewById(R.id.btn_sync_contact_start);
		syncButton.setOnClickListener(this);
		
		comparator = new ContactComparator();
		
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialogText = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialogText);
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = contactAdapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					listView.setSelection(position);
				}
			}
		});
		
		listView = (ListView) findViewById(R.id.lv_contacts);
		// Reuses an existing sync state object; loadPrefs still runs on every call so the flag is
		// re-read.
		if (syncState == null) {
			syncState = new ContactSyncState(context);
		}
		syncState.loadPrefs();
		// Despite the name, this holds needsSync's result: true shows the sync prompt and hides
		// the list.
		final boolean contactSynced = syncState.needsSync();//需要同步返回true
		if (contactSynced) {
			contentFrame.setVisibility(View.GONE);
			syncLayout.setVisibility(View.VISIBLE);
		} else {
			contentFrame.setVisibility(View.VISIBLE);
			syncLayout.setVisibility(View.GONE);
			// In the no-prompt case the server fetch starts at once, without the confirm dialog.
			initNoNetworkView();
		}
		
		//点击列表项时提示联系人姓名
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Toast.makeText(getApplication(),   
						((ContactEntity) parent.getAdapter().getItem(position)).getName(),  
						Toast.LENGTH_SHORT).show();
			}
		});
		
		//初始化联系人列表
		contactAdapter = new ContactSortAdapter(this, contactList);
		listView.setAdapter(contactAdapter);
		// Registers the activity's own onItemClick for taps on list items.
		listView.setOnItemClickListener(this);

		noticeText2 = (TextView) findViewById(R.id.notice_tip);
		// The notice text is filled in with the current user's id.
		noticeText2.setText(globalManager.getFormattedString(R.string.study_contact_notice_tip,
				globalManager.getCurrentUserId()));
	}

	
	//手机中存在联系人就执行
	private void initNoNetworkView() {
		// The fetch is started only when the phone book has at least one number.
		Set<String> updateNetworkView = updateNetworkView();//判断手机通讯录是否为空
		if (updateNetworkView != null && !updateNetworkView.isEmpty()) {//手机通讯录不为空时执行
			if (null == syncManager) {
				syncManager = new ContactFetcher(context);
			}
			//返回结果后保存同步状态并加载联系人
			syncManager.setListener(new ContactFetcher.ContactFetchListener() {
				@Override
				public void onResult(boolean isOk) {
					LoadingDialog.dismissLoading();
					if (!isOk) {
						Date syncDate = new Date();
						syncState.loadPrefs();	
						syncState.saveSyncFlag("yesnow",syncDate);
						pendingContacts = syncManager.getContacts();
						layoutHeaderAndContent();
					}
				}
			});
			syncManager.loadContacts(updateNetworkView); //updateNetworkView:手机通讯录
		}
	}

	// 点击同步按钮时弹出同步确认对话框
	@Override
	public void onClick(View v) {
		// Passes the click to the base class first, so its own header buttons keep working.
		super.onClick(v);
		switch(v.getId()) {
			case R.id.btn_sync_contact_start :
				final ConfirmDialog confirmDialog = new ConfirmDialog(context, "同步手机联系人到学起，寻找一起学习的小伙伴吧~","立即同步", "暂不同步");
				confirmDialog.setConfirmTextColor(R.color.royalblue);
				confirmDialog.setCancelTextColor(R.color.gray); 
				confirmDialog.showTwoButtonsPlain(new OnClickListener() { 
					// 同步手机联系人
					@Override
					public void onClick(View v) {
						// The loading dialog shows before the numbers are read; it is dismissed
						// either in the fetch listener or at once when the phone book is empty.
						LoadingDialog.showLoading(context);
						Set<String> localInfo = updateNetworkView();// 手机联系人号码
						if (localInfo != null && !localInfo.isEmpty()) {
							if (null == syncManager) {//初始化syncManager
								syncManager = new ContactFetcher(context);
							}
							
							syncManager.setListener(new ContactFetcher.ContactFetchListener() {
								@Override
								public void onResult(boolean isOk) {
									LoadingDialog.dismissLoading();
									if (!isOk) {
										Date syncDate = new Date();
										syncState.loadPrefs();	
										syncState.saveSyncFlag("yesnow",syncDate);
										pendingContacts = syncManager.getContacts();
										
										// Switches from the sync prompt to the list before the
										// merge fills it in.
										contentFrame.setVisibility(View.VISIBLE);
										syncLayout.setVisibility(View.GONE);
										layoutHeaderAndContent();
									}
								}
							});
							syncManager.loadContacts(localInfo);
						} else {
							Toast.makeText(context, "手机中无联系人！", Toast.LENGTH_LONG).show();
							LoadingDialog.dismissLoading();
						}
						// The confirm dialog closes right after the fetch starts, without waiting
						// for its result.
						confirmDialog.dismiss();
					}
				}, 
		
				new OnClickListener() { 
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss(); 
					}
				});
				break;
		 }
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context has to be set before initHeader, because ContactSyncState and ContactFetcher are
        // built with it.
        context = ContactActivity.this;
        setContentView(R.layout.activity_phone_contact);

		setHeaderTitle("手机联系人");
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE,
				View.VISIBLE, View.GONE, View.GONE);
		rightImageButton.setBackgroundResource(R.mipmap.search_white);
		// globalManager and prefs are assigned before initHeader and layoutHeaderAndContent, which
		// both use them.
		globalManager = AppContext.getInstance();
		prefs = globalManager.getPreferences();
		initHeader();
		layoutHeaderAndContent();
	}

	//当点击item项时触发响应事件，同组联系人打开详情，否则显示操作联系人对话框
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,	long id) {
		final ContactEntity contact = (ContactEntity) parent.getAdapter().getItem(position);
		// A same-group value of 1 opens the detail screen with that contact's server user id and
		// username; any other value shows the dial/SMS dialog.
		if(contact.getSameGroup() == 1) {
			Intent intent = new Intent(context, ActivityContactDetail.class);
			intent.putExtra("userId", contact.getUserId());
			intent.putExtra("username", contact.getUsername());
			startActivity(intent);
		} else {
			View operationLayout = LayoutInflater.from(this).inflate(R.layout.dialog_contact_operator, null);    
			operatorDialog = new Dialog(this,R.style.ChooseAttachmentDialog);    
			operatorDialog.setCancelable(true);  
			operatorDialog.show();    
			// The window is resized to fill the screen after show, and the inflated layout is set
			// as its content.
			operatorDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
			operatorDialog.setContentView(operationLayout);    
				
			operationLayout.findViewById(R.id.dialog_contact_operator_dial).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent dialIntent = new Intent(Intent.ACTION_DIAL,  
							Uri.parse("tel:"+contact.getPhoneNumber()));
					// resolveActivity is null when no app can handle the dial intent; the dialog
					// then stays open and a toast is shown.
					if (dialIntent.resolveActivity(context.getPackageManager()) != null) {
						startActivity(dialIntent);
						operatorDialog.dismiss();
					} else Toast.makeText(context, "设备不支持打电话", Toast.LENGTH_LONG).show();
				}
			});
				
			// Looked up through the dialog window, which now holds the same inflated layout as
			// operationLayout.
			operatorDialog.getWindow().findViewById(R.id.dialog_contact_operator_sms).setOnClickListener(
		      	new OnClickListener() {  
		    	@Override  
		    	public void onClick(View v) {  
		    		Uri smsToUri = Uri.parse("smsto:"+contact.getPhoneNumber());  
		    		Intent smsIntent = new Intent(Intent.ACTION_VIEW, smsToUri);  
		    		// Opens the messaging app for this number with an empty message body.
		    		smsIntent.putExtra("sms_body",  "") ;
		    		if (smsIntent.resolveActivity(context.getPackageManager()) != null) {
		    			startActivity(smsIntent); 
		    			operatorDialog.dismiss();
		    		} else Toast.makeText(context, "设备不支持发短信", Toast.LENGTH_LONG).show();
		    	}  
			});
		}
	}

	@Override
    protected void onStart() {
        // Only defers to the base class; there is no extra start-up work.
        super.onStart();
    }
}
