/*
 * The list of a contact card's lines: each ContactViewListModel is a contact_card_list_item row.
 */
package kore.botssdk.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kore.botssdk.databinding.ContactCardListItemBinding;
import kore.botssdk.models.ContactViewListModel;

public class ContactViewRecyclerAdapter extends RecyclerView.Adapter<BindingHolder<ContactCardListItemBinding>> {
  /**
   * Held by reference, not copied; after changing it, call a notify method so the rows and the
   * count stay in step.
   */
  private final List<ContactViewListModel> items;
  /**
   * Set on every row, so the row layout can reach the card view's icon visibility check.
   */
  private final ContactInfoView viewBase;

  public ContactViewRecyclerAdapter(List<ContactViewListModel> items, ContactInfoView viewBase) {
    this.items = items;
    this.viewBase = viewBase;
  }

  @Override
  public BindingHolder<ContactCardListItemBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
    // Passing false lets RecyclerView attach the row itself.
    return new BindingHolder<>(ContactCardListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
  }

  @Override
  public void onBindViewHolder(BindingHolder<ContactCardListItemBinding> holder, int position) {
    holder.binding.setContactListInfo(items.get(position));
    holder.binding.setViewBase(viewBase);
    // Binds now rather than on the next frame, so a recycled row does not briefly show an older
    // line.
    holder.binding.executePendingBindings();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }
}
