/*
 * Keeps one process-wide cache of album entries keyed by id, plus a map of play URLs, behind
 * getInstance. Adds, clears and copies of the album map run under a ReentrantLock. Stored URLs
 * contain a "##" placeholder, which the builders replace with a given address in fresh copies,
 * leaving the cache unchanged. Two static helpers reduce an album list to one entry per album or
 * per artist.
 */
package org.app.didl;

import android.util.Log;

import com.bravevan.library.model.AlbumInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.teleal.cling.support.playqueue.callback.xml.IPlayQueueType;

public final class PlayQueueCache
{
  /**
   * Created eagerly at class load, so every getInstance call returns this same object.
   */
  private static PlayQueueCache instance = new PlayQueueCache();
  private List<AlbumInfo> albums = new ArrayList();

  ReentrantLock lock = new ReentrantLock();

  /**
   * Values hold "##" where an address belongs; buildPlayUrls fills it in on a copy.
   */
  public Map<String, String> playUrls = new HashMap();
public Map<String, AlbumInfo> albumsById = new HashMap();

  private int audioSize = 0;

  private PlayQueueCache() {
  }

  public static PlayQueueCache getInstance()
  {
    return instance;
  }

  private int getAudioSize() {
    return this.audioSize;
  }

  public final void setAudioSize(int audioSize2) {
    this.audioSize = audioSize2;
  }

  private void clearAlbums() {
    this.lock.lock();
    try {
      this.albumsById.clear();
    }
    finally {
      this.lock.unlock();
    }
  }

  @Deprecated
  private void lockAndUnlock(List<AlbumInfo> tracks) {
    this.lock.lock();
    this.lock.unlock();
  }

  public final void addAlbum(String id, AlbumInfo info)
  {
    this.lock.lock();
    try {
      this.albumsById.put(id, info);
    }
    finally {
      this.lock.unlock();
    }
  }

  private List<AlbumInfo> getAlbumList() {
    this.lock.lock();
    try {
      List<AlbumInfo> mAlbumList = new ArrayList();
      // Returns a snapshot, so callers can change the list without touching the cache; order
      // follows the HashMap, not insertion.
      mAlbumList.addAll(this.albumsById.values());
      return mAlbumList;
    }
    finally {
      this.lock.unlock();
    }
  }

  private static List<AlbumInfo> distinctByAlbum(List<AlbumInfo> source)
  {
    List mSpecialList = new ArrayList();

    for (int i = 0; i < source.size(); i++)
    {
      int j;
      // Scans the kept entries for a matching album; j reaches the list size only when none
      // matches.
      for ( j = 0; (j < mSpecialList.size()) && 
        (!((AlbumInfo)mSpecialList.get(j)).album.equals(((AlbumInfo)source.get(i)).album)); j++);
      // Keeps the first entry of each album, so albums p, q, p give the first p and q.
      if (j >= mSpecialList.size())
        mSpecialList.add(source.get(i));
    }
    return mSpecialList;
  }

  // Counts songs on the first entry seen for each artist
  private static List<AlbumInfo> groupByArtist(List<AlbumInfo> source) {
    List mSingerList = new ArrayList();

    for (int i = 0; i < source.size(); i++)
    {
      int j;
      for ( j = 0; j < mSingerList.size(); j++) {
        if (((AlbumInfo)mSingerList.get(j)).artist.equals(((AlbumInfo)source.get(i)).artist)) {
          ((AlbumInfo)mSingerList.get(j)).songCount += 1;
          break;
        }
      }

      if (j >= mSingerList.size()) {
        // For artists x, x, y the result is the first x entry with songCount raised by 2 and the y
        // entry raised by 1.
        mSingerList.add(source.get(i));
        ((AlbumInfo)mSingerList.get(j)).songCount += 1;
      }
    }
    return mSingerList;
  }

  // Copies the cached albums, putting the given address in place of the "##" placeholder
  private List<AlbumInfo> buildPlayQueue(String ip)
  {
    this.lock.lock();
    try {
      List<AlbumInfo> items = new ArrayList();
      items.addAll(this.albumsById.values());
      List ipItems = new ArrayList();

      for (AlbumInfo it : items) {
       // Builds new entries so the cached ones keep their "##" placeholder for later calls with
       // another address.
       AlbumInfo pi = new AlbumInfo();
        pi.album = it.album;
        pi.albumArtURI = it.albumArtURI;
        pi.artist = it.artist;
        pi.creator = it.creator;
        pi.title = it.title;
        pi.playUri = it.playUri;
        pi.playUri = pi.playUri.replace("##", ip);
        // Every copy is tagged as an external local queue entry, whatever its source was.
        pi.sourceType = IPlayQueueType.ExtLocalQueue;
        ipItems.add(pi);
        Log.i("mediaserver", "PLAYURL:" + pi.playUri);
      }
      return ipItems;
    } finally {
      this.lock.unlock();
    }
  }

  private Map<String, String> buildPlayUrls(String ip) {
	Map newUrls = new HashMap();
    // Copies the keys to an array first and writes only into the new map, so playUrls itself is
    // unchanged; for example "##/song" with ip "abc" becomes "abc/song".
    for (String key : (String[])this.playUrls.keySet().toArray(new String[0])) {
      String val = (String)this.playUrls.get(key);
      val = val.replace("##", ip);
      newUrls.put(key, val);
    }
    return newUrls;
  }
}
