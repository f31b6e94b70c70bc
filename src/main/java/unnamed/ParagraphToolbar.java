/*
 * Paragraph tab of the toolbox. It inflates the tab into its container, wires each control to a
 * small listener that holds this toolbar, and keeps the bullet, numbering and alignment state
 * those listeners read and write. Changes leave by two routes: level setters notify the drag
 * toolbox host, and bullet choices made on the buttons go to the EditorHost callback. buildToolbar
 * can run again to rebuild the tab, and it carries over the format and the bullet and numbering
 * button states.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.qo.android.quickcommon.dragtoolbox.ui.BaseDragToolbox;
import com.qo.android.quickcommon.ui.CheckableImageButton;
import com.qo.android.quickcommon.ui.QOAdjustmentWidget;
import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.QWAlignmentView;

public final class ParagraphToolbar {

    /**
     * Leaves context, host and container null, so buildToolbar and the level setters cannot be
     * used until those are set. The two state listeners below still exist.
     */
    public ParagraphToolbar() {}

    public ParagraphToolbar(Context ctx, BaseDragToolbox toolbox) {
    	context = ctx;
        // buildToolbar reads context and container, so both are set before it runs.
        host = toolbox;
        container = new LinearLayout(ctx);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        container.setLayoutParams(layoutParams);
        buildToolbar();
    }

    public final void buildToolbar() {
        // The tab is inflated without a parent, so the match-parent params are set by hand.
        View tabView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("qw_paragraph_tab"), null);
        tabView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        alignmentView = (QWAlignmentView) tabView.findViewById(ResourceHelper.getViewId("alignment_control"));
        alignmentView.setListener(new AlignmentChangeListener(this));
        justifyButton = (CheckableImageButton) tabView.findViewById(ResourceHelper.getViewId("button_justify"));
        // Runs after justifyButton is looked up, so a rebuild shows the format on the new buttons.
        if(format != null) updateFromFormat(format);
        justifyButton.setOnClickListener(new JustifyClickListener2(this));
        justifyButton.setEnabled(true);
        // Keep the checked state of the previous buttons across a rebuild.
        boolean bulletOn = false;
        if (bulletButton != null) {
            bulletOn = bulletButton.isChecked();
        }
        boolean numberingOn = false;
        if (numberingButton != null) {
            numberingOn = numberingButton.isChecked();
        }
        // Looked up from the new view. The states saved above are applied to these buttons further
        // down.
        bulletButton = (CheckableImageButton) tabView.findViewById(ResourceHelper.getViewId("button_bullet"));
        bulletMoreButton = (ImageButton) tabView.findViewById(ResourceHelper.getViewId("button_bullet_more"));
        bulletButton.setOnClickListener(new BulletClickListener2(this)); 
        bulletMoreButton.setOnClickListener(new TableFirstCommandListener(this));
        numberingButton = (CheckableImageButton) tabView.findViewById(ResourceHelper.getViewId("button_numbering"));
        numberingMoreButton = (ImageButton) tabView.findViewById(ResourceHelper.getViewId("button_numbering_more"));
        numberingButton.setOnClickListener(new TableLineStyleToggleListener(this));
        numberingMoreButton.setOnClickListener(new TableSecondCommandListener(this));
        multilevelButton = (ImageButton) tabView.findViewById(ResourceHelper.getViewId("button_multilevel"));
        // The container holds only the current tab view.
        container.removeAllViews();
        container.addView(tabView);
        multilevelButton.setOnClickListener(new TableThirdCommandListener(this));
        // Restores the states saved before the lookup. On the first build both are false.
        bulletButton.setChecked(bulletOn);
        numberingButton.setChecked(numberingOn);
        firstLineDecreaseButton = tabView.findViewById(ResourceHelper.getViewId("button_first_line_decrease"));
        firstLineIncreaseButton = tabView.findViewById(ResourceHelper.getViewId("button_first_line_increase"));
        decreaseIndentButton = tabView.findViewById(ResourceHelper.getViewId("button_decrease_indent"));
        increaseIndentButton = tabView.findViewById(ResourceHelper.getViewId("button_increase_indent"));
        // One listener instance serves all four indent buttons and tells them apart by identity.
        IndentClickListener indentListener = new IndentClickListener(this);
        firstLineDecreaseButton.setOnClickListener(indentListener);
        firstLineIncreaseButton.setOnClickListener(indentListener);
        decreaseIndentButton.setOnClickListener(indentListener);
        increaseIndentButton.setOnClickListener(indentListener);
        lineSpacingWidget = (QOAdjustmentWidget) tabView.findViewById(ResourceHelper.getViewId("adjustment_line_spacing"));
        lineSpacingWidget.setLabel(ResourceHelper.getStringId("tbl_qw_toolbox_line_spacing"));
        // The range is 0 to 132 in steps of 0.01, with decimals shown. Every build resets the
        // value to 1.15, whatever the paragraph uses.
        lineSpacingWidget.setRange(0.0D, 132.0D, 0.01D);
        lineSpacingWidget.enableDecimals();
        lineSpacingWidget.setValue(1.15D);
        lineSpacingWidget.setListener(new TableSliderListener(this));
    }

    /**
     * Stores the level, remembers it for switching bullets back on and checks the matching button.
     * The host hears of the change only while it reports itself available. The buttons must exist,
     * so buildToolbar must have run.
     */
    public final void setBulletLevel(int level) {
        bulletLevel = level;
        // A level of 0 is remembered as 1, so switching bullets back on uses level 1. Any other
        // value, such as 105, is kept.
        lastBulletLevel = level == 0 ? 1 : level;
        if (host.isAvailable())
            host.onBulletLevelChanged(level);
        // 1..10 are bullet levels, 101..110 numbering levels.
        if (level > 0 && level <= 10) {
            bulletButton.setChecked(true);
            numberingButton.setChecked(false);
        } else if (level >= 101 && level <= 110) {
        	bulletButton.setChecked(false);
            numberingButton.setChecked(true);
        } else if (level == 0) {
        	bulletButton.setChecked(false);
            numberingButton.setChecked(false);
        }
    }

    /**
     * Translates a format's alignment into the alignment view's codes and the justify button's
     * state. It also keeps the format for later justify clicks.
     */
    public final void updateFromFormat(CharStyle f) {
    	// Index 1 maps to 8, index 2 to 5, and index 3 to 13 with justify checked. Any other index
    	// keeps 2.
    	int val = 2;
        format = f;
        int index = TextPropertyUtils.alignmentIndex(f.getAlignment());
        // The button is unchecked first, so only index 3 ends with it checked.
        justifyButton.setChecked(false);
        
        switch (index) {
	        case 1: val = 8; break;
	        case 2: val = 5; break;
	        case 3: {
	        	// 13 is the same justified code JustifyClickListener2 sets.
	        	val = 13;
	        	justifyButton.setChecked(true);
	        	break;
	        }
        }
        
        alignmentView.setAlignment(val);
    }

    public final void setCallback(EditorHost cb) {
        callback = cb;
    }

    /**
     * Stores the level and passes it to the host only while the host is available. Unlike
     * setBulletLevel, it changes no button.
     */
    public final void setNumberingLevel(int level) {
        numberingLevel = level;
        if (host.isAvailable())
        	host.onNumberingLevelChanged(level);
    }

    private Context context;
    /**
     * Target of the indent buttons. Indent clicks are ignored while this is null.
     */
    public PageControl.Editor activeFormat;
    /**
     * 0 means neither bullets nor numbering. The bullet listeners write this field as well as
     * setBulletLevel.
     */
    protected int bulletLevel = 0;

    protected EditorHost callback;
    public SliderWidget styleSet;
    public QOAdjustmentWidget lineSpacingWidget;
    public CheckableImageButton justifyButton;
    public View firstLineDecreaseButton;
    public View firstLineIncreaseButton;
    public View decreaseIndentButton;
    public View increaseIndentButton;
    /**
     * Last format shown. JustifyClickListener2 copies it and replaces it after each justify
     * change.
     */
    public CharStyle format;
    

    public TextInputListener2 formatListener;
    public LinearLayout container;
    
    
    
    protected QWAlignmentView alignmentView;
    protected BaseDragToolbox host;
    private ImageButton multilevelButton;
    private ImageButton bulletMoreButton;
    private ImageButton numberingMoreButton;
    protected CheckableImageButton bulletButton;
    protected CheckableImageButton numberingButton;
    
    
    /**
     * Level used when bullets are switched back on. BulletClickListener2 falls back to 1 when this
     * lies outside 1..9.
     */
    protected int lastBulletLevel = 1;
    protected int numberingLevel = 0;
   
    /**
     * Created during field initialization, so both exist before buildToolbar runs, with either
     * constructor.
     */
    final FormatChangeCallback bulletListener = new BulletStateListener(this);
    final FormatChangeCallback numberingListener = new NumberingStateListener(this);

}
