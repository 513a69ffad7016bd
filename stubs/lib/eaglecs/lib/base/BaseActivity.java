// Stand-in for the maker's library eaglecs.lib: the base activity, with a plain interstitial-ad stand-in.
package eaglecs.lib.base;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import eaglecs.lib.common.UtilLanguage;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UtilLanguage.applyLanguage(this);
        super.onCreate(savedInstanceState);
    }

    /** Sets up the ads; the stand-in needs nothing. */
    public void initAds(boolean banner, boolean interstitial, boolean nativeAds) {
    }

    /** Shows a plain interstitial stand-in, then calls onAdShowed(). */
    public void displayInterstitial() {
        new AlertDialog.Builder(this).setTitle("Advertisement").setMessage("Interstitial ad stand-in")
                .setPositiveButton(android.R.string.ok, null).show();
        onAdShowed();
    }

    protected void onAdShowed() {
    }
}
