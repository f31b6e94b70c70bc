/*
 * Cache of folder listings keyed by folder uri, held as two parallel lists in which uris[i] names
 * the folder whose files are fileLists[i]. Every method synchronizes on the cache and changes both
 * lists together, so their indexes stay aligned. put replaces a cached folder's listing or appends
 * a new one, evicting the oldest entry beyond 30. Lookups by a file's uri scan every listing with
 * AlertDialogBuilderFactory.matches.
 */
package unnamed;

import android.net.Uri;

import com.lormelio.mx.engine.MxFile;

import java.util.ArrayList;
import java.util.Arrays;

public final class UriFileCache {
	
	private ArrayList uris = new ArrayList();
	private ArrayList fileLists = new ArrayList();
	
	/**
	 * Returns the folder uri of a listing that contains a matching file, or null; break leaves
	 * only the inner loop, so a later matching listing overrides an earlier one.
	 */
	public final synchronized Uri findCachedUri(Uri targetUri) {
		
		Uri result = null;
		
		for (int fileListIndex = 0; fileListIndex < this.fileLists.size(); ++fileListIndex) {
		
			MxFile[] files = (MxFile[]) this.fileLists.get(fileListIndex);
			
			for (int fileIndex = 0; fileIndex < files.length; ++fileIndex) {
			
				Uri uri = files[fileIndex].getUri();
				
				if (AlertDialogBuilderFactory.matches(uri, targetUri)) {
					
					result = (Uri) this.uris.get(fileListIndex);
					break;					
				}
			}
		}
		
		return result;
	}
	
	public final synchronized void remove(Uri uri) {
		// indexOf compares with Uri.equals, so only an exactly equal folder uri is removed.
		int index = this.uris.indexOf(uri);
		if (index >= 0) {
			this.uris.remove(index);
			this.fileLists.remove(index);
		}
	}

	public final synchronized void put(Uri parentFolderUri, MxFile[] files) {
		int index = this.uris.indexOf(parentFolderUri);
		
		if (index >= 0) {
			// Replacing keeps the entry's position, so refreshing a folder does not protect it
			// from eviction.
			this.fileLists.set(index, files);
		}
		else {
			this.uris.add(parentFolderUri);
			this.fileLists.add(files);
			
			// keep at most 30 entries, dropping the oldest one
			if (this.uris.size() > 30){
	            this.uris.remove(0);
	            this.fileLists.remove(0);
            }
		}
	}
	
	/**
	 * Removes a listing in which a file matches targetUri and returns true if a removal happened.
	 */
	public final synchronized boolean removeMatching(Uri targetUri) {
		
		boolean found = false;
		
		for (int fileListIndex = 0; fileListIndex < this.fileLists.size(); ++fileListIndex) {
			
			MxFile[] files = (MxFile[]) this.fileLists.get(fileListIndex);
			
			for (int fileIndex = 0; fileIndex < files.length; ++fileIndex) {
				
				Uri uri = files[fileIndex].getUri();
				
				if (AlertDialogBuilderFactory.matches(uri, targetUri)) {
					this.uris.remove(fileListIndex);
					this.fileLists.remove(fileListIndex);

					found = true;
					break;					
				}
			}
		}
		
		return found;
	}
	
	public final synchronized MxFile[] getFiles(Uri uri) {
		int index = this.uris.indexOf(uri);
		// null means the folder's listing is not cached.
		return index >= 0 ? (MxFile[]) this.fileLists.get(index) : null;
	}
	
	/**
	 * For each listing holding a file that matches targetUri, replaces that listing with a new
	 * array lacking the file; folder entries stay cached.
	 */
	public final synchronized void removeFile(Uri targetUri) {
		
		for (int fileListIndex = 0; fileListIndex < this.fileLists.size(); ++fileListIndex) {
			MxFile[] files = (MxFile[]) this.fileLists.get(fileListIndex);
			for (MxFile file : files) {
				Uri uri = file.getUri();
				if (AlertDialogBuilderFactory.matches(uri, targetUri)) {
					ArrayList matchingFiles = new ArrayList(Arrays.asList((MxFile[]) this.fileLists.get(fileListIndex)));
					// ArrayList.remove(Object) drops only the first element equal to file.
					matchingFiles.remove(file);
					this.fileLists.set(fileListIndex, matchingFiles.toArray(new MxFile[0]));
					break;
				}
			}
		}
    }
}
