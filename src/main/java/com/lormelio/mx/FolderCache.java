/*
 * Caches folder listings keyed by folder URI in two parallel lists, where index i of uris and of
 * listings belong together, so every change must edit both at the same position. New folders are
 * appended, and the oldest entry is dropped once MAX_SIZE is passed; replacing an existing folder
 * keeps its position. Methods synchronize on the cache, and lookups by file URI scan every
 * listing.
 */
package com.lormelio.mx;

import android.net.Uri;

import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.UriComparator;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class caches the list of files in recently-opened folders.
 */
public class FolderCache{
	public static final int MAX_SIZE = 30;
	private ArrayList uris = new ArrayList();
	private ArrayList listings = new ArrayList();

	/**
	 * Returns null when the folder is not cached.
	 */
	public synchronized MxFile[] get(Uri uri){
		MxFile[] result = null;
		int index = uris.indexOf(uri);
		if (index >= 0){
			result = (MxFile[])listings.get(index);
		}
		return result;
	}
	
	/**
	 * Scans all listings; if several contain the URI, the last matching folder wins because the
	 * outer loop continues after each break. Returns null when none match.
	 */
	public synchronized Uri getParent(Uri uri){
		Uri parent = null;
		for (int i = 0; i < listings.size(); i++){
			MxFile[] files = (MxFile[])listings.get(i);
			for (MxFile file : files){
				if (UriComparator.equals(file.getUri(), uri)){
					parent = (Uri)uris.get(i);
					break;
				}
			}
		}
		return parent;
	}
	
	public synchronized void put(Uri uri, MxFile[] value){
		int index = uris.indexOf(uri);
		if (index >= 0){
			listings.set(index, value);
		}
		else{
			uris.add(uri);
			listings.add(value);
			// Eviction follows insertion order, e.g. adding a 31st folder removes the one at index
			// 0; lookups never move entries.
			if (uris.size() > MAX_SIZE){
				uris.remove(0);
				listings.remove(0);
			}
		}
	}
	
	public synchronized void removeFile(Uri uri){
		//Find the listing containing the file with uri, and then remove the appropriate MxFile.
		for (int i = 0; i < listings.size(); i++){
			MxFile[] files = (MxFile[])listings.get(i);
			for (MxFile file : files){
				if (UriComparator.equals(file.getUri(), uri)){
					// Listings are arrays, so a shortened copy replaces the stored one; removal
					// stops at the first match in each listing but continues into later listings.
					ArrayList<MxFile> newFiles = new ArrayList<MxFile>(Arrays.asList((MxFile[])listings.get(i)));
					newFiles.remove(file);
					listings.set(i, newFiles.toArray(new MxFile[0]));
					break;
				}
			}
		}
	}
	public synchronized void removeFile(Uri uri, MxFile file){
		int index = uris.indexOf(uri);
		if (index >= 0){
					// Removes the given file by equals from one folder's listing; an uncached
					// folder is ignored.
					ArrayList<MxFile> newFiles = new ArrayList<MxFile>(Arrays.asList((MxFile[])listings.get(index)));
					newFiles.remove(file);
					listings.set(index, newFiles.toArray(new MxFile[0]));
		}
	}
	
	public synchronized void removeListing(Uri uri){
		int index = uris.indexOf(uri);
		if (index >= 0){
			uris.remove(index);
			listings.remove(index);
		}
	}
	
	/**
	 * Drops the whole listing of any folder that contains the URI and returns true if at least one
	 * was dropped.
	 */
	public synchronized boolean removeParent(Uri uri){
		boolean isRemoved = false;
		for (int i = 0; i < listings.size(); i++){
			MxFile[] files = (MxFile[])listings.get(i);
			for (MxFile file : files){
				if (UriComparator.equals(file.getUri(), uri)){
					uris.remove(i);
					listings.remove(i);
					isRemoved = true;
					break;
				}
			}
		}
		return isRemoved;
	}
}
