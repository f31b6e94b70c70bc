/*
 * Caches PdfAnnot objects per page number in a Hashtable and tracks user edits until they are
 * saved. Pages are loaded lazily, either from the page's annots list or from its /Annots array.
 * addPageAnnotObjs and getAnnotObjs each fill a page entry only when none exists, so whichever
 * runs first decides that page's contents; addPageAnnotObjs also attaches render objects from the
 * render output device by group number. Additions, deletions and border changes set the modified
 * flag, and deletions stay as marks until markAnnotsSaved drops them and clears dirty flags. The
 * methods that load, add, remove or list annotations do nothing or return empty results while the
 * static enabled switch is off.
 */
package com.qo.android.am.pdflib.cpdf;

import com.qo.android.am.pdflib.pdf.Annot;
import com.qo.android.am.pdflib.pdf.Annots;
import com.qo.android.am.pdflib.pdf.CpdfRender;
import com.qo.android.am.pdflib.pdf.PDFArray;
import com.qo.android.am.pdflib.pdf.PDFDict;
import com.qo.android.am.pdflib.pdf.PDFRef;
import com.qo.android.am.pdflib.pdf.Page;
import com.qo.android.am.pdflib.render.PathObj;
import com.qo.android.am.pdflib.render.RenderObj;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class PdfAnnotList
{
	private CpdfRender pdfRender;
	private Hashtable hashtable; // key=page number, value=Vector of PdfAnnot objects in the page
	/**
	 * Set by additions, removals and markAnnotsModified; reset only by markAnnotsSaved once every
	 * page has been processed without an exception.
	 */
	private boolean modified;
	/**
	 * Counts down from 0, so user annotations get group numbers -1, -2 and so on; addPageAnnotObjs
	 * only matches device render objects for positive group numbers, so these never collect file
	 * render objects.
	 */
	private int userGroupNum;
	/**
	 * Shared sentinel cached for pages without annotations; addUserAnnotObj tests for it by
	 * identity and replaces it, so nothing is ever added to the shared instance.
	 */
	private Vector emptyVector;
	/**
	 * Static, so the switch applies to every list in the process at once.
	 */
	private static boolean enabled = false;

	public PdfAnnotList(CpdfRender pdfRender)
	{
		this.pdfRender = pdfRender;
		hashtable = new Hashtable();
		emptyVector = new Vector();
	}

	/**
	 * Returns a new Vector holding only the displayable entries, in their original order; the
	 * input vector is left unchanged.
	 */
	private Vector filterDisplayAnnots(Vector annots)
	{
		Vector newVec = new Vector();
		int size = annots.size();
		for (int i = 0; i < size; i++)
		{
			PdfAnnot annot = (PdfAnnot) annots.elementAt(i);
			if (annot.isDisplayable())
			{
				newVec.addElement(annot);
			}
		}
		return newVec;
	}

	public static boolean isEnabled()
	{
		return enabled;
	}

	public static void setEnabled(boolean enabled)
	{
		PdfAnnotList.enabled = enabled;
	}

	/**
	 * Builds the page's annotations from page.getAnnotsList() when the page has no entry yet, then
	 * binds render objects. Any exception is ignored, leaving whatever entry was already stored. A
	 * page with no annots list gets no entry, so a later getAnnotObjs call can still fill it.
	 */
	public void addPageAnnotObjs(int pageNum)
	{
		if (enabled)
		{
			try
			{
				Page page = pdfRender.getPage(pageNum);
				Integer pageNumObj = new Integer(pageNum);

				// Create instances of page annotations unless they were already
				// retrieved.
				if (hashtable.get(pageNumObj) == null)
				{
					Annots annotsList = page.getAnnotsList();
					if (annotsList != null && annotsList.getNumAnnots() > 0)
					{
						int nAnnots = annotsList.getNumAnnots();
						Vector annotObjs = new Vector(nAnnots);
						int i;
						for (i = 0; i < nAnnots; i++)
						{
							Annot pAnnot = annotsList.getAnnot(i);
							annotObjs.addElement(PdfAnnot.createInstance(pAnnot.getDict(), pAnnot.getRef(), page
									.getRotate(), pageNum, this));
						}
						// Stored before the reply pass below because getInReplyToAnnot looks up
						// the parent annotation in this table.
						hashtable.put(pageNumObj, annotObjs);

						// Populate markup and form field annotations with the
						// render objects of their group, or create them when
						// none are found.
						Vector pathObjs = pdfRender.getRenderOutputDev().getAnnotRenderObjs();
						// Each device render object goes to every markup or form field annotation
						// that carries its group number, not just the first one.
						int numPathObjs = pathObjs.size();
						for (i = 0; i < nAnnots; i++)
						{
							PdfAnnot annot = (PdfAnnot) annotObjs.elementAt(i);
							if (annot.isMarkup() || annot.isFormField())
							{
								int groupNum = annot.getGroupNum();
								if (groupNum > 0)
								{
									boolean createRenderObjs = false;
									// Sticky notes never take device objects and always build
									// their own.
									if (annot.getType() != PdfAnnot.STICKY_NOTE)
									{
										for (int j = 0; j < numPathObjs; j++)
										{
											RenderObj pathObj = (RenderObj) pathObjs.elementAt(j);
											if (pathObj.getGroupNum() == groupNum)
											{
												annot.addRenderObj(pathObj);
												createRenderObjs = true;
											}
										}
									}
									// Also reached when no device object carries the annotation's
									// group number.
									if (!createRenderObjs)
									{
										annot.createRenderObjs();
									}
								}
							}
						}

						// Move the render objects of group replies (IRT_GROUP)
						// to the annotation they reply to, and clear them from
						// every reply annotation.
						for (i = 0; i < nAnnots; i++)
						{
							PdfAnnot annot = (PdfAnnot) annotObjs.elementAt(i);
							if (annot.inReplyTo() != PdfAnnot.IRT_NONE)
							{
								if (annot.inReplyTo() == PdfAnnot.IRT_GROUP)
								{
									// getInReplyToAnnot returns null when the target is not on
									// this page; the render objects are then only cleared.
									PdfAnnot parentAnnot = getInReplyToAnnot(annot);
									Vector renderObjs = annot.getRenderObjs();
									int numRenderObjs = renderObjs.size();
									for (int j = 0; parentAnnot != null && j < numRenderObjs; j++)
									{
										parentAnnot.addRenderObj((RenderObj) renderObjs.elementAt(j));
									}
								}
								annot.clearRenderObjs();
							}
							else if (annot.getType() == PdfAnnot.PENCIL)
							{
								// Flag the path objects of this annotation type.
								Vector renderObjs = annot.getRenderObjs();
								int numRenderObjs = renderObjs.size();
								for (int j = 0; j < numRenderObjs; j++)
								{
									PathObj pathObj = (PathObj) renderObjs.elementAt(j);
									// The cast assumes every render object of a PENCIL annotation
									// is a PathObj.
									pathObj.pathFlags |= 8;
								}
							}
						}
					}
				}
				// Runs whether or not the entry was newly built, so the page's annots list is
				// cleared on each call.
				page.clearAnnotsList();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Creates a fresh list when the page has none or only holds the shared sentinel. It then
	 * assigns the next negative group number and builds render objects before storing the
	 * annotation.
	 */
	public void addUserAnnotObj(PdfAnnot annot)
	{
		if (enabled)
		{
			Integer pageNumObj = new Integer(annot.getPageNum());
			Vector annotObjs = (Vector) hashtable.get(pageNumObj);
			if (annotObjs == null || annotObjs == emptyVector)
			{
				annotObjs = new Vector();
				hashtable.put(pageNumObj, annotObjs);
			}
			annot.setGroupNum(--userGroupNum);
			annot.createRenderObjs();
			annotObjs.addElement(annot);
			modified = true;
		}
	}

	public void clear()
	{
		hashtable.clear();
	}

	/**
	 * For every annotation flagged new, drops its object reference and its appearance and font
	 * references; an exception stops the walk silently.
	 */
	public void clearNewObjectNums()
	{
		try
		{
			Enumeration e = hashtable.keys();
			while (e.hasMoreElements())
			{
				Integer pageNumObj = (Integer) e.nextElement();
				Vector annotObjs = (Vector) hashtable.get(pageNumObj);
				int size = annotObjs.size();
				for (int i = 0; i < size; i++)
				{
					PdfAnnot annot = (PdfAnnot) annotObjs.elementAt(i);
					if (annot.isNew())
					{
						annot.setRef(null);
						annot.setAppearanceRefs(null);
						annot.setFontRefs(null);
					}
				}
			}
		}
		catch (Exception ivce)
		{
		}
	}

	/**
	 * Returns the page's cached list, building it from the page's /Annots array on the first
	 * request. With filterDisplayable false the cached Vector itself is returned, so changes to it
	 * alter the cache; with true a filtered copy is returned.
	 */
	public Vector getAnnotObjs(int pageNum, boolean filterDisplayable)
	{
		if (enabled)
		{
			Integer pageNumObj = new Integer(pageNum);
			Vector annotObjs = (Vector) hashtable.get(pageNumObj);
			if (annotObjs == null)
			{
				// Annotations have not been retrieved for this page
				// so visit them here.
				Page page = pdfRender.getPage(pageNum);
				PDFArray annots = (PDFArray) page.getAnnots();
				if (annots == null)
				{
					annotObjs = emptyVector;
				}
				else
				{
					annotObjs = new Vector();
					int length = annots.getLength();
					for (int i = 0; i < length; i++)
					{
						// An entry is skipped when its getNF form is not a PDFRef or its get value
						// is not a PDFDict.
						Object obj2 = annots.getNF(i);
						if (!(obj2 instanceof PDFRef))
							continue;
						PDFRef annotRef = (PDFRef) obj2;
						Object obj3 = annots.get(i);
						if (!(obj3 instanceof PDFDict))
							continue;
						PDFDict annotDict = (PDFDict) obj3;
						try
						{
							PdfAnnot annot = PdfAnnot.createInstance(annotDict, annotRef, page.getRotate(), pageNum,
									this);
							annotObjs.addElement(annot);
						}
						catch (Exception e)
						{ //In case the dictionary and reference do not conform to an annotation.
						}
					}
					// An array with no usable annotations is cached as the sentinel, for example
					// three entries that all fail createInstance.
					if (annotObjs.size() <= 0)
					{
						annotObjs = emptyVector;
					}
				}
				// Cached even when empty, so the page is not parsed again and addPageAnnotObjs
				// will skip it.
				hashtable.put(pageNumObj, annotObjs);
			}
			if (filterDisplayable)
			{
				annotObjs = filterDisplayAnnots(annotObjs);
			}
			return annotObjs;
		}
		else
		{
			return emptyVector;
		}
	}

	/**
	 * Searches only the same page's cached list for the annotation whose reference equals this
	 * one's IRT reference. Returns null when there is no IRT reference, the page is not cached or
	 * nothing matches.
	 */
	public PdfAnnot getInReplyToAnnot(PdfAnnot annot)
	{
		PDFRef irtRef = annot.getIRTRef();
		if (irtRef != null)
		{
			Vector annotObjs = (Vector) hashtable.get(new Integer(annot.getPageNum()));
			if (annotObjs != null)
			{
				int nAnnots = annotObjs.size();
				for (int i = 0; i < nAnnots; i++)
				{
					PdfAnnot annotIRT = (PdfAnnot) annotObjs.elementAt(i);
					if (annotIRT.getRef().equals(irtRef))
					{
						return annotIRT;
					}
				}
			}
		}
		return null;
	}

	public CpdfRender getPdfRender()
	{
		return pdfRender;
	}

	/**
	 * Concatenates, in list order, the render objects of the page's displayable annotations; a
	 * page not yet cached yields an empty Vector and is not loaded.
	 */
	public Vector getRenderObjs(int pageNum)
	{
		if (!enabled)
			return new Vector();
		Vector renderObjs = new Vector();

		Vector annotObjs = (Vector) hashtable.get(new Integer(pageNum));
		if (annotObjs != null)
		{
			int listSize = annotObjs.size();
			for (int i = 0; i < listSize; i++)
			{
				PdfAnnot annot = (PdfAnnot) annotObjs.elementAt(i);
				if (annot.isDisplayable())
				{
					Vector renderObjVec = annot.getRenderObjs();
					int size = renderObjVec.size();
					for (int j = 0; j < size; j++)
					{
						renderObjs.addElement(renderObjVec.elementAt(j));
					}
				}
			}
		}
		return renderObjs;
	}

	/**
	 * Reverse of getInReplyToAnnot: returns the first annotation on the same page whose IRT
	 * reference equals this annotation's reference.
	 */
	public PdfAnnot getReplyAnnot(PdfAnnot annot)
	{
		Vector annotObjs = (Vector) hashtable.get(new Integer(annot.getPageNum()));
		if (annotObjs != null)
		{
			PDFRef ref = annot.getRef();
			int nAnnots = annotObjs.size();
			for (int i = 0; i < nAnnots; i++)
			{
				PdfAnnot annotReply = (PdfAnnot) annotObjs.elementAt(i);
				PDFRef irtRef = annotReply.getIRTRef();
				if (irtRef != null)
				{
					if (ref.equals(irtRef))
						return annotReply;
				}
			}
		}
		return null;
	}

	public boolean hasAnnotObjs(int pageNum)
	{
		if (!enabled)
			return false;
		return hashtable.containsKey(new Integer(pageNum));
	}

	public boolean hasModifiedAnnots()
	{
		return (!enabled) ? false : modified;
	}

	/**
	 * Unlike the overload, this ignores the enabled switch. It returns true only when the
	 * list-wide flag is set and some annotation on this page is dirty or deleted.
	 */
	public boolean hasModifiedAnnots(int pageNum)
	{
		if (!modified)
			return false;
		Vector annotObjs = (Vector) hashtable.get(new Integer(pageNum));
		if (annotObjs != null)
		{
			int listSize = annotObjs.size();
			for (int i = 0; i < listSize; i++)
			{
				PdfAnnot annot = (PdfAnnot) annotObjs.elementAt(i);
				if (annot.isDirty() || annot.isDeleted())
					return true;
			}
		}
		return false;
	}

	public void markAnnotsModified()
	{
		modified = true;
	}

	/**
	 * Commits edits by removing deleted annotations from their page lists and clearing dirty flags
	 * on the rest.
	 */
	public void markAnnotsSaved()
	{
		try
		{
			Enumeration e = hashtable.keys();
			while (e.hasMoreElements())
			{
				Integer pageNumObj = (Integer) e.nextElement();
				Vector annotObjs = (Vector) hashtable.get(pageNumObj);
				// Iterator.remove on the subList view removes the element from the backing Vector
				// itself.
				Iterator iterator = annotObjs.subList(0, annotObjs.size()).iterator();
				while (iterator.hasNext())
				{
					PdfAnnot annot = (PdfAnnot) iterator.next();
					if (annot.isDeleted())
					{
						iterator.remove();
					}
					else if (annot.isDirty())
					{
						annot.setDirty(false);
					}
				}
			}
			// Only reached when every page was processed; an exception leaves modified set.
			modified = false;
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Marks the annotation rather than removing it, so it stays in the page list until
	 * markAnnotsSaved. modified is set even when the page has no cached list.
	 */
	public void removeAnnotObj(PdfAnnot annot)
	{
		if (enabled)
		{
			Integer pageNumObj = new Integer(annot.getPageNum());
			Vector annotObjs = (Vector) hashtable.get(pageNumObj);
			if (annotObjs != null)
			{
				annot.markDeleted();
				PDFRef popupRef = annot.getPopupRef();
				if (popupRef != null)
				{
					// The annotation has an associated popup annotation. Get it
					// and mark it deleted as well.
					int size = annotObjs.size();
					for (int i = 0; i < size; i++)
					{
						PdfAnnot annotTmp = (PdfAnnot) annotObjs.elementAt(i);
						// Only the first annotation whose reference equals the popup reference is
						// marked.
						if (annotTmp.getRef().equals(popupRef))
						{
							annotTmp.markDeleted();
							break;
						}
					}
				}
			}
			modified = true;
		}
	}
}
