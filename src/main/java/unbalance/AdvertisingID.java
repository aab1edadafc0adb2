package unbalance;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Fetches the advertising ID off the UI thread and hands it to the callback on the UI thread,
 * or null where Play services can't give one.
 */
public class AdvertisingID extends AsyncTask<Void, Void, String> {

    interface Callback {
        void onFinished(AdvertisingID a, String adID);
    }

    private final Context m_context;
    private final Callback m_cb;

    public AdvertisingID(Context context, Callback cb) {
        m_context = context.getApplicationContext();
        m_cb = cb;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(m_context).getId();
        } catch (Exception e) {
            Util.TRACE("AdvertisingID: %s", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String adID) {
        m_cb.onFinished(this, adID);
    }
}
