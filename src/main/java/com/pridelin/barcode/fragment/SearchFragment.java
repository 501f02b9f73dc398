/*
 * Turns text typed in a search box into a selection clause and publishes it through the
 * activity-scoped MainTitleState, where the record list uses it as its query filter. The text
 * listener is attached in onResume and removed in onPause, which also hides the keyboard. A cancel
 * action restores the previously stored search string.
 */
package com.pridelin.barcode.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.pridelin.barcode.R;
import com.pridelin.barcode.databinding.FragmentSearchBinding;
import com.pridelin.barcode.viewmodel.MainTitleState;

public class SearchFragment extends BaseFragment implements TextWatcher {

    private MainTitleState mainTitleState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity scope makes this the same MainTitleState instance that the record list
        // observes.
        mainTitleState = getActivityViewModelProvider((AppCompatActivity) getActivity()).get(MainTitleState.class);
    }

    private FragmentSearchBinding fragmentSearchBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        fragmentSearchBinding = DataBindingUtil.bind(rootView);
        fragmentSearchBinding.setClick(new Click());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adding the watcher on resume and removing it on pause keeps a single registration while
        // the fragment is visible; without the removal, each resume would add another copy and
        // publish every change more than once.
        fragmentSearchBinding.manualInput.addTextChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentSearchBinding.manualInput.removeTextChangedListener(this);
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(fragmentSearchBinding.manualInput.getWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Quotes are doubled so the input stays inside the SQL string literal
        String barName = charSequence.toString().replace("'", "''");
        // Every keystroke publishes a new clause that matches the text anywhere in any of six
        // columns, joined with or. Typing ab yields barcode like '%ab%' or displayname like '%ab%'
        // and so on, and an empty box gives '%%' terms that match every non-null value.
        String selection = "barcode like '%"
                + barName
                + "%' or displayname like '%"
                + barName
                + "%' or format like '%"
                + barName + "%' or productfrom like '%"
                + barName + "%' or support like '%"
                + barName + "%' or type like '%"
                + barName + "%'";
        mainTitleState.searchString.setValue(selection);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
    public class Click {
        public void cancel(View view){
            // Cancel sets isAllType to true and puts back lastSearchString. This class never
            // writes that field, so it holds whatever other code last stored there.
            mainTitleState.isAllType.setValue(true);
            mainTitleState.searchString.setValue(mainTitleState.lastSearchString);
        }
    }
}
