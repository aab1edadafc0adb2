/*
 * Shows a web page full-screen in portrait, with the title text and URL taken from the launching
 * Intent's TITLE_STR and URL_STR extras. onCreate builds a WebView in code, adds it to the
 * layout's frame and loads the URL with caching off and JavaScript on; onDestroy tears it down
 * through releaseWeb. Link clicks pass through MyWebViewClient, which hands mail, phone and store
 * links to other apps and lets the WebView load the rest.
 */
package unbalance;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.co.unbalance.android.gomoku.R;

public class WebActivity extends Activity {

    /**
     * Created in onCreate and set back to null by releaseWeb, which makes a second release do
     * nothing.
     */
    private WebView mWebView = null;

    static void	TRACE( String format, Object... args ){ Util.TRACE( format, args );	}

    /**
     * Stops loading, drops the callbacks and detaches the view from its parent before destroy,
     * because the platform expects a WebView to be removed from the view system before it is
     * destroyed.
     */
    void releaseWeb() {
        if( mWebView != null ) {
            mWebView.stopLoading();
            mWebView.clearCache(true);
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);

            ViewGroup parent = (ViewGroup)mWebView.getParent();
            if(parent != null){
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }

    }


    /**
     * Orientation, the fullscreen flag and the no-title feature are all set before setContentView;
     * requestWindowFeature in particular throws if called after content has been added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TRACE( "AppListActivity onCreate >>>>>" );

        // スクリーン縦固定
        this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

        // フルスクリーン
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // タイトル非表示
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Intent webIntent = getIntent();

        // アプリの名前を指定する
        this.setTitle( R.string.app_name );
        // ビューのレイアウトを指定する
        setContentView( R.layout.web );

        // タイトルを表示する
        TextView title = findViewById( R.id.textView1 );

        // A missing TITLE_STR extra gives null, which setText shows as empty text.
        title.setText( webIntent.getStringExtra( "TITLE_STR" ) );

        // 画面に表示する
        FrameLayout layout = findViewById( R.id.frameLayout1 );

        mWebView = new WebView( this );

        mWebView.setWebViewClient(new MyWebViewClient());
        layout.addView(mWebView);

        final WebSettings settings = mWebView.getSettings();
        // LOAD_NO_CACHE fetches every page from the network instead of the cache.
        settings.setCacheMode( WebSettings.LOAD_NO_CACHE );
        settings.setJavaScriptEnabled( true );

        // The page to show comes only from this extra.
        final String strURL = webIntent.getStringExtra( "URL_STR" );

        mWebView.loadUrl(strURL);
    }


    @Override
    protected void onRestart() {

        TRACE( getLocalClassName() + "::onRestart" );

        super.onRestart();
    }


    @Override
    protected void onStart() {

        TRACE( getLocalClassName() + "::onStart" );

        super.onStart();
    }


    @Override
    protected void onResume() {

        TRACE( getLocalClassName() + "::onResume" );

        super.onResume();
    }


    @Override
    protected void onPause() {

        TRACE( getLocalClassName() + "::onPause" );

        super.onPause();
    }


    @Override
    protected void onStop() {

        TRACE( getLocalClassName() + "::onStop" );

        super.onStop();
    }


    @Override
    protected void onDestroy() {

        TRACE( getLocalClassName() + "::onDestroy" );

        // Runs before super.onDestroy so the WebView is released while the activity's views still
        // exist.
        releaseWeb();

        super.onDestroy();
    }


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


    /**
     * Public with a View parameter so it can be bound as an onClick handler; finishing leads to
     * onDestroy, which releases the WebView.
     */
    public void onClickClose(View srcView){
        finish();
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            TRACE( ( toString() + "::onPageFinished" ) );

            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            TRACE( ( toString() + " >> %s" ), url );

            // Checks run in this order, and the first scheme that the URL starts with decides.
            if (url.startsWith("mailto:")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(url));
                // The chooser lets the user pick a mail app; a null title uses the platform
                // default.
                startActivity(Intent.createChooser( intent, null ));
                return true;
            }
            else if( url.startsWith("tel:") ) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }
            else if( url.startsWith("market:") ) {

                //WebViewを閉じてマーケットへ飛ばすようにする
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                // Closes this page after handing the store link out, unlike the mail and phone
                // cases, which leave it open.
                finish();

                return true;
            }

            // Any other URL, such as http, falls to the default, which lets the WebView load it
            // inside this activity.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
