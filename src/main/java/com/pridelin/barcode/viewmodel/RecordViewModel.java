/*
 * Loads the bar records of one type from the database into LiveData and keeps selection and
 * deletion in step with that list. The constructor opens DbFun and calls UrlGet.changePicLocation
 * once before any load. isSelectAll and deleteItem work on the list that setDataSource last set,
 * so it must run first.
 */
package com.pridelin.barcode.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.member.BarInfo;

import java.util.ArrayList;
import java.util.List;

public class RecordViewModel extends AndroidViewModel {
    private MutableLiveData<List<BarInfo>> barInfoMutable;
    DbFun mDbFun;
    public RecordViewModel(Application application) {
        super(application);
        mDbFun = new DbFun(application);
        UrlGet.changePicLocation(application, mDbFun);
        barInfoMutable = new MutableLiveData<>();
    }

    public MutableLiveData<List<BarInfo>> getBarInfo() {
        return barInfoMutable;
    }

    /**
     * Replacing the LiveData leaves observers of the old object without updates; callers have to
     * observe the new one.
     */
    public void setBarInfo(MutableLiveData<List<BarInfo>> barInfoMutable) {
        this.barInfoMutable = barInfoMutable;
    }

    public void setDataSource(String type) {
        // The query runs synchronously on the calling thread, and LiveData.setValue must run on
        // the main thread, so this call runs there.
        ArrayList<BarInfo> barInfos = mDbFun.selectAll(type);
        barInfoMutable.setValue(barInfos);
    }

    /**
     * 修改item
     * */
    public void updateItem(BarInfo barInfo) {
        if(barInfo != null){
            mDbFun.updateItem(barInfo);
        }
    }

    /**
     * @param isAll 全选 或者 取消全选 true：全选 false：取消 */
    public void isSelectAll(boolean isAll) {
        // Flags are changed in place on the same list, and the list is set again so observers fire
        // even though the list object is unchanged.
        List<BarInfo> value = barInfoMutable.getValue();
        if(value == null){
            return;
        }
        for (BarInfo barInfo : value) {
            barInfo.isSelect = isAll;
        }
        barInfoMutable.setValue(value);
    }


    public void deleteItem(BarInfo barInfo) {
        // The row is removed by id from the database, then removed from the in-memory list through
        // equals, and the same list is set again to notify observers.
        mDbFun.deleteItem(barInfo.id);
        List<BarInfo> value = barInfoMutable.getValue();
        value.remove(barInfo);
        barInfoMutable.setValue(value);
    }
}
