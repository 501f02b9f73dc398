/*
 * Shows a list of shopping items passed in through the intent, each row with a picture, a title, a
 * price and a button that opens the item's link. onCreate reads the item list and a title flag
 * from the intent. onResume sets the title text from that flag and attaches a fresh adapter. The
 * adapter reads the activity's shared list and image loader settings for every row. The list and
 * title views are not looked up here; TaobaoActivity_ fills them when the content view is set, so
 * they must exist before onResume runs.
 */
package com.pridelin.barcode.ui.taobao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pridelin.barcode.BaseActivity;
import com.pridelin.barcode.R;
import com.pridelin.barcode.storage.beans.TaoBaoItem;

import java.util.ArrayList;
import java.util.List;

public class TaobaoActivity extends BaseActivity {

	// bound in TaobaoActivity_
	public ListView lvTaobao;
	
	/**
	 * onCreate replaces this list wholesale with the intent's list, so the empty default lasts
	 * only until then; the adapter reads this field on every call.
	 */
	public List<TaoBaoItem> mData = new ArrayList<TaoBaoItem>();
	public ImageLoader mImageLoader;
	public SimpleImageLoadingListener mSimpleImageLoadingListener;
	public DisplayImageOptions mDisplayOpt;
	
	public MyAdapter mAdapter;
	
	// bound in TaobaoActivity_
	TextView tvTaoBaoTitle;  
	
	/**
	 * Picks one of two title strings in onResume; it stays true when the intent has no such extra.
	 */
	public boolean isTaoBao = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before the intent is read, so the loader and options exist before any row is drawn.
		initHelper();
		
		mData = (ArrayList<TaoBaoItem>) getIntent().getSerializableExtra("taobaoItems");
		isTaoBao = getIntent().getBooleanExtra("isTaoBao", true);
		
	}
	
	/**
	 * Each helper is built only while it is still null, so repeated calls keep the first instance.
	 */
	void initHelper() {

		// 显示云图
		if (mImageLoader == null) {
			mImageLoader = ImageLoader.getInstance();
		}

		// 下载优化
		if (mSimpleImageLoadingListener == null) {
			mSimpleImageLoadingListener = new SimpleImageLoadingListener();
		}

		// 下载优化
		if (mDisplayOpt == null) {
			// The same shop drawable stands in while an image loads, for an empty URL and on
			// failure; loaded images are cached both in memory and on disk.
			mDisplayOpt = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.ap_detail_shop)
					.showImageForEmptyUri(R.drawable.ap_detail_shop)
					.showImageOnFail(R.drawable.ap_detail_shop)
					.cacheInMemory(true).cacheOnDisc(true).build();
		}
	}
	
	void llBackClicked() {
		finish();
	}
	
	
    @Override
	public void onResume() {
		super.onResume();
		
		if (!isTaoBao) {
			tvTaoBaoTitle.setText(getString(R.string.ap_taobao_null_title));
		}else {
			tvTaoBaoTitle.setText(getString(R.string.ap_taobao_title));
		}
		
		// A new adapter is made on every resume, so the rows are rebuilt from mData each time the
		// screen returns.
		mAdapter = new MyAdapter(TaobaoActivity.this);
		
		updateUi();
		
	}


    public void updateUi() {
        // In TaobaoActivity_ this call is posted to the UI thread.
        lvTaobao.setAdapter(mAdapter);
    }
    
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(
						R.layout.ap_detail_activity_taobao_item, null);
				holder.ivTaobao = (ImageView) convertView
						.findViewById(R.id.ivTaobao);
				holder.tvName = convertView.findViewById(R.id.tvName);
				holder.tvPrice = (TextView) convertView
						.findViewById(R.id.tvPrice);
				holder.btnLook = convertView.findViewById(R.id.btnLook);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			TaoBaoItem item = mData.get(position);
			
			mImageLoader.displayImage(item.pict_url, holder.ivTaobao,
					mDisplayOpt, mSimpleImageLoadingListener);
			
			holder.tvName.setText(item.title);
			
			// The price is prefixed with the currency sign, so a zk_final_price of 12.5 shows as
			// ￥12.5.
			holder.tvPrice.setText("￥"+item.zk_final_price);
			
			// A new listener is set on every bind and replaces the one from the row's earlier
			// position, so the button opens the item currently shown. It reads mData at click time
			// and does nothing when the URL is null or empty.
			holder.btnLook.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (!TextUtils.isEmpty(mData.get(position).item_url)) {
						Uri uri = Uri.parse(mData.get(position).item_url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				}
			});

			return convertView;
		}
	}
	
	/**
	 * Holds one row's views so that a recycled convertView can be rebound without looking them up
	 * again.
	 */
	public final class ViewHolder {
		public ImageView ivTaobao;
		public TextView tvName;
		public TextView tvPrice;
		public Button btnLook;
		
	}
}
