/*
 * Keeps chat messages in one SQLite table through a single helper instance. Rows get an
 * autoincrement key_id and are scoped to a user and a family by the userid and familyid columns;
 * read state is stored as 1 or 0. Each data method locks on the class, fetches the writable
 * database into the shared db field, runs one statement or query, and closes it. Calls from
 * different threads therefore run one after another.
 */
package com.ralneza.jojotoy.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralneza.jojotoy.JojoApplication;
import com.ralneza.jojotoy.family.model.ChatMsgDBEntity;

import java.util.ArrayList;
import java.util.List;

public class JojoDBHelper extends SQLiteOpenHelper{

	private static final String DATABASE_NAME = "jojotoy.db";
	/**
	 * Raising this makes onUpgrade drop the chat table, so all stored messages are lost on
	 * upgrade.
	 */
	private static final int DATABASE_VERSION = 5;
	private static final String DATABASE_TABLE = "chatmsg";
	/**
	 * userid and familyid are written on insert and used as query filters, but QueryMessage does
	 * not read them back into the entity.
	 */
	private static final String DATABASE_CREATE = 
	        "create table chatmsg (key_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
	        + "id TEXT,"+ "sender_name TEXT,"+ "sender_id TEXT,"
	        +"send_time TEXT, "+"voice_len NUMBER,"
	        +"voice TEXT, "+"type TEXT,"+"subtype TEXT,"
	        +"text TEXT,"+"apply_id TEXT,"+"apply_role TEXT,"
	        +"ack TEXT,"+"ComMsgType INTEGER," +"voice_local TEXT,"
	        +"readed INTEGER," +"send_status INTEGER," + "userid TEXT," +"familyid TEXT);";	
	
	private static final String KEY_ID = "key_id";
	private static final String ID = "id";
	private static final String SENDER_NAME = "sender_name";
	private static final String SENDER_ID = "sender_id";
	private static final String SEND_TIME = "send_time";
	private static final String VOICE_LEN = "voice_len";
	private static final String VOICE = "voice";
	private static final String TYPE = "type";
	private static final String SUBTYPE = "subtype";
	private static final String TEXT = "text";
	private static final String APPLY_ID = "apply_id";
	private static final String APPLY_ROLE = "apply_role";
	private static final String ACK = "ack";
	private static final String COMMSGTYPE = "ComMsgType";
	private static final String VOICE_LOCAL = "voice_local";
	private static final String READED = "readed";
	private static final String SEND_STATUS = "send_status";
	private static final String USER_ID = "userid";
	private static final String FAMILY_ID = "familyid";
	/**
	 * These indexes on send_time, userid and familyid are built in onCreate after the table. The
	 * INDEX_NAME constants below hold the same names.
	 */
	private static final String INDEX_TABLE_CREATE = "CREATE INDEX idx_send_time ON chatmsg (send_time);";
	private static final String INDEX_TABLE_CREATE2 = "CREATE INDEX idx_user_id ON chatmsg (userid);";
	private static final String INDEX_TABLE_CREATE3 = "CREATE INDEX idx_family_id ON chatmsg (familyid);";
	private static final String INDEX_NAME = "idx_send_time";
	private static final String INDEX_NAME2 = "idx_user_id";
	private static final String INDEX_NAME3 = "idx_family_id";

	/**
	 * Shared by all methods and reassigned inside each locked block; the blocks lock on the class,
	 * so only one of them runs at a time.
	 */
	private static SQLiteDatabase db;	
	/**
	 * The single helper instance; only getInstance assigns it.
	 */
	static JojoDBHelper _instance;
	
	private JojoDBHelper(Context ctx) 
    {  
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }
	
	/**
	 * Lazily creates the single helper from the application context and opens db; the check is not
	 * synchronized, and every other method uses _instance, so this must be called first or they throw
	 * on a null helper.
	 */
	public static JojoDBHelper getInstance(){
		if(_instance == null){
			_instance = new JojoDBHelper(JojoApplication.currentApplication);
			db = _instance.getWritableDatabase();
		}
		return _instance;
	}
	
	 @Override  
	    public void onCreate(SQLiteDatabase db) 
	    {  
	        // The table must exist before the indexes that reference it are created.
	        db.execSQL(DATABASE_CREATE);
	        db.execSQL(INDEX_TABLE_CREATE);
	        db.execSQL(INDEX_TABLE_CREATE2);
            db.execSQL(INDEX_TABLE_CREATE3);
	    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade discards every row instead of migrating, then rebuilds the table and indexes
		// through onCreate. The version numbers are not checked.
		db.execSQL("DROP TABLE IF EXISTS chatmsg");
        onCreate(db);
		
	}
	
	/**
	 * Reassigns the shared db without taking the class lock, and needs _instance to be set
	 * already.
	 */
	public SQLiteDatabase open() throws SQLException
	{
		db = _instance.getWritableDatabase();
		return db;
	}

	@Override
	public void close()
    {  	
		super.close(); 	
    }
	
	public boolean deleteAll()
	{		
		synchronized(JojoDBHelper.class)
		{
			boolean temp=false;
			
			db = _instance.getWritableDatabase();
			if(db!=null)
			{			
				// A delete with a null where clause removes every row and returns the count, so
				// the result is false when the table was already empty.
				temp= (db.delete(DATABASE_TABLE, null, null)>0);
				db.close();
			}
			return temp;
		}
	}
	
	/**
	 * Returns one page of a user's messages in a family, newest first, limited to keys older than
	 * lastPosition.
	 */
	public List<ChatMsgDBEntity> QueryMessage(int pageSize,long lastPosition,String uid,String familyid)
	{
		synchronized(JojoDBHelper.class)
		{
			db = _instance.getWritableDatabase();		
			List<ChatMsgDBEntity> entityList = new ArrayList<ChatMsgDBEntity>();
			if(db!=null)
			{
				int startPos = 0;
				// Null ids become empty strings, so they match rows stored with an empty string
				// but never rows where the column is SQL NULL.
				String userID=(uid==null)?"":uid;
				String familyID=(familyid==null)?"":familyid;
				// The inner select keeps rows with key_id below lastPosition for this user and
				// family, newest first, and the outer limit takes the first pageSize of them. With
				// lastPosition 100 and pageSize 20, the page holds up to 20 rows starting at the
				// highest key below 100. The smallest key returned serves as lastPosition for the
				// next, older page.
				String sql = "select * from  (select * from "+DATABASE_TABLE+" where "+KEY_ID+"<"+lastPosition+
						   " and "+USER_ID+"=?"+" and "+FAMILY_ID+"=?"
						   +" order by "+KEY_ID+" desc) limit "+startPos+","+pageSize;
				
				Cursor cur = db.rawQuery(sql,new String[]{userID, familyID});			
							
				while(cur.moveToNext())
				{
					Log.d("DB", "DB record, ack: " + cur.getString(cur.getColumnIndex(ACK))
							+ " type: " + cur.getString(cur.getColumnIndex(TYPE)));
					
					long key_id=cur.getLong(cur.getColumnIndex(KEY_ID));
					String id = cur.getString(cur.getColumnIndex(ID));
					String sender_id = cur.getString(cur.getColumnIndex(SENDER_ID));
					String sender_name = cur.getString(cur.getColumnIndex(SENDER_NAME));
					String type = cur.getString(cur.getColumnIndex(TYPE));
					String voice = cur.getString(cur.getColumnIndex(VOICE));
					int voice_len = cur.getInt(cur.getColumnIndex(VOICE_LEN));
					String text = cur.getString(cur.getColumnIndex(TEXT));
					String send_time = cur.getString(cur.getColumnIndex(SEND_TIME));
					String apply_id = cur.getString(cur.getColumnIndex(APPLY_ID));
					String apply_role = cur.getString(cur.getColumnIndex(APPLY_ROLE));
					String ack = cur.getString(cur.getColumnIndex(ACK));
					int ComMsgType = cur.getInt(cur.getColumnIndex(COMMSGTYPE));
					String voice_local = cur.getString(cur.getColumnIndex(VOICE_LOCAL));
					int readed = cur.getInt(cur.getColumnIndex(READED));
					boolean isreaded = false;
					// Only the stored value 1 counts as read; 0 or any other value maps to false.
					if(readed==1)
						isreaded = true;
					int send_status = cur.getInt(cur.getColumnIndex(SEND_STATUS));
					String subtype = cur.getString(cur.getColumnIndex(SUBTYPE));
					
					ChatMsgDBEntity dbEntuty = new ChatMsgDBEntity(key_id,id,sender_id,sender_name,type
							,voice,voice_len,text,send_time,apply_id,
							apply_role,ack,ComMsgType,voice_local,isreaded,send_status,subtype);
					
					entityList.add(dbEntuty);
				}		
				cur.close();
				db.close();
				// An empty list means nothing matched; null is returned only if no database was
				// obtained.
				return entityList;			
			}		
			return null;
		}
	}
	
	/**
	 * Returns the highest key_id stored for this user and family, or -1 when there is none.
	 */
	public long getLast_Key_Id(String userid,String familyid)
	{	
		synchronized(JojoDBHelper.class)
		{		
			String sql = "select * from " + DATABASE_TABLE + " where "+USER_ID+" = ? and "+FAMILY_ID+" = ? " +
					"order by "+KEY_ID+" desc limit 1";
			Log.i(sql+"=======================ffffffffsql  sql");
			db = _instance.getWritableDatabase();
			if(db!=null)
			{
				// String.valueOf turns a null argument into the text "null", whereas QueryMessage
				// uses an empty string. The two methods therefore match different rows for null
				// ids.
				Cursor cur = db.rawQuery(sql,new String[]{String.valueOf(userid), String.valueOf(familyid)});
				if(cur!=null&&cur.getCount()>0)
				{	
					cur.moveToFirst();
					return cur.getLong(cur.getColumnIndex(KEY_ID));
				}
				cur.close();
				db.close();
			}
			return -1;
		}
	}
	
	public void updateAllSendingMessageStatus()
	{
		synchronized(JojoDBHelper.class)
		{
			db = _instance.getWritableDatabase();
			if(db!=null)
			{	
				// Every row with send_status 0 becomes 2, across all users and families.
				String sql = "update "+DATABASE_TABLE+" set "+SEND_STATUS+
						" = 2 where "+SEND_STATUS + " = 0";			
				db.execSQL(sql);
				db.close();
			}			
		}
	}
	
	public void InsertMessage(ChatMsgDBEntity msg)
	{	
		synchronized(JojoDBHelper.class)
		{		
			db = _instance.getWritableDatabase();
			if(db!=null)
			{	
				ContentValues initialValues = new ContentValues();
		        initialValues.put(ID, msg.getId());
		        initialValues.put(SENDER_NAME, msg.getSender_name());
		        initialValues.put(SENDER_ID, msg.getSender_id());
		        initialValues.put(SEND_TIME, msg.getSend_time());
		        initialValues.put(VOICE_LEN, msg.getVoice_len());
		        initialValues.put(VOICE, msg.getVoice());
		        initialValues.put(TYPE, msg.getType());
		        initialValues.put(TEXT, msg.getText());
		        initialValues.put(APPLY_ID, msg.getApply_id());
		        initialValues.put(APPLY_ROLE, msg.getApply_role());
		        initialValues.put(ACK, msg.getAck());
		        initialValues.put(COMMSGTYPE, msg.getComMsgType());
		        initialValues.put(VOICE_LOCAL, msg.getVoice_local());
		        if(msg.isReaded())
		        	initialValues.put(READED, 1);
		        else
		        	initialValues.put(READED, 0);
		        initialValues.put(SEND_STATUS, msg.getSend_status());
		        initialValues.put(SUBTYPE, msg.getSubtype());
		        initialValues.put(USER_ID, msg.getUser());
		        initialValues.put(FAMILY_ID, msg.getFamilyID());
		        // key_id is not supplied, so SQLite assigns the next autoincrement value. insert
		        // returns that row id, or -1 on failure, and the result is only logged.
		        long temp = db.insert(DATABASE_TABLE, null, initialValues);
		        Log.i(temp+"=====================ddddddd  数据库 插入");
		        db.close();
			}
		}
	}
	
	public void DeleteMessageByID(String id)
	{
		Log.d("DB", "delete message by id: " + id);

		synchronized(JojoDBHelper.class)
		{		
			db = _instance.getWritableDatabase();
			if(db!=null)
			{	
				// Removes every row with this id, so duplicates that share an id are all deleted.
				String sql = "delete from "+DATABASE_TABLE+" where "+ID + " = ?";				
				db.execSQL(sql, new Object[]{id});
				db.close();
			}
			
		}
	}
	
	public void DeleteMessageByACK(String ack)
	{
		synchronized(JojoDBHelper.class)
		{
			db = _instance.getWritableDatabase();
			if(db!=null)
			{	
				// Deletes all rows carrying this ack.
				String sql = "delete from "+DATABASE_TABLE+" where "+ACK + " = ?";				
				db.execSQL(sql, new Object[]{ack});
				db.close();
			}
		}
	}
	
	public void UpdateSendStatus(String ack,int send_status)
	{
		synchronized(JojoDBHelper.class)
		{		
			db = _instance.getWritableDatabase();
			if(db!=null)
			{	
				// send_status is an int joined into the SQL text, while ack is bound as a
				// parameter. Every row with that ack is updated.
				String sql = "update "+DATABASE_TABLE+" set "+SEND_STATUS+
						   " = "+send_status+" where "+ACK + " = ?";		
				db.execSQL(sql, new Object[]{ack});
				db.close();
			}			
		}
	}
	
	
	public void UpdateReaded(String ack,boolean isreaded)
	{
		synchronized(JojoDBHelper.class)
		{		
			db = _instance.getWritableDatabase();
			if(db!=null)
			{	
				// The boolean is stored as 1 or 0, matching how QueryMessage reads it back.
				int readed = 0;
				if(isreaded)
					readed=1;
				String sql = "update "+DATABASE_TABLE+" set "+READED+
						   " = "+readed+" where "+ACK + " = ?";				
				db.execSQL(sql, new Object[]{ack});
				db.close();
			}			
		}
	}
	
	public void UpdateReadedByID(String id,boolean isreaded)
	{
		synchronized(JojoDBHelper.class)
		{		
			db = _instance.getWritableDatabase();
			if(db!=null)
			{	
				int readed = 0;
				if(isreaded)
					readed=1;
				// Works like UpdateReaded but keyed by id, so all rows sharing that id change.
				String sql = "update "+DATABASE_TABLE+" set "+READED+
						   " = "+readed+" where "+ID + " = ?";				
				db.execSQL(sql, new Object[]{id});
				db.close();
			}			
		}
	}
	
	public void UpdateVoice_local(String ack,String voice_local)
	{
		synchronized(JojoDBHelper.class)
		{		
			db = _instance.getWritableDatabase();
			if(db!=null)
			{	
				// Both the path and the ack are bound as parameters, and each row with that ack
				// gets the new voice_local.
				String sql = "update "+DATABASE_TABLE+" set "+VOICE_LOCAL+
						   " = ? where "+ACK + " = ?";		
				db.execSQL(sql, new Object[]{voice_local, ack});
				db.close();
			}			
		}
	}
	
	public void UpdateVoice_url(String ack,String voice_url)
	{
		synchronized(JojoDBHelper.class)
		{		
			db = _instance.getWritableDatabase();
			if(db!=null)
			{	
				// Writes into the voice column, which QueryMessage returns as the entity's voice
				// value.
				String sql = "update "+DATABASE_TABLE+" set "+VOICE+
						   " = ? where "+ACK + " = ?";		
				db.execSQL(sql, new Object[]{voice_url, ack});
				db.close();
			}			
		}
	}
}
