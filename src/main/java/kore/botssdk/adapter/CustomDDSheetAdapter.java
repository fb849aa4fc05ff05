/*
 * The drop-down sheet's list: one row with each option's title. setData swaps the options shown (the search results,
 * or all of them again).
 */
package kore.botssdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kore.botssdk.models.CustomDropDownModel;

public class CustomDDSheetAdapter extends BaseAdapter {
  private final Context context;
  /**
   * setData replaces this list wholesale, and it is used as given, not copied. It may be null,
   * which getCount treats as an empty list.
   */
  private ArrayList<CustomDropDownModel> items;

  public CustomDDSheetAdapter(Context context, ArrayList<CustomDropDownModel> items) {
    this.context = context;
    this.items = items;
  }

  public void setData(ArrayList<CustomDropDownModel> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    // With zero rows the list never asks for getItem, so a null list never reaches items.get.
    return items == null ? 0 : items.size();
  }

  @Override
  public CustomDropDownModel getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position is the id, so ids shift whenever setData swaps the list.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row is reused as it is and only its text is reset. The cast holds because the
    // root of simple_list_item_1 is a TextView.
    TextView row = (TextView) (convertView != null ? convertView
        : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    row.setText(getItem(position).getTitle());
    return row;
  }
}
