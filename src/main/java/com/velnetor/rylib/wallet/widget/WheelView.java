package com.velnetor.rylib.wallet.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** A picker list: the item in the centre is the chosen one; tapping an item moves it to the centre. */
public class WheelView extends ListView {
    private final List<Object> data = new ArrayList<>();
    private final ArrayAdapter<Object> adapter;
    private boolean circle;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, data);
        setAdapter(adapter);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setLineColor(int color) {
        setDivider(new ColorDrawable(color));
        setDividerHeight(1);
    }

    public void addData(Object item) {
        data.add(item);
        adapter.notifyDataSetChanged();
    }

    /** Whether the list loops round (a looping wheel). */
    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    public void setCenterItem(int index) {
        if (index >= 0 && index < data.size()) {
            setItemChecked(index, true);
            setSelection(index);
        }
    }

    /** The chosen item, or null when the list is empty. */
    public Object getCenterItem() {
        int index = getCenterIndex();
        return index >= 0 && index < data.size() ? data.get(index) : null;
    }

    public int getCenterIndex() {
        return getCheckedItemPosition();
    }

    public int getDataSize() {
        return data.size();
    }
}
