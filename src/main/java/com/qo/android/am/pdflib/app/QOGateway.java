/*
 * Keeps one lazily created shared instance holding a RandomAccessFile, so one caller can set the
 * file and others read it back.
 */
package com.qo.android.am.pdflib.app;

import java.io.RandomAccessFile;

public class QOGateway {
	private static QOGateway qogInstance = null;
	private RandomAccessFile randomAccessFile; 
	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized QOGateway getInstance() {
        if (qogInstance == null) {
        	qogInstance = new QOGateway();
        }

        return qogInstance;
    }
	
	/**
	 * Returns null until setRandomAccessFile has been called.
	 */
	public RandomAccessFile getRandomAccessFile() {
		return randomAccessFile;
	}
	
	public void setRandomAccessFile(RandomAccessFile randomAccessFile) {
		this.randomAccessFile = randomAccessFile;
	}
}
