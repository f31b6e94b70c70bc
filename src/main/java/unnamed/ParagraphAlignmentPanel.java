/*
 * Builds the paragraph tab of the toolbox, with an alignment control, a justify toggle, and bullet
 * and numbering buttons that each have a menu button. Alignment is stored as an int code:
 * setAlignment turns it into horizontal and vertical strings for the ParagraphFormatListener, and
 * applyAlignment turns strings back into a code. The click listener classes read and write the
 * list state in listType and lastListType directly. The listener field must be assigned before the
 * user picks an alignment or list type.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.qo.android.quickcommon.ui.CheckableImageButton;
import com.qo.android.quickcommon.ui.alignment.AlignmentView;

public final class ParagraphAlignmentPanel implements ParagraphPanelHost {
	protected CheckableImageButton bulletButton;

	/**
	 * Current list type; the unchecked state stores 0.
	 */
	protected int listType = 0;
	/**
	 * Last non-zero list type, which is restored when a bullet or numbering button is checked
	 * again; it starts at 1.
	 */
	protected int lastListType = 1;
	public ParagraphFormatListener listener;
	private ImageButton bulletMoreButton;
	protected CheckableImageButton numberingButton;
	private ImageButton numberingMoreButton;
	/**
	 * Both menu buttons share this callback, so a menu choice always updates this panel.
	 */
	final FormatChangeCallback formatChangeListener = new FormatChangeListener(this);

	private Context context;
	private View panelView;
	LinearLayout container;
	protected ToolboxHost toolbox;

	AlignmentView alignmentView;
	CheckableImageButton justifyButton;
	/**
	 * Alignment code used by setAlignment and applyAlignment; 1 is left-top.
	 */
	private int alignment = 1;

	/**
	 * Creates the panel and builds its view.
	 * 
	 * @param context
	 * @param toolbox
	 */
	public ParagraphAlignmentPanel(Context context, ToolboxHost toolbox) {
		this.context = context;
		this.toolbox = toolbox;
		container = new LinearLayout(context);
		container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		buildView();
	}

	/**
	 * Pushes the stored code into the view, then mirrors the view's justified state onto the
	 * justify button.
	 */
	private void updateAlignmentView() {
		if (FeatureFlags.isEnabled()) {
			alignmentView.setAlignment(alignment);
			justifyButton.setChecked(alignmentView.isJustified());
		}
	}

	/**
	 * Both checked states come from listType alone, for example after a menu pick or setListType.
	 */
	final void updateListButtons() {

		if (FeatureFlags.isEnabled()) {
			numberingButton.setChecked(IntentUtils.isNumberedList(listType));
			bulletButton.setChecked(IntentUtils.isBulletList(listType));
		}
	}

	protected final void buildView() {
		if (FeatureFlags.isEnabled()) {
			// Before the first build alignmentView is null, so the panel starts disabled; a
			// rebuild carries over the old justify button's enabled state.
			boolean enableds = (alignmentView == null) ? false : justifyButton.isEnabled();

			panelView = LayoutInflater.from(context).inflate(ResourceResolver.getLayoutId("tab_sm_paragraph_format"), null);
			panelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			alignmentView = (AlignmentView) panelView.findViewById(ResourceResolver.getViewId("alignment_control"));
			alignmentView.setAlignmentListener(this);
			alignmentView.setEnabled(enableds);

			justifyButton = (CheckableImageButton) panelView.findViewById(ResourceResolver.getViewId("button_align_justify"));
			justifyButton.setOnClickListener(new JustifyClickListener(ParagraphAlignmentPanel.this));

			bulletButton = (CheckableImageButton) panelView.findViewById(ResourceResolver.getViewId("button_bullet"));
			bulletMoreButton = (ImageButton) panelView.findViewById(ResourceResolver.getViewId("button_bullet_more"));

			bulletButton.setOnClickListener(new BulletClickListener(ParagraphAlignmentPanel.this));
			bulletMoreButton.setOnClickListener(new BulletMoreClickListener(ParagraphAlignmentPanel.this));

			numberingButton = (CheckableImageButton) panelView.findViewById(ResourceResolver.getViewId("button_numbering"));
			numberingMoreButton = (ImageButton) panelView.findViewById(ResourceResolver.getViewId("button_numbering_more"));

			numberingButton.setOnClickListener(new NumberingClickListener(ParagraphAlignmentPanel.this));
			numberingMoreButton.setOnClickListener(new NumberingMoreClickListener(ParagraphAlignmentPanel.this));

			// The new views receive the stored alignment and list state, then the carried enabled
			// state. setEnabledState acts only if the new justify button's state differs from it.
			updateAlignmentView();
			updateListButtons();
			setEnabledState(enableds);

			// Clearing first leaves the container holding only the newest inflated view.
			container.removeAllViews();
			container.addView(panelView);

		}
	}

	/**
	 * Function is to update the alignment based on the position set
	 * 
	 * @param alignment
	 *            given alignment
	 */
	@Override
	public final void setAlignment(int alignment) {

		this.alignment = alignment;

		// The codes form a grid: 1-3 are left, 4-6 center and 7-9 right, each running top, center,
		// bottom. Codes 10, 13 and 12 are justified top, center and bottom. Any other code, such
		// as 11, leaves both strings at "ctr". For example, 8 gives hAlign "r" and vAlign "ctr".
		String vAlign = "ctr";
		String hAlign = "ctr";

		// sets the vALign String
		if (alignment == 1) {
			vAlign = "t";
		}
		else if (alignment == 2) {
			vAlign = "ctr";
		}
		else if (alignment == 3) {
			vAlign = "b";
		}
		else if (alignment == 4) {
			vAlign = "t";
		}
		else if (alignment == 5) {
			vAlign = "ctr";
		}
		else if (alignment == 6) {
			vAlign = "b";
		}
		else if (alignment == 7) {
			vAlign = "t";
		}
		else if (alignment == 8) {
			vAlign = "ctr";
		}
		else if (alignment == 9) {
			vAlign = "b";
		}
		else if (alignment == 13) {
			vAlign = "ctr";
		}
		else if (alignment == 10) {
			vAlign = "t";
		}
		else if (alignment == 12) {
			vAlign = "b";
		}

		// sets the hAlign String
		if (alignment == 1) {
			hAlign = "l";
		}
		else if (alignment == 2) {
			hAlign = "l";
		}
		else if (alignment == 3) {
			hAlign = "l";
		}
		else if (alignment == 4) {
			hAlign = "ctr";
		}

		else if (alignment == 5) {
			hAlign = "ctr";
		}
		else if (alignment == 6) {
			hAlign = "ctr";
		}
		else if (alignment == 7) {
			hAlign = "r";
		}
		else if (alignment == 8) {
			hAlign = "r";
		}
		else if (alignment == 9) {
			hAlign = "r";
		}
		else if (alignment == 13) {
			hAlign = "just";
		}
		else if (alignment == 12) {
			hAlign = "just";
		}
		else if (alignment == 10) {
			hAlign = "just";
		}

		// listener must already be assigned when this runs.
		listener.onAlignmentChanged(hAlign, vAlign);
	}

	/* Sets the alignment from the given horizontal and vertical values */
	public final void applyAlignment(String hAlign, String vAlign) {
		// Receiving an alignment enables the panel first; this only changes anything if the panel
		// is disabled.
		setEnabledState(true);

		// Missing values default to top and right, so two nulls give code 7.
		if (vAlign == null) {
			vAlign = "t";
		}
		if (hAlign == null) {
			hAlign = "r";
		}

		if ("l".equals(hAlign) && "t".equals(vAlign)) {
			alignment = 1;
		}
		else if ("l".equals(hAlign) && "ctr".equals(vAlign)) {
			alignment = 2;
		}
		else if ("l".equals(hAlign) && "b".equals(vAlign)) {
			alignment = 3;
		}
		else if ("ctr".equals(hAlign) && "t".equals(vAlign)) {
			alignment = 4;
		}
		else if ("ctr".equals(hAlign) && "ctr".equals(vAlign)) {
			alignment = 5;
		}
		else if ("ctr".equals(hAlign) && "b".equals(vAlign)) {
			alignment = 6;
		}
		else if ("r".equals(hAlign) && "t".equals(vAlign)) {
			alignment = 7;
		}
		else if ("r".equals(hAlign) && "ctr".equals(vAlign)) {
			alignment = 8;
		}
		else if ("r".equals(hAlign) && "b".equals(vAlign)) {
			alignment = 9;
		}
		else if ("just".equals(hAlign) && "b".equals(vAlign)) {
			alignment = 12;
		}
		else if ("just".equals(hAlign) && "t".equals(vAlign)) {
			alignment = 10;
		}
		else if ("just".equals(hAlign) && "ctr".equals(vAlign)) {
			alignment = 13;
		}
		else {
			alignment = 3;
		}
		updateAlignmentView();
	}

	/** Enables or disables the panel controls. */
	public final void setEnabledState(boolean state) {
		if (FeatureFlags.isEnabled()) {
			// Runs only on a real change, using the justify button's enabled state as the panel's
			// current state.
			if ((justifyButton.isEnabled() != state)) {

				alignmentView.setEnabled(state);
				justifyButton.setEnabled(state);
				// Disabling clears the selection: alignment returns to 1 while the view gets 0,
				// the justify and list buttons are cleared, and the toolbox is hidden.
				if (!state && FeatureFlags.isEnabled()) {
					if (FeatureFlags.isEnabled()) {
						if (toolbox.isListMenuShown()) {
							toolbox.hide();
						}
					}
					alignment = 1;
					alignmentView.setAlignment(0);
					justifyButton.reset();
					bulletButton.setChecked(false);
					numberingButton.setChecked(false);
					toolbox.hide();
				}
				bulletButton.setEnabled(state);
				bulletMoreButton.setEnabled(state);
				numberingButton.setEnabled(state);
				numberingMoreButton.setEnabled(state);

			}
		}
	}

	/**
	 * Sets the list type
	 * 
	 * @param listType
	 *            sets the list type
	 */
	public final void setListType(int listType) {

		if (FeatureFlags.isEnabled()) {
			this.listType = listType;
			// A type of 0 stores 1 in lastListType instead, so lastListType never holds 0.
			lastListType = (listType == 0) ? 1 : listType;
			// An open list menu is kept in step with the new type.
			if (toolbox.isListMenuShown()) {

				toolbox.applyListType(listType);
			}
			updateListButtons();
		}
	}

}
