/*
 * Plays sound files from the app's "snd/" asset folder and reports the end of playback to
 * App.onStopSound with the stored m_cb value. A completion travels through three hops: the
 * MediaPlayer completion listener, a 100 ms delay on the shared static handler, and then the
 * view's event queue. m_cb is checked again at each hop, so a player released in between reports
 * nothing. init() must have run before any completion fires. The static helpers vibrate the
 * device.
 */
package unbalance;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;

class AudioPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener {
    /**
     * 0 means released or not to be notified. Each completion stage checks it.
     */
    long m_cb;
    Runnable m_run;
    static Handler m_handler;

    static void init() {
        // A Handler built without arguments binds to the calling thread's Looper, so init must run
        // on a thread that has one, and delayed callbacks later run on that thread.
        m_handler = new Handler();
    }//init()

    static void vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Vibrator v = (Vibrator) Main.app().getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates once for 500 ms at the default amplitude.
            v.vibrate(VibrationEffect.createOneShot(500,VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            Vibrator v = (Vibrator) Main.app().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(500);
        }
    }

    static boolean hasVibrator(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            Vibrator v = (Vibrator) Main.app().getSystemService(Context.VIBRATOR_SERVICE);
            return v.hasVibrator();
        }
        // Below Honeycomb the device is assumed to have a vibrator.
        return true;
    }

    AudioPlayer(long cb) {
        m_cb = cb;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
        } else {
            this.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        this.setOnCompletionListener(this);
    }//!AudioPlayer()

    public void release() {
        // m_cb is zeroed before the native release, so completions already queued find 0 and stop.
        m_cb = 0;
        super.release();
    }//!release()

    boolean setData(String file) {
        try {
            // reset returns the player to the idle state, which allows the same player to load a
            // new file.
            this.reset();
            AssetFileDescriptor afd = Main.app().getAssets().openFd("snd/" + file);
            try {
                this.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            // prepare is synchronous. Any failure in opening, setting or preparing returns false.
            this.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }//setData()

    public void onCompletion(MediaPlayer mp) {
        if (m_cb == 0) {
            return;
        }
        //ループ再生中は終了通知しない。
        if (this.isLooping()) {
            return;
        }
        // The notification waits 100 ms before going on to the view queue.
        m_handler.postDelayed(new Runnable() {
            public void run() {
                onCompletionDelayed();
            }
        }, 100);

    }//onCompletion()

    public void onCompletionDelayed() {
        if (m_cb==0){//instanceが破棄されていたら処理しない
            return;
        }
        //遅延実行後に、instanceを破棄する場合があるのでここで再チェック。
        //ビューのイベントキューに積んで停止通知を行う。
        Main.app().view().queueEvent(new Runnable() {
            public void run() {
                onCompletionQueued();
            }
        });
    }//onCompletionDelayed()
    public void onCompletionQueued() {
        if (m_cb==0){//instanceが破棄されていたら処理しない
            return;
        }
        //遅延実行後に、instanceを破棄する場合があるのでここで再チェック。
        App.onStopSound(m_cb);
    }

}//class AudioPlayer
