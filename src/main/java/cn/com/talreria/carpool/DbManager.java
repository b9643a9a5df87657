/*
 * Holds one shared SQLite connection to the file at AppPath.DB and runs SQL update scripts against
 * it. runUpdateScript reads the script through readScriptFile and splits it into statements on
 * ';'. It then runs them in transactions of up to 50 statements, taking the connection from
 * getDatabase. getDatabase reopens the connection whenever it is missing or closed, so a
 * connection closed after a failure is reopened on the next call.
 */
package cn.com.talreria.carpool;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * SQLite数据池
 *
 */
public final class DbManager {
    private static SQLiteDatabase database = null;	//数据库链接
    
    /**
     * A double, so sqls.length / batchSize divides without truncation. For example, 120 statements
     * give ceil(2.4) = 3 batches, covering indexes 0-49, 50-99 and 100-119.
     */
    private static double batchSize = 50.0;

    /**
     * 获得SQLite数据池
     * @return 参照SQLiteDatabase实现
     */
    public synchronized static SQLiteDatabase getDatabase() {
    	// Synchronized, so concurrent callers share one connection. It opens read-write only and
    	// does not create the database file.
    	if (database == null || !database.isOpen()) {
    		database = SQLiteDatabase.openDatabase(AppPath.DB.toString(), null, SQLiteDatabase.OPEN_READWRITE);
    	}
        return database;
    }
    
    /**
     * 执行sql更新脚本
     * @param updateScript
     * @return 脚本执行完成时返回true，文件不存在、为空或出错时返回false
     */
    public static boolean runUpdateScript(String updateScript) {
    	File f = new File(updateScript);
    	
		if (f.exists()) {
			String content = readScriptFile(f);
        	if (content.length() > 0) {
        		// Lines were joined without separators, so only ';' divides statements.
        		// String.split drops trailing empty pieces, so a final ';' adds no empty
        		// statement.
        		String[] sqls = content.split(";");
        		
        		SQLiteDatabase db = null;
        		
        		try {
            		int batches = (int)Math.ceil(sqls.length / batchSize);
            		
            		for (int i = 1; i <= batches; i++) {
            			int endIndex = (int)(sqls.length <= batchSize * i ? sqls.length : batchSize * i);
            			
            			if (db == null || !db.isOpen()) db = DbManager.getDatabase();
            			
        				//开启事务
            			db.beginTransaction();
        				
        				for (int j = (int)(batchSize * (i - 1)); j < endIndex; j++) {
        					try {
            					db.execSQL(sqls[j]);
        					} catch(SQLException se) {
                        		Log.e("[DBManager]", "[updateDatabase]" + se.getMessage());
        					}
        				}
        	            db.setTransactionSuccessful();
        	            db.endTransaction();
        			}
            		return true;
        		} catch (Exception e) {
            		Log.e("[DBManager]", "[updateDatabase]" + e.getMessage());
            		
            		if (db != null && db.isOpen()) {
	                	db.endTransaction();
	                    db.close();
            		}

            		return false;
            	}
        	}
    	}
    	
    	return false;
    }
    
	/**
	 * Returns the file's UTF-8 text with lines starting with '#' dropped and the other lines
	 * joined without newlines. On a read error it returns what was read so far, which may be
	 * empty.
	 */
	private static String readScriptFile(File file) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.startsWith("#")) sb.append(line);
			}
		} catch (IOException e) {
			Log.e("[DBManager]", "[readFile]" + e.getMessage());
		} finally {
			try {
				if (reader != null) reader.close();
			} catch (IOException e) {
				Log.e("[DBManager]", "[readFile]" + e.getMessage());
			} 
		}
		
		return sb.toString();
	}
}
