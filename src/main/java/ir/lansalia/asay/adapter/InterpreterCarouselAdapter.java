/*
 * Fills a carousel from the CarouselAdapter base with CarouselModel items, each an icon over a
 * title. The icon is found at bind time by turning the model's icon string into a resource id, and
 * tapping the image hands the model's id to an OnClickTag listener. setContext must be called
 * before rows are created, because the title font is loaded through that context.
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

public class InterpreterCarouselAdapter extends CarouselAdapter {
    /**
     * Reassigned on every create and bind, so it holds only the most recently handled holder.
     */
    private InterpreterCarouselAdapter.MyViewHolder vh;
    private OnClickTag onClickTag;
    private Context context;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_interpreter_carousel, parent, false);
        vh = new MyViewHolder(v);
        // getContext returns the field from setContext, so a row created before setContext has no
        // context for the font.
        Font.fromAsset(getContext(), "IRANSansMobile.ttf", Typeface.NORMAL, vh.title);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        vh = (MyViewHolder) holder;
        CarouselModel model = (CarouselModel) getItems().get(position);
        // With a null type argument the icon string must name its own type, such as a drawable
        // path; an unknown name yields 0.
        int id = getContext().getResources().getIdentifier(model.getIcon(), null, "ir.lansalia.asay");
        vh.imageView.setImageResource(id);
        vh.imageView.setScaleType(ImageView.ScaleType.FIT_START);
        vh.title.setText(model.getTitle());
        vh.imageView.setOnClickListener(v -> {
            // Taps before setOnClickItem is called do nothing.
            if (onClickTag != null) {
                onClickTag.onClick(model.getId());
            }
        });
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

    public interface OnClickTag {
        void onClick(int tag);
    }

    public class MyViewHolder extends CarouselAdapter.ViewHolder {
        public AppCompatImageView imageView;
        public TextView title;

        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img_interpreter_carousel_item);
            title = view.findViewById(R.id.title_interpreter_carousel_item);
        }
    }
}
