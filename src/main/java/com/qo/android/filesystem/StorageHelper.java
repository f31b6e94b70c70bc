package com.qo.android.filesystem;

import com.qo.logger.Logger;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;


import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.concurrent.ExecutionException;

import unnamed.ChunkedOutputStream;
import unnamed.IoConstants;
import unnamed.LoadPidTask;
import unnamed.MemoryStorage;
import unnamed.StorageCleanerThread;
import unnamed.StorageKey;
import unnamed.StorePidThread;
import unnamed.ThreadBuffer;

public final class StorageHelper {
  public static String intStorageBase = null;

  private static final int THREAD_BUFFER_SIZE = 16384;

  private static String extStorageBase = null;

  private static boolean extStorageAvailable = true;

  private static String tempStoragePath = null;

  private static String qwclipStoragePath = null;

  public static String activityPrefix = null;

  public static boolean isInited = false;

  private static int _recordNumber = 0;

  private static final MemoryStorage memoryStorage = MemoryStorage.create();

  private static final Hashtable memoryFile = new Hashtable();

  private static final Hashtable sdcardFiles = new Hashtable();

  public static final Hashtable tempObjectsStore = new Hashtable();

  public static final LinkedList storageFIFO = new LinkedList();

  public static boolean memoryStorageFull = false;

  private static boolean sdcardStorageFull = false;

  private static int uniKey = 0;

  private static final StorageCleanerThread storageThread = new StorageCleanerThread();

  private static final ThreadLocal threadBuffer = new ThreadBuffer();

  /**
   * Storing strings into byte cache
   * 
   * @return record number of the string
   */
  public static int storeInMemoryCache( String string ) {
    return memoryStorage.storeString( string );
  }

  /**
   * Storing chars into byte cache
   * 
   * @param b buffer containing chars to store
   * @param length number of chars to write
   * @param offset position of the first char to be written
   * @return record number of the stored chars
   */
  public static int storeInMemoryCache( char b[], int length, int offset ) {
    return memoryStorage.storeChars( b, length, offset, (byte[])threadBuffer.get() );
  }

  /**
   * Storing bytes into byte cache
   * 
   * @param b buffer containing bytes to store
   * @param length number of bytes to write
   * @param offset position of the first byte to be written
   * @return record number of the stored bytes
   */
  public static int storeInMemoryCache( byte b[], int length, int offset ) {
    return memoryStorage.storeBytes( b, length, offset );
  }

  /**
   * Start disabling storing in caches
   */
  public static void startDisableStoreInMemoryCache() {
    memoryStorage.startDisable();
  }

  /**
   * End disabling storing in caches
   */
  public static void endDisableStoreInMemoryCache() {
    memoryStorage.endDisable();
  }

  /**
   * Load full byte array from byte memory cache
   * 
   * @param recordNumber record number of the stored stream
   * @return byte data
   */

  public static byte[] loadBytesFromMemoryCache( int recordNumber ) {
    int size;
    byte[] data = null;

    // -1 and MEMORY_OBJECT_NULL both give null, and MEMORY_OBJECT_EMPTY gives a new zero-length
    // array, so these codes never reach the memory storage.
    switch( recordNumber ) {
      case -1:
      case MEMORY_OBJECT_NULL:
        break;
      case MEMORY_OBJECT_EMPTY:
        data = new byte[0];
        break;
      default:
        size = sizeOfObjectInMemoryCache( recordNumber );
        // sizeOf returns -1 for an unknown record number, so null is returned instead of trying to
        // allocate a negative array.
        if( size != -1 ) {
          data = memoryStorage.readBytes( recordNumber, new byte[size], 0 );
        }
        break;
    }

    return data;
  }

  /**
   * Load byte array from byte memory cache
   * 
   * @param recordNumber record number of the stored stream
   * @return number of actual bytes in the record
   */

  public static int loadBytesFromMemoryCache( int recordNumber, byte b[], int offset ) {
    int size;

    switch( recordNumber ) {
      case -1:
      case MEMORY_OBJECT_EMPTY:
      case MEMORY_OBJECT_NULL:
        // For the special codes the code itself is returned as the size, so callers can tell -1,
        // EMPTY and NULL apart by the return value.
        size = recordNumber;
        break;
      default:
        if( b == null ) {
          size = -1;
          break;
        } else {
          size = sizeOfObjectInMemoryCache( recordNumber );
        }
        // The check happens before the read, so a buffer too small for the record fails fast
        // instead of being partly filled. For example, a 100 byte record at offset 10 needs
        // b.length of at least 110.
        if( size > ( b.length - offset ) ) {
          throw new IndexOutOfBoundsException( "buffer too small, at least " + size
              + " bytes required" );
        }
        if( memoryStorage.readBytes( recordNumber, b, offset ) == null ) {
          size = -1;
        }
        break;
    }

    return size;
  }

  /**
   * Load string from byte cache
   * 
   * @param recordNumber record number of the stored string
   * @return stored string
   */
  public static String loadStringFromMemoryCache( int recordNumber ) {
    return memoryStorage.readString( recordNumber, (byte[])threadBuffer.get() );
  }

  /**
   * Load char array
   * 
   * @param recordNumber record number of the stored chars
   * @return char array with stored data
   */
  public static char[] loadCharsFromMemoryCache( int recordNumber ) {
    return memoryStorage.readChars( recordNumber, (byte[])threadBuffer.get() );
  }

  /**
   * Determines size of object in bytes cache
   * 
   * @param recNumber - the record number which must be found
   * @return size of the record or -1 if recNumber is invalid
   */
  public static int sizeOfObjectInMemoryCache( int recNumber ) {
    return memoryStorage.sizeOf( recNumber );
  }

  /**
   * Bytes cache empty
   */
  public static final int MEMORY_OBJECT_EMPTY = 0x03200001;

  /**
   * Bytes cache null
   */
  public static final int MEMORY_OBJECT_NULL = 0x03200002;

  /**
   * Bytes cache error
   */
  public static final int MEMORY_OBJECT_ERROR = -1;

  public static final long USED_MEM_THRESHOLD = 3 * 1024 * 1024;

  private static final int REQUIRED_TEMP_SPACE = 100 * 1024 * 1024;

  private static final String CAN_T_STORE_TEMP_FILE_OUTPUT = "Can't store temp file output: ";

  private static final String HIDDEN_LORMELIO_DIR = "/.lormelio";

  private static boolean isMedialMounted() {
    boolean result = false;
    result = Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED );
    return result;
  }

  private static void checkExtStorageAvailable( Context context ) {
    extStorageAvailable = PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission( android.Manifest.permission.WRITE_EXTERNAL_STORAGE );
  }

  public static void init( Context context, String activityPrefix ) {
    init( context, activityPrefix, false );
  }

  public static void init( Context context, String activityPrefix, boolean isCluenetActivity ) {
    // Init runs once. Later calls with a different prefix or a cleaner flag have no effect, so the
    // cleaner thread is started at most once through this path.
    if( !isInited ) {
      initWithoutDaemonStorageCleaner( context, activityPrefix );
      if( isCluenetActivity ) {
        runDaemonStorageCleaner();
      }
    }
  }

  private static void initWithoutDaemonStorageCleaner( Context context, String activityPrefix ) {
    if( !isInited ) {
      checkExtStorageAvailable( context );
      intStorageBase = context.getFilesDir().getAbsolutePath();
      extStorageBase = Environment.getExternalStorageDirectory().getAbsolutePath();
      StatFs statFs = new StatFs( Environment.getDataDirectory().getAbsolutePath() );
      long intFreeSpace =
          (long)statFs.getAvailableBlocks() * (long)statFs.getBlockSize();

      boolean medialMounted = isMedialMounted();
      long extFreeSpace = 0;
      if( medialMounted ) {
        statFs = new StatFs( extStorageBase );
        extFreeSpace = (long)statFs.getAvailableBlocks() * (long)statFs.getBlockSize();
      }

      // Internal storage is preferred whenever more than 100 MB is free there. External storage is
      // used only if it is writable, mounted and also has more than 100 MB free, and otherwise
      // internal is used anyway.
      if( intFreeSpace > REQUIRED_TEMP_SPACE ) {
        tempStoragePath = intStorageBase + "/temp";
      } else {
        if( extStorageAvailable && medialMounted && extFreeSpace > REQUIRED_TEMP_SPACE ) {
          tempStoragePath = extStorageBase + HIDDEN_LORMELIO_DIR + "/temp";
        } else {
          tempStoragePath = intStorageBase + "/temp";
        }
      }
      // The clipboard path always points at external storage, even when the permission is missing
      // or the media is not mounted.
      qwclipStoragePath = extStorageBase + HIDDEN_LORMELIO_DIR + "/qwclipboard";

      File f = new File( tempStoragePath );
      f.mkdirs();
      f.mkdir();
      StorageHelper.activityPrefix = activityPrefix;
      // Only the "qo" prefix clears the temp directories and caches at start.
      if( "qo".equals( activityPrefix ) ) {
        cleanup();
      }
      isInited = true;
    }
  }

  private static void runDaemonStorageCleaner() {
    storageThread.start();
  }

  public static StorageKey generateUnicalKey() {
    // uniKey++ is not synchronized, so keys stay unique only when callers do not run this at the
    // same time.
    return new StorageKey( 3000, Integer.valueOf( uniKey++ ) );
  }

  public static void storePersistentInfo( String file, Context context, Object data ) {
    try {
      ObjectOutputStream oos =
          new ObjectOutputStream( new BufferedOutputStream( context.openFileOutput( file,
              Context.MODE_PRIVATE ), 8096 ) );
      oos.writeObject( data );
      oos.close();
    } catch( Exception e ) {
      Logger.getLogger().log( e );
    }
  }

  public static Object getPersistentInfo( String file, Context context ) {
    Object result = null;
    try {
      ObjectInputStream ois =
          new ObjectInputStream( new BufferedInputStream( context.openFileInput( file ), 8096 ) );
      result = ois.readObject();
      ois.close();
    } catch( Exception e ) {
    }
    return result;
  }

  public static StorageKey generateObjectKey( Serializable object ) {
    return new StorageKey( 3000, Integer.valueOf( object.hashCode() ) );
  }

  public static void storeObjectInternal( Serializable object ) {
    if( memoryStorageFull ) {
      storeObjectInternalSdcard( object );
      return;
    }
    // The key comes from object.hashCode(), so two objects with equal hash codes share one slot in
    // memoryFile, sdcardFiles and the temp file name, and the later store replaces the earlier
    // one.
    Integer key = generateObjectKey( object ).key;
    // A memory store result of -1 is taken to mean the cache is out of space. From then on every
    // call goes straight to disk, because memoryStorageFull is only set here and in
    // storeDataByKeyForce and never cleared in this class.
    int memkey = memoryStorage.storeObject( object );
    if( memkey == -1 ) { // No space left in memory !!
      memoryStorageFull = true;
      storeObjectInternalSdcard( object );
    } else {
      memoryFile.put( key, memkey );
      // The pending copy is dropped only after the memory store succeeds, so loadObject can always
      // find the object in one of the three places.
      tempObjectsStore.remove( key );
    }
  }

  private static void storeObjectInternalSdcard( Serializable object ) {
    if( sdcardStorageFull ) return;
    Integer key = generateObjectKey( object ).key;
    try {
      File file = new File( tempStoragePath + "/" + key );
      FileOutputStream fos = new FileOutputStream( file );
      BufferedOutputStream bos = new BufferedOutputStream( fos, IoConstants.CHUNK_SIZE );
      ObjectOutputStream oos = new ObjectOutputStream( bos );
      oos.writeObject( object );
      oos.flush();
      oos.close();
      bos.close();
      fos.close();

      sdcardFiles.put( key, file );
      tempObjectsStore.remove( key );
    } catch( IOException e ) {
      Logger.getLogger().error( CAN_T_STORE_TEMP_FILE_OUTPUT, e );
      Logger.getLogger().error( "Failed obj = " + object );
      sdcardStorageFull = true;
      return;
    }
  }

  public static StorageKey storeDataByKeyForce( Serializable object ) {
    return storeDataByKeyForce( object, generateUnicalKey() );
  }

  public static StorageKey storeDataByKeyForce( Serializable object, StorageKey key ) {
    StorageKey storeObject;
    if( !memoryStorageFull ) {
      int istored = memoryStorage.storeObject( object );
      if( istored != -1 ) {
        storeObject = key;
        // In the memory path the size is the size of the cache record, not of the serialized
        // stream, so key.size is measured differently for each backend.
        key.size = memoryStorage.sizeOf( istored );
        memoryFile.put( key.key, istored );
        tempObjectsStore.remove( key.key );
        return storeObject;
      } else
        memoryStorageFull = true;
    }
    if( sdcardStorageFull ) {
      // A StorageKey with key -1 and size 0 marks a failed store. Callers must check for it,
      // because the key they passed in is not returned in that case.
      storeObject = new StorageKey( 0, Integer.valueOf( -1 ) );
    } else
      try {
        File file = new File( tempStoragePath + "/" + key.key );
        FileOutputStream fos = new FileOutputStream( file );
        ChunkedOutputStream bos = new ChunkedOutputStream( fos, IoConstants.CHUNK_SIZE );
        ObjectOutputStream oos = new ObjectOutputStream( bos );
        oos.writeObject( object );
        oos.flush();
        oos.close();
        bos.close();
        fos.close();
        storeObject = key;
        // store here length.
        key.size = bos.size;
        sdcardFiles.put( key.key, file );
        tempObjectsStore.remove( key.key );
      } catch( IOException e ) {
        Logger.getLogger().error( CAN_T_STORE_TEMP_FILE_OUTPUT, e );
        sdcardStorageFull = true;
        storeObject = new StorageKey( 0, Integer.valueOf( -1 ) );
      }
    return storeObject;
  }

  public static StorageKey storeObject( Serializable object ) {
    StorageKey key = generateObjectKey( object );
    key.value = object;
    storeObjectByKey( key );
    return key;
  }

  public static void storeObjectByKey( StorageKey key ) {
    synchronized( storageFIFO ) {
      // The key is added to the FIFO and the object to tempObjectsStore under one lock, so
      // anything draining storageFIFO never sees a key whose object is not there yet. The object
      // only reaches memory or disk when storeObjectInternal is called later.
      storageFIFO.addFirst( key.key );
      tempObjectsStore.put( key.key, key.value );
    }
  }

  public static void cleanup() {
    if( !isInited ) return;
    // Both possible temp locations are emptied no matter which one tempStoragePath chose. Only the
    // cache indexes are cleared: tempObjectsStore and storageFIFO keep their contents.
    emptyDir( new File( intStorageBase + "/temp" ) );
    emptyDir( new File( extStorageBase + HIDDEN_LORMELIO_DIR + "/temp" ) );
    memoryStorage.clear();
    memoryFile.clear();
    sdcardFiles.clear();
    _recordNumber = 0;
  }

  private static boolean emptyDir( File path ) {
    if( path != null && path.isDirectory() ) {
      File[] content = path.listFiles();
      if( content != null ) {
        for( File file : content ) {
          // Subdirectories are emptied first, because File.delete fails on a directory that is not
          // empty.
          if( file.isDirectory() ) {
            emptyDir( file );
          }
          file.delete();
        }
      }
    }
    return true;
  }

  public static Serializable loadObject( Integer key ) {
    Serializable result = null;
    try {
      // Lookup order is pending objects first, then the memory cache, then files on disk. Any
      // failure is logged and null is returned.
      result = (Serializable)tempObjectsStore.get( key );
      if( result == null ) {
        Integer key2 = (Integer)memoryFile.get( key );
        if( key2 == null ) {
          result = loadObjectSdcard( key );
        } else {
          result = memoryStorage.readObject( key2 );
        }
      }
    } catch( Exception e ) {
      Logger.getLogger().error( "Can't open temp file input: ", e );
    }
    return result;
  }

  private static Serializable loadObjectSdcard( Integer key ) {
    Serializable result = null;
    try {
      File f = (File)sdcardFiles.get( key );
      if( f == null ) throw new IOException( "loadObject: key=" + key
          + " not found in sdcard files" );
      FileInputStream fis = new FileInputStream( f );
      BufferedInputStream bis = new BufferedInputStream( fis, IoConstants.CHUNK_SIZE );
      ObjectInputStream ois = new ObjectInputStream( bis );
      result = (Serializable)ois.readObject();
      ois.close();
      bis.close();
      fis.close();
      return result;
    } catch( Exception e ) {
      Logger.getLogger().error( "Can't open temp file input: ", e );
      return result;
    }
  }

  public static InputStream loadBinaryData( String path ) {
    if( !isInited ) return null;
    InputStream result = null;
    FileInputStream fis = null;
    try {
      fis = new FileInputStream( new File( path ) );
    } catch( FileNotFoundException e ) {
      Logger.getLogger().error( "Can't open temp file input: ", e );
      return null;
    }
    result = new BufferedInputStream( fis, 65536 );
    return result;
  }

  public static String storeBinaryData( InputStream input ) {
    if( !isInited ) return "";
    // The name is the prefix followed by a running counter, for example "qo0" then "qo1". cleanup
    // sets the counter back to 0, so the names can be reused after a cleanup.
    String result = tempStoragePath + "/" + activityPrefix + ( _recordNumber++ );
    FileOutputStream fos = null;
    byte[] buffer = new byte[IoConstants.CHUNK_SIZE];
    try {
      fos = new FileOutputStream( new File( result ) );
      while( true ) {
        int size = input.read( buffer );
        // A read of 0 is treated the same as end of stream.
        if( size <= 0 ) {
          break;
        }
        fos.write( buffer, 0, size );
      }
    } catch( IOException e ) {
      Logger.getLogger().error( CAN_T_STORE_TEMP_FILE_OUTPUT, e );
      result = "";
    } finally {
      try {
        if( fos != null ) {
          fos.close();
        }
      } catch( IOException e ) {
      }
    }
    return result;
  }

  public static String storeBinaryData( InputStream input, int size ) {
    if( !isInited ) return "";
    String result = tempStoragePath + "/" + activityPrefix + ( _recordNumber++ );
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream( new File( result ) );
    } catch( FileNotFoundException e ) {
      Logger.getLogger().error( CAN_T_STORE_TEMP_FILE_OUTPUT, e );
      return "";
    }
    byte[] buffer = new byte[8192];
    try {
      // copy whole buffers first, then the remaining tail
      int blockCount = size / buffer.length;
      int partSize = size % buffer.length;
      int num = 0;
      for( int i = 0; i < blockCount; i++ ) {
        int got = 0;
        while( got < buffer.length && ( num = input.read( buffer, got, buffer.length - got ) ) != -1 ) {
          got += num;
        }
        fos.write( buffer, 0, got );
        if( num == -1 ) break;
      }
      // The tail is skipped once the stream has ended during the full blocks.
      if( ( num != -1 ) && ( partSize != 0 ) ) {
        int got = 0;
        while( got < partSize && ( num = input.read( buffer, got, partSize - got ) ) != -1 ) {
          got += num;
        }
        fos.write( buffer, 0, got );
      }
    } catch( IOException e ) {
      Logger.getLogger().error( CAN_T_STORE_TEMP_FILE_OUTPUT, e );
      result = "";
    } finally {
      try {
        fos.close();
      } catch( IOException e ) {
      }
    }
    return result;
  }

  public static long getBinaryDataSize( String path ) {
    if( !isInited ) return 0;
    return new File( path ).length();
  }

  public static String getTempDir( Context context, boolean internal ) {
    return tempStoragePath;
  }

  public static String getTempDir() {
    return tempStoragePath;
  }

  public static String getPrototypesDir() {
    String result = intStorageBase + "/prototypes";
    new File( result ).mkdir();
    return result;
  }

  public static final String getActivityPrefix() {
    return activityPrefix;
  }

  public static String getQwCilboardPath() {
    return qwclipStoragePath;
  }

  public static String getExternalTempDir() {
    // Without write permission this falls back to the chosen temp path, which may be internal.
    if( !extStorageAvailable ) {
      return tempStoragePath;
    }
    String dir = extStorageBase + HIDDEN_LORMELIO_DIR + "/temp";
    File f = new File( dir );
    f.mkdirs();
    f.mkdir();
    return dir;
  }

  public static int loadPid( String prefix ) {
    int result = -1;
    final LoadPidTask task = new LoadPidTask( prefix );
    try {
      // This blocks the calling thread until the task finishes. The result stays -1 if the task is
      // interrupted or fails.
      result = task.execute().get();
    } catch( InterruptedException e ) {
      Logger.getLogger().error( "InterruptedException in AsyncTask ", e );
    } catch( ExecutionException e ) {
      Logger.getLogger().error( "ExecutionException in AsyncTask ", e );
    }
    return result;
  }

  public static void storePid() {
    new StorePidThread().start();
  }

}
