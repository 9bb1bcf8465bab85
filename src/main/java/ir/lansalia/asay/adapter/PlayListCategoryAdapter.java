/*
 * Shows playlist categories as rows one third of the screen width tall, each with a title, a
 * background image and an icon. Binding turns the model's image and icon names into resource ids
 * at run time and sets them. A row tap hands its PlayListCategoryModel to the listener from
 * setClickListener. The context from setContext is used for resource lookup and fonts, so it must
 * be set, along with the data list, before rows appear.
 */
package ir.lansalia.asay.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.acharkit.android.util.Font;
import ir.acharkit.android.util.helper.ViewHelper;
import ir.lansalia.asay.R;
import ir.lansalia.asay.model.PlayListCategoryModel;

import java.util.ArrayList;

public class PlayListCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<PlayListCategoryModel> mData;
    private LayoutInflater mInflater;
    private OnClickItem onClickItem;
    private MyViewHolder vh;
    private Context context;


    // data is passed in through this setter
    public void setPlayListsData(ArrayList<PlayListCategoryModel> data) {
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
        View view = mInflater.inflate(R.layout.item_playlist_category, parent, false);
        vh = new MyViewHolder(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Integer division, so a 1080-pixel-wide screen gives 360-pixel rows, and 1081 also gives
        // 360. The params exist because inflate was given the parent.
        params.height = ViewHelper.getScreenWidth() / 3;
        return vh;
    }

    // binds the data to the item
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        vh = (MyViewHolder) holder;
        final PlayListCategoryModel model = mData.get(position);


        // get icon resource
        int iconId = getContext().getResources().getIdentifier(model.getIcon()
                , null, "ir.lansalia.asay");

        // get image resource
        int imageId = getContext().getResources().getIdentifier(model.getImage()
                , "drawable", "ir.lansalia.asay");

        // The icon is looked up with no type, so its name must include one, as in drawable/name,
        // while the image name is looked up as a drawable. A name that is not found gives id 0.
        vh.title.setText(model.getTitle());
        vh.image.setImageResource(imageId);
        vh.icon.setImageResource(iconId);

        vh.item.setOnClickListener(view1 ->{
            // Read at tap time; taps are ignored until a listener is set.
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
        void onClick(PlayListCategoryModel model);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout item;
        public TextView title;
        public AppCompatImageView icon;
        public AppCompatImageView image;

        public MyViewHolder(View view) {
            super(view);
            item = view.findViewById(R.id.item_playlist_category);
            title = view.findViewById(R.id.playlist_category_item_title);
            icon = view.findViewById(R.id.icon_category_item);
            image = view.findViewById(R.id.image_category_item);
            Font.fromAsset(getContext(), "IRANSansMobile.ttf", Typeface.NORMAL, title);
        }

    }

    // allows clicks events to be caught
    public void setClickListener(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    /**
     * Returns the same list passed to setPlayListsData, not a copy.
     */
    public ArrayList<PlayListCategoryModel> getData() {
        return mData;
    }
}
