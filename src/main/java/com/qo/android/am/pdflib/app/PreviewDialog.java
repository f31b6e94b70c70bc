package com.qo.android.am.pdflib.app;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.qo.android.am.pdflib.pdf.CpdfRender;

/**
 * Dialog that shows a pdf page preview. The page can be changed by
 * touching the dialog content in specific places. 
 */
public class PreviewDialog extends AlertDialog {
    
	/**
	 * Dialog that shows one page preview at a time; the preview is loaded on a background thread
	 * and shown on the UI thread.
	 */
	private int numPages;
	PrintManager printMgr;
	/**
	 * Stays 0 until the first page loads, so page 1 is always different from it and gets loaded.
	 */
	int curPageNum;
	Toast toast;
	ImageView imageView;
	boolean busy;
	
	protected PreviewDialog(Context context, CpdfRender cpdfRender) {
		super(context);
		
		// create view that is used as content of dialog
		imageView = new ImageView(context);
		setView(imageView);
		
		// initialize print manager that is used to load pages on demand
		printMgr = new PrintManager(cpdfRender);
		
		// get number of pages in doc
		numPages = cpdfRender.getNumPages();
		
		// create a toast in case we need one later
		toast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);
		
		// load first page
		goToPage(1);
	}

	/**
	 * Try to go to page pageNum. If page can not be loaded, a helpful
	 * message is displayed instead. 
	 * @param pageNum a 1-based page number. 
	 */
	private void goToPage(int pageNum)
	{
		// hide toast if visible
		toast.cancel();
		String text;
		Thread thread = null;
		
		// busy is set only inside the loader thread, so two quick taps can both start a load
		// before it becomes true.
		if (busy) {
			// if loading page, ignore further page requests
			text = "Please wait...";
		} else if (pageNum > 0 && pageNum <= numPages && pageNum != curPageNum) {
			// page is in range, so show loading message...
			text = "Loading " + pageNum + "/" + numPages;
			
			// ... and load page in background thread
			Handler handler = new Handler();
			thread = new PageLoader(this, pageNum, handler);
		} else {
			// restore old page
		    text = "Page " + curPageNum + "/" + numPages;
		}
		
		// display loading message if there is one
		if (text != null) {
			toast.setText(text);
			toast.show();
		}
		
		// load page (if there is one)
		if (thread != null) {
			thread.start();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// detect tap and move to previous page if it is within the image
		// height, otherwise to next page
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// A tap above the image bottom goes back a page and anything lower goes forward;
			// out-of-range pages just show the current page number.
			if(ev.getY() < imageView.getHeight()) {
				goToPage(curPageNum - 1);
			} else {
				goToPage(curPageNum + 1);
			}
		}
		
		return super.onTouchEvent(ev);
	}	
}
