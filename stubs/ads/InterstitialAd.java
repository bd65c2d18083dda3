// Stand-in for the ad network: shows a short "Ad" toast where the full-screen ad would be.
package ads;

import android.content.Context;
import android.widget.Toast;

public class InterstitialAd {
    private Context context;

    public InterstitialAd(Context c){
        context = c;
    }

    public void show(){
        Toast.makeText(context, "Ad", Toast.LENGTH_SHORT).show();
    }
}
