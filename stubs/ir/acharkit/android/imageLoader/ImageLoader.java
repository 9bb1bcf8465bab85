// Stand-in for the AcharKit image loader: hands each load on to Glide, which keeps its own disk
// cache (so the cache directory given is not used).
package ir.acharkit.android.imageLoader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    public static class Builder {
        private final Context context;

        public Builder(Context context, String cacheDir) {
            this.context = context;
        }

        public void load(ImageView view, String url) {
            Glide.with(context).load(url).into(view);
        }
    }
}
