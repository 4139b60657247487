/*
 * Publishes a UPnP MediaServer device with one content directory service and fills its browse tree
 * from the Android MediaStore. A static block starts the HTTP server that serves the media files
 * on port 8192 when the class is first loaded. The private constructor builds the Cling
 * LocalDevice and records the host address that getHostPort reads later. populateAudioItems first
 * counts the supported audio rows, then re-queries and adds each track to the root container and
 * to ContentTree. For each track it also stores an AlbumInfo in PlayQueueCache under that cache's
 * lock and copies album art through PicsCache. populateImages adds an image container with id "3"
 * under the root.
 */
package org.app.didl;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;

import org.app.didl.BrowseItem;
import com.bravevan.library.app.WiimuUpnpApplication;
import com.bravevan.library.model.AlbumInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.teleal.cling.model.DefaultServiceManager;
import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.meta.ManufacturerDetails;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.UDADeviceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.ImageItem;
import org.teleal.cling.support.model.item.MusicTrack;
import org.teleal.cling.support.playqueue.callback.xml.IPlayQueueType;
import org.teleal.common.util.MimeType;

/**
 * <strong>GNaP MediaServer</strong> - A UPnP media server device for Android,
 * whose content is filled from the Media Store.
 */
public final class MediaServerDevice
{
   /**
    * Serves as the UPnP device type and forms part of LOG_TAG, which also salts the UDN.
    */
   private static final String DEVICE_TYPE = "MediaServer";

   private static final int DEVICE_VERSION = 1;

   private static final String LOG_TAG = "GNaP-" + DEVICE_TYPE;

   /**
    * Static and set by each construction, so the latest device's address wins; getHostPort
    * dereferences it and needs a constructed device first.
    */
   private static InetAddress hostAddress;

   /**
    * The static block passes the literal 8192 to HttpServer, so a change here must be made there
    * as well.
    */
   private static int SERVER_PORT = 8192;

   private LocalDevice device;
   private UDN udn;

   // start the http server that serves the media files
   static
   {
      // Runs once, when the class is loaded; if the server cannot bind, the whole process exits
      // with status -1.
      try
      {
         new HttpServer(8192);
      }
      catch (IOException ioe)
      {
         System.err.println("Couldn't start server:\n" + ioe);
         System.exit(-1);
      }
   }

   private MediaServerDevice(final InetAddress localAddress)
      throws ValidationException
   {
      // Cling derives this identifier from the salt and host information, so it stays the same
      // across restarts on the same machine.
      udn = UDN.uniqueSystemIdentifier(LOG_TAG);

      DeviceType type = new UDADeviceType(DEVICE_TYPE, DEVICE_VERSION);
      String serverPrefix = "Acme android server";
      // The Math.random suffix makes the friendly name differ on every construction, for example
      // "Acme android server-0.734...".
      String serverName = serverPrefix + "-" + String.valueOf(Math.random());
      String friendlyName = serverName;
      DeviceDetails details = new DeviceDetails(friendlyName, "ssidName-" + friendlyName, "uuid-" + friendlyName,
         new ManufacturerDetails(Build.MANUFACTURER), new ModelDetails("GNaP",
            "GNaP MediaServer for Android", "v1"));

      // The binder reads the UPnP annotations on ContentDirectoryService to build the service's
      // actions and state variables.
      LocalService service =
         new AnnotationLocalServiceBinder()
            .read(ContentDirectoryService.class);

      // The manager creates and holds the ContentDirectoryService instance that answers this
      // service's actions.
      service.setManager(new DefaultServiceManager(service,
         ContentDirectoryService.class));

      device =
         new LocalDevice(new DeviceIdentity(udn), type, details, service);

      hostAddress = localAddress;

      Log.v(LOG_TAG, "MediaServer device created: ");
      Log.v(LOG_TAG, "friendly name: " + details.getFriendlyName());
      Log.v(LOG_TAG, "manufacturer: "
         + details.getManufacturerDetails().getManufacturer());
      Log.v(LOG_TAG, "model: " + details.getModelDetails().getModelName());
   }

   private LocalDevice getDevice()
   {
      return device;
   }


   private static String getHostPort()
   {
      return hostAddress.getHostAddress() + ":" + SERVER_PORT;
   }

   /**
    * populate Audio items from Media Store
    */
   private static void populateAudioItems () throws Exception
   {
	   // get Root
	   BrowseItem  rootNode = ContentTree.getRoot();
	   Cursor cursor = null;
	   Container audioContainer = new Container("2", "0", "Audios",
	            "GNaP MediaServer", new DIDLObject.Class("object.container"), 0);
		audioContainer.setRestricted(true);
		audioContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);

	   // get the audio from the media store.
	   String[] projection =
	        { Media._ID, Media.TITLE, Media.DATA, Media.ARTIST, Media.MIME_TYPE,
	         Media.SIZE, Media.DURATION, Media.ALBUM,Media.ALBUM_ID};
	   Cursor totCursor = null; 
	   // The first pass reads only the ID and MIME columns, so the queue size is known before any
	   // items are built; any exception here is swallowed.
	   try
       {
           // Query the full audio file list to count the supported files
             totCursor = WiimuUpnpApplication.instance.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
            	 new String[]{ Media._ID, Media.MIME_TYPE}, null, null, null);

             int totCount = 0;
           if (totCursor != null && totCursor.moveToFirst())
           {
               String musicType;
               do
               {
                   musicType = "UNKNOWN";
                   String mimeType = totCursor.getString(totCursor.getColumnIndexOrThrow(Media.MIME_TYPE));
                   if(mimeType != null && mimeType.contains("/"))
		             {
		            	 // The subtype after the slash is what gets filtered, for example
		            	 // "audio/mpeg" gives "mpeg", which isSupportedAudio accepts.
		            	 musicType = mimeType.substring((mimeType.indexOf('/') + 1));

		             }

		             if (isSupportedAudio(musicType))
		            	 totCount++;
                   
               } while (totCursor.moveToNext());

               // Runs only when the query returned rows; an empty store leaves the previous audio
               // size unchanged.
               PlayQueueCache.getInstance().setAudioSize(totCount);
           }
       } catch (Exception e)
       {
    	   
       }
       finally
       {
           if (totCursor != null)
           {
               totCursor.close();
           }
       }

    try
    {
    	cursor = WiimuUpnpApplication.instance.getContentResolver().query(
	            Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
    
	   if (cursor != null && cursor.moveToFirst())
	   {
		    List<AlbumInfo>  playQueue = new ArrayList<AlbumInfo>();
	        do
	        {
	            // For a MediaStore _ID of 57 the id is "audio-item-57"; the same key is used in
	            // ContentTree and in albumsById.
	            String id = "audio-item-"
	               + cursor.getInt(cursor.getColumnIndex(Media._ID));
	            String title = cursor.getString(cursor
	               .getColumnIndexOrThrow(Media.TITLE));
	            String creator = cursor.getString(cursor
	               .getColumnIndexOrThrow(Media.ARTIST));
	            String filePath = cursor.getString(cursor
	               .getColumnIndexOrThrow(Media.DATA));
	            String ext =
	               cursor.getString(cursor
	                  .getColumnIndexOrThrow(Media.MIME_TYPE));
	            long size = cursor.getLong(cursor
	               .getColumnIndexOrThrow(Media.SIZE));
	            long duration = cursor.getLong(cursor
		               .getColumnIndexOrThrow(Media.DURATION));
	            String album = cursor.getString(cursor
		               .getColumnIndexOrThrow(Media.ALBUM));
	            String albumArtPath = null;
	            int mediaALBUM_ID = cursor.getInt(cursor
			               .getColumnIndex(Media.ALBUM_ID));
	            String musicType = "UNKNOWN";
	            // With no slash, the whole MIME string is the category and the subtype stays
	            // "UNKNOWN", so the filter below skips the row.
	            String mussicCatgrory = ext;
	            if (ext != null && ext.contains("/"))
	            {
	            	mussicCatgrory = ext.substring(0, ext.indexOf("/"));
	            	musicType = ext.substring((ext.indexOf('/') + 1));
	            }
	            
	            // Inside the do-while, continue jumps to the moveToNext condition, so a skipped
	            // row still advances the cursor.
	            if (!isSupportedAudio(musicType))
	            	continue;
	            
	            Res res =
	               new Res(new MimeType(mussicCatgrory, musicType), size,
	                  "http://#IP_Param#" + id);
	            // Converts milliseconds to h:m:s with no zero padding; 3723000 ms gives 1 hour,
	            // 123000 % ... leaving "1:2:3".
	            res.setDuration(duration / 3600000 + ":" + (duration % 3600000) / 60000 + ":" + (duration % 60000) / 1000);
	            
	            // The parent id is "2", which matches audioContainer's id, but the track is added
	            // to the root container.
	            MusicTrack musicTrack =
	               new MusicTrack(id, "2", title, creator, album,
	                  new PersonWithRole(creator, "Performer"), res);
		        rootNode.getContainer().addItem(musicTrack);

	    		// The child count is raised by hand after each addItem, one per supported track.
	    		int childcnt = rootNode.getContainer().getChildCount().intValue();
		        rootNode.getContainer().setChildCount(childcnt + 1);
		        ContentTree.put(id, new BrowseItem(id, musicTrack, filePath));
		        
		        //get albums art
	            String kInvalidID = "unkown";
	
	            AlbumInfo  albumInfo = new AlbumInfo();
	            // A null album, creator or title becomes the literal "unkown", so AlbumInfo fields
	            // are never null.
	            albumInfo.album = album != null ? album : kInvalidID;
	            albumInfo.albumArtURI = kInvalidID;
	            albumInfo.creator = creator != null ? creator : kInvalidID;
	            albumInfo.artist = albumInfo.creator;
	            albumInfo.playUri = "http://##:8192/" + id;
	            albumInfo.title = title != null ? title : kInvalidID;
	            // Album art is looked up only for positive album ids; otherwise albumArtPath stays
	            // null and no copy happens.
	            if (mediaALBUM_ID > 0){
		            try
		            {
		                String uriAlbums = "content://media/external/audio/albums";
		                String[] projectionAlbums =
		                    new String[]
		                    { "album_art" };
		                Cursor c =
		                	WiimuUpnpApplication.instance.getContentResolver().query(
		                       Uri.parse(uriAlbums + "/"
		                          + Integer.toString(mediaALBUM_ID)),
		                       projectionAlbums, null, null, null);
		                if (c.getCount() > 0 && c.getColumnCount() > 0)
		                {
		                    // Moves from before the first row onto the first row; only the first
		                    // album_art value is used.
		                    c.moveToNext();
		                    albumArtPath = c.getString(0);
		                }
		                c.close();
		            }
		            catch (Exception ee)
		            {
		                albumArtPath = null;
		                ee.printStackTrace();
		            }
	            }
	            
	            //copy album art images to system directory
	            if (albumArtPath!=null)
	            {
	               try
	               {
	            	   // PicsCache names the copy "<id>_<art file name>.jpeg"; a failure is logged
	            	   // and the track is still queued.
	            	   PicsCache.copyImageToMediaStore(new String[]{albumArtPath, id});
	               }
	               catch(Exception ex)
	               {
	                   ex.printStackTrace();
	               }
	            }

	            playQueue.add(albumInfo);
	        
	            // sourceType is set after the add, but the list holds the same object, so the
	            // queued entry also sees the change.
	            albumInfo.sourceType = IPlayQueueType.ExtLocalQueue;
	            PlayQueueCache queueCache = PlayQueueCache.getInstance();
	            // albumsById is shared through the cache's lock, and the unlock in the finally
	            // block releases it even if put throws.
	            queueCache.lock.lock();
	            try
	            {
	            	queueCache.albumsById.put(id, albumInfo);
	            }
	            finally
	            {
	            	queueCache.lock.unlock();
	            }
	            
	        } while (cursor.moveToNext());
	        // This overwrites the first-pass count with the number of tracks actually built; the
	        // two match unless the store changed between queries.
	        PlayQueueCache.getInstance().setAudioSize(playQueue.size());
	   }
    } catch (Exception ex)
    {
    	ex.printStackTrace();
    }
    finally
    {
        if (cursor != null)
        {
            cursor.close();
        }
    }
   }

   /**
    * Receives a MIME subtype, not a full MIME type, and compares it case-insensitively with nine
    * format names; null returns false.
    */
   private static boolean isSupportedAudio (String mimeType)
   {
	   return mimeType != null && (mimeType.equalsIgnoreCase("aac") || mimeType.equalsIgnoreCase("m4a")
	               || mimeType.equalsIgnoreCase("mp3") || mimeType.equalsIgnoreCase("flac") || mimeType.equalsIgnoreCase("ape")
	               || mimeType.equalsIgnoreCase("wma") || mimeType.equalsIgnoreCase("mpeg") || mimeType.equalsIgnoreCase("mp4")
	               || mimeType.equalsIgnoreCase("ogg") );
   }
   
   /**
    * Does the same album_art lookup as the loop in populateAudioItems; it returns null for ids of
    * zero or below, or when no row is found.
    */
   private static String getAlbumArtPath (int albumArtId) throws Exception
   {
           String albumArtPath = null;

           if (albumArtId > 0)
           {
               String uriAlbums = "content://media/external/audio/albums";
               String[] projectionAlbums =
                   new String[]
                   { "album_art" };
               Cursor c =
            	   WiimuUpnpApplication.instance.getContentResolver().query(
                      Uri.parse(uriAlbums + "/"
                         + Integer.toString(albumArtId)),
                      projectionAlbums, null, null, null);
               if (c.getCount() > 0 && c.getColumnCount() > 0)
               {
                   c.moveToNext();
                   albumArtPath = c.getString(0);
               }
               c.close();
           }
		return albumArtPath;
	   	}
   /**
    * populate Images items from Media Store
    */
   private static void populateImages () throws Exception
   {
	   // get Root
	   BrowseItem  rootNode = ContentTree.getRoot();

	   // The container is added and registered as "3" before the query, so it exists even when
	   // there are no images.
	   Container imageContainer = new Container("3", "0", "Images",
	            "GNaP MediaServer", new DIDLObject.Class("object.container"), 0);
	   imageContainer.setRestricted(true);
	   imageContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
	   rootNode.getContainer().addContainer(imageContainer);
       int childcnt = rootNode.getContainer().getChildCount().intValue();
       rootNode.getContainer().setChildCount(childcnt + 1);
       ContentTree.put("3", new BrowseItem("3", imageContainer));

   	// get the image from the media store.
	   String[] projection =
	        { Media._ID, Media.TITLE, Media.DATA,  Media.MIME_TYPE,
	         Media.SIZE};
	   try
	   {
	  // The projection uses column names from the Audio Media class, and they are resolved against
	  // the Images table.
	  Cursor cursor = WiimuUpnpApplication.instance.getContentResolver().query(
	            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
	   if (cursor != null && cursor.moveToFirst())
	   {
	        do
	        {
	            String id = "image-item-"
	               + cursor.getInt(cursor.getColumnIndex(Media._ID));
	            String title = cursor.getString(cursor
	               .getColumnIndexOrThrow(Media.TITLE));
	            String creator = "unkown";
	            String filePath = cursor.getString(cursor
	               .getColumnIndexOrThrow(Media.DATA));
	            String ext =
	               cursor.getString(cursor
	                  .getColumnIndexOrThrow(Media.MIME_TYPE));
	            long size = cursor.getLong(cursor
	               .getColumnIndexOrThrow(Media.SIZE));

	             // "jpeg" stays the subtype when the MIME type has no "/". A null MIME type is
	             // listed as "image/jpeg".
	             String musicType = "jpeg";
	             String mussicCatgrory = ext != null ? ext : "image";
	             if(ext != null && ext.contains("/"))
	             {
	            	mussicCatgrory = ext.substring(0, ext.indexOf("/"));
	            	try
	            	{
	            		musicType = ext.substring((ext.indexOf('/') + 1));
	            	}catch(Exception ex){}
	             }

	            Res res =
	               new Res(new MimeType(mussicCatgrory, musicType), size,
	                  "http://#IP_Param#" + id);

	            // Images use parent id "3" and the fixed creator "unkown".
	            ImageItem  imageItem = new ImageItem(id, "3", title, creator, res);
		        imageContainer.addItem(imageItem);
		        // childcnt is reused here for the image container, so the root's count is raised
		        // only once, for the container itself.
		        childcnt = imageContainer.getChildCount().intValue();
		        imageContainer.setChildCount(childcnt + 1);
		        ContentTree.put(id, new BrowseItem(id, imageItem, filePath));
	            //if it have been added by PicsCache.copyImageToMediaStore, we save the url for reuse
                if (filePath.contains("MediaServerPics") ) {
                    // Files inside the MediaServerPics folder were copied by PicsCache; their URL
                    // is stored by title with the literal "##" host.
                    PlayQueueCache.getInstance().playUrls.put(title, "http://##:"
                            + SERVER_PORT + "/" + id);
                }
	        } while (cursor.moveToNext());
	   }
       // Close errors are logged, while any exception earlier in the try block skips this close
       // and is ignored by the outer catch.
       if (cursor != null) {
           try {
        	   cursor.close();
           } catch (Exception ex) {
        	   ex.printStackTrace();
           }
       }
       } catch (Exception ex)
       {
       	
       }
   }

}
