/*
 * A MetricAffectingSpan base whose measure, draw and externalization hooks are all empty, so
 * subclasses override only what they need. clone makes a shallow Object copy, or logs and returns
 * null when the runtime class is not Cloneable.
 */
package com.qo.android.spans;

import com.qo.logger.Logger;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;


public abstract class QOAbstractMetricSpan extends MetricAffectingSpan implements QOMeasurableSpanInterface, Externalizable{

    @Override
    public void updateMeasureState(TextPaint textPaint){}

    @Override
    public void updateDrawState(TextPaint textPaint){}

    @Override
    public void readExternal(ObjectInput in){}

    @Override
    public void writeExternal(ObjectOutput out){}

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
