/*
 * Shows the saved scan records in a list and lets the user select, copy, share and delete them. It
 * coordinates through two view models and an event bus. The fragment-scoped RecordViewModel owns
 * the record list and the query that fills it. The activity-scoped MainTitleState carries the
 * shared selection set, the select-all flag, the chosen action mode and the search selection
 * string that other screens write. Clicks and long clicks mark records selected and post them on
 * the "select_record_item" bus channel, and the observer of that channel keeps the shared set in
 * step, while copy, share and delete all read from that set.
 */
package com.pridelin.barcode.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.pridelin.barcode.R;
import com.pridelin.barcode.adapter.RecordListAdapter;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.databinding.FragmentRecordBinding;
import com.pridelin.barcode.dialog.CtrlDialog;
import com.pridelin.barcode.livedatabus.LiveDataBus;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.ui.detail.DetailActivity;
import com.pridelin.barcode.viewmodel.MainTitleState;
import com.pridelin.barcode.viewmodel.RecordViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class RecordFragment extends BaseFragment {

    private RecordViewModel recordViewModel;
    private MainTitleState mainTitleState;

    public static RecordFragment newInstance() {
        return new RecordFragment();
    }

    private FragmentRecordBinding fragmentRecordBinding;
    private RecordListAdapter recordListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The record view model is scoped to this fragment, while MainTitleState comes from the
        // activity's provider, so it is the same instance that other fragments of the activity
        // read and write; the cast requires the host to be an AppCompatActivity.
        recordViewModel = getFragmentViewModelProvider(this).get(RecordViewModel.class);
        mainTitleState = getActivityViewModelProvider((AppCompatActivity) getActivity()).get(MainTitleState.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_record, container, false);
        fragmentRecordBinding = DataBindingUtil.bind(rootView);
        fragmentRecordBinding.setVm(recordViewModel);
        // The view lifecycle owner lets LiveData bound in the layout refresh only while this view
        // exists.
        fragmentRecordBinding.setLifecycleOwner(getViewLifecycleOwner());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run before initEvent, because initEvent installs click handlers on
        // recordListAdapter, which initData creates.
        initData();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Time in milliseconds of the last detail-screen launch; item taps within one second of it are
     * ignored.
     */
    private long mLastClick;

    private void initEvent() {
        LiveDataBus.getInstance().with("update_record_favorite", BarInfo.class).observe(getViewLifecycleOwner(), barInfo -> recordViewModel.updateItem(barInfo));
        LiveDataBus.getInstance().with("select_record_item", BarInfo.class).observe(getViewLifecycleOwner(), barInfo -> {
            // The shared set is changed in place and then set back so that MainTitleState
            // observers are notified; the set must already exist, and removal relies on BarInfo's
            // own equality.
            Set<BarInfo> barInfoSet = mainTitleState.barInfoMutable.getValue();
            if (barInfo.isSelect) {
                barInfoSet.add(barInfo);
            } else {
                barInfoSet.remove(barInfo);
            }
            mainTitleState.barInfoMutable.setValue(barInfoSet);
        });
        recordViewModel.getBarInfo().observe(getViewLifecycleOwner(), barInfos -> {
            if (barInfos != null && barInfos.size() > 0) {
                // A trailing placeholder entry with isView set is appended to the view model's
                // list in place. Checking the last element keeps repeated emissions of the same
                // list from adding a second one; for example, three records become four entries,
                // and a later emission of that list stays at four.
                if (!barInfos.get(barInfos.size() - 1).isView) {
                    BarInfo barInfo = new BarInfo();
                    barInfo.isView = true;
                    barInfos.add(barInfo);
                }
                recordListAdapter.setList(barInfos);
                recordListAdapter.notifyDataSetChanged();
                fragmentRecordBinding.rvRecord.setVisibility(View.VISIBLE);
                fragmentRecordBinding.tvNoData.setVisibility(View.GONE);
            } else {
                fragmentRecordBinding.rvRecord.setVisibility(View.GONE);
                fragmentRecordBinding.tvNoData.setVisibility(View.VISIBLE);
            }
        });
        mainTitleState.isAllSelect.observe(getViewLifecycleOwner(), selectAll -> {
            // Select-all is passed to the view model, and then the shared set is rebuilt. Clearing
            // it first means turning select-all off leaves the set empty, and turning it on adds
            // every record except the isView placeholder.
            recordViewModel.isSelectAll(selectAll);
            Set<BarInfo> barInfoSet = mainTitleState.barInfoMutable.getValue();
            barInfoSet.clear();
            if (selectAll && recordViewModel.getBarInfo().getValue() != null) {
                for (BarInfo b : recordViewModel.getBarInfo().getValue()) {
                    if (!b.isView) {
                        barInfoSet.add(b);
                    }
                }
            }
            mainTitleState.barInfoMutable.setValue(barInfoSet);
        });
        mainTitleState.selectMode.observe(getViewLifecycleOwner(), mode -> {
            // Modes 1, 2 and 3 copy, share and delete the current selection; any other value does
            // nothing.
            switch (mode) {
                case 1:
                    String copyText = copyText();
                    // The toast and clipboard copy happen only when at least one real record
                    // produced text, while sharing below runs even with empty text.
                    if (!TextUtils.isEmpty(copyText)) {
                        Toast.makeText(mContext, getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
                        UrlGet.ClipToBoard(mContext, copyText);
                    }
                    break;
                case 2:
                    String shareText = copyText();
                    UrlGet.shareIntent(mContext, getString(R.string.qrrecord_list), shareText);
                    break;
                case 3:
                    showDeleteDialog();
                    break;
            }
        });

        mainTitleState.searchString.observe(getViewLifecycleOwner(), searchStr -> {
            // The value is a selection clause built by the search screen, passed unchanged to the
            // view model as the new filter.
            recordViewModel.setDataSource(searchStr);
        });
        recordListAdapter.setItemClick(position -> {
            // While anything is selected, a tap adds the tapped record to the selection instead of
            // opening it, and a tap on an already selected record does nothing. With nothing
            // selected, the tap opens the detail screen.
            int tagCount = mainTitleState.barInfoMutable.getValue().size();
            List<BarInfo> barInfoList = recordViewModel.getBarInfo().getValue();
            BarInfo barInfo = barInfoList.get(position);
            if (tagCount > 0) {
                if (!barInfo.isSelect) {
                    barInfo.isSelect = true;
                    barInfoList.set(position, barInfo);
                    // Posting on the bus instead of touching the set directly routes the change
                    // through the observer above, which updates MainTitleState.
                    LiveDataBus.getInstance().with("select_record_item", BarInfo.class).setValue(barInfo);
                    recordListAdapter.notifyItemChanged(position);
                }
            } else {
                long nowTime = System.currentTimeMillis();
                // Taps are debounced: with launches checked against a 1000 ms gap, taps at 5000 ms
                // and 5600 ms open the detail screen once.
                if (nowTime - mLastClick > 1000) {
                    mLastClick = nowTime;
                    DetailActivity.launch(mContext, barInfo, 100, false);
                }
            }
        });

        // A long press always starts or extends a selection, however many records are already
        // selected.
        recordListAdapter.setLongClick(position -> {
            List<BarInfo> barInfoList = recordViewModel.getBarInfo().getValue();
            BarInfo barInfo = barInfoList.get(position);
            if (!barInfo.isSelect) {
                barInfo.isSelect = true;
                barInfoList.set(position, barInfo);
                LiveDataBus.getInstance().with("select_record_item", BarInfo.class).setValue(barInfo);
                recordListAdapter.notifyItemChanged(position);
            }
        });
    }

    private void showDeleteDialog() {
        CtrlDialog.Builder builder = new CtrlDialog.Builder(mContext);
        builder.setMessage(getString(R.string.delete_content))
                .setNegativeButton(getString(R.string.cancel), (dialogInterface, which) -> dialogInterface.dismiss())
                .setPositiveButton(getString(R.string.confirm), (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    // Each selected record is deleted through the view model, and then the set is
                    // cleared and set back so observers see an empty selection.
                    Set<BarInfo> barInfos = mainTitleState.barInfoMutable.getValue();
                    for (BarInfo info : barInfos) {
                        recordViewModel.deleteItem(info);
                    }
                    barInfos.clear();
                    mainTitleState.barInfoMutable.setValue(barInfos);
                });
        builder.create().show();
    }

    //复制分享内容
    private String copyText() {
        // Builds a numbered text of the selected records, newest first, with each entry followed
        // by a blank line; two records give "1.<newer>", a blank line, then "2.<older>".
        // Placeholder entries are skipped and take no number, and a null or empty set yields an
        // empty string.
        StringBuilder builder = new StringBuilder();
        Set<BarInfo> barInfoSet = mainTitleState.barInfoMutable.getValue();
        if (barInfoSet != null) {
            // The set has no usable order, so it is copied into a list that can be sorted.
            List<BarInfo> list = new ArrayList<>(barInfoSet.size());
            list.addAll(barInfoSet);
            sortByTime(list);
            int n = 1;
            for (BarInfo barInfo : list) {
                if (barInfo.isView) continue;
                builder.append(n);
                builder.append(".");
                builder.append(UrlGet.CopyResult(mContext, barInfo, true));
                builder.append('\n');
                builder.append('\n');
                n++;
            }
        }
        return builder.toString();
    }

    /**
     * 按时间降序排列
     *
     * @param list
     */
    private void sortByTime(List<BarInfo> list) {
        // Swapping the arguments to Long.compare puts larger times first; for example, times 300,
        // 100 and 200 sort to 300, 200, 100.
        Collections.sort(list, (first, second) -> Long.compare(second.time, first.time));
    }

    private void initData() {
        recordListAdapter = new RecordListAdapter(getContext(), R.layout.historyitem);
        fragmentRecordBinding.rvRecord.setAdapter(recordListAdapter);
        // Loading starts with a null selection, the same call the search observer makes with a
        // clause; the results reach the list through the getBarInfo observer registered in
        // initEvent.
        recordViewModel.setDataSource(null);
    }
}
