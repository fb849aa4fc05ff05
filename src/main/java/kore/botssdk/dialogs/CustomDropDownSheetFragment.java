/*
 * Shows a list of drop-down options in a bottom sheet that fills the screen, with a search box
 * that filters the list as the user types. Call setData, and setAlignment if needed, before the
 * sheet is shown, because onCreateView builds the adapter, title and layout direction from those
 * fields. onCreateDialog keeps the dialog so the two close icons can dismiss it. When the dialog
 * is shown, its listener stretches the sheet to screen height and turns off dragging. Each search
 * keystroke rebuilds a filtered copy of the list and gives it to the adapter, and clearing the box
 * gives the full list back.
 */
package kore.botssdk.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Locale;

import kore.botssdk.R;
import kore.botssdk.adapter.CustomDDSheetAdapter;
import kore.botssdk.application.AppControl;
import kore.botssdk.listener.ComposeFooterInterface;
import kore.botssdk.listener.InvokeGenericWebViewInterface;
import kore.botssdk.listener.ListClickableListner;
import kore.botssdk.models.CustomDropDownModel;
import kore.botssdk.utils.StringUtils;
import kore.botssdk.view.viewUtils.DimensionUtil;

public class CustomDropDownSheetFragment extends BottomSheetDialogFragment {
    ComposeFooterInterface composeFooterInterface;
    InvokeGenericWebViewInterface invokeGenericWebViewInterface;
    /**
     * Set in onCreateDialog and read by both close-icon listeners, which check it for null before
     * they dismiss.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * The full option list from setData, held by reference. Filtering never changes it, so it can
     * always be restored once the search is cleared.
     */
    private ArrayList<CustomDropDownModel> model;
    private CustomDDSheetAdapter customDDSheetAdapter;
    /**
     * Rebuilt from scratch on every non-empty keystroke, so matches from earlier keystrokes never
     * build up.
     */
    private ArrayList<CustomDropDownModel> tempModel;
    private ListView lvMoreData;
    private int count;
    private View view;
    private boolean enable;
    private EditText edtSearch;
    private int dp1;
    private LinearLayout llCloseBottomSheet;
    private ImageView ivCrossCLose;
    private String lang;
    private ListClickableListner listClickableListner;
    private SharedPreferences sharedPreferences;

    private LinearLayout llBottomLayout;

    private ImageView ivCLose;
    private String title;
    private TextView tvOptionsTitle;
    private boolean showHeader = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.custom_dd_sheet, container, false);
        // Layout direction is set only when a language was given: "ar" in any letter case gives
        // RTL, any other value gives LTR, and null or empty keeps the inherited direction.
        if (Build.VERSION.SDK_INT >= 17) {
            if (!StringUtils.isNullOrEmpty(lang)) {
                view.setLayoutDirection(lang.equalsIgnoreCase("ar") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
            }
        }
        edtSearch = view.findViewById(R.id.edtSearch);
        lvMoreData = view.findViewById(R.id.lvMoreData);
        llCloseBottomSheet = view.findViewById(R.id.llCloseBottomSheet);
        ivCrossCLose = view.findViewById(R.id.ivCrossCLose);
        ivCLose = view.findViewById(R.id.ivClose);
        tvOptionsTitle = view.findViewById(R.id.tvOptionsTitle);
        llBottomLayout = view.findViewById(R.id.llBottomLayout);

        // getActivity() is non-null here because onCreateView runs while the fragment is attached.
        // Missing colour keys fall back to the defaults given below.
        sharedPreferences = getActivity().getSharedPreferences("THEME_NAME", Context.MODE_PRIVATE);

        tvOptionsTitle.setVisibility(View.VISIBLE);
        AppControl.getInstance().getDimensionUtil();
        dp1 = (int) DimensionUtil.dp1;
            lvMoreData.setVisibility(View.VISIBLE);

        // A freshly inflated ListView has no adapter, so this builds one over model. If setData
        // was not called first, the adapter receives null.
        if (lvMoreData.getAdapter() == null) {
            customDDSheetAdapter = new CustomDDSheetAdapter(getContext(), model);
            lvMoreData.setAdapter(customDDSheetAdapter);
        }
        // A chosen option closes the sheet and goes to the chat as the user's message.
        lvMoreData.setOnItemClickListener((parent, itemView, position, id) -> {
            if (bottomSheetDialog != null) bottomSheetDialog.dismiss();
            composeFooterInterface.onSendClick(((CustomDropDownModel) parent.getItemAtPosition(position)).getTitle(), false);
        });

        // The title colour is applied only when there is a title. Color.parseColor throws on a
        // stored string it cannot parse.
        if (!StringUtils.isNullOrEmpty(title)){
            tvOptionsTitle.setText(title);
            if (sharedPreferences!=null)
                tvOptionsTitle.setTextColor(Color.parseColor(sharedPreferences.getString("WIDGET_TXT_COLOR", "#000000")));
        }

        if (sharedPreferences!=null)
            llBottomLayout.setBackgroundColor(Color.parseColor(sharedPreferences.getString("WIDGET_BG_COLOR", "#FFFFFF")));
        InstrumentationCallbacks.setOnClickListenerCalled(ivCLose, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                }
            }
        });
        InstrumentationCallbacks.setOnClickListenerCalled(ivCrossCLose, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                }
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Each title matches if it contains the trimmed query, or if its lower-cased form
                // contains the lower-cased query. For example, "ap" and "AP" both match "Apple". A
                // query of only spaces trims to "" and matches every title. An empty field is
                // handled in afterTextChanged instead.
                if (charSequence.length() > 0) {
                    tempModel = new ArrayList<>();
                    for (int index = 0; index < model.size(); index++) {
                        if (model.get(index).getTitle().contains(charSequence.toString().trim()) || model.get(index).getTitle().toLowerCase(Locale.ROOT).contains(charSequence.toString().trim().toLowerCase(Locale.ROOT))) {
                            tempModel.add(model.get(index));
                        }
                    }
                    if (customDDSheetAdapter != null)
                        customDDSheetAdapter.setData(tempModel);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the box puts the original full list back into the adapter.
                if (editable.length() == 0) {
                    if (customDDSheetAdapter != null)
                        customDDSheetAdapter.setData(model);
                }
            }
        });
        return view;
    }



    public void setAlignment(String lang) {
        this.lang = lang;
    }

    public void setComposeFooterInterface(ComposeFooterInterface composeFooterInterface) {
        this.composeFooterInterface = composeFooterInterface;
    }

    public void setInvokeGenericWebViewInterface(InvokeGenericWebViewInterface invokeGenericWebViewInterface) {
        this.invokeGenericWebViewInterface = invokeGenericWebViewInterface;
    }

    public void setListClickableInterface(ListClickableListner listClickableInterface) {
        this.listClickableListner = listClickableInterface;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog.
        bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        bottomSheetDialog.setOnShowListener(
                new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        BottomSheetDialog d = (BottomSheetDialog) dialog;

                        // The sheet's height and peek height are both set to the screen height, so
                        // it opens fully expanded. With dragging off, a swipe cannot collapse it,
                        // so the close icons dismiss it.
                        FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                        bottomSheet.getLayoutParams().height = (int) AppControl.getInstance(getContext()).getDimensionUtil().screenHeight;
                        BottomSheetBehavior mBehavior = BottomSheetBehavior.from(bottomSheet);
                        mBehavior.setPeekHeight((int) AppControl.getInstance(getContext()).getDimensionUtil().screenHeight);

                        // This will disable dragging from touch
                        mBehavior.setDraggable(false);
                    }
                });

        return bottomSheetDialog;
    }

    /**
     * Must run before the view is created. Both the title and the list reference are read only in
     * onCreateView.
     */
    public void setData(String title, ArrayList<CustomDropDownModel> botListModelArrayList) {
        this.model = botListModelArrayList;
        this.title = title;
    }

    /**
     * Only stores the flag in enable.
     */
    public void setListClickable(boolean is_end) {
        this.enable = is_end;
    }
}
