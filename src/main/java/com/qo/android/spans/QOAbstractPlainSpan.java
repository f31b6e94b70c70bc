/*
 * A CharacterStyle base with an empty draw hook and empty externalization methods. clone returns a
 * shallow Object copy, or null after logging if the runtime class does not implement Cloneable.
 */
package com.qo.android.spans;

import com.qo.logger.Logger;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;


public abstract class QOAbstractPlainSpan extends CharacterStyle implements QOCommonSpanInterface, Externalizable{

    @Override
    public void updateDrawState(TextPaint textPaint){}

    @Override
    public void readExternal(ObjectInput input) throws IOException{}

    @Override
    public void writeExternal(ObjectOutput output) throws IOException{}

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

}
