/*
 * Feeds carousel rows. Each created row gets its image and title views and the IRANSansMobile font
 * from assets. Each bind fills them from the CarouselModel at that position, resolving the model's
 * icon name to a drawable id at run time. A tap on the image passes the model's id to the listener
 * set through setOnClickItem. setContext must be called before rows are bound, since icon lookup
 * uses this stored context rather than the parent's.
 */
package ir.lansalia.asay.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.acharkit.android.component.carousel.adapter.CarouselAdapter;
import ir.acharkit.android.util.Font;
import ir.lansalia.asay.R;
import ir.lansalia.asay.model.CarouselModel;

public class MainInterpreterCarouselAdapter extends CarouselAdapter {
    private MyViewHolder vh;
    private Context context;
    /**
     * Optional listener that the tap lambda reads when the tap happens, so one set after binding
     * still applies; while it is null, taps do nothing.
     */
    private OnClickTag onClickTag;

    public interface OnClickTag {
        void onClick(int id);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_main_interpreter_carousel, parent, false);
        vh = new MyViewHolder(v);
        Font.fromAsset(getContext(), "IRANSansMobile.ttf", Typeface.NORMAL, vh.title);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        vh = (MyViewHolder) holder;
        // Items come from the base CarouselAdapter's list, so every entry there must be a
        // CarouselModel or this cast fails.
        final CarouselModel model = (CarouselModel) getItems().get(position);


        // get resourceId by icon name
        int resourceId = getContext().getResources().getIdentifier(model.getIcon(),
                null, "ir.lansalia.asay");
        // getIdentifier gets no type here, so the icon name must carry it, as in drawable/name; an
        // unknown name yields id 0.
        vh.imageView.setImageResource(resourceId);
        vh.imageView.setScaleType(ImageView.ScaleType.FIT_START);
        vh.title.setText(model.getTitle());

        vh.imageView.setOnClickListener(view -> {
            if (onClickTag != null) {
                onClickTag.onClick(model.getId());
            }
        });
    }

    public class MyViewHolder extends ViewHolder {
        public AppCompatImageView imageView;
        public TextView title;

        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img_main_interpreter_carousel_item);
            title = view.findViewById(R.id.title_main_interpreter_carousel_item);
        }
    }

    public void setOnClickItem(OnClickTag onClickTag) {
        this.onClickTag = onClickTag;
    }

    private Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
