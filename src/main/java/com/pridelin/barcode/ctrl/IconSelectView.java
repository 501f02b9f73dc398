/*
 * Holds a list of logo names and one marked name, and shows them through IconAdapter as
 * five-column cells, each an image with a caption over it. Taps go to onItemClick. In the custom
 * list (mbDefault false) it first handles the edit toggle, removals in edit mode and the add
 * entry; otherwise it marks the name and reports it through IconSelectedCallBack. Pictures are
 * loaded once per name through UrlGet.getImage and kept in mImages. Callers set the callback and
 * fill the list with setSource or setSourceb; refresh and addItem change the mark afterwards.
 */
package com.pridelin.barcode.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelin.barcode.R;
import com.pridelin.barcode.member.CustomLogoInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid of logo choices. Each entry is a logo name as UrlGet.getImage reads it: a drawable name
 * (default icons) or a digits-only file name (the user's own pictures); "" is "no logo" and
 * shows the none text. In the custom list "ic_addpic_pic" asks for a new picture and
 * "ic_edit_pic" toggles edit mode, in which tapping a picture removes it.
 */
public class IconSelectView extends GridView {

    public interface IconSelectedCallBack {
        /** Edit mode ended. */
        void reset();

        void iconSelected(String value);

        /** The picture was removed from the list in edit mode. */
        void removeString(String value);
    }

    static final String ITEM_ADD = "ic_addpic_pic";
    static final String ITEM_EDIT = "ic_edit_pic";

    private final ArrayList<String> mItems = new ArrayList<>();
    /**
     * Cache of loaded pictures by name. A name whose load gives null is stored as well, so it is
     * not looked up again.
     */
    private final HashMap<String, Bitmap> mImages = new HashMap<>();
    /**
     * The marked name; null when the chosen name is not in the list, in which case no cell is
     * marked.
     */
    private String mSelected = "";
    /**
     * True for the default icon list, where every tap simply selects the tapped name.
     */
    private boolean mbDefault = true;
    private boolean mbEditMode;
    private IconSelectedCallBack mCallBack;
    private final IconAdapter mAdapter = new IconAdapter();
    private final int mCellSize;

    public IconSelectView(Context context) {
        this(context, null);
    }

    public IconSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Cells are 64 dp high; the five columns stretch to share the width.
        mCellSize = (int) (64 * context.getResources().getDisplayMetrics().density);
        setNumColumns(5);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setAdapter(mAdapter);
        setOnItemClickListener((parent, view, position, id) -> onItemClick(mItems.get(position)));
    }

    public void setCallBack(IconSelectedCallBack callBack) {
        mCallBack = callBack;
    }

    public void setSource(ArrayList<String> items, String selected, boolean bDefault) {
        mItems.clear();
        mItems.addAll(items);
        mbDefault = bDefault;
        // A selected name that is missing from the new list leaves nothing marked instead of
        // keeping a stale mark.
        mSelected = mItems.contains(selected) ? selected : null;
        mAdapter.notifyDataSetChanged();
    }

    public void setSourceb(ArrayList<CustomLogoInfo> infos, String selected, boolean bDefault) {
        ArrayList<String> names = new ArrayList<>();
        for (CustomLogoInfo info : infos) {
            names.add(info.nameString);
        }
        setSource(names, selected, bDefault);
    }

    /**
     * Marks value as chosen when this list holds it, otherwise clears the mark; no callback.
     */
    public void refresh(String value) {
        mSelected = mItems.contains(value) ? value : null;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a new picture before the edit entry and chooses it.
     */
    public void addItem(String value) {
        int at = mItems.indexOf(ITEM_EDIT);
        // Without an edit entry the picture goes at the end; select then reports it through
        // iconSelected.
        mItems.add(at < 0 ? mItems.size() : at, value);
        select(value);
    }

    public boolean getEditMode() {
        return mbEditMode;
    }

    public void setEditMode(boolean editMode) {
        // Returns early when the state is unchanged, so reset fires only when edit mode really
        // ends.
        if (mbEditMode == editMode) {
            return;
        }
        mbEditMode = editMode;
        mAdapter.notifyDataSetChanged();
        if (!editMode && mCallBack != null) {
            mCallBack.reset();
        }
    }

    private static boolean isCustomPicture(String value) {
        // Own pictures are the digits-only names; the empty name, the add and edit entries and
        // drawable names all fail this test.
        return !TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value);
    }

    private void select(String value) {
        mSelected = value;
        mAdapter.notifyDataSetChanged();
        if (mCallBack != null) {
            mCallBack.iconSelected(value);
        }
    }

    private void onItemClick(String value) {
        if (!mbDefault) {
            if (ITEM_EDIT.equals(value)) {
                setEditMode(!mbEditMode);
                return;
            }
            if (mbEditMode) {
                // Only own pictures can be removed; tapping any other cell in edit mode leaves
                // edit mode without selecting that cell.
                if (isCustomPicture(value)) {
                    mItems.remove(value);
                    mImages.remove(value);
                    mAdapter.notifyDataSetChanged();
                    // removeString is called before the switch to "no logo" below, so callers see
                    // the removal first.
                    if (mCallBack != null) {
                        mCallBack.removeString(value);
                    }
                    // A removed logo that was in use is replaced by "no logo".
                    if (value.equals(mSelected)) {
                        select("");
                    }
                } else {
                    setEditMode(false);
                }
                return;
            }
            // The add entry is reported through iconSelected but never marked, so the previous
            // choice stays highlighted.
            if (ITEM_ADD.equals(value)) {
                if (mCallBack != null) {
                    mCallBack.iconSelected(value);
                }
                return;
            }
        }
        select(value);
    }

    private Bitmap imageOf(String name) {
        // containsKey is used instead of a null check, so a failed load is not retried on every
        // redraw.
        if (!mImages.containsKey(name)) {
            mImages.put(name, UrlGet.getImage(getContext(), name));
        }
        return mImages.get(name);
    }

    class IconAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public String getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell already holds its image at child 0 and its caption at child 1, in
            // the order they are added below.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(getContext());
                cell.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
                // Padding is a sixteenth of the cell height, for example 4 px for a 64 px cell.
                int pad = mCellSize / 16;
                cell.setPadding(pad, pad, pad, pad);
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                cell.addView(image, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                cell.addView(text, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            String name = getItem(position);
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView text = (TextView) cell.getChildAt(1);
            // The empty name gets no picture, only the caption.
            image.setImageBitmap(TextUtils.isEmpty(name) ? null : imageOf(name));
            // "" shows the none text, the add and edit entries their word; in edit mode own
            // pictures carry a red cross.
            if (TextUtils.isEmpty(name)) {
                text.setText(R.string.none);
                text.setTextColor(Color.DKGRAY);
            } else if (ITEM_ADD.equals(name) || ITEM_EDIT.equals(name)) {
                text.setText(ITEM_ADD.equals(name) ? R.string.choose_image : R.string.ap_detail_edit_msg);
                text.setTextColor(Color.DKGRAY);
            } else if (mbEditMode && isCustomPicture(name)) {
                text.setText("×");
                text.setTextColor(Color.RED);
            } else {
                text.setText("");
            }
            // The edit entry stays highlighted for as long as edit mode is on.
            boolean marked = name.equals(mSelected) || (mbEditMode && ITEM_EDIT.equals(name));
            cell.setBackgroundColor(marked ? 0xFF3084FF : Color.TRANSPARENT);
            return cell;
        }
    }
}
