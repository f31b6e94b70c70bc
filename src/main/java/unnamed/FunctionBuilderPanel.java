/*
 * Builds and drives the function picker popup, which has two views. The groups list (mode 0)
 * starts with All and Recent entries; the function list (mode 1) shows one group, the recent
 * functions or search results. Each view switch builds a new adapter, and the adapter reports row
 * picks back through onItemSelected, which either opens a group or shows the function's
 * description and syntax. Typing in the search box switches to the All group and filters it.
 * hidePanel and reset tell FunctionPanelListeners the panel closed or opened, while helper
 * listeners in this package read and change the package-private fields directly.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.qo.android.quicksheet.Quicksheet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public final class FunctionBuilderPanel implements TextWatcher, SelectionListener,
        DrawingToolListener {

    private LinearLayout rootView;
    PopupBase popup;
    EditText searchBox;
    ListView listView;
    Button clearButton;
    Button okButton;
    /**
     * Replaced on every switch between views, so a position must always be read against the
     * current adapter.
     */
    SelectableListAdapter adapter;
    Quicksheet activity;

    /**
     * When true, a pick confirmed by OK or Enter also hides the panel.
     */
    boolean autoCloseOnPick = true;
    RecentFunctionsStore recentStore;
    /** Mode: 0 = groups list, 1 = functions list */
    int mode;

    /**
     * RecentItemListeners told of each pick confirmed by OK or Enter.
     */
    LinkedList recentListeners = new LinkedList();
    /**
     * Last row described in a function list; ListKeyListener falls back to it when the ListView
     * reports no selection (-1).
     */
    int lastPosition = 0;

    private LinkedList panelListeners = new LinkedList();
    private EditText descriptionView;
    private Button backButton;
    private TextView titleView;
    private ImageButton clearSearchButton;
    /**
     * SelectionChangeListeners told by BuilderTouchListener about touches outside the popup.
     */
    LinkedList selectionListeners = new LinkedList();
    private FunctionRegistry functionRegistry;

    public FunctionBuilderPanel(Quicksheet activity) {
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService("layout_inflater");
        int layoutId = ResourceHelper.getLayoutId("qs_fx_builder");
        this.rootView = (LinearLayout) inflater.inflate(layoutId, (ViewGroup) null);

        // All wiring below runs only when FeatureFlags.isEnabled() returns true; otherwise just
        // rootView is set and the other fields stay null.
        if (FeatureFlags.isEnabled()) {

        this.popup = new DialogPopup(activity, this.rootView, new BuilderDismissKeyListener(this));
        this.functionRegistry = FunctionRegistry.getInstance(activity);

        // An id of -1 is skipped, leaving the registry's All name as is. The name must match the
        // label showAllGroups gives row 0, since showGroup compares the two to pick the full
        // function list.
        if (ResourceHelper.getStringId("fx_bld_all") != -1) {
            this.functionRegistry.allGroupName = activity.getString(ResourceHelper.getStringId("fx_bld_all"));
        }

        this.recentStore = new RecentFunctionsStore(this, activity);

        popup.attach(this.rootView);
        // Touches outside the popup reach BuilderTouchListener, which decides whether to hide the
        // panel.
        this.rootView.setOnTouchListener(new BuilderTouchListener(this));
        this.listView = (ListView) this.rootView.findViewById(ResourceHelper.getViewId("listViewSelected"));
        this.listView.setTextFilterEnabled(false);
        this.listView.setFocusable(true);
        this.listView.setFocusableInTouchMode(true);
        // The list handles its own keys through ListKeyListener, which passes unhandled keys on to
        // the search box.
        this.listView.setOnKeyListener(new ListKeyListener(this));
        this.titleView = (TextView) this.rootView.findViewById(ResourceHelper.getViewId("titleText"));
        this.descriptionView = (EditText) this.rootView.findViewById(ResourceHelper.getViewId("editTextDiscription"));
        this.searchBox = (EditText) this.rootView.findViewById(ResourceHelper.getViewId("editTextSearch"));
        // The panel watches its own search box, so every edit goes through onTextChanged below.
        this.searchBox.addTextChangedListener(this);
        this.searchBox.setOnKeyListener(new SearchKeyListener(this));
        this.backButton = (Button) this.rootView.findViewById(ResourceHelper.getViewId("button_back"));
        this.backButton.setOnClickListener(new BackClickListener2(this));
        this.clearButton = (Button) this.rootView.findViewById(ResourceHelper.getViewId("button_clear"));
        // The clear-recent button only appears in the recent group.
        this.clearButton.setVisibility(View.GONE);
        this.clearButton.setOnClickListener(new ClearRecentClickListener(this));
        this.okButton = (Button) this.rootView.findViewById(ResourceHelper.getViewId("button_ok"));
        this.okButton.setOnClickListener(new OkClickListener(this));
        this.clearSearchButton = (ImageButton) this.rootView.findViewById(ResourceHelper.getViewId("buttonClearSerach"));
        this.clearSearchButton.setOnClickListener(new ClearSearchClickListener(this));
        // The wiring above uses the activity parameter; this field, which the helper listeners
        // read on user events, is assigned only here.
        this.activity = activity;
        }
    }

    @Override
    public final void onDismissRequested() {
        hidePanel();

    }

    /**
     * Opens one group as a function list. Name matching ignores case: a group named like
     * allGroupName gets registry.allFunctions, any other name is looked up in functionsByGroup,
     * and an unknown name yields an empty list. When rows exist, row 0 is selected and described
     * at once.
     */
    private void showGroup(FunctionGroup group) {
        this.mode = 1;
        this.adapter = null;
        String allName = group.name;
        FunctionInfo[] functions = null;
        FunctionRegistry registry = this.functionRegistry;
        if (allName.equalsIgnoreCase(registry.allGroupName)) {
            functions = registry.allFunctions;
        } else {
            functions = (FunctionInfo[])
                    registry.functionsByGroup.get(allName);
        }

        if (functions != null) {
            this.adapter = new SelectableListAdapter(this.popup.context,
                    ResourceHelper.getLayoutId("fx_picker_item"), functions, "fx_listview_item");
            this.adapter.setListener(this);
            if (this.adapter.getCount() > 0) {
                this.adapter.setSelected(0);
                onItemSelected(0);
            }
        } else {
            // An empty adapter still replaces the old one, so the groups list never stays on
            // screen in mode 1.
            FunctionInfo[] emptyArray = new FunctionInfo[0];
            this.adapter = new SelectableListAdapter(this.popup.context,
                    ResourceHelper.getLayoutId("fx_picker_item"), emptyArray, "fx_listview_item");
        }

        this.listView.setAdapter(this.adapter);
        this.listView.setSelected(true);
        this.backButton.setText(this.activity.getString(ResourceHelper.getStringId("fx_bld_back")));
        // Back is enabled only when the group has rows, while OK is enabled in either case.
        if (this.adapter.getCount() > 0) {
            this.backButton.setEnabled(true);
        }

        this.okButton.setEnabled(true);
        String allText = this.activity.getString(ResourceHelper.getStringId("qo_search_hint"));
        // For a group named Math the title is the search hint followed by " (Math)".
        String title = allText + " (" + group.name + ")";
        setTitle(title);
    }

    private void setTitle(CharSequence title) {
        if (this.titleView != null && title != null) {
            this.titleView.setText(title);
        }

    }

    /**
     * Shows the stored recent functions as a function list, in stored order. Names the registry no
     * longer finds are dropped, so three stored names with one unknown give two rows. With no
     * rows, OK is disabled, the clear button is hidden and the category hint is shown.
     */
    final void showRecentGroup() {
        this.mode = 1;
        String[] recentArr = this.recentStore.getRecentFunctions();
        ArrayList recentList = new ArrayList();

        for (int i = 0; i < recentArr.length; ++i) {
            String funcName = recentArr[i];
            FunctionInfo funcInfo = this.functionRegistry.findFunction(funcName);
            if (funcInfo != null) {
                recentList.add(funcInfo);
            }
        }

        this.adapter = new SelectableListAdapter(this.popup.context,
                ResourceHelper.getLayoutId("fx_picker_item"), recentList.toArray(), "fx_listview_item");
        this.adapter.setListener(this);
        if (this.adapter.getCount() > 0) {
            this.adapter.setSelected(0);
            onItemSelected(0);
        }

        this.listView.setAdapter(this.adapter);
        this.listView.setSelected(true);
        this.backButton.setEnabled(true);
        if (this.adapter.getCount() > 0) {
            this.okButton.setEnabled(true);
        } else {
            this.okButton.setEnabled(false);
        }

        this.backButton.setText(this.activity.getString(ResourceHelper.getStringId("fx_bld_back")));
        // The clear button shows only while the recent list has entries.
        this.clearButton.setVisibility(View.VISIBLE);
        if (recentList.size() == 0) {
            clearDescription();
            this.clearButton.setVisibility(View.GONE);
        }

        String title = this.activity.getString(ResourceHelper.getStringId("fx_bld_recent"));
        setTitle(title);
    }

    /**
     * Builds the groups list: row 0 is All, row 1 is Recent and the registry groups follow. Three
     * registry groups give five rows, and onItemSelected treats row 1 as the recent list. OK stays
     * disabled here, since OkClickListener only closes the panel in this mode.
     */
    final void showAllGroups() {
        this.mode = 0;
        FunctionGroup[] srcGroups = this.functionRegistry.groups;
        FunctionGroup[] allGroups = new FunctionGroup[srcGroups.length + 2];
        FunctionGroup all = FunctionInfo.createGroup(this.activity.getString(ResourceHelper.getStringId("fx_bld_all")));
        allGroups[0] = all;
        FunctionGroup recentEntry = FunctionInfo.createGroup(this.activity.getString(ResourceHelper.getStringId("fx_bld_recent")));
        allGroups[1] = recentEntry;

        for (int i = 0; i < srcGroups.length; ++i) {
            allGroups[i + 2] = srcGroups[i];
        }

        this.adapter = new SelectableListAdapter(this.popup.context,
                ResourceHelper.getLayoutId("fx_picker_item"), allGroups, "fx_listview_item");
        this.adapter.setListener(this);
        this.listView.setAdapter(this.adapter);
        // No row is highlighted until the user moves or taps.
        this.listView.setSelection(-1);
        this.backButton.setText(ResourceHelper.getStringId("format_cancel"));
        this.okButton.setEnabled(false);
        String title = this.activity.getString(ResourceHelper.getStringId("qo_search_hint")) + " (" + this.activity.getString(ResourceHelper.getStringId("fx_bld_all")) + ")";
        setTitle(title);
        clearDescription();
    }

    /**
     * Shows the category hint in the description box; used whenever no function is selected.
     */
    final void clearDescription() {
        this.descriptionView.setText(ResourceHelper.getStringId("discription_categories"));
    }

    /**
     * Opens the panel at the groups list, then gives each FunctionPanelListener onPanelOpened. The
     * search text is cleared before showAllGroups; clearing afterwards would fire onTextChanged in
     * mode 0 and switch to the All group.
     */
    public final void reset() {
        this.popup.showPopup();
        this.clearButton.setVisibility(View.GONE);
        this.searchBox.setText("");
        showAllGroups();
        if (this.recentListeners != null) {
            Iterator i = this.panelListeners.iterator();

            while (i.hasNext()) {
                FunctionPanelListener listener = (FunctionPanelListener) i.next();
                listener.onPanelOpened();
            }
        }

    }

    /**
     * Adapter callback and direct entry point for row picks. In the groups list, row 1 opens
     * Recent and every other row, including All at row 0, opens its group. In a function list, the
     * row is stored in lastPosition and the description box gets the function's description, the
     * localized syntax label and the syntax.
     */
    @Override
    public final void onItemSelected(int position) {
        if (this.mode == 0) {
            if (position == 1) {
                showRecentGroup();
            } else {
                FunctionGroup group = (FunctionGroup) this.adapter.getItem(position);
                showGroup(group);
            }
        } else {
            this.lastPosition = position;
            FunctionInfo function = (FunctionInfo) this.adapter.getItem(position);
            String description = function.description + "\n" + this.activity.getString(ResourceHelper.getStringId("fx_bld_syntax")) + ": " + function.syntax;
            this.descriptionView.setText(description);
        }

    }

    public final void addPanelListener(FunctionPanelListener listener) {
        this.panelListeners.add(listener);
    }

    public final void addSelectionListener(SelectionChangeListener selectionListener) {
        this.selectionListeners.add(selectionListener);
    }

    public final void addRecentListener(RecentItemListener recentListener) {
        this.recentListeners.add(recentListener);
    }

    public final boolean isPopupShowing() {
        return this.popup.isShown();
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    /**
     * Hides the popup and then gives each FunctionPanelListener onPanelClosed.
     */
    public final void hidePanel() {
        this.popup.hidePopup();
        Iterator iterator = this.panelListeners.iterator();

        while (iterator.hasNext()) {
            FunctionPanelListener listener = (FunctionPanelListener) iterator.next();
            listener.onPanelClosed();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Removes every registered RecentItemListener; the recent names stored in preferences are
     * untouched.
     */
    public final void clearRecent() {
        this.recentListeners.clear();
    }

    /**
     * Search entry point. From the groups list it first opens the All group, so the query filters
     * every function. It then filters the current adapter, and FilterCompleteListener updates
     * selection, description and OK when the asynchronous filter finishes.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (this.mode == 0) {
            showGroup(FunctionInfo.createGroup(this.activity.getString(ResourceHelper.getStringId("fx_bld_all"))));
        }

        Filter filter = this.adapter.getFilter();
        Filter.FilterListener listener = new FilterCompleteListener(this);
        filter.filter(s, listener);
    }
}
