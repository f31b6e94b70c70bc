/*
 * A hyperlink span. Its URL is given a scheme when built, it is drawn underlined in a visited or
 * not-visited colour, and a click opens the URL through an ACTION_VIEW intent. It externalizes a
 * version check, then a flag mask that records which optional fields follow.
 */
package com.qo.android.spans;

import com.qo.logger.Logger;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.regex.Pattern;

import unnamed.StreamUtils;

public class QOClickableSpan extends ClickableSpan implements QOCommonSpanInterface, Externalizable, Cloneable{
    private static final long serialVersionUID = 34523464561L;

    protected boolean isVisited = false;

    protected String url;

    protected String relId;

    protected int notVisitedColor = 0;

    private static Pattern schemePattern = Pattern.compile("^(\\w+\\:).*");

    public QOClickableSpan(String url){
        super();
        if (!schemePattern.matcher(url).find()) {
            url = "http://" + url;
        }
        this.url = url;
        // Opaque blue is the default not-visited colour.
        this.notVisitedColor = 0xff0000ff;
    }

    public final int getCurrentColor(){
        // Visited links always report opaque purple, whatever notVisitedColor holds.
        return isVisited ? 0xff800080 : notVisitedColor;
    }

    public final String getUrl(){
        return url;
    }

    public final void setNotVisitedColor(int notVisitedColor){
        this.notVisitedColor = notVisitedColor;
    }

    public final void setRelId(String relId){
        this.relId = relId;
    }

    public final String getRelId(){
        return relId;
    }

    @Override
    public Object clone(){
        Object o = null;
        try {
            o = super.clone();
        }
        catch (CloneNotSupportedException e) {
            Logger.getLogger().log(e);
        }
        return o;
    }

    @Override
    public void onClick(View widget){
        try {
            Uri uri = Uri.parse(url);
            Context context = widget.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Passing the package name as the browser application id lets a browser reuse one
            // window for links from this app.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
            context.startActivity(intent);
        }
        catch (Exception e) {
            Logger.getLogger().error("No activity found to handle link ", e);
        }
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException{
        // Must read what writeExternal writes first, the version long, before the flags.
        StreamUtils.checkVersion(serialVersionUID, this, in);

        // Fields whose bit is clear keep their current values, e.g. flags 2 restores only url and
        // leaves isVisited and notVisitedColor as they were.
        int flags = in.readInt();
        if (flags != 0) {
            if ((flags & 0x1) != 0) {
                isVisited = in.readBoolean();
            }
            if ((flags & 0x2) != 0) {
                url = in.readUTF();
            }
            if ((flags & 0x4) != 0) {
                notVisitedColor = in.readInt();
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds){
        ds.setUnderlineText(true);
        if (isVisited) {
            ds.setColor(0xff800080);
        }
        else if (notVisitedColor != 0) {
            ds.setColor(notVisitedColor);
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException{
        // Example: a visited link with a URL and the default blue colour gets 1 | 2 | 4 = 7; an
        // unvisited one with colour 0 gets 2.
        int flags = 0;
        if (isVisited) {
            flags |= 0x1;
        }
        if (url != null) {
            flags |= 0x2;
        }
        if (notVisitedColor != 0) {
            flags |= 0x4;
        }

        // The field order below, 0x1 then 0x2 then 0x4, must match readExternal.
        out.writeLong(serialVersionUID);
        out.writeInt(flags);

        if (flags != 0) {
            if ((flags & 0x1) != 0) {
                out.writeBoolean(isVisited);
            }
            if ((flags & 0x2) != 0) {
                out.writeUTF(url);
            }
            if ((flags & 0x4) != 0) {
                out.writeInt(notVisitedColor);
            }
        }
    }
}
