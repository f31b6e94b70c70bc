/*
 * Carries one gesture reading (type, speed or scale, centre point, angle, outside flag) between
 * components as a Parcelable. Instances come from a shared, lock-guarded free list instead of
 * being allocated each time. obtain fills a pooled event and recycle pushes it back for reuse, so
 * a caller must stop using an event once it is recycled. Unparcelling also takes its event from
 * the pool.
 */
package oms.frmwork.gesture;

import android.os.Parcel;
import android.os.Parcelable;

public final class GestureEvent implements Parcelable{

	private int mType ;
	private float mSpeed;
	private float mCentX;
	private float mCentY;
	private boolean bOutside;
	private float mAngle;
	
	private GestureEvent(){
		
	}
	
	private GestureEvent next;
	private static Obtain gObtain = new Obtain();
	
	/**
	 * Sets all six fields on the pooled event, so values left from its previous use are
	 * overwritten.
	 */
	public static GestureEvent obtain(int type,float speed,float cX,float cY,float angle,boolean outside){
		GestureEvent ev = gObtain.obtain();
		ev.mType = type;
		ev.mSpeed = speed;
		ev.mCentX = cX;
		ev.mCentY = cY;
		ev.bOutside = outside;
		ev.mAngle = angle;
		return ev;
	}
	
	/**
	 * After this, the next obtain may hand out this same object and overwrite its fields.
	 */
	public void recycle(){
		gObtain.recycle(this);
	}
	
	public int getType(){
		return mType;
	}
	
	public float getSpeed(){
		return mSpeed;
	}
	
	public float getAngle(){
		return mAngle;
	}
	
	/**
	 * Scale has no field of its own; it returns the same stored value as getSpeed.
	 */
	public float getScale(){
		return mSpeed;
	}
	
	public float centerX(){
		return mCentX;
	}
	
	public float centerY(){
		return mCentY;
	}
	
	public boolean isOutsideSrc(){
		return bOutside;
	}
	
	@Override
	public String toString(){
		return "GestureEvent{"+Integer.toHexString(System.identityHashCode(this))
		+" type="+mType
		+" cx="+mCentX
		+" cy="+mCentY
		+" scale/speed=" +mSpeed
		+" angle="+mAngle
		+" out="+bOutside
		+"}";
	}

	public static final Parcelable.Creator<GestureEvent> CREATOR =
	new Parcelable.Creator<GestureEvent>(){
		
		@Override
		public GestureEvent createFromParcel(Parcel in) {
			GestureEvent ev = gObtain.obtain();
			ev.init(in);
			return ev;
		}

		@Override
		public GestureEvent[] newArray(int size) {
			return new GestureEvent[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int parcelFlag) {
		// The order must match init: type, speed, angle, cx, cy, then the flag written as 1 or 0.
		out.writeInt(mType);
		out.writeFloat(mSpeed);
		out.writeFloat(mAngle);
		out.writeFloat(mCentX);
		out.writeFloat(mCentY);
		out.writeInt(bOutside?1:0);
	}
	
	private void init(Parcel in) {
		mType = in.readInt();
		mSpeed = in.readFloat();
		mAngle = in.readFloat();
		mCentX = in.readFloat();
		mCentY = in.readFloat();
		// Only 1 reads back as true; any other int reads as false.
		bOutside = in.readInt()==1?true:false;
	}
	
	
	
	// Pool of reusable events, kept as a list linked through next.
	static class Obtain{

		/**
		 * Lock object guarding every read and write of freetop.
		 */
		private final Object obj = new Object();
		
		private GestureEvent freetop;
		
		/**
		 * Pops the head of the free list, or allocates a fresh event when the list is empty.
		 */
		public GestureEvent obtain() {
			GestureEvent ret = null;
			synchronized (obj) {
				if(freetop!=null){
					ret = freetop;
					freetop = freetop.next;
				}else{
					ret = new GestureEvent();
				}
			}
			return ret;
		}
		
		/**
		 * Links e in front of the current head, so the most recently recycled event is the first
		 * one obtained next.
		 */
		public void recycle(GestureEvent e) {
			synchronized (obj) {
				e.next = freetop;
				freetop = e;
			}
			
		}
	}
	
	
	/**
	 * Integer codes that obtain stores in mType and getType returns.
	 */
	public static class GestureType{
		public static final int UNKNOWN = 0;
		public static final int LEFT = 1;
		public static final int RIGHT = 2;
		public static final int UP = 3;
		public static final int DOWN = 4;
		public static final int ARC = 5;
		public static final int CIRCLE = 6;
		public static final int ZOOM = 7;
		public static final int SLIDER_UP = 8;
		public static final int SLIDER_DOWN = 9;
		public static final int SLIDER_CLICK = 10;
		public static final int SLIDER_DOUBLECLICK = 11;
	}
	
	
}
