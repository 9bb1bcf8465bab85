/*
 * Shows a list of playlists. setPlayListsData supplies the backing list, and each created row
 * looks up its frame, title and image views and sets the title font. Each bind shows the model's
 * title and loads its image through the image loader, which caches under the app's external
 * imageLoader directory. Tapping a row hands its PlayListModel to the listener from
 * setClickListener. Both setContext and setPlayListsData must run before the list is shown,
 * because binding reads the context directly and the row count reads the list.
 */
package ir.lansalia.asay.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.acharkit.android.imageLoader.ImageLoader;
import ir.acharkit.android.util.Font;
import ir.lansalia.asay.R;
import ir.lansalia.asay.model.PlayListModel;

import java.util.ArrayList;

public class PlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<PlayListModel> mData;
    private LayoutInflater mInflater;
    private OnClickItem onClickItem;
    private MyViewHolder vh;
    private Context context;


    // data is passed in through this setter
    public void setPlayListsData(ArrayList<PlayListModel> data) {
        // The list is kept by reference and this setter does not notify the adapter, so a
        // RecyclerView already showing rows needs a notify call to redraw them.
        this.mData = data;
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
        View view = mInflater.inflate(R.layout.item_playlist, parent, false);
        vh = new MyViewHolder(view);
        return vh;
    }

    // binds the data to the item
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      vh = (MyViewHolder) holder;
        final PlayListModel model = mData.get(position);

        ImageLoader.Builder imageLoader = new ImageLoader.Builder(getContext(),
                String.valueOf(context.getExternalFilesDir("imageLoader")));
        imageLoader.load(vh.image, model.getImage());

        vh.title.setText(model.getTitle());

        vh.item.setOnClickListener(view1 ->{
            // The listener field is read at tap time, so a listener set later still applies; with
            // none set, taps do nothing.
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
        void onClick(PlayListModel model);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout item;
        public TextView title;
        public AppCompatImageView image;

        public MyViewHolder(View view) {
            super(view);
            item = view.findViewById(R.id.item_playlist);
            title = view.findViewById(R.id.playlist_item_title);
            image = view.findViewById(R.id.image_playlist_item);
            // Uses the adapter's stored context, so setContext must come before the first row is
            // created.
            Font.fromAsset(getContext(), "IRANSansMobile.ttf", Typeface.NORMAL, title);
        }

    }

    // allows clicks events to be caught
    public void setClickListener(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }
}
