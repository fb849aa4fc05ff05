/*
 * Inflates each data-binding layout of the bot views, feeds it a model parsed by Gson from loosely
 * quoted JSON, and checks the texts, visibilities, colors and tags that the bindings produce. It
 * also checks the fallback each layout shows for a missing or empty field. Before each test the
 * default time zone and locale are pinned to UTC and US, and after it they are restored, because
 * the date strings compared here depend on both. Most cases call executePendingBindings to apply
 * the model at once. Lists backed by a RecyclerView also need layOut before their rows exist.
 * texts flattens a row into its text strings for comparison.
 */
package kore.botssdk.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kore.botssdk.models.AnnoucementResModel;
import kore.botssdk.models.BotButtonModel;
import kore.botssdk.models.ContactInfoModel;
import kore.botssdk.models.ContactViewListModel;
import kore.botssdk.models.EmailModel;
import kore.botssdk.models.KaFileLookupModel;
import kore.botssdk.models.KnowledgeDetailModel;
import kore.botssdk.models.KoraSummaryHelpModel;
import kore.botssdk.models.MeetingConfirmationModel;
import kore.botssdk.models.MultiAction;
import kore.botssdk.models.TaskTemplateModel;
import kore.botssdk.models.WFileLookUpModel;
import kore.botssdk.models.WTaskTemplateModel;
import kore.botssdk.models.WelcomeChatSummaryModel;
import kore.botssdk.models.WelcomeSummaryModel;
import kore.botssdk.view.ContactInfoView;
import kore.botssdk.view.ContactViewRecyclerAdapter;
import kore.botssdk.view.KoraSummaryHelpRecyclerAdapter;
import kore.botssdk.view.KoraSummaryHelpView;
import kore.botssdk.view.WelcomeSummaryRecyclerAdapter;
import kore.botssdk.view.WelcomeSummaryView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each layout family of the bot views: inflated through its binding, given a model from bot JSON, as shown. */
@RunWith(RobolectricTestRunner.class)
public class KoreBindingViewsTest {
  /**
   * Full ARGB values with opaque alpha, compared against getCurrentTextColor.
   */
  private static final int RED = 0xFFE53935;
  private static final int GREY = 0xFF485260;
  /**
   * PAST lies before, and FUTURE well after, any time the test runs, which decides the overdue
   * color in the task test.
   */
  private static final long PAST = 1700000000000L; // Nov 14, 2023, 10:13 PM UTC
  private static final long FUTURE = 4102444800000L; // Jan 01, 2100, 12:00 AM UTC

  /**
   * Gson parses strings leniently, so the unquoted keys and single-quoted values in the JSON below
   * are accepted.
   */
  private final Gson gson = new Gson();
  private final Context context = RuntimeEnvironment.getApplication();
  private final LayoutInflater inflater = LayoutInflater.from(context);
  private TimeZone zone;
  private Locale locale;

  @Before
  public void setUp() {
    // The defaults are saved so that tearDown can restore them for other tests in the same JVM.
    zone = TimeZone.getDefault();
    locale = Locale.getDefault();
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    Locale.setDefault(Locale.US);
  }

  @After
  public void tearDown() {
    TimeZone.setDefault(zone);
    Locale.setDefault(locale);
  }

  @Test
  public void announcementCardShowsTitleOwnerSharedAndCounts() {
    AnnouncementCardLayoutBinding card = AnnouncementCardLayoutBinding.inflate(inflater);
    card.setAnnoucement(gson.fromJson("{title:'Branch hours', desc:'Open till 8', owner:{fullName:'Sara Ali'},"
        + " sharedList:[{fullName:'Omar'},{fullName:'Lina'}], nUpVotes:12, nComments:3}", AnnoucementResModel.class));
    shadowOf(Looper.getMainLooper()).idle(); // the rebind that the setter posted
    assertEquals("Sara Ali", card.tvUserName.getText().toString());
    assertEquals("Branch hours", card.tvTitle.getText().toString());
    assertEquals("Open till 8", card.tvDescription.getText().toString());
    // The names of the shared list are joined with a comma and a space.
    assertEquals("Omar, Lina", card.tvShared.getText().toString());
    assertEquals(View.VISIBLE, card.tvShared.getVisibility());
    assertEquals("12", card.tvUpvotes.getText().toString());
    assertEquals("3", card.tvComments.getText().toString());
    assertEquals(Typeface.BOLD, card.tvUserName.getTypeface().getStyle());

    // A model with only a title: a missing owner shows an empty name, a missing description and
    // shared list hide their views, and the counts fall back to 0.
    card.setAnnoucement(gson.fromJson("{title:'Notice'}", AnnoucementResModel.class));
    card.executePendingBindings();
    assertEquals("", card.tvUserName.getText().toString());
    assertEquals(View.VISIBLE, card.tvTitle.getVisibility());
    assertEquals(View.GONE, card.tvDescription.getVisibility());
    assertEquals(View.GONE, card.tvShared.getVisibility());
    assertEquals("0", card.tvUpvotes.getText().toString());
    assertEquals("0", card.tvComments.getText().toString());
  }

  @Test
  public void attendeeSlotsShowTheMeetingThroughTheIncludedInfoView() {
    AttendeeSlotSelectionViewBinding slots = AttendeeSlotSelectionViewBinding.inflate(inflater);
    slots.setMeetingModel(gson.fromJson("{title:'Loan review', where:'Room 4', participants:['Ali','Mona']}",
        MeetingConfirmationModel.class));
    // The setter only schedules the rebind, so bindings stay pending until they are executed.
    assertTrue(slots.hasPendingBindings());
    slots.executePendingBindings();
    assertFalse(slots.hasPendingBindings());
    // The included info layout receives the same model instance, not a copy.
    assertSame(slots.getMeetingModel(), slots.meetingInfoBar.getMeetingModel());
    assertEquals("Loan review", slots.meetingInfoBar.title.getText().toString());
    assertEquals("Room 4", slots.meetingInfoBar.locationView.getText().toString());
    assertEquals(View.VISIBLE, slots.meetingInfoBar.locationView.getVisibility());
    assertEquals("Ali, Mona", slots.meetingInfoBar.persons.getText().toString());
    // The included layout's root is placed inside meetingLayout.
    assertSame(slots.meetingLayout, slots.meetingInfoBar.getRoot().getParent());

    MeetingInfoViewBinding info = MeetingInfoViewBinding.inflate(inflater);
    info.setMeetingModel(gson.fromJson("{title:'Call'}", MeetingConfirmationModel.class));
    info.executePendingBindings();
    assertEquals("Call", info.title.getText().toString());
    // Without a location the location view is hidden, and without participants the persons text is
    // empty.
    assertEquals(View.GONE, info.locationView.getVisibility());
    assertEquals("", info.persons.getText().toString());

    AttendeeSlotItemBinding slot = AttendeeSlotItemBinding.inflate(inflater);
    // The slot item declares no model, so executing its bindings leaves nothing pending, and
    // slotTime takes any text set directly.
    assertSame(slot.getRoot(), slot.rootLayout);
    slot.executePendingBindings();
    assertFalse(slot.hasPendingBindings());
    slot.slotTime.setText("10:30 AM");
    assertEquals("10:30 AM", slot.slotTime.getText().toString());
  }

  @Test
  public void contactCardShowsThePersonAndEachLineWithItsIcon() {
    // The same view instance is handed both to the binding and to the adapter that builds the
    // rows.
    ContactInfoView viewBase = new ContactInfoView(context);
    List<ContactViewListModel> lines = Arrays.asList(
        gson.fromJson("{header:'Phone', value:'+971 50 000 0000', image:'P'}", ContactViewListModel.class),
        gson.fromJson("{header:'Email', value:'sara@bank.example'}", ContactViewListModel.class));
    FrameLayout parent = new FrameLayout(context);
    // Attaching to the parent makes the binding root its first child, and the parent is what
    // layOut measures later.
    ContactInfoViewBinding card = ContactInfoViewBinding.inflate(inflater, parent, true);
    assertSame(card.getRoot(), parent.getChildAt(0));
    card.setContactInfo(gson.fromJson("{name:'Sara Ali Khan', role:'Relationship manager', source:'Outlook'}",
        ContactInfoModel.class));
    card.setViewBase(viewBase);
    card.setMyAdapter(new ContactViewRecyclerAdapter(lines, viewBase));
    card.executePendingBindings();
    assertEquals("SA", card.initials.getText().toString());
    assertEquals("Sara Ali Khan", card.name.getText().toString());
    assertEquals("Relationship manager", card.role.getText().toString());
    assertEquals("Outlook", card.source.getText().toString());

    // The RecyclerView creates its rows only during measure and layout, so the rows are counted
    // after this call.
    layOut(parent);
    assertEquals(2, card.contactListView.getChildCount());
    assertEquals(Arrays.asList("P", "Phone", "+971 50 000 0000"), texts(card.contactListView.getChildAt(0)));
    // A line without an image keeps the first text view but leaves it empty.
    assertEquals(Arrays.asList("", "Email", "sara@bank.example"), texts(card.contactListView.getChildAt(1)));
    ContactCardListItemBinding withIcon = ContactCardListItemBinding.inflate(inflater);
    withIcon.setContactListInfo(lines.get(0));
    withIcon.setViewBase(viewBase);
    withIcon.executePendingBindings();
    // The icon is shown for a line with an image and hidden for one without.
    assertEquals(View.VISIBLE, withIcon.contactListItemIV.getVisibility());
    withIcon.setContactListInfo(lines.get(1));
    withIcon.executePendingBindings();
    assertEquals(View.GONE, withIcon.contactListItemIV.getVisibility());
    assertEquals("sara@bank.example", withIcon.valueTV.getText().toString());
  }

  @Test
  public void emailShowsSubjectSenderDateBodyAndAttachmentIcon() {
    // bind attaches the binding to a view already inflated without a parent, a different path from
    // inflate.
    EmailLookupViewBinding email = EmailLookupViewBinding.bind(inflater.inflate(kore.botssdk.R.layout.email_lookup_view,
        null));
    email.setEmailModel(gson.fromJson("{subject:'Statement', from:'Bank &lt;alerts@bank.example&gt;',"
        + " desc:'Your statement is ready', date:" + PAST + ", attachments:['statement.pdf']}", EmailModel.class));
    email.executePendingBindings();
    assertEquals("Statement", email.title.getText().toString());
    // The HTML entities in the sender are decoded to angle brackets for display.
    assertEquals("Bank <alerts@bank.example>", email.from.getText().toString());
    // PAST formatted as month, day, year and 12-hour time in the pinned UTC zone.
    assertEquals("Nov 14, 2023, 10:13 PM", email.dateView.getText().toString());
    assertEquals("Your statement is ready", email.body.getText().toString());
    assertEquals(View.VISIBLE, email.image.getVisibility());

    email.setEmailModel(gson.fromJson("{subject:'', from:'HR', attachments:[]}", EmailModel.class));
    email.executePendingBindings();
    // An empty subject and a missing body get placeholder texts, and an empty attachment list
    // hides the icon.
    assertEquals("(No Subject)", email.title.getText().toString());
    assertEquals("(No Body)", email.body.getText().toString());
    assertEquals(View.GONE, email.image.getVisibility());
  }

  @Test
  public void knowledgeArticleShowsTitleDescriptionAndCounts() {
    KnowledgeItemViewBinding article = KnowledgeItemViewBinding.inflate(inflater);
    article.setKnowledge(gson.fromJson("{title:'Card limits', desc:'<b>Daily</b> limit', imageUrl:'http://127.0.0.1:9/a.png',"
        + " lastMod:" + PAST + ", nUpVotes:5, nDownVotes:1, nShares:2, nComments:4, nViews:30}", KnowledgeDetailModel.class));
    article.executePendingBindings();
    assertEquals("Card limits", article.title.getText().toString());
    // HTML tags in the description are removed from the displayed text.
    assertEquals("Daily limit", article.description.getText().toString());
    assertEquals(View.VISIBLE, article.description.getVisibility());
    assertEquals("Nov 14, 2023, 10:13 PM", article.time.getText().toString());
    // The counters are compared in the order views, comments, upvotes and downvotes.
    assertEquals(Arrays.asList("30", "4", "5", "1"), Arrays.asList(article.eyeCount.getText().toString(),
        article.chatCount.getText().toString(), article.likeCount.getText().toString(),
        article.downvoteCount.getText().toString()));
    assertEquals(View.VISIBLE, article.likeCount.getVisibility());
    assertEquals(View.VISIBLE, article.linkImage.getVisibility());

    // A description of only spaces counts as empty. Absent counts and image hide their views
    // instead of showing 0.
    article.setKnowledge(gson.fromJson("{title:'Draft', desc:'  '}", KnowledgeDetailModel.class));
    article.executePendingBindings();
    assertEquals(View.GONE, article.description.getVisibility());
    assertEquals(View.GONE, article.likeCount.getVisibility());
    assertEquals(View.GONE, article.chatCount.getVisibility());
    assertEquals(View.GONE, article.eyeCount.getVisibility());
    assertEquals(View.GONE, article.linkImage.getVisibility());
  }

  @Test
  public void summariesShowTheirTitleAndTheirLines() {
    // The same two lines feed both the help adapter and the welcome adapter.
    List<WelcomeChatSummaryModel> lines = Arrays.asList(
        gson.fromJson("{summary:'2 meetings today'}", WelcomeChatSummaryModel.class),
        gson.fromJson("{summary:'1 task over due'}", WelcomeChatSummaryModel.class));
    FrameLayout helpParent = new FrameLayout(context);
    SummaryHelpLayoutBinding help = SummaryHelpLayoutBinding.inflate(inflater, helpParent, true);
    help.setSummaryInfo(gson.fromJson("{text:'Here is what I can do'}", KoraSummaryHelpModel.class));
    help.setMyAdapter(new KoraSummaryHelpRecyclerAdapter(lines, new KoraSummaryHelpView(context)));
    help.executePendingBindings();
    assertEquals("Here is what I can do", help.summaryTitle.getText().toString());
    layOut(helpParent);
    assertEquals(2, help.summaryItemsList.getChildCount());
    // A help row holds only its summary text, while a welcome row holds an empty text view before
    // the summary.
    assertEquals(Arrays.asList("1 task over due"), texts(help.summaryItemsList.getChildAt(1)));

    FrameLayout welcomeParent = new FrameLayout(context);
    WelcomeChatSummaryBinding welcome = WelcomeChatSummaryBinding.inflate(inflater, welcomeParent, true);
    welcome.setWelcomeSummaryInfo(gson.fromJson("{title:'Good morning', message:'Your day'}", WelcomeSummaryModel.class));
    welcome.setMyAdapter(new WelcomeSummaryRecyclerAdapter(lines, new WelcomeSummaryView(context)));
    welcome.executePendingBindings();
    assertEquals("Good morning", welcome.tvWetherTitle.getText().toString());
    assertEquals("Your day", welcome.tvWetherDescription.getText().toString());
    layOut(welcomeParent);
    assertEquals(2, welcome.weatherChatLV.getChildCount());
    assertEquals(Arrays.asList("", "2 meetings today"), texts(welcome.weatherChatLV.getChildAt(0)));

    // A null model clears both texts rather than failing.
    welcome.setWelcomeSummaryInfo(null);
    welcome.executePendingBindings();
    assertEquals("", welcome.tvWetherTitle.getText().toString());
    assertEquals("", welcome.tvWetherDescription.getText().toString());
  }

  @Test
  public void tasksShowTitleDueDateInRedWhenOverDueAndPeople() {
    TaskViewLayoutBinding task = TaskViewLayoutBinding.inflate(inflater);
    task.setTask(gson.fromJson("{id:'t1', title:'Send KYC', dueDate:" + PAST + "}", TaskTemplateModel.class));
    task.executePendingBindings();
    assertEquals("Send KYC", task.titleView.getText().toString());
    assertEquals("Nov 14, 2023, 10:13 PM", task.dateView.getText().toString());
    // A due date in the past shows in RED, and a future one shows in GREY below.
    assertEquals(RED, task.dateView.getCurrentTextColor());
    // The checkbox is tagged with the task id and the title with the string bold.
    assertEquals("t1", task.checkbox.getTag());
    assertEquals("bold", task.titleView.getTag());
    task.setTask(gson.fromJson("{id:'t2', title:'Renew card', dueDate:" + FUTURE + "}", TaskTemplateModel.class));
    task.executePendingBindings();
    assertEquals(GREY, task.dateView.getCurrentTextColor());
    assertEquals("Jan 01, 2100, 12:00 AM", task.dateView.getText().toString());

    // A widget task keeps its due date and people under data; the owner's first and last names are
    // joined with a space, and an assignee with only a first name shows just that.
    String widgetJson = "{id:'w1', title:'Sign form', data:{dueDate:" + PAST + ", owner:{firstName:'Sara', lastName:'Ali'},"
        + " assignee:{firstName:'Omar'}}}";
    WidgetTaskViewLayoutBinding widget = WidgetTaskViewLayoutBinding.inflate(inflater);
    widget.setWidgetTask(gson.fromJson(widgetJson, WTaskTemplateModel.class));
    widget.executePendingBindings();
    assertEquals("Sign form", widget.titleView.getText().toString());
    assertEquals("Nov 14, 2023, 10:13 PM", widget.dateView.getText().toString());
    assertEquals(RED, widget.dateView.getCurrentTextColor());
    assertEquals("w1", widget.checkbox.getTag());

    WidgetTaskViewLayoutElementBinding element = WidgetTaskViewLayoutElementBinding.inflate(inflater);
    element.setWidgetTask(gson.fromJson(widgetJson, WTaskTemplateModel.class));
    element.executePendingBindings();
    assertEquals("Sara Ali", element.creatorView.getText().toString());
    assertEquals("Omar", element.assigneeView.getText().toString());
    assertEquals(RED, element.dateView.getCurrentTextColor());
    // With no data the names are empty and the date falls back to timestamp zero, the epoch, shown
    // in GREY.
    element.setWidgetTask(gson.fromJson("{id:'w2', title:'No details'}", WTaskTemplateModel.class));
    element.executePendingBindings();
    assertEquals("", element.creatorView.getText().toString());
    assertEquals("", element.assigneeView.getText().toString());
    assertEquals("Jan 01, 1970, 12:00 AM", element.dateView.getText().toString());
    assertEquals(GREY, element.dateView.getCurrentTextColor());
  }

  @Test
  public void filesDialogShowsTheTaskItsFilesAndActions() {
    WidgetFilesItemSelectionDialogBinding dialog = WidgetFilesItemSelectionDialogBinding.inflate(inflater);
    dialog.setTaskData(gson.fromJson("{id:'w1', title:'Sign form', data:{dueDate:" + FUTURE
        + ", owner:{firstName:'Sara', lastName:'Ali'}}}", WTaskTemplateModel.class));
    dialog.executePendingBindings();
    assertFalse(dialog.hasPendingBindings());
    // The task details show title, due date, owner and then an empty text.
    assertEquals(Arrays.asList("Sign form", "Jan 01, 2100, 12:00 AM", "Sara Ali", ""),
        texts(dialog.layoutDeails.findViewById(kore.botssdk.R.id.task_details)));

    KoraFileLookupViewBinding file = KoraFileLookupViewBinding.inflate(inflater);
    file.setFileModel(gson.fromJson("{title:'Payslip.pdf', sharedBy:'HR', lastEdited:" + PAST + "}",
        KaFileLookupModel.class));
    file.executePendingBindings();
    // The file row shows title, sharer and last edit time, in that layout order.
    assertEquals(Arrays.asList("Payslip.pdf", "HR", "Nov 14, 2023, 10:13 PM"), texts(file.getRoot()));
    WidgetKoraFileLookupViewBinding widgetFile = WidgetKoraFileLookupViewBinding.inflate(inflater);
    widgetFile.setFileModel(gson.fromJson("{title:'Offer.docx'}", WFileLookUpModel.class));
    widgetFile.executePendingBindings();
    assertEquals("Offer.docx", widgetFile.title.getText().toString());
    // A missing sharer shows an empty text.
    assertEquals("", widgetFile.sharedBy.getText().toString());

    ActionItemLayoutBinding action = ActionItemLayoutBinding.inflate(inflater);
    action.setAction(gson.fromJson("{title:'Open'}", BotButtonModel.class));
    action.executePendingBindings();
    assertEquals("Open", action.textView.getText().toString());
    WactionItemLayoutBinding waction = WactionItemLayoutBinding.inflate(inflater);
    waction.setAction(gson.fromJson("{title:'Share'}", MultiAction.class));
    waction.executePendingBindings();
    assertEquals("Share", waction.textView.getText().toString());
    // Setting a null action clears the text, and the getter then returns null.
    waction.setAction(null);
    waction.executePendingBindings();
    assertEquals("", waction.textView.getText().toString());
    assertNull(waction.getAction());
  }

  /**
   * 1080 pixels wide exactly and at most 1920 tall, so that a RecyclerView lays out its rows.
   */
  private void layOut(ViewGroup parent) {
    parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
    parent.layout(0, 0, parent.getMeasuredWidth(), parent.getMeasuredHeight());
  }

  /** The texts of the text views under view, in layout order. */
  private static List<String> texts(View view) {
    // Depth-first: a text view adds its own text, a group adds its children's texts in child
    // order, and any other view adds nothing.
    List<String> texts = new ArrayList<>();
    if (view instanceof TextView) {
      texts.add(((TextView) view).getText().toString());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
      }
    }
    return texts;
  }
}
