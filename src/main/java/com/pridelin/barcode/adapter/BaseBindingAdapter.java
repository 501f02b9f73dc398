/*
 * Base RecyclerView adapter that inflates each row through data binding and hands the binding, the
 * item and the holder to a subclass. onCreateViewHolder asks getLayoutResId for the layout of the
 * view type. onBindViewHolder fetches the binding back from the row's root view, calls onBindItem
 * with mList's item at that position, then flushes pending bindings. Click and long-click
 * callbacks are handed to each holder when it is created, so they must be set before rows are
 * first created to reach them.
 */
package com.pridelin.barcode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBindingAdapter<M,B extends ViewDataBinding> extends RecyclerView.Adapter{

    protected final Context mContext;
    /**
     * Replaced wholesale by setList, which sends no change notification, so callers notify the
     * adapter themselves.
     */
    protected List<M> mList=new ArrayList<>();
    private ItemClick itemClick;
    private ItemLongClick longClick;

    public BaseBindingAdapter(Context context){
        mContext=context;
    }

    public List<M> getList() {
        return mList;
    }

    public void setList(List<M> list) {
        mList = list;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row to its parent itself.
        B binding = DataBindingUtil.inflate(LayoutInflater.from(mContext),
                getLayoutResId(viewType),parent,false);
        return new BaseBindingViewHolder(binding.getRoot(),itemClick,longClick);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Returns the binding made at inflation, or null if the root was not inflated through data
        // binding.
        B binding = DataBindingUtil.getBinding(holder.itemView);
        onBindItem(binding,mList.get(position),holder);
        if(binding!=null){
            // Applies the values set in onBindItem now rather than on the next frame, so the row
            // is correct before it is measured and drawn.
            binding.executePendingBindings();
        }
    }

    public class BaseBindingViewHolder extends RecyclerView.ViewHolder{

        public BaseBindingViewHolder(@NonNull View itemView,
                                     final ItemClick itemClick,
                                     final ItemLongClick longClick) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                if(itemClick!=null){
                    // The position is read at tap time, so it reflects moves made since the row
                    // was bound.
                    itemClick.onItemClick(getAdapterPosition());
                }
            });
            itemView.setOnLongClickListener(v -> {
                if(longClick!=null){
                    longClick.onItemLongClick(getAdapterPosition());
                }
                // Returning false leaves the long press unconsumed.
                return false;
            });
        }
    }

    public void setItemClick(ItemClick itemClick){
        this.itemClick=itemClick;
    }

    public void setLongClick(ItemLongClick longClick){
        this.longClick=longClick;
    }

    protected abstract void onBindItem(B binding, M item,RecyclerView.ViewHolder holder);
    protected abstract int getLayoutResId(int viewType);

    public interface ItemClick{
        void onItemClick(int position);
    }

    public interface ItemLongClick{
        void onItemLongClick(int position);
    }
}
