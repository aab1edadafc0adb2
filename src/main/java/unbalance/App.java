/*
 * Java side of a native library that is loaded when the class initialises. init reads the app
 * name, version, paths, language, asset manager, view size and density from the activity and
 * pushes them into native code. It then initialises DC and AudioPlayer and reports the
 * orientation. The lifecycle natives are static synchronized, so they lock the App class and never
 * run at the same time; the setters are not synchronized.
 */
package unbalance;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.WindowManager;

import jp.co.unbalance.android.gomoku.R;

class App {
    static {
        // Loads libapp.so; every native method below needs it, and a load failure makes the class
        // fail to initialise.
        System.loadLibrary( "app" );
    }

    static void TRACE(String s, Object... args) { Util.TRACE(s, args); }
    static void init()
    {
        String adMobId = Main.app().getAdID();
        TRACE( "App 広告ID:%s", adMobId );

        // システム初期化
        setAppName( Main.app().getTitle().toString(), adMobId );
        setAppVerStr( Util.getAppVerStr() );
        setApkPath( Main.app(), Main.app().getPackageCodePath() );
        setDocPath( Main.app().getFilesDir().getPath() );
        setDefLang( Main.app().getString( R.string.Language ) );
        setAssetMgr( Main.app().getAssets() );

        Point size = Util.getViewSize();
        // The density is passed with the default size so native code can convert between pixels
        // and dp.
        setDefViewSize( size.x, size.y, Main.app().getResources().getDisplayMetrics().density );
        setViewSize( size.x, size.y );

        DC.init();

        // サウンド初期化
        AudioPlayer.init();

        // オリエンテーションなどを更新
        if(Main.app().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            // !m_isRunning is true only on the first init, so native code can tell a first start
            // from a later re-init.
            setDirectionType( 1, !m_isRunning );
            Main.app().getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
        } else {
            setDirectionType( 0, !m_isRunning );
            Main.app().getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
        }

        m_isRunning = true;
    }

    static synchronized native void start();
    static synchronized native void save();
    static synchronized native void run();
    static synchronized native void resume();
    static synchronized native void suspend();
    static synchronized native void stop();
    static synchronized native void gc();
    static synchronized native void onMemoryWarning();
    static synchronized native void onStopSound(long soundId);

    static native void setAppName(String name, String extName);
    static native void setAppVerStr(String name);
    static native void setApkPath(Object context, String path);
    static native void setDocPath(String path);
    static native void setDefLang(String lang);
    static native void setAssetMgr(AssetManager mgr);
    static native void setViewSize(int w, int h);
    static native void setDefViewSize(int w, int h, float density);
    static native void setInputEvent(int type, int id, float x, float y, double time);
    static native void setDirectionType(int type, boolean isInit);

    /**
     * Starts false and is set to true at the end of the first init.
     */
    static boolean m_isRunning;
}
