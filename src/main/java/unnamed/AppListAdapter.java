/*
 * Binds rows of the shared AppListData lists to grid cells. Each bind clears the icon, tags the
 * ImageView with the image link and starts an IconLoader, which downloads and decodes the bitmap
 * off the UI thread and sets it only if the view still carries the same tag. A tap starts an
 * ACTION_VIEW intent on the app's link.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.riomusic.musicsetcallertune.jiomusic.tunesetcallertune.R;

import comm.riomusic.jiomusicpro.Utils.AppListData;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The catalog grid over AppListData: each cell shows an app's name and icon, and a tap opens its
 * link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    /**
     * Used for inflating cells and for starting the link's activity.
     */
    Context context;

    public AppListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The count comes from names alone; appLinks and imageLinks must hold at least as many
        // entries or binding throws.
        return AppListData.names.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final String appLink = AppListData.appLinks.get(position);
        String imageLink = AppListData.imageLinks.get(position);
        holder.nameView.setText(AppListData.names.get(position));
        // The tag tells a late icon whether its cell still shows the same app.
        holder.iconView.setImageDrawable(null);
        holder.iconView.setTag(imageLink);
        // Each bind starts a new download; nothing is cached, so scrolling back fetches the icon
        // again.
        new IconLoader(holder.iconView, imageLink).execute();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLink)));
            }
        });
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;

        AppViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.img_app_icon);
            nameView = (TextView) view.findViewById(R.id.tv_app_name);
        }
    }

    /**
     * Static, so a pending load holds only the ImageView and link, not the adapter.
     */
    private static class IconLoader extends AsyncTask<Void, Void, Bitmap> {
        private ImageView iconView;
        private String imageLink;

        IconLoader(ImageView iconView, String imageLink) {
            this.iconView = iconView;
            this.imageLink = imageLink;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try (InputStream in = new URL(imageLink).openStream()) {
                // decodeStream returns null for data that is not an image, which onPostExecute
                // then ignores.
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // Network and URL errors give null as well.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap icon) {
            // Applies the icon only if the tag still equals this link: if a cell bound to link A
            // is rebound to B before A's download ends, the tag is B and A's icon is dropped.
            if (icon != null && imageLink.equals(iconView.getTag())) {
                iconView.setImageBitmap(icon);
            }
        }
    }
}
