/*
 * Turns menu definitions into QOToolboxItem entries on a QOActionBar, either from an inflated
 * Android Menu or by walking a menu XML resource event by event. Both paths build each item with a
 * shared helper, add top-level items with appendItem and attach children with appendSubItem, using
 * the parent's id. When the bar is a QOStaticActionBar, top-level items from XML are added under a
 * group id, taken from the enclosing group tag or drawn from one shared Random. The class keeps no
 * state but that Random.
 */
package com.qo.android.quickcommon.actionbar;

import com.qo.logger.Logger;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.LinearLayout;

import com.qo.android.base.ResourceHelper;

import java.util.Random;

public class QOActionBarHelper
{
    /**
     * Only static helpers live here, so instances are never needed.
     */
    private QOActionBarHelper()
    {
    }
    
    /**
     * Copies icon, id, title, enabled and visible from the MenuItem, and builds a custom view
     * whose background is the menu icon.
     */
    protected static QOToolboxItem createToolboxItem(Context context, MenuItem menuItem)
    {
        QOToolboxItem qoMenuItem = new QOToolboxItem();
        
        View customLayout = getSelectorView(context, menuItem.getIcon());
        qoMenuItem.setCustomView(customLayout);
        
        qoMenuItem.setIcon(menuItem.getIcon());
        qoMenuItem.setId(menuItem.getItemId());
        qoMenuItem.setText(menuItem.getTitle().toString());
        qoMenuItem.setLayoutOrientation(LinearLayout.VERTICAL);
        
        qoMenuItem.setEnabled(menuItem.isEnabled());
        // Hidden items become GONE rather than INVISIBLE, so they take no layout space.
        qoMenuItem.setVisibility(menuItem.isVisible() ? View.VISIBLE : View.GONE);
        
        // The custom view gets the same enabled and visibility state as the item, so the two stay
        // in step.
        customLayout.setEnabled(qoMenuItem.isEnabled());
        customLayout.setVisibility(qoMenuItem.getVisibility());
        return qoMenuItem;
    }
    
    /**
     * This method takes a {@link Menu} object and fills the given {@link QOActionBar} with its items.
     * 
     * @param bar
     *            the {@link QOActionBar}.
     * @param menu
     *            the menu
     */
    public static QOActionBar fillFromMenu(Context context, QOActionBar bar, Menu menu)
    {
        // Only one level of sub-menu is read; a sub-item's own sub-menu is ignored.
        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem menuItem = menu.getItem(i);
            
            QOToolboxItem qoToolboxItem = createToolboxItem(context, menuItem);
            bar.appendItem(qoToolboxItem);
            
            // process sub-menu
            if (menuItem.getSubMenu() != null)
            {
                SubMenu subMenu = menuItem.getSubMenu();
                
                for (int j = 0; j < subMenu.size(); j++)
                {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    QOToolboxItem toolboxItem = createToolboxItem(context, subMenuItem);
                    // The parent is appended before its children, which are attached by the
                    // parent's MenuItem id.
                    bar.appendSubItem(qoToolboxItem.getId(), toolboxItem);
                }
            }
        }
        
        return bar;
    }
    
    /**
     * Seeded once with the current time and shared by every call.
     */
    private static final Random RANDOM = new Random(System.currentTimeMillis());
    
    private static int generateRandomId()
    {
        // One shared generator, so calls in the same millisecond still get different ids.
        Random rand = RANDOM;
        
        // nextInt excludes its bound and never returns a negative value, so the result can never
        // equal the -1 that marks "no group".
        return rand.nextInt(1879048191);
    }
    
    /**
     * Reads the icon, title, id, visible and enabled attributes of the current tag and ignores any
     * others. A failure on one attribute is logged, and the rest are still read. A tag with no
     * attributes yields null, which the caller skips.
     */
    private static QOToolboxItem createToolboxItemFromXml(Context context, XmlResourceParser parser)
    {
        QOToolboxItem toolboxItem = new QOToolboxItem();
        
        int attributesCount = parser.getAttributeCount();
        
        for (int j = 0; j < attributesCount; j++)
        {
            String attName = parser.getAttributeName(j);
            
            if (attName.equals("icon"))
            {
                try
                {
                    String iconId = parser.getAttributeValue(j);
                    
                    if (iconId != null)
                    {
                        // A reference value such as "@42" becomes "42" and is parsed as resource
                        // id 42. A null or non-numeric value makes parseInt throw, so no icon is
                        // set.
                        iconId = iconId.replaceAll("@", "");
                    }
                    
                    int resId = Integer.parseInt(iconId);
                    Drawable drawable = context.getResources().getDrawable(resId);
                    toolboxItem.setIcon(drawable);
                }
                catch (Exception e)
                {
                    Logger.getLogger().error("Exception while extracting menu item icon resource id:" + e);
                }
            }
            else if (attName.equals("title"))
            {
                try
                {
                    String titleId = parser.getAttributeValue(j);
                    
                    // A title is either a reference ("@42" is looked up as string resource 42) or
                    // literal text, which is used as it stands, null included.
                    if (titleId != null && titleId.contains("@"))
                    {
                        titleId = titleId.replaceAll("@", "");
                        int resId = Integer.parseInt(titleId);
                        String title = context.getResources().getString(resId);
                        
                        toolboxItem.setText(title);
                    }
                    else
                    {
                        toolboxItem.setText(titleId);
                    }
                }
                catch (Exception e)
                {
                    Logger.getLogger().error("Exception while extracting menu item title resource id:" + e);
                }
            }
            else if (attName.equals("id"))
            {
                try
                {
                    String id = parser.getAttributeValue(j);
                    if (id != null)
                    {
                        id = id.replaceAll("@", "");
                    }
                    
                    // If parsing fails, setId is skipped and the item keeps whatever id it had
                    // before.
                    int intId = Integer.parseInt(id);
                    
                    toolboxItem.setId(intId);
                }
                catch (Exception e)
                {
                    Logger.getLogger().error("Exception while extracting menu item id:" + e);
                }
            }
            else if (attName.equals("visible"))
            {
                String isVisibleString = parser.getAttributeValue(j);
                // Only "true", in any case, gives true; null or any other text hides the item.
                boolean isVisible = Boolean.parseBoolean(isVisibleString);
                
                toolboxItem.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
            else if (attName.equals("enabled"))
            {
                String isEnabledString = parser.getAttributeValue(j);
                boolean isEnabled = Boolean.parseBoolean(isEnabledString);
                
                toolboxItem.setEnabled(isEnabled);
            }
        }
        
        return attributesCount <= 0 ? null : toolboxItem;
    }
    
    /**
     * This method takes a menu layout resource id and initializes the given {@link QOActionBar} with this resource file.
     * 
     * @param context
     *            the application context.
     * @param bar
     *            the action toolbar.
     * @param menuResId
     *            the resource id of the menu xml.
     */
    public static QOActionBar fillFromMenuResource(Context context, QOActionBar bar, int menuResId)
    {
        // Any exception stops the walk, and the bar is returned with the items added so far.
        try
        {
            XmlResourceParser parser = context.getResources().getLayout(menuResId);
            
            // first event is the START_DOCUMENT
            int eventType = parser.getEventType();
            
            // Set on END_DOCUMENT to end the do-while after that event is handled.
            boolean lastTag = false;
            
            boolean isSubMenuTag = false;
            
            // Id of the latest top-level item, used as the parent for a following sub-menu; -1
            // means no item has been added yet.
            int parentToolboxItemId = -1;
            
            boolean isStaticActionBar = bar instanceof QOStaticActionBar;
            
            // Group id for top-level items on a static bar; -1 means none is active.
            int groupItemId = -1;
            
            // iterate through the XMl menu
            do
            {
                // Each branch checks eventType before calling tagName.equals, because getName
                // gives null on document start and end events and && stops there.
                String tagName = parser.getName();
                String id = null;
                
                // handle tags events
                
                if (eventType == XmlResourceParser.END_TAG && tagName.equals("menu"))
                {
                    // reset sub-menu flag
                    isSubMenuTag = false;
                }
                else if (eventType == XmlResourceParser.END_TAG && tagName.equals("group"))
                {
                    // Leaving a group clears the id, so the next ungrouped item gets a fresh one.
                    groupItemId = -1;
                }
                // if we are in a group tag, then get the groupItemId for later
                else if (eventType == XmlResourceParser.START_TAG && tagName.equals("group"))
                {
                    // Stops at the first "id" attribute, searching from the last attribute back.
                    for (int j = parser.getAttributeCount() - 1; j >= 0; j--)
                    {
                        String attName = parser.getAttributeName(j);
                        
                        if ("id".equals(attName))
                        {
                            id = parser.getAttributeValue(j);
                            
                            if (id != null)
                            {
                                id = id.replaceAll("@", "");
                            }
                            
                            break;
                        }
                    }
                    
                    if (id != null)
                    {
                        // A non-numeric group id throws here, which aborts the whole parse through
                        // the outer catch.
                        groupItemId = Integer.parseInt(id);
                    }
                    else
                    {
                        groupItemId = generateRandomId();
                    }
                }
                // a menu tag after an item starts that item's sub-menu
                else if (eventType == XmlResourceParser.START_TAG && tagName.equals("menu") && parentToolboxItemId != -1)
                {
                    // Items that follow go under parentToolboxItemId until this menu's end tag
                    // clears the flag.
                    isSubMenuTag = true;
                }
                else if (eventType == XmlResourceParser.START_TAG)
                {
                    // handle the items
                    QOToolboxItem qoToolboxItem = createToolboxItemFromXml(context, parser);
                    
                    if (qoToolboxItem != null)
                    {
                        // Sub-items never update parentToolboxItemId, so every sub-item attaches
                        // to the latest top-level item.
                        if (isSubMenuTag)
                        {
                            bar.appendSubItem(parentToolboxItemId, qoToolboxItem);
                        }
                        else
                        {
                            if (isStaticActionBar)
                            {
                                if (groupItemId == -1)
                                {
                                    // Only a group end tag resets this id, so consecutive items
                                    // outside any group share one generated group.
                                    groupItemId = generateRandomId();
                                }
                                
                                ((QOStaticActionBar) bar).appendItem(groupItemId, qoToolboxItem);
                            }
                            else
                            {
                                bar.appendItem(qoToolboxItem);
                            }
                            
                            // Remembered in case a nested menu tag follows this item.
                            parentToolboxItemId = qoToolboxItem.getId();
                        }
                    }
                }
                else if (eventType == XmlResourceParser.END_DOCUMENT)
                {
                    lastTag = true;
                }
                
                eventType = parser.next();
            }
            while (!lastTag);
            
            return bar;
            
        }
        catch (Exception e)
        {
            Logger.getLogger().error("Exception while parsing xml menu:" + e);
        }
        
        return bar;
    }
    
    /**
     * Resolves the resource to a drawable and reuses the Drawable overload.
     */
    protected static View getSelectorView(Context context, int iconResource)
    {
        Drawable selectorDrawable = context.getResources().getDrawable(iconResource);
        
        return getSelectorView(context, selectorDrawable);
    }
    
    protected static View getSelectorView(Context context, Drawable selectorDrawable)
    {
        // A new view is inflated on each call, with no parent, from the layout looked up by name,
        // and the given drawable becomes its background.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String layoutName = "sm_toolbar_custom_view";
        int layoutId = ResourceHelper.getLayoutId(layoutName);
        View layoutView = layoutInflater.inflate(layoutId, null);
        
        layoutView.setBackgroundDrawable(selectorDrawable);
        
        return layoutView;
    }
}
