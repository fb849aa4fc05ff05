/*
 * A list row of the bot's views, kept with the data binding of its layout.
 */
package kore.botssdk.view;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

class BindingHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {
  final B binding;

  BindingHolder(B binding) {
    super(binding.getRoot());
    this.binding = binding;
  }
}
