/*
 * Shows the scan history stored through DbFun in a list backed by HistoryAdapter, with a normal
 * view that can be filtered by type, a search view, a favorites view and a multi-select mode
 * layered over any of them. Each view change builds a SQL where clause and passes it to
 * setDataSource, which replaces the adapter's rows. Checked list positions index those current
 * rows and feed copy, share, export, price totals and deletion. The flags mbSearchMode,
 * mbFavoriteMode and mbSelectMode are shared by refreshUI, the back key and the state kept across
 * configuration changes. Setup runs in order: onCreate, loadLayout, findView, bindView, then
 * goEncodeActivity, which calls refreshUI; onResume calls refreshUI again.
 */
package com.pridelin.barcode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.common.tools.MyTool;
import com.google.zxing.client.result.ParsedResultType;
import com.pridelin.barcode.adapter.HistoryAdapter;
import com.pridelin.barcode.ctrl.ActionItem;
import com.pridelin.barcode.ctrl.ActivityStackControlUtil;
import com.pridelin.barcode.ctrl.CommentDialog;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.ctrl.QuickAction;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.dialog.CtrlDialog;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.member.TypeInfo;
import com.pridelin.barcode.ui.detail.DetailActivity;
import com.pridelin.barcode.ui.discover.DiscoverActivity_;
import com.pridelin.barcode.ui.set.SettingActivity_;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The activity is its own listener for clicks, long clicks, list item clicks, list long clicks and
 * search text changes. onClick and onLongClick choose their branch by the view id.
 */
public class HistoryActivity extends BaseActivity implements OnClickListener,
        OnLongClickListener, OnItemClickListener, TextWatcher,
        OnItemLongClickListener {
	public static final String TAG = HistoryActivity.class.getSimpleName();
	//--------------------constants----------------------
	public static String ACTION_SHARE_MODE = "ACTION_SHARE_MODE";
	public static String EXTRA_SHARE_VALUE = "EXTRA_SHARE_VALUE";

	/**
	 * Request codes passed when starting other screens. onActivityResult acts on REQUEST_DETAIL
	 * and REQUEST_TYPES, and only when the result is RESULT_OK.
	 */
	public final int REQUEST_DETAIL = 100;
	public final int REQUEST_TYPES = 101;
	public final int REQUEST_ADD = 102;
	public final int REQUEST_DELETE = 103;
	
	public static final DateFormat EXPORT_DATE_TIME_FORMAT =
	    DateFormat.getDateTimeInstance();
	//-----------------------members----------------
	public Activity mContext;
	public ListView mListView;
	public ArrayList<TypeInfo> mTypeInfos;
	/**
	 * Set by showSearch and showFavorite. Each of those sets mbMainMode to the opposite of its own
	 * flag, so mbMainMode reflects whichever of the two ran last.
	 */
	public boolean mbSearchMode = false;
	/**
	 * True while at least one row is checked. It is set by the adapter's check listener, by
	 * select-all and by restoring state, and cleared by the clear-check button.
	 */
	public boolean mbSelectMode = false;
	public boolean mbFavoriteMode = false;
	public boolean mbMainMode = false;

	public LinearLayout mSelectedTopLayout;//选择列表
	public LinearLayout mSelectedBottomLayout;
	public ImageView mClearCheckedImageView;
	public TextView mSelectCountTextView;
	public ImageView mCopyImageView;
	public ImageView mSelectAllImageView;
	public ImageView mSelectedMoreImageView;
	public ImageView mSelectedDelImageView;
	public ImageView mSelectedShareImageView;
	
	public LinearLayout mTypesLayout;//最上方显示选中某个类型的主界面
	public TextView mShowTypeTextView;//主界面上显示现在所选的类型
	
	public LinearLayout mSearchTopLayout;//搜索界面
	public EditText mSearchContentEditText;
	public ImageView mSearchBackImageView;//其返回箭头，结束搜索之用
	public TextView tvCancel;
	
	public LinearLayout mFavoriteBackImageView;//收藏界面
	public TextView mFavoriteCountTextView;
	public RelativeLayout mFavoriteLayout;

	public HistoryAdapter mHistoryAdapter;//扫描历史列表项的适配器，原则上的数据源为mDbFun
	public DbFun mDbFun;
	
	public Button mEditButton;
	public Button mDeleteButton;
	/**
	 * The type filter chosen in the normal view, or null when every type is shown. refreshUI reads
	 * it to rebuild the list, and it is carried across configuration changes in RetainInfo.
	 */
	public TypeInfo mRetainTypeInfo;
	/**
	 * Reassigned each time createActionItem, createSelectedItems or createMainMoreItems builds a
	 * menu, so onPause dismisses only the most recently built one.
	 */
	public QuickAction qa;
	public ImageView mGotoAddImageView;
	public ImageView mGotoSearchImageView;
	public ImageView mGotoFavoriteImageView;
	public RelativeLayout mVibrator;
	public RelativeLayout mUser;
	public RelativeLayout mDiscover;
    public ImageView ivHistory;
    public TextView tvHistory;
	public ImageView mGotoTypesManageImageView;
	public ImageView mGotoMoreImageView;
	public BackHanldr mBackHanldr = new BackHanldr();
	/**
	 * Delays leaving this screen after back is pressed in the plain view. A message with what 100
	 * starts CaptureActivityNew and finishes this activity.
	 */
	public class BackHanldr extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				Debugs.e("star", "onnew hanlemessage");
				CaptureActivityNew.launch(mContext);
				finish();
			}
		}

		public void sendFinishMessage() {
			Message msg = new Message();
			msg.what = 100;
			// Removing any pending message first means several back presses within the 100 ms
			// window still trigger only one launch.
			removeMessages(100);
			sendMessageDelayed(msg, 100);
		}
	}
	/**
	 * Ids for showDialog and onCreateDialog. DLG_DELETE shares the value 100 with REQUEST_DETAIL,
	 * but dialog ids and request codes are separate, so the two do not clash.
	 */
	public final int DLG_DELETE = 100;
	public final int DLG_COMMENT = 101;

	//------------------life circle-------------
	public static void launch(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, HistoryActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Opens this screen and then the detail view for the given BarInfo, which travels as a
	 * parcelable extra.
	 */
	public static void launchShareMode(Context context, BarInfo value) {
		Intent intent = new Intent();
		intent.setClass(context, HistoryActivity.class);
		intent.setAction(ACTION_SHARE_MODE);
		intent.putExtra(EXTRA_SHARE_VALUE, value);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	/**
	 * Snapshot of the view state returned from onRetainCustomNonConfigurationInstance and read
	 * back in bindView after the activity is recreated.
	 */
	public class RetainInfo{
		public int status;//0:正常;1:搜索;2: 收藏
		public String searchTextString;
		public TypeInfo typeInfo;
		public boolean bSelectedMode;
		public Set<Integer> sSelectedItemIntegers;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mContext = this;

			Debugs.e(TAG, "oncreate");
			loadLayout();
			// On the first run the stored flag is read with a default of true and then cleared, so
			// every later run takes the else branch.
			if(MyTool.getShareBoolean(mContext, "SHARE_COMMENT_STRING", true)){
				MyTool.setShareBoolean(mContext, "SHARE_COMMENT_STRING", false);
			}else{
				MyTool.getShareBoolean(mContext, "SHARE_SHOULD_SHOW", true);
			}

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	private void loadLayout() {
		setContentView(R.layout.historyactivity);
		findView();
	}

	/**
	 * Every view must be looked up before bindView runs at the end, because bindView registers
	 * listeners on all of them and may restore state into them.
	 */
	private void findView() {
		ivHistory = findViewById(R.id.ivHistory);
		tvHistory = findViewById(R.id.tvHistory);
		// Marks the history tab as the current one in the bottom menu.
		ivHistory.setImageResource(R.drawable.capture_history_selected);
		tvHistory.setTextColor(this.getResources().getColor(R.color.menu_text_selected));
		mGotoAddImageView = findViewById(R.id.history_goadd);
		mGotoSearchImageView = findViewById(R.id.history_gosearch);
		mGotoFavoriteImageView = findViewById(R.id.history_gofavorite);
		mGotoTypesManageImageView = findViewById(R.id.history_gotypes);
		mVibrator = findViewById(R.id.llMainVibrator);
		mUser = findViewById(R.id.llMainSet);
		mDiscover = findViewById(R.id.llMainDiscover);
		
		mSelectedBottomLayout = findViewById(R.id.history_bottom);//选中列表
		mSelectedTopLayout = findViewById(R.id.history_selectedMain);
		mClearCheckedImageView = findViewById(R.id.select_clearcheck);
		mSelectCountTextView = findViewById(R.id.select_checkedcount);
		mCopyImageView = findViewById(R.id.selectbase_copy);
		mSelectAllImageView = findViewById(R.id.selectbase_selectAll);
		mSelectedMoreImageView = findViewById(R.id.selectbase_more);
		mSelectedDelImageView = findViewById(R.id.selectbase_del);
		mSelectedShareImageView = findViewById(R.id.selectbase_share);

		mTypesLayout = findViewById(R.id.history_typelayout);
		mShowTypeTextView = findViewById(R.id.history_showtype);
		tvCancel = findViewById(R.id.tvCancel);
		
		mSearchTopLayout = findViewById(R.id.history_searchmain);
		mSearchContentEditText = findViewById(R.id.history_searchcontent);
		mSearchBackImageView = findViewById(R.id.history_searchback);
		mSearchClearImageView = findViewById(R.id.history_clear);
		
		mFavoriteBackImageView = findViewById(R.id.history_favoriteback);
		mFavoriteCountTextView = findViewById(R.id.history_favoritecount);
		mFavoriteLayout = findViewById(R.id.history_favoritemain);

		mListView = findViewById(R.id.history_list);
		bindView();
	}

	public ImageView mSearchClearImageView;

	private void bindView() {
		RetainInfo retainInfo = null;
		// This value is non-null only when the activity is recreated after a configuration change
		// and a RetainInfo was handed over.
		if (getLastCustomNonConfigurationInstance() != null) {
			retainInfo = (RetainInfo) getLastCustomNonConfigurationInstance();
			Debugs.e(TAG, "oncreate:"+retainInfo.status);
		}

		mSelectedBottomLayout.setVisibility(View.GONE);
		mSelectedTopLayout.setVisibility(View.GONE);
		mGotoAddImageView.setVisibility(View.VISIBLE);
		mGotoFavoriteImageView.setVisibility(View.VISIBLE);
		mGotoSearchImageView.setVisibility(View.VISIBLE);
		mDbFun = new DbFun(mContext);
		UrlGet.changePicLocation(mContext, mDbFun);
		mHistoryAdapter = new HistoryAdapter(mContext);
		// showSearch and refreshUI read element 0 of this list, so they need it to be non-empty.
		// createActionItem returns early when it is empty.
		mTypeInfos = mDbFun.getTypeArrayList("isshow='1 or 0'");

		Drawable drawable = getResources().getDrawable(
				R.drawable.ic_search_small);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		// The leading space is a placeholder that the ImageSpan set on range 0 to 1 replaces with
		// the search icon, so the hint shows the icon followed by the keyword text.
		SpannableString ss = new SpannableString(" "
				+ getString(R.string.keyword_search));
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		ss.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mSearchContentEditText.setHint(ss);
		mSearchContentEditText.addTextChangedListener(this);

		mListView.setAdapter(mHistoryAdapter);
		
		mHistoryAdapter
				.setCheckChangeListener(new HistoryAdapter.OnCheckChangeListener() {

					@Override
					public void onCheckChange(int count) {
						if (count == 0) {
							mSelectedTopLayout.setVisibility(View.GONE);
							mSelectedBottomLayout.setVisibility(View.GONE);
							mbSelectMode = false;
						} else {
							mSelectedTopLayout.setVisibility(View.VISIBLE);
							mSelectedBottomLayout.setVisibility(View.VISIBLE);
							mbSelectMode = true;
							mSelectCountTextView.setText(getString(R.string.checked)
									+ mHistoryAdapter.getCheckCount()
									+ getString(R.string.checked_last));
						}
					}

				});
		

		if (retainInfo != null) {
			// The checked positions are restored before any rows are loaded, so they refer to the
			// same row order the data source rebuilds.
			mHistoryAdapter.setCheckedList(retainInfo.sSelectedItemIntegers);
			boolean bNormal = false;
			if (retainInfo.status == 1) {// serach
				// The search view opens without loading all rows. Because mbSearchMode is already
				// true, the setText below fires onTextChanged, which reruns the saved search.
				showSearch(true,false);
				if (!TextUtils.isEmpty(retainInfo.searchTextString)) {
					mSearchContentEditText.requestFocus();
					mSearchContentEditText.setText(retainInfo.searchTextString);
				}
			} else if (retainInfo.status == 2) {// favorite
				showFavorite(true);
			} else {// mainmode
				bNormal = true;
			}
			// In the normal view with a saved type, the label and list are filtered to that type.
			// In the search or favorite views the rows are already loaded above, so only
			// mRetainTypeInfo is kept, and it may be null.
			if (retainInfo.typeInfo != null || !bNormal) {//有选中类型，或不处于正常界面时
				mRetainTypeInfo = retainInfo.typeInfo;
				if (bNormal) {
					mShowTypeTextView.setText(HistoryActivity.getDisplayStringByType(mContext,
							retainInfo.typeInfo.entypeString));
					setDataSource("type='" + retainInfo.typeInfo.entypeString
							+ "'");
				}
			} else {
				setDataSource(null);
			}
			if (retainInfo.bSelectedMode) {
				mbSelectMode = true;
				mHistoryAdapter.updateCount();
			}
		} else {
			setDataSource(null);
		}
		// Called after the adapter is set, so the list can swap in the "no record" view whenever
		// the adapter has no rows.
		addEmptyView();

		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mGotoFavoriteImageView.setOnClickListener(this);
		mGotoSearchImageView.setOnClickListener(this);
		mCopyImageView.setOnClickListener(this);
		mClearCheckedImageView.setOnClickListener(this);
		mSelectAllImageView.setOnClickListener(this);
		mTypesLayout.setOnClickListener(this);
		mSearchBackImageView.setOnClickListener(this);
		mSearchClearImageView.setOnClickListener(this);
		mFavoriteBackImageView.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		mVibrator.setOnClickListener(this);
		mUser.setOnClickListener(this);
		mDiscover.setOnClickListener(this);
		mSelectedMoreImageView.setOnClickListener(this);
		mSelectedDelImageView.setOnClickListener(this);
		mSelectedShareImageView.setOnClickListener(this);
		mGotoAddImageView.setOnClickListener(this);
		
		mGotoAddImageView.setOnLongClickListener(this);
		mGotoSearchImageView.setOnLongClickListener(this);
		mGotoFavoriteImageView.setOnLongClickListener(this);
		
		mSelectAllImageView.setOnLongClickListener(this);
		mSelectedShareImageView.setOnLongClickListener(this);
		mSelectedDelImageView.setOnLongClickListener(this);
		mCopyImageView.setOnLongClickListener(this);
		// The search key or Enter (IME_NULL) only closes the keyboard and consumes the event.
		// Filtering already happens on every text change in onTextChanged.
		mSearchContentEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Debugs.e(TAG, "actionid:"+actionId);
				if(actionId==EditorInfo.IME_ACTION_SEARCH || actionId==EditorInfo.IME_NULL){
					UrlGet.closeKeyboard(mContext, mSearchContentEditText);
					return true;
				}
				return false;
			}
		});
		// Also applies to a fresh launch: goEncodeActivity refreshes the list and, in share mode,
		// opens the detail screen.
		goEncodeActivity(getIntent());		
	}

	/**
	 * Runs for the starting intent and for each new one. Any non-null intent refreshes the list
	 * first; only a share-mode intent carrying a BarInfo goes on to open DetailActivity.
	 */
	private void goEncodeActivity(Intent intent) {
		if (intent != null) {
			refreshUI();
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (ACTION_SHARE_MODE.equals(action)) {
					BarInfo value = intent
							.getParcelableExtra(EXTRA_SHARE_VALUE);
					if (value != null) {
						// Product and ISBN results open read-only in the detail screen, and every
						// other type opens editable.
						boolean bEdit = true;
						if (value.typeString
								.equals(ParsedResultType.PRODUCT.toString())
								|| value.typeString
										.equals(ParsedResultType.ISBN
												.toString())) {
							bEdit = false;
						}
						DetailActivity.launch(mContext, value, REQUEST_DETAIL,
								bEdit);
					}
				}
			}
		}
	}

	/**
	 * Matches the type name against each ParsedResultType's toString and returns its label string.
	 * A name that matches none falls back to the type_all label. typeString must be non-null,
	 * because equals is called on it.
	 */
	public static String getDisplayStringByType(Context context,
			String typeString) {
		String displayString = context.getString(R.string.type_all);
		if (typeString.equals(ParsedResultType.ADDRESSBOOK.toString()))
			displayString = context.getString(R.string.type_contact);
		else if (typeString.equals(ParsedResultType.Bill.toString()))
			displayString = context.getString(R.string.type_bill);
		else if (typeString.equals(ParsedResultType.CALENDAR.toString()))
			displayString = context.getString(R.string.type_calendar);
		else if (typeString.equals(ParsedResultType.EMAIL_ADDRESS.toString()))
			displayString = context.getString(R.string.type_email);
		else if (typeString.equals(ParsedResultType.GEO.toString()))
			displayString = context.getString(R.string.type_map);
		else if (typeString.equals(ParsedResultType.ISBN.toString()))
			displayString = context.getString(R.string.type_book);
		else if (typeString.equals(ParsedResultType.PRODUCT.toString()))
			displayString = context.getString(R.string.type_product);
		else if (typeString.equals(ParsedResultType.SMS.toString()))
			displayString = context.getString(R.string.type_sms);
		else if (typeString.equals(ParsedResultType.TEL.toString()))
			displayString = context.getString(R.string.type_tel);
		else if (typeString.equals(ParsedResultType.TRAIN.toString()))
			displayString = context.getString(R.string.type_train);
		else if (typeString.equals(ParsedResultType.URI.toString()))
			displayString = context.getString(R.string.type_url);
		else if (typeString.equals(ParsedResultType.WIFI.toString()))
			displayString = context.getString(R.string.type_wifi);
		else if (typeString.equals(ParsedResultType.TEXT.toString()))
			displayString = context.getString(R.string.note);
		return displayString;
	}

	/**
	 * Builds a popup that lists every type except the one now shown in the label. Choosing an
	 * entry updates the label and mRetainTypeInfo and reloads the list, with an empty type string
	 * clearing the filter.
	 */
	private void createActionItem(View view) {
		if (mTypeInfos == null || mTypeInfos.size() == 0)
			return;
		qa = new QuickAction(mContext, view);
		int margin = getResources().getDimensionPixelOffset(
				R.dimen.history_pop_margin);
		qa.setMarginTop(-margin);
		qa.setWidth(getResources().getDimensionPixelOffset(
				R.dimen.history_qa_type));
		qa.setAnimStyle(QuickAction.ANIM_AUTO);
		String curString = mShowTypeTextView.getText().toString();
		for (final TypeInfo info : mTypeInfos) {
			if (getDisplayStringByType(mContext, info.entypeString).equals(
					curString))
				continue;

			ActionItem item = new ActionItem();
			item.setTitle(HistoryActivity.getDisplayStringByType(mContext,
					info.entypeString));
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mShowTypeTextView.setText(HistoryActivity
							.getDisplayStringByType(mContext,
									info.entypeString));
					if (TextUtils.isEmpty(info.entypeString)) {// 全部
						setDataSource(null);
						mRetainTypeInfo = null;
					} else {
						mRetainTypeInfo = info;
						setDataSource("type='" + info.entypeString + "'");
					}
					qa.dismiss();
				}

			});
			qa.addActionItem(item);
		}
		qa.show();
	}

	/**
	 * The TextView is added to the list's parent, because an empty view must be in the layout to
	 * be shown. It starts GONE, and ListView toggles it with the adapter count.
	 */
	private void addEmptyView() {
		TextView tv = new TextView(this);
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		tv.setText(getString(R.string.not_record));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xff787878);
		tv.setBackgroundColor(0xffeeeeee);
		tv.setVisibility(View.GONE);

		((ViewGroup) mListView.getParent()).addView(tv);
		mListView.setEmptyView(tv);

	}
	
	/**
	 * True when every checked row is a product or ISBN, and also when nothing is checked or the
	 * set is null. The loop returns false at the first row of another type.
	 */
	private boolean isAllProductOrBook(){
		Set<Integer> chekedSet = mHistoryAdapter.getCheckIndex();
        if (chekedSet != null) {
        	Iterator it = chekedSet.iterator();
			while(it.hasNext()){
				int pos = (Integer) it.next();
				BarInfo barinfo = mHistoryAdapter.getItem(pos);
				Debugs.e(TAG, barinfo.barcodeString+";"+barinfo.typeString);
				if(!barinfo.typeString.equals(ParsedResultType.PRODUCT.toString()) && !barinfo.typeString.equals(ParsedResultType.ISBN.toString())){
					return false;
				}
			}
		}
        return true;
	}

	/**
	 * Builds the popup for the current selection: price total, CSV export, text export and
	 * quitting the app. In portrait the popup is offset down by the margin, and in landscape it is
	 * offset up.
	 */
	private void createSelectedItems(View view) {
		qa = new QuickAction(mContext, view);
		qa.setAnimStyle(QuickAction.ANIM_AUTO);
		int margin = getResources().getDimensionPixelOffset(
				R.dimen.history_pop_margin);
		if (UrlGet.isPortrait(mContext)) {
			qa.setMarginTop(margin);
		} else {
			qa.setMarginTop(-margin);
		}
		qa.setWidth(getResources().getDimensionPixelOffset(
				R.dimen.history_qa_more));

		ActionItem exportExcel = new ActionItem();
		exportExcel.setTitle(getString(R.string.exportExcel));
		exportExcel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// CSV export is allowed only when every checked row is a product or book.
				// Otherwise a toast is shown and nothing is written.
				if(isAllProductOrBook()){
					UrlGet.saveHistory(mContext, outputXlsText(), "", ".csv");
				}else{
					Toast.makeText(mContext, getString(R.string.must_bookOrProduct), Toast.LENGTH_SHORT).show();
				}
				qa.dismiss();
			}

		});
		ActionItem exportTxt = new ActionItem();
		exportTxt.setTitle(getString(R.string.exprotTxt));
		exportTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				qa.dismiss();
				String string = copyText();
				// With nothing checked, copyText returns an empty string, so no file is saved.
				if(!TextUtils.isEmpty(string))
					UrlGet.saveHistory(mContext, string, "", ".txt");
			}

		});
		ActionItem finish = new ActionItem();
		finish.setTitle(getString(R.string.finish));
		finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				qa.dismiss();
				ActivityStackControlUtil.finishProgram();
			}

		});
		ActionItem price = new ActionItem();
		price.setTitle(getString(R.string.total_price));
		price.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Collects the checked product and ISBN rows. The first row of another type stops
				// the loop, shows a toast and prevents TotalPriceActivity from opening.
				Set<Integer> set = mHistoryAdapter.getCheckIndex();
				ArrayList<BarInfo> barInfos = new ArrayList<BarInfo>();
				boolean canTotal = true;
				Iterator it = set.iterator();
				while(it.hasNext()){
					Integer integer = (Integer) it.next();
					BarInfo barinfo = mHistoryAdapter.getItem(integer);
					if(barinfo.typeString.equals(ParsedResultType.PRODUCT.toString()) || barinfo.typeString.equals(ParsedResultType.ISBN.toString())){
						barInfos.add(barinfo);
					} else{
						canTotal = false;
						Toast.makeText(mContext, getString(R.string.must_bookOrProduct), Toast.LENGTH_SHORT).show();
						break;
					}
				}
				if(canTotal){
					TotalPriceActivity.launch(mContext, barInfos);
				}
				qa.dismiss();
			}

		});
		qa.addActionItem(price);
		qa.addActionItem(exportExcel);
		qa.addActionItem(exportTxt);
		qa.addActionItem(finish);
		qa.show();
	}

	/**
	 * Builds the general menu with settings, about and quit. In landscape, favorite and type
	 * entries are added according to mode: both in search, types only in the normal view, and
	 * neither in favorites.
	 */
	private void createMainMoreItems(View view) {
		qa = new QuickAction(mContext, view);
		int margin = getResources().getDimensionPixelOffset(
				R.dimen.history_pop_margin);
		if (UrlGet.isPortrait(mContext)) {
			qa.setMarginTop(margin);
		} else {
			qa.setMarginTop(-margin);
		}
		qa.setAnimStyle(QuickAction.ANIM_AUTO);
		qa.setWidth(getResources().getDimensionPixelOffset(
				R.dimen.history_qa_more));
		ActionItem setting = new ActionItem();
		setting.setTitle(getString(R.string.setting));
		setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					qa.dismiss();
					Debugs.e(TAG, "SettingActivity:");
					Intent intent = new Intent();
					intent.setClass(HistoryActivity.this, SettingActivity_.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		ActionItem about = new ActionItem();
		about.setTitle(getString(R.string.about));
		about.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				qa.dismiss();
				AboutActivity.launch(mContext, -1);
			}

		});
		ActionItem finish = new ActionItem();
		finish.setTitle(getString(R.string.finish));
		finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				qa.dismiss();
				ActivityStackControlUtil.finishProgram();
			}

		});
		if (!UrlGet.isPortrait(mContext)) {
			ActionItem favorite = new ActionItem();
			favorite.setTitle(getString(R.string.favorite_manage));
			favorite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mGotoFavoriteImageView.performClick();
					qa.dismiss();
				}

			});
			ActionItem types = new ActionItem();
			types.setTitle(getString(R.string.type_manage));
			types.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mGotoTypesManageImageView.performClick();
					qa.dismiss();
				}

			});
			if(mbSearchMode){
				qa.addActionItem(favorite);
				qa.addActionItem(types);
			}else if (!mbFavoriteMode) {
				qa.addActionItem(types);
			}
		}
		qa.addActionItem(setting);
		qa.addActionItem(about);
		qa.addActionItem(finish);
		qa.show();
	}

	/**
	 * Every change to the list goes through here. The where clause, or null where callers want no
	 * filter, is passed to DbFun.selectAll, and its rows replace the adapter data.
	 */
	private void setDataSource(String whereClause) {
		mHistoryAdapter.setData(mDbFun.selectAll(whereClause));
		Debugs.e(TAG, "count:" + mHistoryAdapter.getCount());
		mHistoryAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancel:
		case R.id.history_searchback:
			showSearch(false);
			break;
		case R.id.history_gosearch:
			// Leaves favorites without its own refresh, because showSearch(true) reloads all rows
			// right after. Going the other way, showFavorite(true) likewise loads the favorite
			// rows.
			if(mbFavoriteMode)showFavorite(false,false);
			showSearch(true);
			break;
		case R.id.history_gofavorite:
			if(mbSearchMode) showSearch(false,false);
			showFavorite(true);
			break;
		case R.id.history_favoriteback:// 返回箭头
			showFavorite(false);
			break;
		case R.id.history_clear:
			mSearchContentEditText.setText("");
			break;
		case R.id.history_typelayout:
			createActionItem(v);
			break;
		case R.id.history_goadd:
			Add1HistoryActivity.launch(mContext, null, REQUEST_ADD);
			break;
		case R.id.select_clearcheck:
			mHistoryAdapter.clearChecked();
			mSelectedTopLayout.setVisibility(View.GONE);
			mSelectedBottomLayout.setVisibility(View.GONE);
			mbSelectMode = false;
			break;
		case R.id.selectbase_copy:
			String string = copyText();
			if (!TextUtils.isEmpty(string)) {
				Toast.makeText(mContext, getString(R.string.copy_success),
						Toast.LENGTH_SHORT).show();
				UrlGet.ClipToBoard(mContext, string);
			}
			break;
		case R.id.selectbase_selectAll:
			mHistoryAdapter.selectAll();
			mbSelectMode = true;
			break;
		case R.id.selectbase_del:
			showDialog(DLG_DELETE);
			break;
		// Switches to the scan tab and closes this screen.
		case R.id.llMainVibrator:
			CaptureActivityNew.launch(mContext);
			finish();
			break;
		case R.id.llMainSet:
			Intent intentSet = new Intent();
			intentSet.setClass(this, SettingActivity_.class);
			startActivity(intentSet);
			finish();
			// Called after startActivity and finish, so the tab switch runs with no transition
			// animation.
			this.overridePendingTransition(0, 0);
			break;
		case R.id.llMainDiscover:
			Intent intentDis = new Intent();
			intentDis.setClass(this, DiscoverActivity_.class);
			startActivity(intentDis);
			finish();
			this.overridePendingTransition(0, 0);
			break;
		case R.id.selectbase_more:
			createSelectedItems(v);
			break;
		case R.id.selectbase_share:
			String shareText = copyText();
			UrlGet.shareIntent(mContext, getString(R.string.qrrecord_list),
					shareText);
			break;
		default:
			break;
		}
	}

	/**
	 * A title row from buildTitleXls, then one CopyResultXls row for each checked item, newest
	 * first. Returns an empty string when the checked set is null.
	 */
	private String outputXlsText() {
		Set<Integer> set = mHistoryAdapter.getCheckIndex();
		String string = "";
		if (set != null) {
			string += UrlGet.buildTitleXls(mContext);
			List<BarInfo> list = new ArrayList<BarInfo>(set.size());
			for (int index : set) {
				list.add(mHistoryAdapter.getItem(index));
			}
			sortByTime(list);
			for (BarInfo barInfo : list) {
				string += UrlGet.CopyResultXls(barInfo);
			}
		}
		return string;
	}

	/**
	 * Numbers the checked items newest first, with each entry followed by a blank line. For items
	 * with times 200 and 100 the result is "1." plus the first item's text and two newlines, then
	 * "2." plus the second item's text and two newlines.
	 */
	private String copyText() {
		Set<Integer> set = mHistoryAdapter.getCheckIndex();
		String string = "";
		int i = 1;
		if (set != null) {
			List<BarInfo> list = new ArrayList<BarInfo>(set.size());
			for (int index : set) {
				list.add(mHistoryAdapter.getItem(index));
			}
			sortByTime(list);
			for (BarInfo barInfo : list) {
				string += i+".";
				string += UrlGet.CopyResult(mContext, barInfo,true)+"\n\n";
				i++;
			}
		}
		return string;
	}

	/**
	 * Sorts the list in place, so exports and copies follow scan time rather than the iteration
	 * order of the checked set.
	 */
	private void sortByTime(List<BarInfo> list) {
		Collections.sort(list, new Comparator<BarInfo>() {

			@Override
			public int compare(BarInfo lhs, BarInfo rhs) {
				// Larger time sorts first, so lists come out newest first; equal times compare as 0.
				return Long.compare(rhs.time, lhs.time);
			}
		});
	}

	private void showFavorite(boolean show) {
		showFavorite(show,true);
	}
	/**
	 * When needRefreshToMain is false, leaving favorites skips refreshUI. onClick uses this when
	 * switching straight to search, which loads its own rows.
	 */
	private void showFavorite(boolean show, boolean needRefreshToMain) {
		mbFavoriteMode = show;
		mbMainMode = !mbFavoriteMode;
		// In landscape the type-management icon is shown only while favorites are open.
		if (!UrlGet.isPortrait(mContext)) {
			if (mbFavoriteMode) {
				mGotoTypesManageImageView.setVisibility(View.VISIBLE);
			} else {
				mGotoTypesManageImageView.setVisibility(View.GONE);
			}
		}
		if (mbFavoriteMode) {
			setDataSource("favorite='1'");
			mFavoriteLayout.setVisibility(View.VISIBLE);// 收藏界面
			mGotoFavoriteImageView.setVisibility(View.GONE);
			// Read after the favorite rows are loaded, so the count equals the number of favorite
			// records.
			mFavoriteCountTextView.setText(String.valueOf(mHistoryAdapter
					.getCount()));
		} else {
			// 返回主界面，于返回箭头相同
			mFavoriteLayout.setVisibility(View.GONE);
			mGotoFavoriteImageView.setVisibility(View.VISIBLE);
			if(needRefreshToMain)
				refreshUI();
		}
	}

	private void showSearch(boolean show) {
		showSearch(show,true);
	}
	/**
	 * When needRefreshToMain is false, opening search keeps the current rows and closing it skips
	 * refreshUI. bindView uses this when restoring a search, and onClick uses it when switching
	 * straight to favorites.
	 */
	private void showSearch(boolean show, boolean needRefreshToMain) {
		mbSearchMode = show;
		mbMainMode = !mbSearchMode;
		if (!UrlGet.isPortrait(mContext)) {
			if (mbSearchMode) {
				mGotoTypesManageImageView.setVisibility(View.GONE);
				mGotoFavoriteImageView.setVisibility(View.GONE);
			} else {
				mGotoTypesManageImageView.setVisibility(View.GONE);
				mGotoFavoriteImageView.setVisibility(View.VISIBLE);
			}
		}
		if (mbSearchMode) {// 显示搜索管理器
			mSearchContentEditText.requestFocus();

			UrlGet.showKeyboard(mContext, mSearchContentEditText);

			mSearchTopLayout.setVisibility(View.VISIBLE);// 收索编辑框
			mGotoSearchImageView.setVisibility(View.GONE);
			// The label is reset to the first type's name, because search covers all rows
			// regardless of the type filter.
			mShowTypeTextView.setText(getDisplayStringByType(mContext,
					mTypeInfos.get(0).entypeString));
			if (needRefreshToMain) {
				setDataSource(null);
			}
		} else {
			// 返回主界面，于返回箭头相同
			mSearchTopLayout.setVisibility(View.GONE);
			mGotoSearchImageView.setVisibility(View.VISIBLE);
			mSearchContentEditText.clearFocus();// 收索编辑框
			UrlGet.closeKeyboard(mContext, mSearchContentEditText);
			if (needRefreshToMain) {
				// mbSearchMode is already false here, so clearing the text afterwards fires
				// onTextChanged, which returns at once and does not overwrite the rows refreshUI
				// just loaded.
				refreshUI();
				mSearchContentEditText.setText("");
			}
		}
	}

	/**
	 * Rebuilds the list for the current state. The type filter, or the full list, is loaded first,
	 * then favorite or search mode replaces those rows. For example, with type X saved and
	 * favorites open, the X rows are loaded and then replaced by all favorite rows.
	 */
	private void refreshUI() {
		if (mRetainTypeInfo == null) {
			setDataSource(null);
			mShowTypeTextView.setText(getDisplayStringByType(mContext,
					mTypeInfos.get(0).entypeString));
		} else {
			mShowTypeTextView.setText(getDisplayStringByType(mContext,
					mRetainTypeInfo.entypeString));
			setDataSource("type='" + mRetainTypeInfo.entypeString + "'");
		}
		// Favorite mode replaces the type-filtered rows loaded just above, and the count shown is
		// the favorite row count. Search mode runs the search for the text shown again.
		if (mbFavoriteMode) {
			setDataSource("favorite='1'");
			mFavoriteCountTextView.setText(String.valueOf(mHistoryAdapter
					.getCount()));
		} else if (mbSearchMode) {
			onTextChanged(mSearchContentEditText.getText(), 0, 0, 0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		refreshUI();
	}

	/**
	 * While any row is checked, a tap goes to the adapter's addChecked instead of opening the row.
	 * Otherwise the row opens in the detail screen read-only.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mHistoryAdapter.getCheckCount() > 0) {
			mHistoryAdapter.addChecked(position);
		} else {
			BarInfo barInfo = mHistoryAdapter.getItem(position);
			Debugs.e(TAG, "iten click:"+barInfo.barcodeString+";"+barInfo.displayString);
			DetailActivity.launch(mContext, barInfo, REQUEST_DETAIL,false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			Debugs.e(TAG, "resultCode == RESULT_OK");
			if (requestCode == REQUEST_DETAIL) {// 在详细界面更改了数据。
				Debugs.e(TAG, "requestCode == REQUEST_DETAIL");
				refreshUI();
			} else if (requestCode == REQUEST_TYPES) {// 类型管理
				mTypeInfos = mDbFun.getTypeArrayList("isshow='1 or 0'");
				if(mbFavoriteMode){
					showFavorite(false);
				}else if(mbSearchMode){
					showSearch(false);
				}
			}
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			 if(mbSelectMode){
				 mClearCheckedImageView.performClick();
				 return true;
			 }
             if(mbSearchMode){
            	 showSearch(false);
            	 return true;
             }
             if(mbFavoriteMode){
            	 showFavorite(false);
            	 return true;
             }
             mBackHanldr.sendFinishMessage();
             return true;
         }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Ignored outside search mode, so setting the text programmatically does not query. Otherwise
	 * the text is matched as a substring against six columns; for "abc" the clause starts "barcode
	 * like '%abc%' or displayname like '%abc%'". The type filter and favorites play no part in it.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(!mbSearchMode) return;
		if (s.length() == 0) {
			mSearchClearImageView.setVisibility(View.GONE);
		} else {
			mSearchClearImageView.setVisibility(View.VISIBLE);
		}
		Debugs.e(TAG, s.toString() + ";" + start + ";" + before + ";" + count);
		// quotes are doubled so the search text stays inside the SQL literals
		String content = s.toString().replace("'", "''");
		setDataSource("barcode like '%" + content + "%' or "
				+ "displayname like '%" + content + "%' or " + "format like '%"
				+ content + "%' or " + "productfrom like '%" + content
				+ "%' or " + "support like '%" + content + "%' or "
				+ "type like '%" + content + "%'");
	}

	/**
	 * A long click checks the row and so starts select mode through the check listener. Returning
	 * true keeps a normal click from also being delivered.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		mHistoryAdapter.addChecked(position);
		return true;
	}

	@Override
	public void onPause() {
		if (qa != null) {
			qa.dismiss();
		}
		super.onPause();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		RetainInfo retainInfo = new RetainInfo();
		retainInfo.typeInfo = mRetainTypeInfo;
		if (mbFavoriteMode) {
			retainInfo.status = 2;
		} else if (mbSearchMode) {
			retainInfo.status = 1;
			retainInfo.searchTextString = mSearchContentEditText.getText().toString();
		} else {
			retainInfo.status = 0;
		}
		if (mbSelectMode) {
			retainInfo.bSelectedMode = true;
			retainInfo.sSelectedItemIntegers = mHistoryAdapter.getCheckIndex();
		}
		return retainInfo;
	}

	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case DLG_DELETE:
			final CtrlDialog.Builder builder = new CtrlDialog.Builder(this);
			builder.setTitle(getString(R.string.delete_tips))
					.setMessage(getString(R.string.delete_content))
					.setNegativeButton(getString(R.string.cancel),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							})
					.setPositiveButton(
							getString(R.string.confirm),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The database ids are read through the checked positions
									// before the checks are cleared and the list is reloaded.
									// After refreshUI those positions would point at different
									// rows.
									Set<Integer> indexs = mHistoryAdapter
											.getCheckIndex();
									for (int index : indexs) {
										mDbFun.deleteItem(mHistoryAdapter
												.getItem(index).id);
									}
									mHistoryAdapter.clearChecked();
									mHistoryAdapter.updateCount();
									refreshUI();
								}
							});

			return builder.create();

		case DLG_COMMENT:
			Dialog dialog = new CommentDialog(mContext, R.style.MyDialog);
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onDestroy() {
		try{
			mSearchContentEditText.removeTextChangedListener(this);
		}catch(Exception e){
			
		}
		super.onDestroy();
	}

	private void showToast(String string) {
		Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.selectbase_del:
			showToast(getString(R.string.toast_delete));
			break;
		case R.id.selectbase_selectAll:
			showToast(getString(R.string.toast_selectall));
			break;
		case R.id.selectbase_copy:
			showToast(getString(R.string.toast_copy));
			break;
		case R.id.selectbase_share:
			showToast(getString(R.string.toast_share));
			break;
		case R.id.history_gofavorite:
			showToast(getString(R.string.toast_favorite));
			break;
		case R.id.history_gosearch:
			showToast(getString(R.string.toast_search));
			break;
		case R.id.history_goadd:
			showToast(getString(R.string.toast_add));
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		goEncodeActivity(intent);
	}
}
