package unbalance;

/**
 * The ad layer between Main and AdMobActivity.
 */
public abstract class AdAmazonActivity extends AdMobActivity {
}
