package unbalance;

import android.app.Application;

/**
 * The application base that MyApplication extends.
 */
public class AFApplication extends Application {
}
