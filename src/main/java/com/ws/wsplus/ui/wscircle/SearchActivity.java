/*
 * A search screen with three tabs and one action button whose label switches between cancel and
 * search as text is typed. Pressing it with text either returns the keyword to the caller through
 * setResult with code 4021, when launched with activitytype "wsteam" or data "photolist", or shows
 * results in an embedded SearchFragment. The fragment is created on the first in-screen search and
 * reused afterwards. Tab presses set type to 1, 2 or 3 and rerun search, which does nothing until
 * the fragment exists.
 */
package com.ws.wsplus.ui.wscircle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.utils.StringUtils;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;

import org.droidparts.annotation.inject.InjectView;

public class SearchActivity extends BaseActivity {

    private SearchFragment searchFragment;

    @InjectView(id = R.id.v_line1)
    View v_line1;
    @InjectView(id = R.id.v_line2)
    View v_line2;
    @InjectView(id = R.id.v_line3)
    View v_line3;

    @InjectView(id = R.id.layout_serche)
    LinearLayout layout_serche;

    @InjectView(id = R.id.layout_serche2)
    LinearLayout layout_serche2;

    @InjectView(id = R.id.et_search)
    EditText et_search;

    @InjectView(click = true, id = R.id.tv_search_new)
    TextView tv_search_new;

    @InjectView(click = true, id = R.id.tv_search_qd)
    TextView tv_search_qd;

    @InjectView(click = true, id = R.id.tv_search_main)
    TextView tv_search_main;

    @InjectView(click = true, id = R.id.tv_cancel)
    TextView tv_cancel;

    /**
     * Search category passed to the fragment: 1, 2 or 3 for the first, second and third tab;
     * starts at 1.
     */
    private int type = 1;
    /**
     * Result code sent back to callers that take the keyword instead of searching here.
     */
    private int RESULTCODE = 4021;
    /**
     * The caller's "data" extra; the value "photolist" makes this screen return the keyword rather
     * than search.
     */
    private String data;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_search);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = getIntent().getStringExtra("data");

        initView();
    }

    private void initView() {

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label tells what the button will do: with an empty box it closes the screen,
                // otherwise it searches.
                if (StringUtils.isEmpty(s.toString())) {
                    tv_cancel.setText("取消");
                } else {
                    tv_cancel.setText("搜索");
                }
            }
        });

    }

    /**
     * Only one underline is visible at a time. An index outside 0–2 hides all three and keeps the
     * previous type. Every call reruns the search with the chosen type.
     */
    public void setSelect(int index) {
        v_line1.setVisibility(View.INVISIBLE);
        v_line2.setVisibility(View.INVISIBLE);
        v_line3.setVisibility(View.INVISIBLE);
        if (index == 0) {
            type = 1;
            v_line1.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            type = 2;
            v_line2.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            type = 3;
            v_line3.setVisibility(View.VISIBLE);
        }
        search();
    }

    /**
     * Before the first search creates the fragment, this does nothing, so an early tab press only
     * changes type. With a fragment but an empty box, a toast asks for a keyword.
     */
    private void search() {
        if (searchFragment != null) {
            if (!TextUtils.isEmpty(et_search.getText().toString())) {
                searchFragment.doSearch(et_search.getText().toString(), type);
            } else {
                ToastManager.manager.show("请输入搜索关键词");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                // The caller-return cases are checked before any in-screen search, so those
                // callers never see results here.
                if (!StringUtils.isEmpty(et_search.getText().toString())) {
                    String mActivityType = getIntent().getStringExtra("activitytype");
                    if (!TextUtils.isEmpty(mActivityType) && "wsteam".equals(mActivityType)) {
                        Intent backTeamIntent = new Intent();
                        backTeamIntent.putExtra("data", et_search.getText().toString());
                        setResult(RESULTCODE, backTeamIntent);
                        finish();
                    } else if (!TextUtils.isEmpty(data) && "photolist".equals(data)) {
                        Intent backTeamIntent = new Intent();
                        backTeamIntent.putExtra("data", et_search.getText().toString());
                        setResult(RESULTCODE, backTeamIntent);
                        finish();
                    } else if (searchFragment == null) {
                        // First in-screen search: the fragment is created with the keyword and
                        // type, placed in search_content, and both search layouts are hidden.
                        // Later presses reuse it through search().
                        searchFragment = SearchFragment.getSearchFragment(et_search.getText().toString(), type);
                        replaceFragment(R.id.search_content, searchFragment);
                        layout_serche2.setVisibility(View.GONE);
                        layout_serche.setVisibility(View.GONE);
                    } else {
                        search();
                    }
                } else {
                    // With an empty box the button acts as cancel and closes the screen.
                    finish();
                }
                break;
            case R.id.tv_search_new:
                setSelect(0);
                break;
            case R.id.tv_search_qd:
                setSelect(1);
                break;
            case R.id.tv_search_main:
                setSelect(2);
                break;
            default:
                break;
        }
    }
}
