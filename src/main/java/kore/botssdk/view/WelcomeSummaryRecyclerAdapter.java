/*
 * The list of the welcome summary's lines: each WelcomeChatSummaryModel is a welcome_summary_list_item row.
 */
package kore.botssdk.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kore.botssdk.databinding.WelcomeSummaryListItemBinding;
import kore.botssdk.models.WelcomeChatSummaryModel;

public class WelcomeSummaryRecyclerAdapter extends RecyclerView.Adapter<BindingHolder<WelcomeSummaryListItemBinding>> {
  /**
   * Not copied: the adapter reads this same list, so any edit must be followed by a notify call.
   */
  private final List<WelcomeChatSummaryModel> items;
  /**
   * Each welcome_summary_list_item row gets it as viewBase, next to its WelcomeChatSummaryModel.
   */
  private final WelcomeSummaryView viewBase;

  public WelcomeSummaryRecyclerAdapter(List<WelcomeChatSummaryModel> items, WelcomeSummaryView viewBase) {
    this.items = items;
    this.viewBase = viewBase;
  }

  @Override
  public BindingHolder<WelcomeSummaryListItemBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
    // The row is inflated unattached, and RecyclerView adds it to the parent itself.
    return new BindingHolder<>(WelcomeSummaryListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
  }

  @Override
  public void onBindViewHolder(BindingHolder<WelcomeSummaryListItemBinding> holder, int position) {
    holder.binding.setWelcomeSummaryList(items.get(position));
    holder.binding.setViewBase(viewBase);
    // Forces the bindings now, so a recycled row does not keep the previous line's text into the
    // next frame.
    holder.binding.executePendingBindings();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }
}
