/*
 * Shows a playlist's tracks and highlights the row at the selected position with a colored title,
 * a gradient foreground on the image and a play icon. The selection follows the playing track:
 * setPlayingUrl and setPlayListsData both search the list for the row whose url equals playingUrl,
 * and a row tap selects that row at once before passing its model to the listener. Each bind also
 * formats the duration, given in seconds, as hours, minutes and seconds and loads the cover image.
 * setPlayListsData must be called before setPlayingUrl or getItemCount, and setContext before rows
 * are bound.
 */
package ir.lansalia.asay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.acharkit.android.imageLoader.ImageLoader;
import ir.acharkit.android.util.Font;
import ir.lansalia.asay.R;
import ir.lansalia.asay.model.PlayListDetailModel;

import java.util.List;

public class PlayListDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PlayListDetailModel> mData;
    private LayoutInflater mInflater;
    private OnClickItem onClickItem;
    private MyViewHolder vh;
    private Context context;
    /**
     * -1 means no row is highlighted; it is also the result when no track url matches.
     */
    private int selectedPosition = -1;
    /**
     * Url of the track the player last started; a list that is set highlights the row holding it.
     */
    private String playingUrl;

    public void setPlayListsData(List<PlayListDetailModel> data) {
        this.mData = data;
        // Recomputes the highlight for the new list without notifying, so the caller refreshes the
        // view after swapping data.
        selectedPosition = playingPosition();
    }

    /**
     * Highlights the shown list's row holding the track the player now plays, or no row.
     */
    public void setPlayingUrl(String playingUrl) {
        this.playingUrl = playingUrl;
        setSelectedPosition(playingPosition());
    }

    private int playingPosition() {
        int position = -1;
        // Scans every row and keeps the last match, so with duplicate urls the later row wins; a
        // null playingUrl matches nothing and yields -1.
        for (int i = 0; i < mData.size(); i++)
            if (mData.get(i).getUrl().equals(playingUrl))
                position = i;
        return position;
    }

    private Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.item_playlist_detail, parent, false);
        vh = new MyViewHolder(view);
        return vh;
    }

    // binds the data to the item
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        vh = (MyViewHolder) holder;

        // Rows are recycled, so both branches set the title color, the foreground and the icon;
        // otherwise a reused row would keep the previous highlight. The foreground is set only on
        // API 23 and up, where View.setForeground exists.
        if(selectedPosition == position){
            vh.title.setTextColor(Color.parseColor("#FF00FFEF"));
            Drawable foreground = context.getResources().getDrawable(R.drawable.fg_gradient);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                vh.image.setForeground(foreground);
            }
            vh.icon.setImageResource(R.drawable.ic_play_status);
        }else {
            vh.title.setTextColor(Color.parseColor("#ffffff"));
            Drawable foreground = new ColorDrawable(Color.TRANSPARENT);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                vh.image.setForeground(foreground);
            }
            vh.icon.setImageResource(0);
        }

        final PlayListDetailModel model = mData.get(position);


        vh.title.setText(model.getTitle());
        vh.album.setText(model.getAlbum());

        // Duration is whole seconds as text: 3725 gives 3725/3600 = 1 hour, then 125/60 = 2
        // minutes and 5 seconds, shown as 01:02:05. A non-numeric value throws
        // NumberFormatException.
        int duration = Integer.parseInt(model.getDuration());
        int hours = duration / 3600;
        int minutes = (duration % 3600) / 60;
        int seconds = duration % 60;
        String result = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        vh.duration.setText(result);

        ImageLoader.Builder imageLoader = new ImageLoader.Builder(getContext(),
                String.valueOf(context.getExternalFilesDir("imageLoader")));
        imageLoader.load(vh.image, model.getImageUrl());

        vh.item.setOnClickListener(view1 ->{
            // Uses the position captured at bind time, and the whole list is redrawn so the old
            // highlight is cleared.
            selectedPosition = position;
            notifyDataSetChanged();
            if(onClickItem != null){
                onClickItem.onClick(model);
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnClickItem {
        void onClick(PlayListDetailModel model);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout item;
        public TextView title;
        public TextView album;
        public TextView duration;
        public AppCompatImageView image;
        public ImageView icon;

        public MyViewHolder(View view) {
            super(view);
            item = view.findViewById(R.id.item_playlist_detail);
            title = view.findViewById(R.id.playlist_detail_item_title);
            album = view.findViewById(R.id.playlist_detail_item_album);
            duration = view.findViewById(R.id.playlist_detail_item_duration);
            image = view.findViewById(R.id.image_playlist_detail_item);
            icon = view.findViewById(R.id.icon_playlist_detail_item);
            Font.fromAsset(getContext(), "IRANSansMobile.ttf", Typeface.NORMAL, title);
        }

    }

    // allows clicks events to be caught
    public void setClickListener(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    public void setSelectedPosition(int selectedPosition) {
        int oldPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // Redraws only the old and new rows instead of the whole list.
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);
    }

    public List<PlayListDetailModel> getData() {
        return mData;
    }
}
