/*
 * Shared observable UI state for the main title bar and list selection: title mode, selected bar
 * items, select-all and selection mode, type filter, search text and favorites flag. Each LiveData
 * holds no value until a caller sets one, and the two plain strings notify no observers.
 */
package com.pridelin.barcode.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pridelin.barcode.member.BarInfo;

import java.util.Set;

public class MainTitleState extends ViewModel{
    public final MutableLiveData<Boolean> mainTitleState = new MutableLiveData<>();
    public final MutableLiveData<Set<BarInfo>>  barInfoMutable= new MutableLiveData<>();
    public final MutableLiveData<Boolean> isAllSelect = new MutableLiveData<>();
    public final MutableLiveData<Integer> selectMode = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isAllType = new MutableLiveData<>();
    /**
     * 标记搜索
     * */
    public final MutableLiveData<String> searchString = new MutableLiveData<>();

    /**
     * 标记收藏页面
     * */
    public final MutableLiveData<Boolean> isFavorites = new MutableLiveData<>();

    /**
     * This is a plain field rather than LiveData, so changing it notifies no one; it starts empty.
     */
    public String lastSearchString = "";

    public String clickType = "";
}
