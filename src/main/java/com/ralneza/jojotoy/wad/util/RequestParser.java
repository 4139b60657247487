/*
 * Turns an Apache HttpRequest into a RequestData that holds the method, the path and a map from
 * names to parameters. parseRequest notifies the listener once the request line is read, and the
 * listener gets this parser so it can change the save path for this request. It then splits a GET
 * query string, or dispatches a POST body by its Content-Type to urlencoded, multipart or raw-file
 * handling, and notifies the listener again. Multipart bodies are read line by line through a
 * small state machine that writes file parts under fileSavePath and reports progress as a
 * percentage. I/O errors while reading a body are printed and swallowed, so callers get whatever
 * parameters were collected before the failure.
 */
package com.ralneza.jojotoy.wad.util;

import android.os.Environment;

import com.ralneza.jojotoy.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.FormattedHeader;
import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeaderValueParser;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.message.HeaderValueParser;
import org.apache.http.message.ParserCursor;
import org.apache.http.util.CharArrayBuffer;

import primitive.collection.ByteList;

public class RequestParser {
	
	/**
	 * Directory prefix that ends in a slash. File names are appended to it directly, so a
	 * replacement value needs its own trailing separator.
	 */
	private String fileSavePath = Environment.getExternalStorageDirectory().getPath() + "/";
	
	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}
	
	private IRequestParseListener _listener = null;
	private IRequestParseProgressListener _progressListener = null;
	
	public void setListener(IRequestParseListener _listener) {
		this._listener = _listener;
	}
	
	public void setProgressListener(IRequestParseProgressListener _progressListener) {
		this._progressListener = _progressListener;
	}

	/**
	 * The method is uppercased with a fixed locale so the GET and POST comparisons do not depend
	 * on the device locale. Any other method yields only method and url, with an empty params map.
	 */
	public RequestData parseRequest(HttpRequest request){
		RequestData rData = new RequestData();
		rData.method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
		rData.url = request.getRequestLine().getUri();
		
		// onParseHeader runs before the body is read, so a listener can call setFileSavePath on
		// the passed parser to redirect this request's uploads.
		if (_listener!=null){
			_listener.onParseHeader(rData, this);
		}
		
		// A GET URL without '?' keeps its full URI and gets no params. A POST is cast to
		// BasicHttpEntityEnclosingRequest below, so POST requests must be of that type.
		if (rData.method.equals("GET"))
		{
			//处理请求获取参数
			if (rData.url.indexOf("?")>=0)
				parseGetParams(rData.url, rData);
		}
		else {
			//处理Post请求
			if (rData.method.equals("POST"))
			{
				//获取请求内容消息体
				HttpEntity entitys = ((BasicHttpEntityEnclosingRequest) request).getEntity();  
				//处理消息体
				parsePostParams(entitys, rData);
			}
		}
		
		// This still runs after a swallowed body error, so rData may hold only part of the
		// parameters.
		if (_listener!=null){
			_listener.onParseFinished(rData);
		}
		
		return rData;
	}
	
	
	//请求参数数据类
	public class RequestData{
		public String method;
		public String url;
		/**
		 * Keyed by parameter name. A repeated name keeps only its last occurrence, because put
		 * replaces the earlier entry.
		 */
		public HashMap<java.lang.String, RequestParam> params = new HashMap<java.lang.String, RequestParam>();
	}
	
	//请求参数
	public class RequestParam{
		public String paramName = null;
		public RequestParamType type = RequestParamType.Value;
		public String value = null;
		public String fileName = null;
		public String contentType = null;
		/**
		 * Set to the parser's save directory only for file parameters; the stored file sits under
		 * it with fileName appended.
		 */
		public String fileSavePath = null;
	}	
	
	//参数类型
	public enum RequestParamType{
		Value, 
		File
	}
	


	public interface IRequestParseListener {
		void onParseHeader(RequestData rData, RequestParser parser);
		void onParseFinished(RequestData rData);
	}
	
	public interface IRequestParseProgressListener {
		/**
		 * percent is bytes read so far over the entity's Content-Length, times 100 and truncated
		 * to an int.
		 */
		void onRequestProgress(int percent);
	}

	/////////////////////////////处理GET方法参数
	private void parseGetParams(String url, RequestData data)
	{
		// Limit 2 splits only at the first '?'. For example, "/a?x=1&y" gives url "/a", x with
		// value "1" and y with a null value. Names and values are not percent-decoded here.
		String[] params = url.split("\\?", 2);
		if (params.length > 1)
		{
			data.url = params[0];
			// Empty segments, as in "a&&b", become a parameter whose name is the empty string.
			String[] paramArr = params[1].split("&");
			for (String paramItem : paramArr) {
				RequestParam param = new RequestParam();
				param.type = RequestParamType.Value;
				String[] paramPair = paramItem.split("=", 2);
				if (paramPair.length == 1)
				{
					param.paramName = paramPair[0];
				}
				else if (paramPair.length >1)
				{
					param.paramName = paramPair[0];
					param.value = paramPair[1];
				}
				data.params.put(param.paramName, param);
			}
		}
		
	}
	
	/////////////////////////////处理POST方法参数
	private void parsePostParams(HttpEntity entitys,  RequestData data)
	{
		//提取消息头Content-Type
		Header contentType = entitys.getContentType();
		// Only FormattedHeader values are examined. A missing Content-Type is null and fails
		// instanceof, which leaves params empty.
		if (contentType instanceof FormattedHeader)
		{
			String sType = "";
			CharArrayBuffer buf = ((FormattedHeader)contentType).getBuffer();
			// The buffer holds the whole "Name: value" header, so the value is the trimmed text
			// after the first colon.
			int posColon = buf.indexOf(':');
			sType = buf.substringTrimmed(posColon+1, buf.length());
			// Uppercased once so the prefix and boundary= checks are case-insensitive. The
			// extracted boundary is uppercase as well, and the boundary-line checks below allow
			// for that.
			sType = sType.toUpperCase();
			Log.i("HttpServer", "header: " + sType);
			 
			//根据内容类型处理
			if (sType.startsWith("multipart/form-data".toUpperCase()) ){
				//处理文件上传，表单数据类型
				int begInnerPos = sType.indexOf("boundary=".toUpperCase());
				// A multipart body without a boundary parameter is stored whole as one raw file.
				if (begInnerPos < 0){
					//不合规格的请求
					parseFileParams(entitys, data);
				}
				else {
					// Takes everything after "boundary=". For example, "multipart/form-data;
					// boundary=AbC" gives "ABC" because of the uppercasing above.
					String boundary = sType.substring(begInnerPos + "boundary=".length()).trim();
					parseMultipartParams(entitys, data, boundary);
				}
				
			}
			else if (sType.startsWith("application/x-www-form-urlencoded".toUpperCase())){
				//处理urlencoded方式
				parseUrlEncodedParams(entitys, data);
			}
			
		}
	
	}
	
	/**
	 * inBoundary follows a delimiter line, inDisposition covers part header lines, and inText or
	 * inFile covers the part body after its blank line.
	 */
	enum FormDataParseStatus{
		inBoundary,
		inDisposition,
		inText,
		inFile
	}
	
	/**
	 * Decodes the line as UTF-8, then strips one trailing '\n' and one '\r' just before it, so
	 * "abc\r\n" becomes "abc".
	 */
	private String byteListToString(ByteList alist){
		byte[] bt = alist.toArray();
		String s = "";
		try {
			s = new String(bt,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// For an empty list, indexOf gives -1, which equals length-1. The length check below stops
		// the substring in that case.
		int lnpos = s.indexOf("\n");
		if (lnpos == s.length() -1){
			if (s.length()>0){
				s = s.substring(0, s.length()-1);
				lnpos = s.indexOf("\r");
				if (lnpos == s.length() -1){
					if (s.length()>0){
						s = s.substring(0, s.length() - 1);
					}
				}
			}
		}
		return s;
	}
	
	/**
	 * 处理文件表单
	 * @param entitys
	 * @param data
	 */
	private void parseFileParams(HttpEntity entitys, RequestData data)
	{
		  // The whole body is copied to the fixed name "file" in the save directory, replacing any
		  // earlier file there, and registered under the key "file".
		  try {
			  InputStream instream = entitys.getContent();
			  FileOutputStream out = new FileOutputStream(getFileSavePath() + "file");
		        byte[] buf = new byte[8192];				        
		        // read returns -1 at end of stream. A zero-length read just loops again.
		        int readsize = instream.read(buf);
		        while (readsize >= 0)
		        {		              
		           Log.i("HttpServer", "read size: " + Integer.toString(readsize));
		           out.write(buf,0,readsize);	
		           readsize = instream.read(buf);
		           Log.i(readsize + "====================bbbbbbbbbb======size   size");
		        }
		        out.flush();
		        out.close();
		        RequestParam param = new RequestParam();
		        param.type = RequestParamType.File;
		        param.fileName = "file";
		        param.paramName = "file";
		        param.fileSavePath = getFileSavePath();
		        data.params.put(param.fileName, param);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	       
	       
	}
		
	
	/**
	 * 处理多文本表单
	 * @param entitys
	 * @param data
	 * @param boundary
	 */
	private void parseMultipartParams(HttpEntity entitys, RequestData data, String boundary)
	{	
		// tempsize counts bytes consumed, used only for progress.
		float tempsize = 0;
		InputStreamBuffer inbuffer = new InputStreamBuffer(8192);
		try {
			InputStream instream = entitys.getContent();				
			inbuffer.bind(instream);
			
	       float totalsize = entitys.getContentLength();
	       
	       ///分块读取数据
	       FormDataParseStatus status = FormDataParseStatus.inBoundary;
	       RequestParam param = null;
	       FileOutputStream out = null;
	       byte[] eol = null;
	       while (true)
	        {	
	        	// A fresh list is used for each line. readLine signals end of stream with a
	        	// negative count, which the check below relies on.
	        	ByteList linebuf = new ByteList();
	        	int readsize = inbuffer.readLine(linebuf);
	        	String s = byteListToString(linebuf);
	        	if (readsize < 0){
	        		// If the stream ends inside a file part, the open output is closed so the
	        		// bytes written so far are kept.
	        		if (status == FormDataParseStatus.inFile){
	        			out.flush();
	 		           	out.close();
	        		}
	        		break;	
	        	}
	        	
	        	tempsize = tempsize + readsize;
	           Log.i("HttpServer", "read size: " + Integer.toString(readsize));
	           Log.i("HttpServer", "read content:   test  "  + s);	           
	           if (_progressListener != null){
	        	   // For example, 4096 of 8192 bytes read reports 50.
	        	   _progressListener.onRequestProgress((int)((tempsize/totalsize)*100));
	           }
	           
	           //根据请求头分析参数
	           String boundaryBegin = "--" + boundary;
	           String boundaryEnd = "--" + boundary + "--";
	           String lowerLine = s.toLowerCase();
	           //开始边界
	           if (s.equalsIgnoreCase(boundaryBegin)){
	        	   if (status == FormDataParseStatus.inFile){
		        		out.flush();
		 		        out.close();
	        	   }

	        	   status = FormDataParseStatus.inBoundary;
	        	   param = null;
	           }
	           else if (s.toUpperCase().equals(boundaryEnd)){
	        	   if (status == FormDataParseStatus.inFile){
		        		out.flush();
		 		        out.close();
	        	   }
	        	   break;
	           }
	           else if (lowerLine.startsWith("Content-Disposition".toLowerCase())){
	        	   //内容描述行
	        	   status = FormDataParseStatus.inDisposition;
	        	   // 读取头信息
	        	   param = new RequestParam();
	        	   // The whole header line is parsed into elements. The name and filename
	        	   // parameters are matched case-insensitively on those elements, and the library
	        	   // removes their quotes.
	        	   HeaderValueParser parser = new BasicHeaderValueParser();
	        	   CharArrayBuffer charBuffer = new CharArrayBuffer(1024);
	        	   charBuffer.append(s);
	        	   ParserCursor cursor = new ParserCursor(0, charBuffer.length());
	        	   HeaderElement[] elements = parser.parseElements(charBuffer, cursor);
	        	   for (HeaderElement element : elements) {	
	        		    for (NameValuePair pair : element.getParameters()) {
	        		    	if (pair.getName().equalsIgnoreCase("name")){
	        		    		param.paramName = pair.getValue();
	        		    	}
	        		    	else if (pair.getName().equalsIgnoreCase("filename")){
	        		    		param.fileName = pair.getValue();
	        		    		// Any filename parameter, even an empty one, marks the part as a
	        		    		// file. With an empty filename, the blank line below enters
	        		    		// neither body state, so that part's content is skipped.
	        		    		param.type = RequestParamType.File;
	        		    		param.fileSavePath = getFileSavePath();
	        		    	}
	        		    }
	        		}
		           
		           if (param.paramName == null || param.paramName.isEmpty()){
		        	   //不合规格的参数直接跳过
		           }
		           else {
		        	   // The part is stored before its body is read. Later lines mutate this same
		        	   // object, so the map entry sees the value as it fills in.
		        	   data.params.put(param.paramName, param);
		           }
	           }
	           else if (lowerLine.startsWith("Content-Type".toLowerCase())){
	        	   //内容描述行
	        	   status = FormDataParseStatus.inDisposition;
	        	   //提取Content-Type
	        	   int posColon = s.indexOf(':');
	        	   String sType = s.substring(posColon+1, s.length()).trim();
	        	   // param is null when Content-Type appears before any Content-Disposition, and
	        	   // then the type is dropped.
	        	   if (param != null){
	        		   param.contentType = sType;
	        	   }
	           }
	           //处理空行
	           else if ((s == null || s.isEmpty())){
	        	   //空行表示描述和内容分割处
	        	   if (status == FormDataParseStatus.inDisposition){
	        		   //根据参数类型决定下一步状态
	        		   if (param.type == RequestParamType.Value){
	        			   status = FormDataParseStatus.inText;
	        		   }
	        		   else if (param.type == RequestParamType.File && !param.fileName.isEmpty()){
	        			   status = FormDataParseStatus.inFile;
	        			   // The path is checked by resolveUploadFile. A name that leaves the save
	        			   // directory throws, which ends parsing through the outer catch.
	        			   out = new FileOutputStream(resolveUploadFile(param.fileName));
	        			   // No line end is pending before the first file line.
	        			   eol = new byte[0];
	        		   }  
	        	   }
	        	   else if (status == FormDataParseStatus.inFile || status == FormDataParseStatus.inText){
	        		   if (status == FormDataParseStatus.inFile){
	 	        			eol = writeFileLine(out, linebuf.toArray(), eol);
	 	        	   }
	        		   else if (status == FormDataParseStatus.inText){
	        			   // A blank line inside text adds a newline. For example, the body lines
	        			   // "a", "" and "b" build "a", then "a\n", then "a\n\nb".
	        			   if (param.value != null){
        					   param.value = param.value + "\n";	        				  
	        			   }
	        			   else {
	        				   param.value = "";
	        			   }
	        		   }
	        	   }
	           }
	           //处理其他文本数据
	           else {
	        	   if (status == FormDataParseStatus.inFile){
	        			eol = writeFileLine(out, linebuf.toArray(), eol);
	        	   }
	        	   else if (status == FormDataParseStatus.inText){
        			   // Lines are rejoined with '\n', so CRLF breaks inside a text value become
        			   // LF. The terminator before the next boundary is never added.
        			   if (param.value != null){
        				   param.value = param.value + "\n" + s;
        			   }
        			   else {
        				   param.value = s;
        			   }
        			   
        		   }
	           } 	           
	        }
		} catch (Exception e)  {
			// Any exception, including a rejected upload path, stops parsing; the parameters
			// already put stay in the map.
			e.printStackTrace();
		}       
	}
	
	/** Writes a file line after the line end held from the previous one and returns its own: the CRLF before a boundary is not file data. */
	private static byte[] writeFileLine(FileOutputStream out, byte[] bt, byte[] eol) throws IOException {
		// n drops a trailing '\n'. Then, only if a '\n' was removed, it also drops a '\r' just
		// before it. For example, "ab\r\n" writes the held end plus "ab" and returns "\r\n" to
		// hold. A lone trailing '\r' stays as data.
		int n = bt.length > 0 && bt[bt.length - 1] == '\n' ? bt.length - 1 : bt.length;
		n = n > 0 && n < bt.length && bt[n - 1] == '\r' ? n - 1 : n;
		out.write(eol);
		out.write(bt, 0, n);
		return java.util.Arrays.copyOfRange(bt, n, bt.length);
	}

	/**
	 * 解析上传文件的保存位置，保证其位于保存目录之内
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	private File resolveUploadFile(String fileName) throws IOException
	{
		// The base is the canonical parent of "<savePath>file", the same directory the raw-body
		// path writes into.
		File base = new File(getFileSavePath() + "file").getCanonicalFile().getParentFile();
		// Canonicalising resolves ".." and links. For example, save path "/data/up/" with the name
		// "../x" gives "/data/x", whose ancestors "/data" and "/" never equal "/data/up", so the
		// name is rejected.
		File target = new File(getFileSavePath() + fileName).getCanonicalFile();
		// Every ancestor is checked, so names with subfolders such as "a/b.txt" pass. The walk
		// starts at the parent, so a target equal to the base itself does not.
		for (File dir = target.getParentFile(); dir != null; dir = dir.getParentFile()) {
			if (dir.equals(base)) {
				return target;
			}
		}
		throw new IOException("Invalid file name: " + fileName);
	}
	
	/**
	 * 处理x-www-form表单
	 * @param entitys
	 * @param data
	 */
	private void parseUrlEncodedParams(HttpEntity entitys, RequestData data)
	{
		  try {
			  InputStream instream = entitys.getContent();
		        byte[] buf = new byte[8192];		
		        // Only the bytes from this single read call are parsed, at most 8192.
		        int readLen = instream.read(buf);
		        // An empty body makes read return -1. max turns that into an empty string, which
		        // then yields one parameter named with the empty string.
		        String paramStr = new String(buf, 0, Math.max(readLen, 0), "UTF-8");
		        Log.i("HttpServer", paramStr);
		        
				String[] paramArr = paramStr.split("&");
				for (String paramItem : paramArr) {
					RequestParam param = new RequestParam();
					param.type = RequestParamType.Value;
					String[] paramPair = paramItem.split("=", 2);
					if (paramPair.length == 1)
					{
						param.paramName = paramPair[0];
					}
					else if (paramPair.length >1)
					{
						param.paramName = paramPair[0];
						param.value = paramPair[1];
					}
					data.params.put(param.paramName, param);
				}
									       
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	

}
