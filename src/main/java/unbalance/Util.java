/*
 * Collects static helpers for the gomoku app: logging under the tag "gomoku", memory and screen
 * measurement, storage paths and file writing, locale and version strings, hashing, JSON field
 * lookup, and thin pass-throughs to the app instance from Main.app() for network requests, text
 * input and ranking. Many helpers read device state through Main.app(), so that instance must
 * exist before they are called. The screen helpers build on each other: getViewSize combines
 * getRealScreenSize, getScreenSize and the bar-height lookups, and isTablet turns that result into
 * a dp length. The one shared mutable state is m_memoryInfo, which checkLowMemory refills and
 * alters on each call.
 */
package unbalance;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

class Util {

	/**
	 * Reused by checkLowMemory on every call instead of allocating a new MemoryInfo; its fields,
	 * including the doubled threshold, keep the last call's values until the next call.
	 */
	static ActivityManager.MemoryInfo m_memoryInfo  = new ActivityManager.MemoryInfo();

	/**
	 * Formats with String.format before logging, so a literal percent sign in the message must be
	 * written as %% or passed as an argument.
	 */
	static void TRACE( String format, Object... args ){ 
		Log.d( "gomoku", String.format( format, args ) ); 
	}

	/**
	 * Logs system-wide memory from ActivityManager (bytes divided by 1024 to print KB), then the
	 * runtime and debug figures, and ends with an empty line as a separator. It takes a Context
	 * rather than using Main.app(), so it can be called from any component.
	 */
	static void tarceMemoryInfo( final Context a_context ) {
		ActivityManager man = (ActivityManager)a_context.getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		man.getMemoryInfo( memoryInfo );
		Util.TRACE( "availMem=%fKB", ((float)memoryInfo.availMem) / 1024.0f );
		Util.TRACE( "lowMemory=%d", memoryInfo.lowMemory ? 1 : 0 );
		Util.TRACE( "threshold=%fKB", ((float)memoryInfo.threshold) / 1024.0f );

		traceRuntimeMemoryInfo();
		traceDebugMemoryInfo();

		Util.TRACE( "" );
	}

	/**
	 * Runtime values are bytes for the Java heap of this process; dividing by 1024 prints KB.
	 */
	static void traceRuntimeMemoryInfo() {
		Runtime rt = Runtime.getRuntime();
		Util.TRACE( "totalMemory=%fKB", ((float)rt.totalMemory()) / 1024.0f );	// トータルのメモリ量
		Util.TRACE( "freeMemory=%fKB", ((float)rt.freeMemory()) / 1024.0f );	// フリーのメモリ量
		Util.TRACE( "maxMemory=%fKB", ((float)rt.maxMemory()) / 1024.0f );		// 最大のメモリ量
	}

	static void traceDebugMemoryInfo() {
		Util.TRACE( "getNativeHeapFreeSize=%fKB", ((float)android.os.Debug.getNativeHeapFreeSize()) / 1024.0f );
		Util.TRACE( "getNativeHeapAllocatedSize=%fKB", ((float)android.os.Debug.getNativeHeapAllocatedSize()) / 1024.0f );
		Util.TRACE( "getNativeHeapSize=%fKB", ((float)android.os.Debug.getNativeHeapSize()) / 1024.0f );

		// Debug.MemoryInfo fields and totals are in KB, so the division by 1024 below prints MB,
		// unlike the byte-based native heap values above, which print KB.
		android.os.Debug.MemoryInfo minfo[] = new android.os.Debug.MemoryInfo[ 1 ];
		minfo[ 0 ] = new android.os.Debug.MemoryInfo();
		android.os.Debug.getMemoryInfo( minfo[ 0 ] );

		Util.TRACE( "dalvikPrivateDirty=%fMB", ((float)minfo[ 0 ].dalvikPrivateDirty) / 1024.0f );
		Util.TRACE( "dalvikPss=%fMB", ((float)minfo[ 0 ].dalvikPss) / 1024.0f );
		Util.TRACE( "dalvikSharedDirty=%fMB", ((float)minfo[ 0 ].dalvikSharedDirty) / 1024.0f );
		Util.TRACE( "nativePrivateDirty=%fMB", ((float)minfo[ 0 ].nativePrivateDirty) / 1024.0f );
		Util.TRACE( "nativePss=%fMB", ((float)minfo[ 0 ].nativePss) / 1024.0f );
		Util.TRACE( "nativeSharedDirty=%fMB", ((float)minfo[ 0 ].nativeSharedDirty) / 1024.0f );
		Util.TRACE( "otherPrivateDirty=%fMB", ((float)minfo[ 0 ].otherPrivateDirty) / 1024.0f );
		Util.TRACE( "otherPss=%fMB", ((float)minfo[ 0 ].otherPss) / 1024.0f );
		Util.TRACE( "otherSharedDirty=%fMB", ((float)minfo[ 0 ].otherSharedDirty) / 1024.0f );
		Util.TRACE( "getTotalPrivateDirty=%fMB", ((float)minfo[ 0 ].getTotalPrivateDirty()) / 1024.0f );
		Util.TRACE( "getTotalPss=%fMB", ((float)minfo[ 0 ].getTotalPss()) / 1024.0f );
		Util.TRACE( "getTotalSharedDirty=%fMB", ((float)minfo[ 0 ].getTotalSharedDirty()) / 1024.0f );
	}

	/**
	 * Prefers the app-specific external files directory. getExternalFilesDir returns null when
	 * external storage is unavailable, and before FROYO it is not called, so in both cases the
	 * path is built by hand under Android/data/<package>/files. The folder at the returned path
	 * may not exist yet.
	 */
	static String getPathForSD() {
		String path = null;

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
			File externalFilesDir = Main.app().getExternalFilesDir( null );
			if ( externalFilesDir != null )
				path = externalFilesDir.getPath();
		}
		if ( path == null )
			path = Environment.getExternalStorageDirectory() + "/Android/data/" + Main.app().getPackageName() + "/files";

		return path;
	}

	/**
	 * Appends name as a child of the external path, e.g. "log.txt" gives <path>/log.txt.
	 */
	static String getPathForSD( String name ) {
		String path = getPathForSD() + "/" + name;

		return path;
	}		

	/**
	 * Clears the cache subfolder in internal storage and under the external path from
	 * getPathForSD; a folder that does not exist is skipped by removeFiles.
	 */
	static void removeCacheFiles() {
		File dirPath;

		dirPath = new File( Main.app().getFilesDir(), "cache" );
		removeFiles( dirPath );

		dirPath = new File( getPathForSD(), "cache" );
		removeFiles( dirPath );
	}

	/**
	 * Deletes only the direct entries of dirPath, never the folder itself. File.delete fails on a
	 * non-empty subfolder, which is then logged as an error and left in place while the remaining
	 * entries are still tried.
	 */
	static void removeFiles( File dirPath ) {
		String[] files;

		if ( !dirPath.exists() )
			return;
		if ( !dirPath.isDirectory() )
			return;

		files = dirPath.list();
		for( String filename : files ) {
			Util.TRACE( "Util::removeFiles() filename='%s'", filename );
			File file = new File( dirPath, filename );
			
			if ( !file.delete() ) {
				Util.TRACE( "[ERROR] Util::removeFiles() filename='%s'", filename );
			}
		}
	}

	/**
	 * Creates any missing parent folders, then writes text in the named charset, replacing or
	 * appending according to append. The writer is closed in finally even when write fails; any
	 * exception, such as an unsupported charcode, is printed and reported as false.
	 */
	static boolean saveText( String filename, String text, String charcode, boolean append ) {
		File file = null;

		file = new File( filename );
		file.getParentFile().mkdirs();

		try {
			FileOutputStream fileOut = new FileOutputStream( file, append );
			OutputStreamWriter outStream = new OutputStreamWriter( fileOut, charcode );
			BufferedWriter writer = new BufferedWriter( outStream );

			try {
				writer.write( text );
				writer.flush();
			} finally {
				writer.close();
			}

		} catch ( Exception e ) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Replaces any existing content rather than appending.
	 */
	static boolean saveText( String filename, String text, String charcode ) {
		return saveText( filename, text, charcode, false );
	}

	/**
	 * Returns the versionName from the package info; if the lookup throws, "0.0.0" is returned
	 * instead.
	 */
	static String getAppVerStr() {
		String ver;

		try {
			ver = Main.app().getPackageManager().getPackageInfo( Main.app().getPackageName(), PackageManager.GET_META_DATA ).versionName;
		} catch ( Exception e ) {
			e.printStackTrace();
			ver = "0.0.0";
		}

		return ver;
	}

	/**
	 * Compares only the language part of the default locale, so "ja" matches both ja_JP and a
	 * plain ja locale.
	 */
	static boolean isDefLang( String lang ) {
		return Locale.getDefault().getLanguage().equals( lang );
	}

	/**
	 * Returns the default language code, adding a script suffix only on exact matches: zh_CN gives
	 * "zh-Hans" and zh_TW gives "zh-Hant", while another Chinese locale such as zh_HK gives plain
	 * "zh".
	 */
	static String getAppleLanguage() {
		String res;
		Locale defaultLocale = Locale.getDefault();

		res = defaultLocale.getLanguage();

		if ( defaultLocale.equals( Locale.SIMPLIFIED_CHINESE ) )
			res += "-Hans";
		else if ( defaultLocale.equals( Locale.TRADITIONAL_CHINESE ) )
			res += "-Hant";

		return res;
	}

	/**
	 * Reports low memory earlier than the system does, because the threshold just read is doubled
	 * before the comparison. Example: a threshold of 64 MB becomes 128 MB, so an availMem of 100
	 * MB sets lowMemory true although the system flag was false. A system flag that is already
	 * true stays true. The figures are logged only when the result is true.
	 */
	static boolean checkLowMemory() {
		ActivityManager.MemoryInfo memoryInfo = m_memoryInfo;

		ActivityManager man = (ActivityManager)Main.app().getSystemService(Context.ACTIVITY_SERVICE);
		man.getMemoryInfo( memoryInfo );

		memoryInfo.threshold *= 2;
		if ( memoryInfo.availMem < memoryInfo.threshold ) {
			memoryInfo.lowMemory = true;
		}

		if (memoryInfo.lowMemory) {
			Util.TRACE( "checkLowMemory: availMem=%fMB", ((float)memoryInfo.availMem) / 1048576.0f );
			Util.TRACE( "checkLowMemory: lowMemory=%d", memoryInfo.lowMemory ? 1 : 0 );
			Util.TRACE( "checkLowMemory: threshold=%fMB", ((float)memoryInfo.threshold) / 1048576.0f );
		}

		return memoryInfo.lowMemory;
	}

	/**
	 * Returns the full panel size including system bars. From JELLY_BEAN_MR1 getRealSize is used;
	 * from ICE_CREAM_SANDWICH up to that, getRawWidth and getRawHeight are called by reflection.
	 * If reflection fails, or on older releases, the point stays wholly or partly at zero.
	 */
	static Point getRealScreenSize() {
		// 実画面サイズを返す
		final WindowManager wm = Main.app().getWindowManager();
		final Display disp = wm.getDefaultDisplay();
		Point screenSize = new Point();

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
			disp.getRealSize(screenSize);
		} else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
			try {
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				screenSize.x = (Integer)mGetRawW.invoke(disp);
				screenSize.y = (Integer)mGetRawH.invoke(disp);
			} catch (Exception e) {
			}
		}

		return screenSize;
	}

	/**
	 * Returns the area available to the app, which leaves out system bars such as a soft
	 * navigation bar; before HONEYCOMB_MR2 getSize is unavailable, so the deprecated getWidth and
	 * getHeight are used.
	 */
	static Point getScreenSize() {
		// 遊べる場所のサイズを返す
		final WindowManager wm = Main.app().getWindowManager();
		final Display disp = wm.getDefaultDisplay();
		Point screenSize = new Point();

		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2 ) {
			screenSize.x = disp.getWidth();
			screenSize.y = disp.getHeight();
		} else {
			disp.getSize(screenSize);
		}

		return screenSize;
	}

	static int getNavigationBarHeight() {
		int barHeight = 0;
		// Looks the size up by name among the framework's dimen resources; when the platform has
		// no such resource the id is 0 and 0 is returned. The three lookups below work the same
		// way.
		int barResId = Main.app().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		if ( barResId > 0 )
			barHeight = Main.app().getResources().getDimensionPixelSize( barResId );

		return barHeight;
	}

	static int getNavigationBarHeightLandscape() {
		int barHeight = 0;
		int barResId = Main.app().getResources().getIdentifier("navigation_bar_height_landscape", "dimen", "android");
		if ( barResId > 0 )
			barHeight = Main.app().getResources().getDimensionPixelSize( barResId );

		return barHeight;
	}

	static int getNavigationBarWidth() {
		int barWidth = 0;
		int barResId = Main.app().getResources().getIdentifier("navigation_bar_width", "dimen", "android");
		if ( barResId > 0 )
			barWidth = Main.app().getResources().getDimensionPixelSize( barResId );

		return barWidth;
	}

	static int getStatusBarHeight() {
		int statusHeight = 0;
		int statusResId = Main.app().getResources().getIdentifier("status_bar_height", "dimen", "android");
		if ( statusResId > 0 )
			statusHeight = Main.app().getResources().getDimensionPixelSize( statusResId );

		return statusHeight;
	}

	/**
	 * Returns an empty string when the encoding name is not supported.
	 */
	static public String getStringData(final byte[] data, String encode) {
		String str = "";
		try {
			str = new String(data, encode);
		} catch (Exception e) {
		}
		return str;
	}	
	
	static void dumpBarSize() {
		int nbHeight = getNavigationBarHeight();
		int nbHeightL = getNavigationBarHeightLandscape();
		int nbWidth = getNavigationBarWidth();
		int stHeight = getStatusBarHeight();

		TRACE( "dumpBarSize: navigationBarHeight=%d", nbHeight );
		TRACE( "dumpBarSize: navigationBarHeightLandscape=%d", nbHeightL );
		TRACE( "dumpBarSize: navigationBarWidth=%d", nbWidth );
		TRACE( "dumpBarSize: statusBarHeight=%d", stHeight );
	}

	static void dumpDisplayMetrics() {
		// DisplayMetricsに関する情報を表示する
		DisplayMetrics metrics = Main.app().getResources().getDisplayMetrics();

		Util.TRACE( "dumpDisplayMetrics: density=%f", metrics.density );				// 画面密度
		Util.TRACE( "dumpDisplayMetrics: widthPixels=%d", metrics.widthPixels );		// 画面幅(pixels)
		Util.TRACE( "dumpDisplayMetrics: heightPixels=%d", metrics.heightPixels );		// 画面高さ(pixels)
		Util.TRACE( "dumpDisplayMetrics: scaledDensity=%f", metrics.scaledDensity );	// 文字表示倍率
		Util.TRACE( "dumpDisplayMetrics: xdpi=%f", metrics.xdpi );						// 画面の横方向のdpi
		Util.TRACE( "dumpDisplayMetrics: ydpi=%f", metrics.ydpi );						// 画面の縦方向のdpi
		Util.TRACE( "dumpDisplayMetrics: densityDpi=%d", metrics.densityDpi );
	}

	/**
	 * Derives a portrait-oriented drawable area: width is the shorter side and height the longer,
	 * whatever the current rotation. If the real size exceeds the app area, a soft bar is assumed
	 * and its portrait height is taken off the real height. Example: real 1080x1920, app 1080x1794
	 * and a bar of 126 give 1080x1794 before the status bar step. When getRealScreenSize returned
	 * (0,0), the app area is used as it is.
	 */
	static Point getViewSize() {
		Point viewSize = new Point();
		Point real = getRealScreenSize();
		Point screen = getScreenSize();
		boolean isSoftBar = ( real.x > screen.x || real.y > screen.y );
		if ( isSoftBar ) {
			// ソフトバーが存在する
			// ソフトバーは下側にあるものとする
			viewSize.x = Math.min( real.x, real.y );
			viewSize.y = Math.max( real.x, real.y );
			viewSize.y -= getNavigationBarHeight();
		} else {
			viewSize.x = Math.min( screen.x, screen.y );
			viewSize.y = Math.max( screen.x, screen.y );
		}

		// Reads the flags of Main.app()'s window, so the result depends on whether fullscreen was
		// set before this call.
		WindowManager.LayoutParams attrs = Main.app().getWindow().getAttributes();
		if ( ( attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN ) == 0 ) {
			// ノーティバーが有効
			viewSize.y -= getStatusBarHeight();
		}

		return viewSize;
	}

	/**
	 * Converts the shorter side from pixels to dp, truncating with integer division. Example:
	 * 1080x1920 at densityDpi 480 gives 1080*160/480 = 360 dp.
	 */
	static int getShortSizeDp( int w, int h ) {
		DisplayMetrics metrics = Main.app().getResources().getDisplayMetrics();
		final int len = ( Math.min( w, h ) * 160 ) / metrics.densityDpi;
		return len;
	}

	static boolean isTablet( int w, int h ) {
		return isTablet( getShortSizeDp( w, h ) );
	}

	/**
	 * Uses the portrait-normalized view size, so only its width, the shorter side, decides the
	 * result.
	 */
	static boolean isTablet() {
		Point viewSize = getViewSize();
		return isTablet( viewSize.x, viewSize.y );
	}

	/**
	 * With the 360 dp example above the device counts as a phone; 600 dp or more counts as a
	 * tablet.
	 */
	static boolean isTablet( int len ) {
		return ( len >= 600 );	// 7インチ以上をタブレットに設定
	}

	static int getScreenOrientation()
	{
		// ROTATION_0 and any other value fall to the PORTRAIT case.
		int rotation = Main.app().getWindowManager().getDefaultDisplay().getRotation();

		// 画面の回転から向きを決める(自然な向きは縦とみなす)
		switch( rotation ) {
		  case Surface.ROTATION_90:
		    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		  case Surface.ROTATION_180:
		    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		  case Surface.ROTATION_270:
		    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		  default:
		    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
	}

	static String getUUID() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}
	
	/**
	 * Hashes the string's bytes in the platform default charset and writes each digest byte as two
	 * lowercase hex digits; %02x prints a negative byte as its unsigned value, so 0xF0 gives "f0".
	 * SHA-256 therefore yields 64 characters.
	 */
	static String getHashValue( String algorithm, String str ) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance( algorithm );
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		md.update(str.getBytes());
		byte[] digest = null;
		StringBuilder builder = null;
		builder = new StringBuilder();

		digest = md.digest();
		for (byte b : digest) {
			builder.append(String.format("%02x", b));
		}
		return builder.toString();		
	}
	
	static String getSha256(String str) {
		return getHashValue( "SHA-256", str );
	}

	static String getOSverString() {
		//android osバージョン情報取得
		String str ="Android " + android.os.Build.VERSION.RELEASE;
		return str;
	}


	/**
	 * Packs the current local date as the decimal number YYYYMMDD; Calendar.MONTH counts from 0,
	 * hence the +1.
	 */
	static int getDateNum() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		int res = year * 10000 + month * 100 + day;

		TRACE("日付(数字):%d",res);

		return res;
	}
	
	/**
	 * Returns -1 when the text is not valid JSON or the key is missing or not numeric, so a stored
	 * value of -1 cannot be told apart from a failure.
	 */
	static int getJsonValueInt(String json, String key ) {

		int res = -1;
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			res = jsonObject.getInt( key );
		} catch (JSONException e) {
		}
		TRACE("getJsonValueInt jsonテキスト:%s", json );
		TRACE("キー:%s 値:%d", key, res );
		return res;
	}

	/**
	 * Reads key2 inside the nested object stored under key1, e.g. {"a":{"b":5}} with ("a","b")
	 * gives 5; a missing or non-object key1 also yields -1.
	 */
	static int getJsonValueInt2(String json, String key1, String key2 ) {

		int res = -1;
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			jsonObject = jsonObject.getJSONObject( key1 );		
			res = jsonObject.getInt( key2 );
		} catch (JSONException e) {
		}
		TRACE("getJsonValueInt2 jsonテキスト:%s", json );
		TRACE("キー:(%s,%s) 値:%d", key1, key2, res );
		return res;
	}

	/**
	 * Returns null on any failure. On Android, getString converts a non-string value to its text,
	 * so 5 becomes "5".
	 */
	static String getJsonValueString(String json, String key ) {

		String res = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			res = jsonObject.getString( key );
		} catch (JSONException e) {
		}
		TRACE("getJsonValueInt jsonテキスト:%s", json );
		TRACE("キー:%s 値:%s", key, res );
		return res;
	}
	
	/**
	 * Returns null when CAes.encrypt throws; the exception is swallowed, so callers must check for
	 * null.
	 */
	static String getEncodeString(String str, String key ) {
		String encryptedString = null;
		try {
			encryptedString = CAes.encrypt( key, str );
		} catch (Exception e) {
		}
		TRACE("エンコード:%s", encryptedString );
		return encryptedString;
	}

	/**
	 * Adds only logging of the input and output around the CAes call; the decode helper below does
	 * the same.
	 */
	static String getEncodeToStringBase64(String str) {
		String res = CAes.getEncodeToStringBase64(str);
		TRACE("base64 エンコード前:%s", str );
		TRACE("base64 エンコード後:%s", res );
		
		return res;
	}

	static String getDecodeToStringBase64(String str) {
		String res = CAes.getDecodeToStringBase64(str);
		TRACE("base64 デコード前:%s", str );
		TRACE("base64 デコード後:%s", res );			
		
		return res;
	}
	
	/**
	 * targetString is compiled as a regular expression and searched for anywhere in input, so "b"
	 * is found in "abc" and characters such as '.' or '+' keep their regex meaning; an invalid
	 * pattern throws PatternSyntaxException.
	 */
	static boolean isStringCheck(String input, String targetString ) {
		boolean result = false;

		Pattern pattern = Pattern.compile(targetString);
		Matcher m = pattern.matcher(input);

		if ( m.find() ) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Only starts the request on the app instance; the outcome is read later through isDataBusy,
	 * getDataText and getDataResCode, which take a req number like this call.
	 */
	static void sendUnbRankingData(String json, int req) {
		TRACE("jsonテキスト>> %s", json );	
		
		Main.app().sendUnbRankingJsonData( json, req );	
	}				

	static boolean isDataBusy(int req) {
		return Main.app().isDataBusy(req);
	}

	static String getDataText(int req) {
		return Main.app().getDataText(req);
	}	

	static int getDataResCode(int req) {
		return Main.app().getDataResCode(req);
	}

	static void sendUnbRankingUsersCreate( String json ) {
		TRACE("jsonテキスト>> %s", json );		
		Main.app().sendUnbRankingJsonUsersCreate(json);	
	}
	
	static void sendUnbRankingUsersUpdate( String json ) {
		TRACE("jsonテキスト>> %s", json );		
		Main.app().sendUnbRankingJsonUsersUpdate(json);	
	}

	static void sendUnbRankingUsersName( String json ) {
		TRACE("jsonテキスト>> %s", json );		
		Main.app().sendUnbRankingUsersName(json);	
	}

	static void sendTakeoverCodeGet( String json ) {
		TRACE("jsonテキスト>> %s", json );		
		Main.app().sendTakeoverCodeGet(json);	
	}

	/**
	 * Logs the uuid and game id but masks the password.
	 */
	static void sendTakeoverReq( String uuid, String userId, String pass ) {
		TRACE("uuid>> %s",uuid);
		TRACE("ゲームID>> %s",userId);
		TRACE("パスワード>> %s","****");
		Main.app().sendTakeoverReq( uuid, userId, pass);		
	}
	
	static boolean isUsersBusy() {
		return Main.app().isUsersBusy();
	}

	static String getUsersText() {
		return Main.app().getUsersText();
	}	

	static int getUsersResCode() {
		return Main.app().getUsersResCode();
	}
	
	/**
	 * Starts a name entry on the app instance; its state is read back with isInputTextBusy,
	 * getInputText and getInputTextResCode.
	 */
	static void startInputNameChange( String titleName, String msgText ) {
		Main.app().startInputNameChange(titleName,msgText);
	}

	static boolean isInputTextBusy() {
		return Main.app().isBusyInputText();
	}

	static String getInputText() {
		return Main.app().getStrInputText();
	}	

	static int getInputTextResCode() {
		return Main.app().getResCodeInputText();
	}

	/**
	 * Starts a ranking fetch; isGetRankBusy, getGetRankText and getGetRankResCode read its state.
	 */
	static void sendUnbRankingGetRanking( String json, int req )
	{
		Main.app().sendUnbRankingGetRanking(json,req);
	}

	static boolean isGetRankBusy() {
		return Main.app().isGetRankBusy();
	}

	static String getGetRankText() {
		return Main.app().getGetRankText();
	}	

	static int getGetRankResCode() {
		return Main.app().getGetRankResCode();
	}	

	
	static public boolean isUsbDebugMode() {
		return Main.app().isDebugMode();
	}	

}
