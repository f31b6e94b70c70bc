/*
 * Collects a page's annotations and generates appearances for form fields. The constructor turns
 * each dictionary entry of the annotation array into an Annot, keeping its reference so findAnnot
 * can match it later. generateAppearances walks the AcroForm field tree through /Kids and asks the
 * Annot matching each leaf field to build its appearance.
 */
package com.qo.android.am.pdflib.pdf;

import java.util.Vector;

public class Annots {
	private Vector annots = null;

	Annot findAnnot(PDFRef ref) {
		Annot annot;

		// This is a linear search: the first match wins, and null means none matched.
		for (int i = 0; i < annots.size(); ++i) {
			annot = (Annot) annots.get(i);
			if (annot.match(ref)) {
				return annot;
			}
		}

		return null;
	}

	void generateAppearances(PDFDict acroForm) {
		Object obj1;
		Object obj2;
		PDFRef ref;

		obj1 = acroForm.lookup("/Fields");
		if (obj1 instanceof PDFArray) {
			// An entry from getNF that is a reference is kept and then replaced by get(i); direct
			// entries get a (-1, -1) reference instead.
			for (int i = 0; i < ((PDFArray) obj1).getLength(); ++i) {
				obj2 = ((PDFArray) obj1).getNF(i);
				if (obj2 instanceof PDFRef) {
					ref = (PDFRef) obj2;
					obj2 = ((PDFArray) obj1).get(i);
				} else {
					ref = new PDFRef(-1, -1);
				}
				if (obj2 instanceof PDFDict) {
					scanFieldAppearances((PDFDict) obj2, ref, null, acroForm);
				}
			}
		}
	}

	public Annot getAnnot(int i) {
		return (Annot) annots.elementAt(i);
	}

	public int getNumAnnots() {
		return annots.size();
	}

	void scanFieldAppearances(PDFDict fields, PDFRef ref, PDFDict parent,
			PDFDict acroForm) {
		Annot annot;
		Object obj1;
		Object obj2;
		PDFRef ref2;

		obj1 = fields.lookup("/Kids");
		if (obj1 instanceof PDFArray) {
			for (int i = 0; i < ((PDFArray) obj1).getLength(); ++i) {
				obj2 = ((PDFArray) obj1).getNF(i);
				if (obj2 instanceof PDFRef) {
					ref2 = (PDFRef) obj2;
					obj2 = ((PDFArray) obj1).get(i);
				} else {
					ref2 = new PDFRef(-1, -1);
				}
				if (obj2 instanceof PDFDict) {
					scanFieldAppearances((PDFDict) obj2, ref2, fields, acroForm);
				}
			}

		} else {
			annot = findAnnot(ref);
			if (annot != null) {
				obj2 = fields.lookupNF("/Parent");
				// A leaf without its own /Parent entry, reached through a parent's /Kids, has that
				// parent passed as the first argument, with the leaf itself as the second.
				if (parent != null && obj2 == null) {
					annot.generateFieldAppearance(parent, fields, acroForm);
				} else {
					annot.generateFieldAppearance(fields, fields, acroForm);
				}
			}
		}
	}

	Annots(XRef xrefA, Catalog catalog, Object Annotsobj) {
		PDFDict acroForm;
		Object obj1;
		PDFRef ref;
		Annot annot;

		annots = new Vector();

		acroForm = null;
		if (catalog.getAcroForm() instanceof PDFDict) {
			acroForm = (PDFDict) catalog.getAcroForm();
		}

		if (Annotsobj instanceof PDFArray) {
			for (int i = 0; i < ((PDFArray) Annotsobj).getLength(); ++i) {
				obj1 = ((PDFArray) Annotsobj).getNF(i);
				if (obj1 instanceof PDFRef) {
					ref = (PDFRef) obj1;
					obj1 = ((PDFArray) Annotsobj).get(i);
				} else {
					ref = new PDFRef(-1, -1);
				}
				if (obj1 instanceof PDFDict) {
					try {
						annot = new Annot(xrefA, acroForm, (PDFDict) obj1, ref);
						annots.add(annot);
					} catch (SyntaxException e) {
						PDFError.error(-1, e.getMessage());
					}
				}
			}
		}
	}
}
