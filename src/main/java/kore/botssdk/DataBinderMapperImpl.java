/*
 * Maps the bot SDK's 20 data-binding layouts to their bindings: a view inflated from one of them carries the root tag
 * "layout/<name>_0", and getDataBinder checks that tag before building the layout's binding on the view.
 */
package kore.botssdk;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.lang.reflect.Field;
import java.util.HashMap;

import kore.botssdk.databinding.*;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are the root tags that a bound layout's inflated root carries, and values are R.layout
   * ids. getLayoutId looks a tag up here, while getDataBinder first checks that the id is a value
   * and then that the view's tag maps back to that same id.
   */
  private static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<>();

  static {
    // A layout added here also needs a case in getDataBinder's switch: with only the map entry,
    // its view passes both checks and falls through to the default null.
    LAYOUT_IDS.put("layout/action_item_layout_0", R.layout.action_item_layout);
    LAYOUT_IDS.put("layout/announcement_card_layout_0", R.layout.announcement_card_layout);
    LAYOUT_IDS.put("layout/attendee_slot_item_0", R.layout.attendee_slot_item);
    LAYOUT_IDS.put("layout/attendee_slot_selection_view_0", R.layout.attendee_slot_selection_view);
    LAYOUT_IDS.put("layout/contact_card_list_item_0", R.layout.contact_card_list_item);
    LAYOUT_IDS.put("layout/contact_info_view_0", R.layout.contact_info_view);
    LAYOUT_IDS.put("layout/email_lookup_view_0", R.layout.email_lookup_view);
    LAYOUT_IDS.put("layout/knowledge_item_view_0", R.layout.knowledge_item_view);
    LAYOUT_IDS.put("layout/kora_file_lookup_view_0", R.layout.kora_file_lookup_view);
    LAYOUT_IDS.put("layout/meeting_info_view_0", R.layout.meeting_info_view);
    LAYOUT_IDS.put("layout/summary_help_layout_0", R.layout.summary_help_layout);
    LAYOUT_IDS.put("layout/summary_help_list_item_0", R.layout.summary_help_list_item);
    LAYOUT_IDS.put("layout/task_view_layout_0", R.layout.task_view_layout);
    LAYOUT_IDS.put("layout/waction_item_layout_0", R.layout.waction_item_layout);
    LAYOUT_IDS.put("layout/welcome_chat_summary_0", R.layout.welcome_chat_summary);
    LAYOUT_IDS.put("layout/welcome_summary_list_item_0", R.layout.welcome_summary_list_item);
    LAYOUT_IDS.put("layout/widget_files_item_selection_dialog_0", R.layout.widget_files_item_selection_dialog);
    LAYOUT_IDS.put("layout/widget_kora_file_lookup_view_0", R.layout.widget_kora_file_lookup_view);
    LAYOUT_IDS.put("layout/widget_task_view_layout_0", R.layout.widget_task_view_layout);
    LAYOUT_IDS.put("layout/widget_task_view_layout_element_0", R.layout.widget_task_view_layout_element);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An id outside the map yields null instead of an exception; containsValue scans all entries
    // because ids are values, not keys.
    if (!LAYOUT_IDS.containsValue(layoutId)) {
      return null;
    }
    Object tag = view.getTag();
    // Without a tag the view cannot be matched to a layout, so this fails outright.
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // Boxing the id lets equals compare it with the map's Integer, and a tag missing from the map
    // gives null and fails as well. For example, a view tagged layout/task_view_layout_0 that is
    // passed with R.layout.meeting_info_view throws here.
    if (!Integer.valueOf(layoutId).equals(LAYOUT_IDS.get(tag))) {
      throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
    }
    // By now the id is known and the tag agrees with it, so each case only builds its binding over
    // the view.
    switch (layoutId) {
      case R.layout.action_item_layout:
        return new ActionItemLayoutBindingImpl(bindingComponent, view);
      case R.layout.announcement_card_layout:
        return new AnnouncementCardLayoutBindingImpl(bindingComponent, view);
      case R.layout.attendee_slot_item:
        return new AttendeeSlotItemBindingImpl(bindingComponent, view);
      case R.layout.attendee_slot_selection_view:
        return new AttendeeSlotSelectionViewBindingImpl(bindingComponent, view);
      case R.layout.contact_card_list_item:
        return new ContactCardListItemBindingImpl(bindingComponent, view);
      case R.layout.contact_info_view:
        return new ContactInfoViewBindingImpl(bindingComponent, view);
      case R.layout.email_lookup_view:
        return new EmailLookupViewBindingImpl(bindingComponent, view);
      case R.layout.knowledge_item_view:
        return new KnowledgeItemViewBindingImpl(bindingComponent, view);
      case R.layout.kora_file_lookup_view:
        return new KoraFileLookupViewBindingImpl(bindingComponent, view);
      case R.layout.meeting_info_view:
        return new MeetingInfoViewBindingImpl(bindingComponent, view);
      case R.layout.summary_help_layout:
        return new SummaryHelpLayoutBindingImpl(bindingComponent, view);
      case R.layout.summary_help_list_item:
        return new SummaryHelpListItemBindingImpl(bindingComponent, view);
      case R.layout.task_view_layout:
        return new TaskViewLayoutBindingImpl(bindingComponent, view);
      case R.layout.waction_item_layout:
        return new WactionItemLayoutBindingImpl(bindingComponent, view);
      case R.layout.welcome_chat_summary:
        return new WelcomeChatSummaryBindingImpl(bindingComponent, view);
      case R.layout.welcome_summary_list_item:
        return new WelcomeSummaryListItemBindingImpl(bindingComponent, view);
      case R.layout.widget_files_item_selection_dialog:
        return new WidgetFilesItemSelectionDialogBindingImpl(bindingComponent, view);
      case R.layout.widget_kora_file_lookup_view:
        return new WidgetKoraFileLookupViewBindingImpl(bindingComponent, view);
      case R.layout.widget_task_view_layout:
        return new WidgetTaskViewLayoutBindingImpl(bindingComponent, view);
      case R.layout.widget_task_view_layout_element:
        return new WidgetTaskViewLayoutElementBindingImpl(bindingComponent, view);
      default:
        return null;
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // None of the bot SDK's layouts has several root views, so none binds from an array.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without a map lookup, and an unknown tag also returns 0, so callers
    // read 0 as no layout of this mapper.
    Integer layoutId = tag == null ? null : LAYOUT_IDS.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // getFields also returns the public fields inherited from com.garrimex.BR, so every id the
    // bindings use is searched. The first field whose static int value equals localId gives the
    // name; for example, the value of BR.contactInfo returns contactInfo.
    for (Field field : BR.class.getFields()) {
      try {
        if (field.getInt(null) == localId) {
          return field.getName();
        }
      } catch (IllegalAccessException e) {
        // Reflection's checked exception is wrapped as unchecked, since the overridden method
        // declares none.
        throw new IllegalStateException(e);
      }
    }
    // When no field has that value, the result is null.
    return null;
  }
}
