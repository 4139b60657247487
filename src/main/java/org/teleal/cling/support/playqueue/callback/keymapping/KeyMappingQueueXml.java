/*
 * Static helpers that build the KeyList document for queue KeyMappingQueue with limit 10, and that
 * parse key-list XML into KeyItem objects. Parsing runs a JAXP SAX parser over the text's bytes
 * with a fresh KeyListHandler, which collects one KeyItem per Key element. parseKeyList first
 * rewrites numbered tags such as Key3 to Key so the handler recognises them, while parseKeyItems
 * parses the text unchanged.
 */
package org.teleal.cling.support.playqueue.callback.keymapping;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.teleal.cling.support.playqueue.callback.xml.XmlCdataUtil;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class KeyMappingQueueXml {
    
    private KeyMappingQueueXml(){
        
    }
    /**
     * Written into ListName inside a CDATA section by both builders.
     */
    private static String queueName = "KeyMappingQueue";
    /**
     * Emitted as the MaxNumber text, giving <MaxNumber>10</MaxNumber>.
     */
    private static int maxNumber = 10;
    
    /**
     * Returns a one-line KeyList document with only ListName and MaxNumber; the spaces after
     * <KeyList> and </MaxNumber> are part of the output.
     */
    private static String buildKeyListHeader()
    {
        String format = "";
        format += "<?xml version=\"1.0\"?>";
        format += "<KeyList> ";
        format += "<ListName>" + XmlCdataUtil.wrapCdata(queueName) + "</ListName>";
        format += "<MaxNumber>" + maxNumber + "</MaxNumber> ";
        format += "</KeyList>";
        return format;
    }
    
    /**
     * Produces the same KeyList text as buildKeyListHeader, taken from queueName and maxNumber.
     */
    private static String buildKeyListXml(List<KeyItem> items) {
        String contextFormat = "";
        contextFormat += "<?xml version=\"1.0\"?>";
        contextFormat += "<KeyList> ";
        contextFormat += "<ListName>" + XmlCdataUtil.wrapCdata(queueName) + "</ListName>";        
        contextFormat += "<MaxNumber>" + maxNumber + "</MaxNumber> ";
        contextFormat += "</KeyList>";
        return contextFormat;
    }
    
    /**
     * Synchronized on the class, so concurrent calls parse one at a time, and parse errors
     * propagate to the caller. Only one- or two-digit suffixes are rewritten: <Key7> and <Key12>
     * become <Key>, but <Key100> stays as is and its fields are skipped.
     */
    private static synchronized List<KeyItem> parseKeyList(String context) throws Exception {
        List<KeyItem> list = new ArrayList<KeyItem>();
        // numbered <KeyN> elements are normalized to <Key>
        context = context.replaceAll("<Key\\d{1,2}>", "<Key>");
        context = context.replaceAll("</Key\\d{1,2}>", "</Key>");
        // Logs the whole normalised text at error level before parsing.
        Log.e("tuneBrowseProxy", "parsePageFromxml ==> parser===>" + context);
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        KeyListHandler handler = new KeyListHandler();
        // getBytes encodes with the platform default charset; the cast selects the DefaultHandler
        // overload of parse.
        parser.parse(new ByteArrayInputStream(context.getBytes()), (DefaultHandler)handler);
        // The list made above is replaced by the handler's own list, which parse filled.
        list = handler.getItems();
        return list;
    }
    
    /**
     * Same parse as parseKeyList but without the tag rewrite or synchronisation, so only literal
     * <Key> elements produce items.
     */
    private static List<KeyItem> parseKeyItems(String context) throws ParserConfigurationException, SAXException, IOException
    {
        List<KeyItem> list = new ArrayList<KeyItem>();

        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        KeyListHandler handler = new KeyListHandler();
        parser.parse(new ByteArrayInputStream(context.getBytes()), (DefaultHandler)handler);
        list = handler.getItems();
        return list;
    }
    
     /**
      * startElement opens an item at Key and clears the buffer of a field element, characters
      * fills that buffer, and endElement copies the buffers into the open item and appends the
      * item when Key closes.
      */
     final static class KeyListHandler extends DefaultHandler
    {
        
        /**
         * Created by the instance initializer, so getItems returns an empty list rather than null
         * when no Key element is seen.
         */
        List<KeyItem> items = null;
        
        
        public final List<KeyItem> getItems() {
            return this.items;
        }
        
        KeyItem currentItem;
        /**
         * Each buffer is replaced when its element starts and read when it ends, so text appended
         * after a closing tag is discarded when the next element of that name starts.
         */
        StringBuffer nameBuffer,urlBuffer,picUrlBuffer,metadataBuffer,sourceBuffer;
        {
            items = new ArrayList<KeyItem>();
            currentItem = null;
            nameBuffer = new StringBuffer();
            urlBuffer = new StringBuffer();
            picUrlBuffer = new StringBuffer();
            metadataBuffer = new StringBuffer();
            sourceBuffer = new StringBuffer();
            currentElement = null;
        }
        
        String currentElement = null;
        
        /**
         * Text directly under Key, usually whitespace between fields, is ignored.
         */
        @Override
        public final void characters(char[] ch,int start,int  length) throws SAXException
        {
             super.characters(ch, start, length);
             // Logs every text chunk at error level, including whitespace between elements.
             Log.e("tuneBrowseProxy", "parsePageFromxml:" + new String(ch,start,length));
             if( currentElement != null )
             {
                 String Value = new String(ch,start,length);
                 if (currentElement.equals("Key")) {
                } else if (currentElement.equals("Name")) {
                    nameBuffer.append(Value);
                } else if (currentElement.equals("Url")) {
                    urlBuffer.append(Value);
                } 
                else if (currentElement.equals("Metadata")) {
                    metadataBuffer.append(Value);
                }
                else if (currentElement.equals("PicUrl")) {
                    picUrlBuffer.append(Value);
                }
                else if (currentElement.equals("Source")) {
                    sourceBuffer.append(Value);
                }
                 
             }
                 
        }

        @Override
        public final void endDocument() throws SAXException
        {
            super.endDocument();
        }

        /**
         * Fields apply only while an item is open, so ListName or MaxNumber outside any Key have
         * no effect. Example: <Key><Name>A</Name><Url>u</Url></Key> yields name A, url u and
         * hasUrl true; without Url, hasUrl stays false and toXml omits Url and Metadata.
         */
        @Override
        public final void endElement(String uri,String localName,String qName) throws SAXException  {
            super.endElement(uri, localName, qName);
            if( qName != null && currentItem != null)
            {
                 if (qName.equals("Key")) 
                 {
                     if( currentItem.url != null && currentItem.url.length() > 0 )
                         currentItem.hasUrl = true;
                     this.items.add(currentItem);
                     currentItem = null;
                     Log.e("tuneBrowseProxy", "parsePageFromxml: end" + qName + "==>" + items.size());
                }  
                 else if (qName.equals("Name")) {
                    // Only the name goes through XmlCdataUtil.decode; the other fields are stored
                    // as received, and no field is trimmed.
                    currentItem.name = XmlCdataUtil.decode(nameBuffer.toString());
                    Log.e("tuneBrowseProxy", "parsePageFromxml: end" + qName + "==>" + currentItem.name);
                   } 
                 else if (qName.equals("Url")) {
                    currentItem.url = urlBuffer.toString();
                    Log.e("tuneBrowseProxy", "parsePageFromxml: end" + qName+ "==>" + currentItem.url);
                   } 
                 else if (qName.equals("Metadata")) {
                     currentItem.metadata = metadataBuffer.toString();
                     Log.e("tuneBrowseProxy", "parsePageFromxml: end" + qName+ "==>" + currentItem.metadata);
                    } 
                 else if (qName.equals("PicUrl")) {
                     currentItem.picUrl = picUrlBuffer.toString();
                } 
                 else if (qName.equals("Source")) {
                     currentItem.source = sourceBuffer.toString();
                }                 
            }   
        }


          @Override
          public final void startDocument() throws SAXException  {
              super.startDocument();
          }

          /**
           * A second Key start before the first one closes replaces currentItem, so the unfinished
           * item is never added.
           */
          @Override
          public final void startElement(String uri,String localName,String qName,Attributes attributes) throws SAXException {
              super.startElement(uri,
                    localName,
                    qName, attributes);
              Log.e("tuneBrowseProxy", "parsePageFromxml:start" + qName);
              currentElement = qName;
              if( qName != null )
              {
                  if (qName.equals("Key")) {
                      currentItem = new KeyItem();
                   } 
                  else if (qName.equals("Name")) {
                     nameBuffer = new StringBuffer();
                   } 
                  else if (qName.equals("Url")) {
                     urlBuffer = new StringBuffer();
                   } 
                  else if (qName.equals("Metadata")) {
                      metadataBuffer = new StringBuffer();
                     } 
                  else if (qName.equals("PicUrl")) {
                      picUrlBuffer = new StringBuffer();
                 } 
                  else if (qName.equals("Source")) {
                      sourceBuffer = new StringBuffer();
                 }
              }
          }
    }
}
