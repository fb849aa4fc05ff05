/*
 * The list of the help summary's lines: each WelcomeChatSummaryModel is a summary_help_list_item row.
 */
package kore.botssdk.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kore.botssdk.databinding.SummaryHelpListItemBinding;
import kore.botssdk.models.WelcomeChatSummaryModel;

public class KoraSummaryHelpRecyclerAdapter extends RecyclerView.Adapter<BindingHolder<SummaryHelpListItemBinding>> {
  /**
   * This is the caller's list itself, so a change to it shows only after the adapter is notified.
   */
  private final List<WelcomeChatSummaryModel> items;
  /**
   * Handed to every summary_help_list_item row as its viewBase variable.
   */
  private final KoraSummaryHelpView viewBase;

  public KoraSummaryHelpRecyclerAdapter(List<WelcomeChatSummaryModel> items, KoraSummaryHelpView viewBase) {
    this.items = items;
    this.viewBase = viewBase;
  }

  @Override
  public BindingHolder<SummaryHelpListItemBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
    return new BindingHolder<>(SummaryHelpListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
  }

  @Override
  public void onBindViewHolder(BindingHolder<SummaryHelpListItemBinding> holder, int position) {
    holder.binding.setSummaryList(items.get(position));
    holder.binding.setViewBase(viewBase);
    // Applies the row's variables before this returns, so a reused row shows the new line's
    // summary at once.
    holder.binding.executePendingBindings();
  }

  @Override
  public int getItemCount() {
    // A null list throws here and in onBindViewHolder; pass an empty list when the summary has no
    // lines.
    return items.size();
  }
}
