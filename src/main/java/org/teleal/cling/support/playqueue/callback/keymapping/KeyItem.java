/*
 * One key-mapping entry, with string fields defaulting to empty. toXml writes Name, PicUrl and
 * Source, plus Url and Metadata only when hasUrl is set, which KeyListHandler does for a non-empty
 * parsed Url. A null or blank name gives an empty string.
 */
package org.teleal.cling.support.playqueue.callback.keymapping;

import org.teleal.cling.support.playqueue.callback.xml.XmlCdataUtil;

public final class KeyItem {

    public String name = "";
    public String url = "";
    public String picUrl = "";
    public String metadata = "";
    public String source = "";
    public boolean hasUrl = false;
    
    public final String toXml()
    {
         String contextFormat = "";
         
         if( name == null || name.trim().length() == 0 )
             return contextFormat;
         
         contextFormat += "<Name>" + XmlCdataUtil.wrapCdata(XmlCdataUtil.decode(name)) + "</Name>";
         contextFormat += "<PicUrl>" + XmlCdataUtil.wrapCdata(XmlCdataUtil.decode(picUrl)) + "</PicUrl>";
         contextFormat += "<Source>" + source + "</Source>";
         if( hasUrl )
         {
             contextFormat += "<Url>" + XmlCdataUtil.wrapCdata(XmlCdataUtil.decode(url)) + "</Url>";
             contextFormat += "<Metadata>" + XmlCdataUtil.wrapCdata(XmlCdataUtil.decode(metadata)) + "</Metadata>";
         }                 
         return contextFormat;
    }
}
