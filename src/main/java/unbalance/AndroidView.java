/*
 * Static bridge that turns method calls into messages for m_handler, so that the UI work runs on
 * the thread that called init. Each helper packs its arguments into a small params object or an
 * Integer and posts a message code. The handler then acts on Main.app(): it sends a file by mail,
 * opens a URL or ranking page, shows a dialog, moves or toggles the wait spinner, starts or stops
 * the banner, finishes the activity or toggles keep-screen-on. init must run before any helper
 * that posts, since each of them dereferences m_handler. The spinner's position and visibility are
 * kept in statics, so a later init restores them on the new view.
 */
package unbalance;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.co.unbalance.android.gomoku.R;
import jp.co.unbalance.android.unbads.UnbAds;

class AndroidView
{
    /**
     * Created by init with the no-arg Handler constructor, so it is bound to the looper of the
     * thread that called init.
     */
    static Handler m_handler;
    /**
     * Replaced by a new spinner each time init runs.
     */
    static ProgressBar m_waitView;
    private static final int AUTH_RESULT_NONE = 0;
    private static final int AUTH_RESULT_OK = 1;
    private static final int AUTH_RESULT_NG = 2;
    /**
     * Set to NG by init, to NONE by showAuth and showStore, and to OK or NG by setAuthResult.
     * getAuthResult therefore reports NONE between a request and its result.
     */
    private static int m_authResult;
    /**
     * Sentinel for "no explicit position". If either coordinate equals it, the spinner is centred
     * instead of placed by margins.
     */
    static int POS_INIT = Integer.MIN_VALUE;
    /**
     * Kept static, so addWaitView reuses the last position set by MSG_SET_WAIT_RECT when init runs
     * again.
     */
    static Point m_waitPos = new Point(POS_INIT, POS_INIT);
    /**
     * The last value passed to showWait; init replays it onto the new spinner.
     */
    static boolean m_isWaitVisible;

    /**
     * Order matters: the spinner must exist before the handler processes the show or hide message,
     * and the handler must exist before showWait posts to it.
     */
    static void init(){
        m_authResult = AUTH_RESULT_NG;
        m_waitView = addWaitView();
        m_handler = createHandler();
        showWait(m_isWaitVisible);
    }
    static void TRACE(String s, Object... args) { Util.TRACE(s, args); }
    // 終了メッセージ
    private static final int MSG_QUIT = 6;
    static void quit()
    {
        m_handler.sendEmptyMessage(MSG_QUIT);
    }

    /**
     * Lays a full-screen RelativeLayout over the existing content and puts a wrap-content
     * ProgressBar in it, either at the stored margins or centred.
     */
    static ProgressBar addWaitView()
    {
        RelativeLayout layout = new RelativeLayout( Main.app() );
        Main.app().addContentView(layout, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT) );

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
        if(m_waitPos.x != POS_INIT && m_waitPos.y != POS_INIT) {
            params.setMargins(m_waitPos.x, m_waitPos.y, 0, 0);
        } else {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        ProgressBar progressBar = new ProgressBar( Main.app() );
        progressBar.setLayoutParams( params );
        layout.addView( progressBar );

        return progressBar;
    }

    static Handler createHandler()
    {
        return new Handler(){
            // Runs on the handler's looper thread, one message at a time, in posting order.
            public void handleMessage(Message msg) {
                switch(msg.what){
                case MSG_SHOW_MAILTO:
                    {
                        // メールに添付してファイルを送信する
                        MailToParams params = (MailToParams)msg.obj;

                        String filename = Util.getPathForSD( "cache/" + params.filename );
                        String sdata = params.data;
                        String charset = "SJIS";
                        if(!Util.isDefLang( "ja" )) charset = "UTF8";
                        Util.saveText( filename, sdata, charset );

                        String subject = params.subject;
                        String text = params.body;
                        String type = params.mimeType;

                        // ACTION_SEND_MULTIPLE is used with a stream list that holds exactly one
                        // file.
                        Intent intent = new Intent( Intent.ACTION_SEND_MULTIPLE );
                        intent.setData( Uri.parse( "mailto:" ) );
                        intent.putExtra( Intent.EXTRA_EMAIL, new String[]{ params.to } );
                        intent.putExtra( Intent.EXTRA_SUBJECT, subject );
                        intent.putExtra( Intent.EXTRA_TEXT, text );
                        intent.setType( type );
                        ArrayList<Uri> files = new ArrayList<Uri>();
                        files.add( Uri.parse( "file://" + filename ) );
                        intent.putParcelableArrayListExtra( Intent.EXTRA_STREAM, files );
                        // The chooser is created with a null title.
                        Main.app().startActivity( Intent.createChooser( intent, null ) );
                    }
                    break;
                case MSG_SHOW_LINEUP:
                    // ラインナップを見る
                    {
                        LineupParams params = (LineupParams)msg.obj;
                        // When the URL equals the app's own lineup URL resource, the UnbAds
                        // settings screen opens instead of a browser. The call passes -1 where
                        // MSG_SHOW_INTERSTITIAL passes its wt.
                        if(params.url.equals( Main.app().getString( R.string.unb_app_url ) )) {
                            UnbAds.obj().startSetting(-1, Main.app(), Main.app());
                        } else {
                            Intent intentPage = new Intent( Intent.ACTION_VIEW, Uri.parse( params.url ) );
                            Main.app().startActivity( intentPage );
                        }
                    }
                    break;
                case MSG_SHOW_INTERSTITIAL:
                    {
                    	// Unboxes the Integer posted by showInterstitial(int); the no-argument
                    	// overload posts 0.
                    	int wt = (Integer)msg.obj;
                    	UnbAds.obj().startSetting(wt, Main.app(), Main.app());
                    }
                    break;
                case MSG_SHOW_RANKING:
                    // ランキングを見る
                    {
                        WebParams wpParams = (WebParams)msg.obj;
                        // The title and URL reach WebActivity as the TITLE_STR and URL_STR extras.
                        Intent intentPage = new Intent( Main.app(), WebActivity.class);
                        intentPage.putExtra( "TITLE_STR", wpParams.title );
                        intentPage.putExtra( "URL_STR", wpParams.url );
                        Main.app().startActivity( intentPage );
                    }
                    break;
                case MSG_SHOW_MSGBOX:
                    // メッセージボックス表示
                    {
                        MsgBoxParams params = (MsgBoxParams)msg.obj;

                        AlertDialog.Builder dlg = new AlertDialog.Builder( Main.app() );
                        dlg.setTitle( params.title );
                        dlg.setMessage( params.msg );
                        // The OK button has a null listener, so pressing it only closes the
                        // dialog.
                        dlg.setPositiveButton( "OK", null );
                        dlg.show();
                    }
                    break;
                case MSG_HIDE_WAIT:
                    m_waitView.setVisibility( View.INVISIBLE );
                    break;
                case MSG_SHOW_WAIT:
                    // Both calls run within the same message, so only VISIBLE is in effect once it
                    // finishes.
                    m_waitView.setVisibility( View.GONE );
                    m_waitView.setVisibility( View.VISIBLE );
                    break;
                case MSG_SET_WAIT_RECT:
                    {
                        RectParams params = (RectParams)msg.obj;
                        // Centres the spinner in the rectangle using its current width and height.
                        // A negative x or w (or y or h) sets that axis to POS_INIT, which centres
                        // the spinner in the screen. Example: x=100, w=200 and a spinner width of
                        // 48 give the margin 100 + (200-48)/2 = 176.
                        m_waitPos.x = (params.x >= 0 && params.w >= 0) ? params.x + (params.w - m_waitView.getWidth()) / 2 : POS_INIT;
                        m_waitPos.y = (params.y >= 0 && params.h >= 0) ? params.y + (params.h - m_waitView.getHeight()) / 2 : POS_INIT;

                        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
                        // Same placement rule as addWaitView, applied here to the existing
                        // spinner.
                        if(m_waitPos.x != POS_INIT && m_waitPos.y != POS_INIT) {
                            rlParams.setMargins(m_waitPos.x, m_waitPos.y, 0, 0);
                        } else {
                            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        }
                        m_waitView.setLayoutParams( rlParams );
                    }
                    break;
                case MSG_START_BANNER:
                    Main.app().startAdMob();
                    break;
                case MSG_STOP_BANNER:
                    Main.app().stopAdMob();
                    break;
                case MSG_STOP_BANNER_NOSTOPLOADER:
                    Main.app().stopAdMobNoStopLoader();
                    break;
                case MSG_QUIT:
                    // Finishes the activity on the handler thread; quit only posts the request.
                    Main.app().finish();
                    break;
                case MSG_KEEP_SCR_ON:
                    Main.app().getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
                    break;
                case MSG_KEEP_SCR_OFF:
                    Main.app().getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
                    break;
                default:
                    break;
                }
            }
        };
    }
    private static final int MSG_SHOW_AUTH = 7;
    static void showAuth()
    {
        // Reset before posting, so getAuthResult reports NONE until setAuthResult is called.
        m_authResult = AUTH_RESULT_NONE;
        m_handler.sendEmptyMessage(MSG_SHOW_AUTH);
    }
    private static final int MSG_SHOW_STORE = 8;
    static void showStore()
    {
        m_authResult = AUTH_RESULT_NONE;
        m_handler.sendEmptyMessage(MSG_SHOW_STORE);
    }

    static void setAuthResult(boolean isSuccess)
    {
        m_authResult = (isSuccess==true)? AUTH_RESULT_OK : AUTH_RESULT_NG;
    }

    static int getAuthResult()
    {
        return m_authResult;
    }


    private static final int MSG_START_BANNER = 9;
    static void startBanner() {
        m_handler.sendEmptyMessage(MSG_START_BANNER);
    }
    private static final int MSG_STOP_BANNER = 10;
    static void stopBanner() {
        m_handler.sendEmptyMessage(MSG_STOP_BANNER);
    }
    private static final int MSG_STOP_BANNER_NOSTOPLOADER = 19;
    static void stopBannerNoStopLoader() {
        m_handler.sendEmptyMessage(MSG_STOP_BANNER_NOSTOPLOADER);
    }
    
    
    private static final int MSG_SET_UNB_BANNER_RECT = 14;
    
    private static final int MSG_START_UNB_BANNER = 12;
    private static final int MSG_STOP_UNB_BANNER = 13;
    static void startUnbBanner() {
        m_handler.sendEmptyMessage(MSG_START_UNB_BANNER);
    }
    static void stopUnbBanner() {
        m_handler.sendEmptyMessage(MSG_STOP_UNB_BANNER);
    }
    static void setUnbBannerRect(int x, int y, int w, int h) {
        // Each call allocates its own RectParams, so queued messages never share a rectangle.
        m_handler.sendMessage(Message.obtain(m_handler, MSG_SET_UNB_BANNER_RECT, new RectParams( x, y, w, h )));
    }

    private static final int MSG_SHOW_INTERSTITIAL = 17;
    static void showInterstitial()
    {
        // Zero is the default wt.
        showInterstitial( 0 );
    }
    static void showInterstitial(int wt)
    {
        // wt is boxed here and cast back with (Integer) in the handler.
        m_handler.sendMessage( Message.obtain( m_handler, MSG_SHOW_INTERSTITIAL, new Integer(wt) ));
    }

    private static final int MSG_NONE = 0;
    private static final int MSG_SHOW_WAIT = 1;
    private static final int MSG_HIDE_WAIT = 2;
    static void showWait(boolean isShow)
    {
        // Recorded at once while the visibility change happens later on the handler thread; init
        // replays this value.
        m_isWaitVisible = isShow;
        m_handler.sendEmptyMessage((isShow==true)? MSG_SHOW_WAIT : MSG_HIDE_WAIT );
    }

    private static final int MSG_SET_WAIT_RECT = 11;
    static void setWaitRect(int x, int y, int w, int h)
    {
        m_handler.sendMessage( Message.obtain( m_handler, MSG_SET_WAIT_RECT, new RectParams( x, y, w, h ) ) );
    }
    /**
     * Plain holder for a rectangle posted in msg.obj. For the wait spinner, a negative position or
     * size on an axis means centre on that axis.
     */
    static class RectParams {
        int x, y, w, h;
        RectParams(int x, int y, int w, int h)
        {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }
    }

    private static final int MSG_SHOW_LINEUP = 3;
    static void showLineup(String url)
    {
        m_handler.sendMessage( Message.obtain( m_handler, MSG_SHOW_LINEUP, new LineupParams( url ) ) );
    }
    static class LineupParams {
        String url;
        LineupParams(String url) {
            this.url = url;
        }
    }

    private static final int MSG_SHOW_MAILTO = 4;
    /**
     * Nothing is written or sent here. The handler saves data to the cache file named by filename
     * and then opens the mail chooser.
     */
    static void showMailTo(String to, String subject, String body, String data, String mimeType, String filename)
    {
        m_handler.sendMessage( Message.obtain( m_handler, MSG_SHOW_MAILTO, new MailToParams( to, subject, body, data, mimeType, filename ) ) );
    }
    static class MailToParams {
        String to, subject, body, data, mimeType, filename;
        MailToParams(String to, String subject, String body, String data, String mimeType, String filename) {
            this.to = to;
            this.subject = subject;
            this.body = body;
            this.data = data;
            this.mimeType = mimeType;
            this.filename = filename;
        }
    }

    private static final int MSG_SHOW_RANKING = 18;
    static void showUnbRankingView( String title, String url ) {
        TRACE( "ランキング表示 URL>%s<", url );
        m_handler.sendMessage( Message.obtain( m_handler, MSG_SHOW_RANKING, new WebParams( title, url ) ) );
    }
    static class WebParams {
        String title, url;
        WebParams(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    private static final int MSG_SHOW_MSGBOX = 5;
    static void msgBox(String title, String msg)
    {
        m_handler.sendMessage( Message.obtain( m_handler, MSG_SHOW_MSGBOX, new MsgBoxParams( title, msg ) ) );
    }
    static class MsgBoxParams {
        String title, msg;
        MsgBoxParams(String title, String msg) {
            this.title = title;
            this.msg = msg;
        }
    }

    static void setKeepScreenOn(boolean isOn)
    {
        // true maps to MSG_KEEP_SCR_ON and false to MSG_KEEP_SCR_OFF.
        m_handler.sendEmptyMessage( (isOn==true)? MSG_KEEP_SCR_ON : MSG_KEEP_SCR_OFF );
    }

    private static final int MSG_KEEP_SCR_ON = 15;
    private static final int MSG_KEEP_SCR_OFF = 16;

    /**
     * Calls UnbAds directly rather than through the handler, so it runs on the caller's thread.
     */
    static int getVersionForUnbAds() {
        return UnbAds.obj().getVersion();
    }
}
