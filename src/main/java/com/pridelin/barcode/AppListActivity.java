/*
 * Shows the installed apps in a list sorted by time, newest first, and returns the package string
 * of the tapped app to the activity that started it. On a fresh start, bindView runs
 * InstalledAsync, which loads and sorts the apps in the background and then hands the list to the
 * adapter. After a rotation, bindView reuses the list kept by
 * onRetainCustomNonConfigurationInstance instead. mArrayList is the list shared by the task, the
 * adapter, the retention hook and the click handler, which returns RESULT_OK with EXTRA_APP.
 */
package com.pridelin.barcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.member.NativeInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AppListActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = AppListActivity.class.getSimpleName();

    /**
     * Key of the result extra that carries the chosen app's packString. It is set only together
     * with RESULT_OK.
     */
    public static final String EXTRA_APP = "extra_app";
    Context mContext;
    ListView mListView;
    LinearLayout mBackButton;
    AppAdpter adapter;
    /**
     * Null until the background load finishes or a retained list is restored. The adapter, the
     * click handler and rotation retention all read it.
     */
    ArrayList<NativeInfo> mArrayList;

    ProgressBar mProgressBar;

    /**
     * Started for a result, so the caller gets requestCode back with either RESULT_CANCELED or
     * RESULT_OK plus EXTRA_APP.
     */
    static public void launch(Activity context, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, AppListActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        loadLayout();
        // Canceled is the default, so leaving by the back button or system back reports no choice.
        setResult(Activity.RESULT_CANCELED);
    }

    /**
     * Landscape has its own layout, while portrait and any other orientation value share one. Each
     * layout needs app_list, add_progress and applist_back, because findView and bindView use all
     * three at once.
     */
    private void loadLayout() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.applistactivity_land);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.applistactivity);
        } else {
            setContentView(R.layout.applistactivity);
        }
        findView();
    }

    private void findView() {
        mListView = findViewById(R.id.app_list);
        mProgressBar = findViewById(R.id.add_progress);
        mBackButton = findViewById(R.id.applist_back);
        bindView();
    }

    private void bindView() {
        adapter = new AppAdpter(mContext);
        mListView.setOnItemClickListener(this);
        mBackButton.setOnClickListener(this);
        // After a rotation the list kept by onRetainCustomNonConfigurationInstance is reused, so
        // the installed apps are not queried again.
        if (getLastCustomNonConfigurationInstance() != null) {
            Debugs.e("star", "change scrren");
            mArrayList = (ArrayList<NativeInfo>) getLastCustomNonConfigurationInstance();
            adapter.setData(mArrayList);
            mListView.setAdapter(adapter);
        } else {

            Debugs.e("star", "11111change scrren");
            // From Honeycomb on, plain execute runs tasks one at a time on a shared serial
            // executor. The thread pool lets this load run alongside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new InstalledAsync().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        "");
            } else {
                new InstalledAsync().execute("");
            }
        }
    }

    /**
     * Returning null while no list is loaded makes the next instance start a fresh load.
     */
    @Override
    public ArrayList<NativeInfo> onRetainCustomNonConfigurationInstance() {
        if (mArrayList != null) {
            return mArrayList;
        } else {
            return null;
        }
    }

    /**
     * setData must be called before the adapter is set on a ListView, because getCount and getItem
     * read cArrayList directly.
     */
    class AppAdpter extends BaseAdapter {
        ArrayList<NativeInfo> cArrayList;
        Context cContext;
        LayoutInflater cInflater;

        AppAdpter(Context context) {
            cContext = context;
            cInflater = LayoutInflater.from(cContext);
        }

        public void setData(ArrayList<NativeInfo> arrayList) {
            cArrayList = arrayList;
        }

        @Override
        public int getCount() {
            return cArrayList.size();
        }

        @Override
        public NativeInfo getItem(int position) {
            return cArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when the list offers no recycled view. Recycled rows keep
            // their ViewHolder in the tag, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = cInflater.inflate(R.layout.apptype_item,
                        parent, false);
                holder = new ViewHolder();
                holder.nameTextView = (TextView) convertView
                        .findViewById(R.id.apptype_item);
                holder.iconImageView = (ImageView) convertView
                        .findViewById(R.id.apptype_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NativeInfo info = getItem(position);
            holder.nameTextView.setText(info.nameString);
            holder.iconImageView.setImageDrawable(info.iconDrawable);
            return convertView;
        }

        class ViewHolder {
            public TextView nameTextView;
            public ImageView iconImageView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Clicks before the list is loaded do nothing. The position indexes the same list the
        // adapter shows, so the tapped row and the returned package match.
        if (mArrayList != null) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_APP, mArrayList.get(position).packString);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.applist_back) {
            finish();
        }
    }

    // Newest first
    private final Comparator<NativeInfo> sDisplayTimeComparator = new Comparator<NativeInfo>() {
        private final Collator collator = Collator.getInstance();

        // Orders by time, descending: comparing times 9 and 4 returns -1, so 9 sorts first. Equal
        // times return 0, and since Collections.sort is stable, those keep their loaded order.
        @Override
        public int compare(NativeInfo lhs, NativeInfo rhs) {
            if (lhs.time > rhs.time) {
                return -1;
            } else if (lhs.time == rhs.time) {
                return 0;
            } else if (lhs.time < rhs.time) {
                return 1;
            } else {
                return collator.compare(lhs.time, rhs.time);
            }
        }
    };

    /**
     * Shows the progress bar, builds the sorted app list off the main thread, then fills the list
     * view. mContext is the activity itself and is used from the background thread.
     */
    class InstalledAsync extends AsyncTask<String, Integer, ArrayList<NativeInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<NativeInfo> doInBackground(String... params) {
            // Sorting here means the main thread only receives a finished, newest-first list.
            ArrayList<NativeInfo> appInfos = UrlGet.getInstalledApp(mContext);
            Collections.sort(appInfos, sDisplayTimeComparator);

            return appInfos;
        }

        @Override
        protected void onPostExecute(ArrayList<NativeInfo> aList) {
            super.onPostExecute(aList);
            // A null result leaves the list without data, but the progress bar is hidden in either
            // case.
            if (aList != null) {
                mArrayList = aList;
                adapter.setData(mArrayList);
                mListView.setAdapter(adapter);
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
