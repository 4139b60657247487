/*
 * Carries the same status, MIME type, body stream and header map as HttpReply, but in public
 * fields. It also has static helpers for the external storage root and a "wfcache" folder beneath
 * it: one creates that folder, and one removes it along with everything inside.
 */
package org.app.didl;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class HttpResponse2
{
  public Properties header;

  public InputStream data;

  public String mimeType;
  public String status;

  Session session;

  public HttpResponse2()
  {
  }

  public static String getStoragePath()
  {
    // Gives the root only; the cache helpers append "/wfcache" to this same path.
    return Environment.getExternalStorageDirectory().getPath();
  }

  private static String ensureCacheDir() {
    String path = Environment.getExternalStorageDirectory().getPath() + "/wfcache";
    File dir = new File(path);
    // mkdir creates only the last folder, so this relies on the storage root already existing.
    if (!dir.exists()) dir.mkdir();
    return path;
  }

  private static void clearCache() {
    String path = Environment.getExternalStorageDirectory().getPath() + "/wfcache";
    File pdir = new File(path);
    if (!pdir.exists()) pdir.mkdir();
    File dir = new File(path);
    // The recursive delete also removes wfcache itself, so after this call the folder is gone
    // until ensureCacheDir runs again.
    deleteRecursively(dir);
  }

  private static void deleteRecursively(File file) {
    if (!file.exists()) return;
    // Files are deleted directly; directories fall through to the child walk below.
    if (file.isFile()) { file.delete(); return; }
    if (file.isDirectory())
    {
      File[] fromFiles = file.listFiles();
      if ((fromFiles == null) || (fromFiles.length == 0))
      {
        file.delete();
        return;
      }

      // Children go first, because File.delete cannot remove a directory that still has entries;
      // the directory itself is deleted last.
      for (File f : fromFiles) {
        deleteRecursively(f);
      }
      file.delete();
    }
  }

  private HttpResponse2(Session session)
  {
    this.header = new Properties();
    this.status = "200 OK";
  }

  public HttpResponse2(Session session, String status, String mimeType, InputStream data)
  {
    this.header = new Properties();
    this.status = status;
    this.mimeType = mimeType;
    this.data = data;
  }

  public HttpResponse2(Session session, String status, String mimeType, String txt) {
    this.header = new Properties();
    this.status = status;
    this.mimeType = mimeType;
    try {
      // Text bodies are encoded as UTF-8 bytes, so the stream length is the byte count, not the
      // character count.
      this.data = new ByteArrayInputStream(txt.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException uee) {
      uee.printStackTrace();
    }
  }

  public void addHeader(String name, String value)
  {
    this.header.put(name, value);
  }
}
