/*
 * Hosts the OpenGL surface with GLRenderer and moves lifecycle changes, touches, menu and back
 * keys, orientation and low-memory notices from the UI thread onto the GL thread through
 * queueEvent. As a result, every App call made here runs on the rendering thread. Each input
 * becomes a small Runnable that holds copies of its values, because the GL thread runs it later.
 * Main calls the pause, resume, key, direction and low-memory methods from its own callbacks.
 */
package unbalance;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;

class GLView extends GLSurfaceView {
    // 入力
    class Input {
        /**
         * Event kinds and key ids sent to App.setInputEvent; touches use KEY_TOUCH, and keys
         * report position -1,-1 and time 0.
         */
        static final int EVT_PUSH = 0;
        static final int EVT_MOVE = 1;
        static final int EVT_PULL = 2;
        static final int EVT_CNCL = 3;
        static final int EVT_MAX  = 4;
        static final int KEY_TOUCH = 0;
        static final int KEY_BACK  = 1;
        static final int KEY_MENU  = 2;
    };
    // レンダラー
    private GLRenderer mRenderer;

    // コンストラクタ
    public GLView(Context context) {
        super(context);

        // エミュレータ用の処理
        if (Build.MODEL.equals("sdk"))
            setEGLConfigChooser(5, 6, 5, 0, 0, 0);

        // Renderer
        mRenderer = new GLRenderer();
        // Any config chooser must be set before setRenderer starts the render thread.
        setRenderer(mRenderer);
    }

    // サスペンド
    public void onPause(){
        // スレッドスペースで実行
        queueEvent(new Runnable(){
            // Runs on the GL thread: App.suspend first, then App.stop if the activity is
            // finishing, otherwise App.gc. It is queued before super.onPause pauses rendering.
            public void run() {
                App.suspend();
                // アプリが終了する場合
                if (Main.app().isFinishing()) {
                    // アプリを停止
                    App.stop();
                }
                // アプリが続行する場合
                else {
                    // 中間処理
                    App.gc();
                }
            }});
        // 親クラスの処理
        super.onPause();
    }

    // レジューム
    public void onResume(){
        // 親クラスの処理
        super.onResume();
        // スレッドスペースで実行
        queueEvent(new Runnable(){
            public void run() {
                // Queued after super.onResume has restarted the render thread.
                App.resume();
            }});
    }

    // タッチイベント
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so secondary-pointer actions match no case; positions come from
        // pointer index 0.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Time is the event uptime in seconds, e.g. 12345 ms becomes 12.345.
            setInputEvent(
                    Input.EVT_PUSH,
                    Input.KEY_TOUCH,
                    event.getX(),
                    event.getY(),
                    event.getEventTime() / 1000.0);
            break;
        case MotionEvent.ACTION_MOVE:
            setInputEvent(
                    Input.EVT_MOVE,
                    Input.KEY_TOUCH,
                    event.getX(),
                    event.getY(),
                    event.getEventTime() / 1000.0);
            break;
        case MotionEvent.ACTION_UP:
            setInputEvent(
                    Input.EVT_PULL,
                    Input.KEY_TOUCH,
                    event.getX(),
                    event.getY(),
                    event.getEventTime() / 1000.0
            );
            break;
        case MotionEvent.ACTION_CANCEL:
            setInputEvent(
                    Input.EVT_CNCL,
                    Input.KEY_TOUCH,
                    event.getX(),
                    event.getY(),
                    event.getEventTime() / 1000.0
            );
            break;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true;
    }

    // ボタンイベント
    public boolean onKeyEvent (KeyEvent event) {
        // Menu and back are consumed for every action, so Main never dispatches them further;
        // other keys return false.
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_MENU:
            switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                setInputEvent(
                        Input.EVT_PUSH,
                        Input.KEY_MENU,
                        -1, -1,
                        0);
                break;
            case KeyEvent.ACTION_UP:
                setInputEvent(
                        Input.EVT_PULL,
                        Input.KEY_MENU,
                        -1, -1,
                        0);
                break;
            }
            return true;
        case KeyEvent.KEYCODE_BACK:
            switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                setInputEvent(
                        Input.EVT_PUSH,
                        Input.KEY_BACK,
                        -1, -1,
                        0);
                break;
            case KeyEvent.ACTION_UP:
                setInputEvent(
                        Input.EVT_PULL,
                        Input.KEY_BACK,
                        -1, -1,
                        0);
                break;
            }
            return true;
        }
        return false;
    }

    // 入力イベント
    void setInputEvent(final int event, final int key, final float x, final float y, final double time) {
        queueEvent(new InputEventQueue(event, key, x, y, time));
    }
    class InputEventQueue implements Runnable {
        public InputEventQueue(int e, int k, float x, float y, double t) { event = e; key = k; this.x = x; this.y = y; time = t; }
        int event;
        int key;
        float x, y;
        double time;
        public void run() { App.setInputEvent(event, key, x, y, time); }
    }

    // ディレクションイベント
    void onDirectionEvent(final int dir, final boolean binit) {
        // Main sends 1 for landscape and 0 for portrait; binit is passed on unchanged.
        setDirectionEvent(dir, binit);
    }
    void setDirectionEvent(final int dir, final boolean binit) {
        queueEvent(new DirectionEventQueue(dir, binit));
    }
    class DirectionEventQueue implements Runnable {
        public DirectionEventQueue(int d, boolean b) { dir = d; binit = b; }
        int dir;
        boolean binit;
        public void run() { App.setDirectionType(dir, binit); }
    }

    // ローメモリイベント
    void onLowMemory() {
        queueEvent(new Runnable(){
            public void run() {
                App.onMemoryWarning();
            }});
    }
}
