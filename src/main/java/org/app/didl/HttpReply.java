/*
 * Packages a reply status, MIME type and body stream, plus a Properties map of headers filled by
 * addHeader. The body is either a given stream or text turned into a byte stream.
 */
package org.app.didl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public final class HttpReply
{
  private String mimeType;
  private String status;
  private Session session;
  private Properties header;
  private InputStream data;

  private HttpReply(Session session)
  {
    this.header = new Properties();
    this.status = "200 OK";
  }

  public HttpReply(Session session, String status, String mimeType, InputStream data) {
    this.header = new Properties();
    this.status = status;
    this.mimeType = mimeType;
    this.data = data;
  }

  public HttpReply(Session session, String status, String mimeType, String txt)
  {
    this.header = new Properties();
    this.status = status;
    this.mimeType = mimeType;
    try {
      // UTF-8 support is required on every Java platform, so this catch should not run; if it did,
      // data would stay null.
      this.data = new ByteArrayInputStream(txt.getBytes("UTF-8"));
    }
    catch (UnsupportedEncodingException uee)
    {
      uee.printStackTrace();
    }
  }
  public final void addHeader(String name, String value) {
    this.header.put(name, value); }
}
